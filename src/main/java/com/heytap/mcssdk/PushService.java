/*
 * Dispatches the push service app's intents: each intent is turned into modes by
 * AbstractParser.parseAll, and each mode goes to the command processor and then the data processor
 * together with the data-message callback. The first intent also stores the application context
 * and creates the default notification channel. The other callbacks and the register id are only
 * stored and returned here for other code to use.
 */
package com.heytap.mcssdk;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.e.CommandMessageProcessor;
import com.heytap.mcssdk.e.DataMessageProcessor;
import com.heytap.mcssdk.e.MessageProcessor;
import com.heytap.mcssdk.notification.NotificationChannelHelper;
import com.heytap.mcssdk.parser.AbstractParser;
import com.heytap.mcssdk.parser.CommandParser;
import com.heytap.mcssdk.parser.MessageParser;
import com.heytap.mcssdk.parser.Parser;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

import java.util.Arrays;
import java.util.List;

/**
 * The channel's core: owns the parsers of the push service app's intents, the processors of the
 * parsed messages and the app's callbacks.
 */
public class PushService {
    private static final PushService INSTANCE = new PushService();
    /**
     * Returned by getParsers; processMessage parses through AbstractParser.parseAll instead.
     */
    private final List<Parser> parsers = Arrays.<Parser>asList(new MessageParser(), new CommandParser());
    /**
     * Order matters: every parsed mode reaches the command processor before the data processor.
     */
    private final List<MessageProcessor> processors = Arrays.<MessageProcessor>asList(new CommandMessageProcessor(), new DataMessageProcessor());
    private Context context;
    private String registerID;
    private ICallBackResultService pushCallback;
    private ISetAppNotificationCallBackService setAppNotificationCallBack;
    private IGetAppNotificationCallBackService getAppNotificationCallBack;
    /**
     * Only this callback is used by processMessage; it is read at each call, so setting it later
     * applies from the next intent.
     */
    private IDataMessageCallBackService dataMessageCallBack;

    public static PushService getInstance() {
        return INSTANCE;
    }

    /** Handles an intent of the push service app; the first one also creates the default channel. */
    public void processMessage(Context context, Intent intent) {
        // The null check makes the setup run once, on the first intent; later calls keep the first
        // application context.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            new NotificationChannelHelper().createDefaultChannel(this.context);
        }
        for (BaseMode mode : AbstractParser.parseAll(context, intent)) {
            for (MessageProcessor processor : processors) {
                // Processors get the context passed to this call, not the stored application
                // context, and a null data-message callback if none was set.
                processor.a(context, mode, dataMessageCallBack);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public List<Parser> getParsers() {
        return parsers;
    }

    public String getRegisterID() {
        return registerID;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }

    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(ICallBackResultService pushCallback) {
        this.pushCallback = pushCallback;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return setAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callBack) {
        this.setAppNotificationCallBack = callBack;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return getAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callBack) {
        this.getAppNotificationCallBack = callBack;
    }

    public void setDataMessageCallBack(IDataMessageCallBackService callBack) {
        this.dataMessageCallBack = callBack;
    }
}
