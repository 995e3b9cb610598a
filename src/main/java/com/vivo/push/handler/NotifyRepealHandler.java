package com.vivo.push.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClientManager;
import com.vivo.push.PushCommand;
import com.vivo.push.command.ParamsCommand;
import com.vivo.push.command.TimestampCommand;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.ReportUtil;

import java.util.HashMap;

final class NotifyRepealHandler extends PushBaseHandler {
    public NotifyRepealHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handleCommand(PushCommand pushCommand) {
        TimestampCommand timestampCommand = (TimestampCommand) pushCommand;
        boolean checkSignature = PushClientManager.getInstance().isSignatureCheckEnabled();
        String tag = StringDecoder.decode("").intern();
        if (checkSignature && !verifySignature(AppUtil.getPublicKey(this.context), timestampCommand.getTimestampText(), timestampCommand.getSignature())) {
            PushLogger.debug(tag, StringDecoder.decode("").intern());
            // Report the failed signature check instead of repealing the notification
            ParamsCommand paramsCommand = new ParamsCommand(1021L);
            HashMap<String, String> params = new HashMap<>();
            String messageId = String.valueOf(timestampCommand.getMessageId());
            params.put(StringDecoder.decode("").intern(), messageId);
            String packageValue = AppUtil.getPackageValue(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageValue)) {
                params.put(StringDecoder.decode("").intern(), packageValue);
            }
            paramsCommand.setParams(params);
            PushClientManager.getInstance().sendCommand(paramsCommand);
            return;
        }
        boolean repealed = NotifyAdapterUtil.repealNotifyById(this.context, timestampCommand.getTimestamp());
        String resultPrefix = StringDecoder.decode("").intern();
        PushLogger.debug(tag, new StringBuilder(resultPrefix).append(timestampCommand.getTimestamp()).append(StringDecoder.decode("").intern()).append(repealed).toString());
        if (repealed) {
            PushLogger.info(this.context, new StringBuilder(StringDecoder.decode("").intern()).append(timestampCommand.getTimestamp()).toString());
            ReportUtil.report(this.context, timestampCommand.getTimestamp(), 1031L);
            return;
        }
        PushLogger.debug(tag, new StringBuilder(StringDecoder.decode("").intern()).append(timestampCommand.getTimestamp()).toString());
        PushLogger.warn(this.context, new StringBuilder(StringDecoder.decode("").intern()).append(timestampCommand.getTimestamp()).toString());
    }
}
