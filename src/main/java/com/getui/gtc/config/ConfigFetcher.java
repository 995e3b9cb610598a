/*
 * Downloads an encrypted configuration over HTTP asynchronously and passes the decrypted text to a
 * ResultListener. fetch builds the request and enqueues it on the shared HttpHub client. The
 * failure callback calls fetch again after a growing delay, using the static retryCount that every
 * fetch call shares. A response resets that counter, then decrypts the body with a key and an IV
 * that are both derived from the Base64 key argument.
 */
package com.getui.gtc.config;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.logutil.LogUtil;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class ConfigFetcher {
    /**
     * Shared by all concurrent fetches; it counts consecutive failures since the last response.
     */
    private static int retryCount = 0;

    public static int getRetryCount() {
        return retryCount;
    }

    public static void fetch(final String url, final String key, final ResultListener l) {
        Request.Builder uib = new Request.Builder();
        uib.url(url).method(StringDecoder._se_v1("").intern()).tag(StringDecoder._se_v1("").intern());

        Request request = uib.build();

        Call c = HttpHub.httpClient.newCall(request);
        c.enqueue(new Call.Callback() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.warn(StringDecoder._se_v1("").intern() + call.request().url());
                LogUtil.warn(e);

                // Retry up to three times, waiting a little longer each time
                if (getRetryCount() < 3) {
                    // Counter values 0, 1 and 2 pass the check, so at most three retries follow a
                    // first failure. After that the fetch stops without calling the listener.
                    incrementRetryCount();
                    try {
                        // The sleep reads the count after it was incremented, so the waits are
                        // 5000, 10000 and 15000 ms, and the callback thread is blocked for that
                        // time.
                        Thread.sleep(getRetryCount() * 5000);
                    } catch (InterruptedException ignored) {
                    }
                    fetch(url, key, l);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any response clears the failure count, whatever its status, so a later failure
                // starts again with a 5000 ms wait.
                resetRetryCount();

                byte[] eb = response.getBody();
                try {
                    byte[] rb = Base64.decode(key, Base64.NO_WRAP);

                    SecretKey sk = CryptTools.wrapperKey(StringDecoder._se_v1("").intern(), rb);
                    // The IV is a digest of the raw key bytes, so the same key always yields the
                    // same IV.
                    IvParameterSpec iv = new IvParameterSpec(CryptTools.digest(StringDecoder._se_v1("").intern(), rb));
                    byte[] db = CryptTools.decrypt(StringDecoder._se_v1("").intern(), sk, iv, eb);
                    String config = new String(db);

                    LogUtil.debug(StringDecoder._se_v1("").intern() + call.request().url() + StringDecoder._se_v1("").intern() + config);

                    if (null != l) {
                        l.onResult(config);
                    }

                } catch (Throwable e) {
                    // Key decoding or decryption errors are only logged, and the listener is not
                    // called.
                    LogUtil.warn(e);
                }
            }
        });
    }

    public static int incrementRetryCount() {
        // This is a post-increment, so it returns the count before it rises: 0 when the count
        // becomes 1. fetch ignores the return value.
        return retryCount++;
    }

    public static int resetRetryCount() {
        retryCount = 0;
        return retryCount;
    }

    public interface ResultListener {
        void onResult(String result);
    }
}
