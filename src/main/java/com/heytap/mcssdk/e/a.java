package com.heytap.mcssdk.e;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.d;
import com.heytap.mcssdk.utils.f;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/**
 * 将命令回执分发给应用注册的回调
 */

public class a implements c {

    private void a(final com.heytap.mcssdk.c.b commandMode, final PushService pushService) {
        if (commandMode == null) {
            d.e(StringDecoder._se_v1("").intern());
            return;
        }
        if (pushService == null) {
            d.e(StringDecoder._se_v1("").intern());
            return;
        }
        if (pushService.getPushCallback() == null) {
            d.e(StringDecoder._se_v1("").intern());
            return;
        }
        switch (commandMode.e()) {
            case 12289:
                if (0 == commandMode.g()) {
                    pushService.setRegisterID(commandMode.f());
                }
                pushService.getPushCallback().onRegister(commandMode.g(), commandMode.f());
                break;
            case 12306:
                pushService.getPushCallback().onGetPushStatus(commandMode.g(), Utils.parseInt(commandMode.f()));
                break;
            case 12298:
                pushService.getPushCallback().onSetPushTime(commandMode.g(), commandMode.f());
                break;
            case 12309:
                pushService.getPushCallback().onGetNotificationStatus(commandMode.g(), Utils.parseInt(commandMode.f()));
                break;
            case 12316:
            case 12317:
                ISetAppNotificationCallBackService iSetAppNotificationCallBackService = pushService.getPushSetAppNotificationCallBack();
                if (iSetAppNotificationCallBackService != null) {
                    iSetAppNotificationCallBackService.onSetAppNotificationSwitch(commandMode.g());
                }
                break;
            case 12318:
                int cmdstatus = 0;
                try {
                    cmdstatus = Integer.parseInt(commandMode.f());
                } catch (Exception e) {
                }
                IGetAppNotificationCallBackService iGetAppNotificationCallBackService = pushService.getPushGetAppNotificationCallBack();
                if (iGetAppNotificationCallBackService != null) {
                    iGetAppNotificationCallBackService.onGetAppNotificationSwitch(commandMode.g(), cmdstatus);
                }
                break;
            case 12290:
                pushService.getPushCallback().onUnRegister(commandMode.g());
                break;
            case 12287:
                ICallBackResultService service = pushService.getPushCallback();
                if (service != null) {
                    service.onError(commandMode.g(), commandMode.f());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void a(final Context context, final BaseMode mode, final IDataMessageCallBackService callBack) {
        if (mode == null) {
            return;
        }

        if (mode.getType() == 4105) {
            final com.heytap.mcssdk.c.b commandMode = (com.heytap.mcssdk.c.b) mode;
            d.b(StringDecoder._se_v1("").intern() + commandMode.toString());

            f.b(new Runnable() {
                @Override
                public void run() {
                    a(commandMode, PushService.getInstance());
                }
            });

        }
    }

}
