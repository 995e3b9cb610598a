package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/** Stand-in for the vendor push module's error table; only the unknown entry is known here. */
public enum ErrorEnum {
    ERROR_UNKNOWN(-1);

    private final int code;

    ErrorEnum(int code) {
        this.code = code;
    }

    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return ERROR_UNKNOWN;
    }

    public ApiException toApiException() {
        return new ApiException(new Status(code, name()));
    }
}
