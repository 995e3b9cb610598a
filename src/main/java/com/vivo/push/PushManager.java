package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AppInfoCommand;
import com.vivo.push.handler.CommandFactory;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LocalStore;
import com.vivo.push.util.PushLogger;

import java.util.List;
import java.util.Set;

/**
 * The channel's client API. The push SDK's vendor bridge calls initialize(context, callback) when it
 * picks this channel; commands from the system push service then reach the handlers through
 * onIntent, and the app's commands go out through sendCommand.
 */
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private PushMessageCallback callback;
    private long lastErrorCode;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Joins the app to the channel and asks the system push service to turn push on for it. */
    public void initialize(Context context, PushMessageCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        sendCommand(new AppInfoCommand(true, this.context.getPackageName()));
    }

    public Context getContext() {
        return context;
    }

    public PushMessageCallback getCallback() {
        return callback;
    }

    /** A command intent from the system push service: decoded and run by its handler. */
    public void onIntent(Context context, Intent intent) {
        this.context = context.getApplicationContext();
        AbstractPushCommand command = CommandFactory.create(intent);
        if (command == null) {
            PushLogger.warn(PushManager.class.getSimpleName(), String.valueOf(intent));
            return;
        }
        CommandFactory.createHandler(command).run();
    }

    /** Checks a command of the app and sends it to the system push service. */
    public void sendCommand(AbstractPushCommand command) {
        CommandFactory.createSender(command).run();
    }

    /** Only when the push service gives a signing key are its messages' signatures checked. */
    public boolean shouldVerifySignature() {
        return AppUtil.getPublicKey(context) != null;
    }

    public void reportResult(String requestId, int code) {
        PushLogger.debug(PushManager.class.getSimpleName(), requestId + " " + code);
        lastErrorCode = code;
    }

    public long getLastErrorCode() {
        return lastErrorCode;
    }

    public void reset() {
        lastErrorCode = 0;
    }

    public boolean isPushEnabled() {
        return ClientConfigManagerImpl.getInstance(context).isEnablePush();
    }

    public void addTopics(List<String> topics) {
        LocalStore store = LocalStore.getInstance(context);
        Set<String> set = store.getTopics();
        set.addAll(topics);
        store.setTopics(set);
    }

    public void removeTopics(List<String> topics) {
        LocalStore store = LocalStore.getInstance(context);
        Set<String> set = store.getTopics();
        set.removeAll(topics);
        store.setTopics(set);
    }
}
