package com.huawei.hms.push.task;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

import unnamed.TaskResultSource;

/** A push API call without a result value: its URI, request message and transaction id, and its response handler. */
public abstract class BaseVoidTask {
    private final String uri;
    private final String message;
    private final String transactionId;

    public BaseVoidTask(String uri, String message, String transactionId) {
        this.uri = uri;
        this.message = message;
        this.transactionId = transactionId;
    }

    public abstract void doExecute(PushClient pushClient, ResponseErrorCode responseErrorCode, String responseBody, TaskResultSource<Void> taskSource);

    public abstract int getApiLevel();

    public abstract int getMinApkVersion();

    public String getUri() {
        return uri;
    }
}
