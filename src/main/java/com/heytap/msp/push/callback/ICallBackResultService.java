package com.heytap.msp.push.callback;

/** The app's callback for the results of its push commands. */
public interface ICallBackResultService {
    void onRegister(int code, String registerID);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onSetPushTime(int code, String pushTime);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message);
}
