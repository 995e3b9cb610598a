package com.heytap.msp.push.callback;

/** The app's callback for the result of switching its notifications. */
public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int code);
}
