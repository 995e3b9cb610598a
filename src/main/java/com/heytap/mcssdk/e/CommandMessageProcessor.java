/*
 * Routes command receipts (type 4105) to the callbacks that the app registered with PushService.
 * The public entry point checks the type and logs the receipt. It then queues the dispatch on
 * ThreadUtil's single background thread, so receipts reach the callbacks in arrival order and off
 * the caller's thread. The private dispatcher picks a callback by command type and passes it the
 * receipt's code, plus its content either as text or parsed to an int where the callback takes a
 * status.
 */
package com.heytap.mcssdk.e;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.Logger;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/**
 * 将命令回执分发给应用注册的回调
 */

public class CommandMessageProcessor implements MessageProcessor {

    /**
     * Runs on the executor thread, and each null check logs and drops the receipt. The result
     * callback must be set for any receipt to be delivered, including the switch receipts that go
     * to their own callbacks.
     */
    private void a(final CommandMode commandMode, final PushService pushService) {
        if (commandMode == null) {
            Logger.error(StringDecoder._se_v1("").intern());
            return;
        }
        if (pushService == null) {
            Logger.error(StringDecoder._se_v1("").intern());
            return;
        }
        if (pushService.getPushCallback() == null) {
            Logger.error(StringDecoder._se_v1("").intern());
            return;
        }
        switch (commandMode.getCommandType()) {
            // On a registration receipt with code 0, the content is stored as the register ID
            // before onRegister runs, so PushService already holds it inside the callback. Other
            // codes leave the stored ID unchanged.
            case 12289:
                if (0 == commandMode.getCode()) {
                    pushService.setRegisterID(commandMode.getContent());
                }
                pushService.getPushCallback().onRegister(commandMode.getCode(), commandMode.getContent());
                break;
            case 12306:
                // Utils.parseInt turns content that is not a number, or null, into status 0; for
                // example "2" gives 2 and "abc" gives 0.
                pushService.getPushCallback().onGetPushStatus(commandMode.getCode(), Utils.parseInt(commandMode.getContent()));
                break;
            case 12298:
                pushService.getPushCallback().onSetPushTime(commandMode.getCode(), commandMode.getContent());
                break;
            case 12309:
                pushService.getPushCallback().onGetNotificationStatus(commandMode.getCode(), Utils.parseInt(commandMode.getContent()));
                break;
            // Both command types report through the same set-switch callback, with only the code.
            // That callback is optional and is skipped when unset.
            case 12316:
            case 12317:
                ISetAppNotificationCallBackService iSetAppNotificationCallBackService = pushService.getPushSetAppNotificationCallBack();
                if (iSetAppNotificationCallBackService != null) {
                    iSetAppNotificationCallBackService.onSetAppNotificationSwitch(commandMode.getCode());
                }
                break;
            case 12318:
                // The status stays 0 when the content fails to parse, and the broad catch also
                // covers null content.
                int cmdstatus = 0;
                try {
                    cmdstatus = Integer.parseInt(commandMode.getContent());
                } catch (Exception e) {
                }
                IGetAppNotificationCallBackService iGetAppNotificationCallBackService = pushService.getPushGetAppNotificationCallBack();
                if (iGetAppNotificationCallBackService != null) {
                    iGetAppNotificationCallBackService.onGetAppNotificationSwitch(commandMode.getCode(), cmdstatus);
                }
                break;
            case 12290:
                pushService.getPushCallback().onUnRegister(commandMode.getCode());
                break;
            case 12287:
                ICallBackResultService service = pushService.getPushCallback();
                if (service != null) {
                    service.onError(commandMode.getCode(), commandMode.getContent());
                }
                break;
            // Any other command type is dropped without a log line.
            default:
                break;
        }
    }

    @Override
    public void a(final Context context, final BaseMode mode, final IDataMessageCallBackService callBack) {
        if (mode == null) {
            return;
        }

        // Only type 4105 is handled and other modes are ignored; this processor never uses
        // callBack.
        if (mode.getType() == 4105) {
            final CommandMode commandMode = (CommandMode) mode;
            Logger.info(StringDecoder._se_v1("").intern() + commandMode.toString());

            // PushService.getInstance() is read when the task runs, not when the receipt arrives.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    a(commandMode, PushService.getInstance());
                }
            });

        }
    }

}
