/*
 * Completes a push profile request from its response error code, either with a null result or with
 * an ApiException. PushBiUtil records the exit in both cases. The task also declares API level 2
 * and a minimum APK version of 50004300 for this call.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

import unnamed.TaskResultSource;

public class ProfileTask extends BaseVoidTask {
    public ProfileTask(String uri, String message, String transactionId) {
        super(uri, message, transactionId);
    }

    @Override
    public void doExecute(PushClient pushClient, ResponseErrorCode responseErrorCode, String responseBody, TaskResultSource<Void> taskSource) {
        // Zero is the only success code, and any other value fails the task.
        if (responseErrorCode.getErrorCode() == 0) {
            String tag = StringDecoder._se_v1("").intern();
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            taskSource.setResult(null);
        } else {
            String tag = StringDecoder._se_v1("").intern();
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + responseErrorCode.getErrorCode());
            // Codes the enum knows are failed with the enum's own ApiException. A code that maps
            // to ERROR_UNKNOWN keeps the raw code and reason from the response in a new Status, so
            // that detail reaches the caller.
            ErrorEnum errorEnum = ErrorEnum.fromCode(responseErrorCode.getErrorCode());
            if (errorEnum != ErrorEnum.ERROR_UNKNOWN) {
                taskSource.setException(errorEnum.toApiException());
            } else {
                taskSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            }
        }
        // Runs after either branch, so successes and failures are both reported, keyed by this
        // task's URI.
        PushBiUtil.reportExit(pushClient.getContext(), getUri(), responseErrorCode);
    }

    @Override
    public int getApiLevel() {
        return 2;
    }

    @Override
    public int getMinApkVersion() {
        return 50004300;
    }
}
