/*
 * Removes a shown notification identified by the command's timestamp, after an optional signature
 * check. When verification is required and fails, nothing is removed; a ParamsCommand 1021
 * carrying the message id, and the app key when it is non-empty, is sent instead. Otherwise the
 * result of the repeal is logged, and only a successful removal is reported with 1031.
 */
package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.command.ParamsCommand;
import com.vivo.push.command.TimestampCommand;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.NotifyUtil;
import com.vivo.push.util.PushLogger;

import java.util.HashMap;

final class NotifyRepealHandler extends PushBaseHandler {
    public NotifyRepealHandler(AbstractPushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(AbstractPushCommand pushCommand) {
        TimestampCommand timestampCommand = (TimestampCommand) pushCommand;
        // When verification is off, the signature check is skipped and the repeal always runs.
        boolean checkSignature = PushManager.getInstance().shouldVerifySignature();
        String tag = StringDecoder.decode("").intern();
        // The check uses the app's public key against the timestamp string and the command's name.
        if (checkSignature && !verifySignature(AppUtil.getPublicKey(this.context), timestampCommand.getTimestampString(), timestampCommand.getName())) {
            PushLogger.debug(tag, StringDecoder.decode("").intern());
            // Report the failed signature check instead of repealing the notification
            ParamsCommand paramsCommand = new ParamsCommand(1021L);
            HashMap<String, String> params = new HashMap<>();
            // The id is sent as its decimal string, and the app key entry is added only when the
            // lookup returns a non-empty value.
            String messageId = String.valueOf(timestampCommand.getId());
            params.put(StringDecoder.decode("").intern(), messageId);
            String packageValue = AppUtil.getAppKey(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageValue)) {
                params.put(StringDecoder.decode("").intern(), packageValue);
            }
            paramsCommand.setParams(params);
            PushManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        // repealNotifyById returns whether a notification with that timestamp was removed, and
        // this result picks the branch below.
        boolean repealed = NotifyAdapterUtil.repealNotifyById(this.context, timestampCommand.getTimestamp());
        String resultPrefix = StringDecoder.decode("").intern();
        PushLogger.debug(tag, new StringBuilder(resultPrefix).append(timestampCommand.getTimestamp()).append(StringDecoder.decode("").intern()).append(repealed).toString());
        if (repealed) {
            PushLogger.info(this.context, new StringBuilder(StringDecoder.decode("").intern()).append(timestampCommand.getTimestamp()).toString());
            // Only a successful repeal is reported, with code 1031.
            NotifyUtil.report(this.context, timestampCommand.getTimestamp(), 1031L);
            return;
        }
        // A failed repeal is only logged at debug and warn level and is not reported.
        PushLogger.debug(tag, new StringBuilder(StringDecoder.decode("").intern()).append(timestampCommand.getTimestamp()).toString());
        PushLogger.warn(this.context, new StringBuilder(StringDecoder.decode("").intern()).append(timestampCommand.getTimestamp()).toString());
    }
}
