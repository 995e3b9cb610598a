package com.meizu.cloud.pushsdk.networking.http;

import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.networking.error.ErrorInfo;

/** The outcome of an executed request: the response body, or the error. */
public class HttpResponse<T> extends HttpRequest<T> {
    public HttpResponse(T result, ErrorInfo error) {
        super(result, error);
    }
}
