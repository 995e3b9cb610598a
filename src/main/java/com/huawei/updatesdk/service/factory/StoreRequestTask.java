/*
 * Sends one store request as an AsyncTask and returns the parsed reply. On the background thread
 * c() repeats the single attempt a() for as long as c(StoreResponse) allows. Each attempt posts
 * the request body over HTTP into a response object that BeanFactory makes for the request's b()
 * value. When there is no network, a 5xx reply, an unusable body or a thrown exception, the
 * attempt marks that object with a number and an error type instead. The callback hears the result
 * twice: through its a method on the background thread, then through its b method on the main
 * thread from onPostExecute. The task sits in TaskManager's list from doInBackground to
 * onPostExecute, and b() can cut the open connection.
 */
package com.huawei.updatesdk.service.factory;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.b.task.TaskManager;
import com.huawei.updatesdk.b.task.UserAgentHelper;
import com.huawei.updatesdk.framework.common.config.GlobalConfig;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.net.HttpClient;
import com.huawei.updatesdk.strings.StringCodec;
import com.huawei.updatesdk.a.b.c.c.StoreRequest;
import com.huawei.updatesdk.a.b.c.c.StoreResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class StoreRequestTask extends AsyncTask<StoreRequest, Void, StoreResponse> {
    /**
     * The request this task sends; doInBackground and a(Executor) use it rather than the array
     * AsyncTask passes in.
     */
    public StoreRequest a_4;
    /**
     * Set by c() once the attempts end; e() hands it to the callback on the main thread.
     */
    private StoreResponse lastResponse = null;
    /**
     * Holds the client of the attempt in progress so that b() can disconnect it from another
     * thread; each attempt replaces it.
     */
    private HttpClient httpClient = null;
    private com.huawei.updatesdk.a.b.c.c.StoreCallback callback;
    /**
     * Counts the calls to c(StoreResponse) that got past its status test; it is never reset, and
     * log lines use it to number the attempts.
     */
    private int retryCount = 0;

    public StoreRequestTask(StoreRequest request, com.huawei.updatesdk.a.b.c.c.StoreCallback callback) {
        this.a_4 = request;
        this.callback = callback;
    }

    /**
     * Fills the given response from a JSON body and passes 0 to its b on success. On a parse error
     * it only logs and returns the same object, which keeps whatever fromJson set before failing.
     */
    private StoreResponse a(String str, StoreResponse response) {
        try {
            response.fromJson(new JSONObject(str));
            response.b(0);
            return response;
        } catch (Exception e) {
            UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return response;
        }
    }

    /**
     * With no response nothing is recorded; otherwise the throwable's text is stored along with
     * the number and error type.
     */
    private void a(StoreResponse response, int status, StoreResponse.a errorType, Throwable th) {
        if (response != null) {
            response.b(status);
            response.a(errorType);
            response.a(th.toString());
        }
    }

    /**
     * Maps a failure to a number and error type, then logs it. The order of the tests matters
     * because of subclassing: ConnectException is an IOException and SocketTimeoutException is an
     * InterruptedIOException, so each must be tested before the wider branch. A socket timeout
     * therefore gets 2, not 0. A throwable that matches no branch keeps only its text.
     */
    private void a(StoreResponse response, Throwable th, String str) {
        if (th instanceof ConnectException) {
            a(response, 1, StoreResponse.a.f, th);
        } else if (th instanceof SocketTimeoutException || th instanceof ConnectTimeoutException) {
            a(response, 2, StoreResponse.a.f, th);
        } else if (th instanceof IllegalArgumentException) {
            a(response, 5, StoreResponse.a.d, th);
        } else if (th instanceof IllegalAccessException) {
            a(response, 1, StoreResponse.a.g, th);
        } else if (th instanceof ArrayIndexOutOfBoundsException) {
            a(response, 6, StoreResponse.a.h, th);
        } else if (th instanceof InterruptedException || th instanceof InterruptedIOException) {
            a(response, 0, StoreResponse.a.a, th);
            UpdateLog.logWarn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } else if (th instanceof IOException) {
            a(response, 1, StoreResponse.a.e, th);
        } else if (response != null) {
            response.a(th.toString());
        }
        a(str, th);
    }

    /**
     * Logs the throwable's class name, the URL, the request's b() and the retry count, once as an
     * error with the stack trace and once more as a warning.
     */
    private void a(String str, Throwable th) {
        String message = StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + th.getClass().getName() + StringDecoder._se_v1("").intern() + str + StringDecoder._se_v1("").intern() + this.a_4.b() + StringDecoder._se_v1("").intern() + this.retryCount;
        String tag = StringDecoder._se_v1("").intern();
        UpdateLog.logError(tag, message, th);
        UpdateLog.logWarn(tag, StringDecoder._se_v1("").intern() + message);
    }

    /**
     * True when the body cannot be parsed, that is, when it is empty or fails
     * StringCodec.isBracketed.
     */
    private boolean a(String str) {
        return TextUtils.isEmpty(str) || !StringCodec.isBracketed(str);
    }

    /**
     * Runs on the main thread through e(). A null response means the background step produced
     * none. A fresh one is then made from BeanFactory, or a plain StoreResponse if that fails, and
     * marked with 1 and an error type that tells these two cases apart.
     */
    private void b(StoreResponse response) {
        String prefix = StringDecoder._se_v1("").intern();
        if (isCancelled() || this.callback == null) {
            return;
        }
        if (response == null) {
            String tag = StringDecoder._se_v1("").intern();
            UpdateLog.logError(tag, StringDecoder._se_v1("").intern());
            try {
                response = BeanFactory.create(this.a_4.b());
            } catch (InstantiationException | IllegalAccessException e) {
                UpdateLog.logError(tag, prefix + this.a_4.b(), e);
            }
            StoreResponse.a errorType;
            if (response == null) {
                response = new StoreResponse();
                errorType = StoreResponse.a.d;
            } else {
                errorType = StoreResponse.a.g;
            }
            response.a(errorType);
            response.b(1);
        }
        this.callback.b(this.a_4, response);
    }

    private void b(String str) {
        UpdateLog.logWarn(StringDecoder._se_v1("").intern(), TextUtils.isEmpty(str) ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
    }

    // Retries while the status is 1 or 2, up to three times.
    private boolean c(StoreResponse response) {
        if (isCancelled() || (response.d() != 1 && response.d() != 2)) {
            return false;
        }
        // This is a post-increment, so the check reads the count as it was before this call. If
        // d() is 1 every time, the calls see 0, 1 and 2 and retry, and the fourth call sees 3 and
        // stops, so a() runs at most four times.
        int previousCount = this.retryCount++;
        String tag = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        if (previousCount >= 3) {
            UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + this.retryCount + separator + response.d());
            return false;
        }
        UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + this.retryCount + separator + response.d());
        return true;
    }

    /**
     * Falls back to a fixed string when UserAgentHelper gives no user agent.
     */
    private String d() {
        String value = UserAgentHelper.getUserAgent();
        return TextUtils.isEmpty(value) ? StringDecoder._se_v1("").intern() : value;
    }

    private void e() {
        b(this.lastResponse);
    }

    /**
     * Makes one attempt with no retry. It returns a response and does not throw: any Throwable is
     * recorded by a(response, th, url), and a null response is replaced at the end.
     */
    public StoreResponse a() {
        String bodyLabel = StringDecoder._se_v1("").intern();
        String urlLabel = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String url = null;
        StoreResponse response = null;
        try {
            response = BeanFactory.create(this.a_4.b());
            // Without a connection no request is sent; the response gets 3 and the no-network
            // error type.
            if (!com.huawei.updatesdk.a.a.d.i.NetworkStatus.isConnected(GlobalConfig.getInstance().getContext())) {
                response.b(3);
                response.a(StoreResponse.a.b);
            } else {
                String body = this.a_4.a();
                url = this.a_4.d();
                UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + this.a_4.b() + urlLabel + url + bodyLabel + body);
                HttpClient client = this.httpClient = new HttpClient();
                HttpClient.Response result = client.post(url, body, StringDecoder._se_v1("").intern(), d(), GlobalConfig.getInstance().getContext());
                String responseBody = result.getContent();
                response.a(result.getStatusCode());
                UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + response.b());
                // Integer division picks out server errors: 503 / 100 is 5. Such a reply is marked
                // 1 and returned at once, without its body being read.
                if (result.getStatusCode() / 100 == 5) {
                    response.b(1);
                    return response;
                } else if (a(responseBody)) {
                    response.b(1);
                    response.a(StoreResponse.a.c);
                    b(responseBody);
                } else {
                    response = a(responseBody, response);
                    UpdateLog.logInfo(tag, StringDecoder._se_v1("").intern() + this.a_4.b() + urlLabel + url + bodyLabel + body + StringDecoder._se_v1("").intern() + response.toJson());
                }
            }
        } catch (Throwable th) {
            a(response, th, url);
        }
        // The response is still null here only when BeanFactory failed before one existed. The
        // caller then gets 5 with the same error type that IllegalArgumentException gets.
        if (response == null) {
            response = new StoreResponse();
            response.b(5);
            response.a(StoreResponse.a.d);
        }
        return response;
    }

    /**
     * Runs the task on the given executor instead of AsyncTask's default one.
     */
    public final void a(Executor executor) {
        executeOnExecutor(executor, new StoreRequest[]{this.a_4});
    }

    /**
     * Disconnects the current attempt's client, if there is one, and drops it; a later attempt
     * makes a new client.
     */
    public void b() {
        HttpClient client = this.httpClient;
        if (client != null) {
            client.disconnect();
            this.httpClient = null;
        }
    }

    /**
     * Calls a() until c(StoreResponse) says stop, logging the previous result and the count before
     * each retry, and keeps the final response for onPostExecute.
     */
    public final StoreResponse c() {
        StoreResponse response = null;
        do {
            if (this.retryCount > 0 && response != null) {
                String message = StringDecoder._se_v1("").intern() + response.d() + StringDecoder._se_v1("").intern() + this.retryCount;
                UpdateLog.logInfo(StringDecoder._se_v1("").intern(), message);
            }
            response = a();
        } while (c(response));
        this.lastResponse = response;
        return response;
    }

    @Override
    public StoreResponse doInBackground(StoreRequest... requests) {
        String message = StringDecoder._se_v1("").intern() + this.a_4.b();
        UpdateLog.logInfo(StringDecoder._se_v1("").intern(), message);
        TaskManager.addTask(this);
        StoreResponse response = c();
        com.huawei.updatesdk.a.b.c.c.StoreCallback callback = this.callback;
        if (callback != null) {
            callback.a(this.a_4, response);
        }
        return response;
    }

    @Override
    public void onPostExecute(StoreResponse response) {
        String message = StringDecoder._se_v1("").intern() + this.a_4.b();
        UpdateLog.logInfo(StringDecoder._se_v1("").intern(), message);
        TaskManager.getTasks().remove(this);
        e();
    }
}
