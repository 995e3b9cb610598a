/*
 * Describes a failed request as an exception. Built from a response, it takes the status code and
 * the message "HTTP " plus the code; built from a cause, it keeps that cause and a code of 0. The
 * detail and body are filled in afterwards through the setters by the request code.
 */
package com.meizu.cloud.pushsdk.networking.error;

import com.meizu.cloud.pushsdk.networking.http.Response;

/** Why a request failed: HTTP status (0 without one), a detail and the error body. */
public class ErrorInfo extends Exception {
    private int errorCode;
    private String errorDetail;
    private String errorBody;

    public ErrorInfo(Response response) {
        super("HTTP " + response.code());
        this.errorCode = response.code();
    }

    public ErrorInfo(Exception cause) {
        super(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }
}
