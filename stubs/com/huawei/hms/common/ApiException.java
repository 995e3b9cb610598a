package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/** Stand-in for the vendor base module's API failure, carrying a Status. */
public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
