/*
 * Handles a pass-through message command along the same lines as NotificationTask handles
 * notifications. It acknowledges the command, checks the local push switch and the signature over
 * the message JSON, and then queues a PushMessageRunnable on the ordinary executor. A refusal goes
 * back as a ParamsCommand carrying code 1020 when push is off or 1021 when the signature does not
 * match. That command also holds the command id and, if one is present, the app key.
 */
package com.vivo.push.handler;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.AccountCommand;
import com.vivo.push.command.ParamsCommand;
import com.vivo.push.command.UnvarnishedCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

final class PushMessageTask extends PushBaseHandler {
    public PushMessageTask(AbstractPushCommand pushCommand2) {
        super(pushCommand2);
    }

    /**
     * Lets code in this package, such as the queued runnable, read the inherited context.
     */
    public static Context getMessageContext(PushMessageTask task) {
        return task.context;
    }

    @Override // com.vivo.push.handler.PushBaseHandler
    public final void execute(AbstractPushCommand pushCommand2) {
        HashMap hashMap;
        // No null check comes first: a null command fails at getId below, and a command of any
        // other type fails at this cast.
        UnvarnishedCommand unvarnishedCommand = (UnvarnishedCommand) pushCommand2;
        // The acknowledgement goes out before the push switch is read, so refused messages are
        // acknowledged too.
        AccountCommand accountCommand = new AccountCommand(String.valueOf(unvarnishedCommand.getId()));
        PushManager.getInstance().sendCommand(accountCommand);
        if (ClientConfigManagerImpl.getInstance(this.context).isEnablePush()) {
            // The signature is checked before the message is handled
            if (verifySignature(AppUtil.getPublicKey(this.context), unvarnishedCommand.getMessageJson(), unvarnishedCommand.getName())) {
                UnvarnishedMessage message = unvarnishedCommand.getMessage();
                if (message != null) {
                    PushLogger.error(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(message.getTargetType()).append(StringDecoder._se_v1("").intern()).append(message.getTragetContent()).toString());
                    // This uses submit, not the priority submit used for notifications.
                    TaskExecutor.submit(new PushMessageRunnable(this, message));
                    return;
                }
                // A verified command whose message is null is only logged, and no code is
                // reported.
                PushLogger.info(StringDecoder._se_v1("").intern(), "");
                return;
            }
            ParamsCommand paramsCommand = new ParamsCommand(1021L);
            HashMap hashMap2 = new HashMap();
            hashMap2.put(StringDecoder._se_v1("").intern(), String.valueOf(unvarnishedCommand.getId()));
            String appKey = AppUtil.getAppKey(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(appKey)) {
                hashMap2.put(StringDecoder._se_v1("").intern(), appKey);
            }
            paramsCommand.setParams(hashMap2);
            PushManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        // This branch is reached only when push is switched off.
        String intern = StringDecoder._se_v1("").intern();
        PushLogger.error(intern, StringDecoder._se_v1("").intern() + pushCommand2 + "");
        ParamsCommand paramsCommand2 = new ParamsCommand(1020L);
        HashMap hashMap3 = new HashMap();
        hashMap3.put(StringDecoder._se_v1("").intern(), String.valueOf(unvarnishedCommand.getId()));
        String appKey2 = AppUtil.getAppKey(this.context, this.context.getPackageName());
        if (!TextUtils.isEmpty(appKey2)) {
            // Both branches bind the same map, so hashMap always refers to hashMap3 after this if.
            hashMap = hashMap3;
            hashMap.put(StringDecoder._se_v1("").intern(), appKey2);
        } else {
            hashMap = hashMap3;
        }
        paramsCommand2.setParams(hashMap);
        PushManager.getInstance().sendCommand(paramsCommand2);
    }
}
