package com.huawei.hms.framework.common;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/** Stand-in for the vendor network framework's error codes of network exceptions. */
public class ExceptionCode {
    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return 1;
        }
        if (e instanceof UnknownHostException) {
            return 2;
        }
        if (e instanceof SSLException) {
            return 3;
        }
        return 0;
    }
}
