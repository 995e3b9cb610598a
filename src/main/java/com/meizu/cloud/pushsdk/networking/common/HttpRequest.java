/*
 * Holds either a result or an error, and success and failed each build one of the two. Success is
 * judged only by the error being absent, so a success may still carry a null result.
 */
package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushsdk.networking.error.ErrorInfo;

/** The outcome of a request: its result, or the error. */
public class HttpRequest<T> {
    private final T result;
    private final ErrorInfo error;

    protected HttpRequest(T result, ErrorInfo error) {
        this.result = result;
        this.error = error;
    }

    public static <T> HttpRequest<T> success(T result) {
        return new HttpRequest<>(result, null);
    }

    public static <T> HttpRequest<T> failed(ErrorInfo error) {
        return new HttpRequest<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ErrorInfo getError() {
        return error;
    }
}
