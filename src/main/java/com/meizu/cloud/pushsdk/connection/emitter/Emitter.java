/*
 * Buffers analytics events and, once enough are held, posts each one as an "event" form parameter
 * to the collector uri. add and flush share the buffer under the object's lock, so events added
 * during a flush wait for it to finish.
 */
package com.meizu.cloud.pushsdk.connection.emitter;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.NetworkClient;
import com.meizu.cloud.pushsdk.networking.http.Headers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Gathers analytics events and posts them to the collector, retrying a failed post. */
public class Emitter {
    private final String uri;
    private final int bufferSize;
    private final int retryCount;
    private final List<String> buffer = new ArrayList<>();

    public Emitter(Builder builder) {
        this.uri = builder.uri;
        this.bufferSize = builder.bufferSize;
        this.retryCount = builder.retryCount;
    }

    public synchronized void add(String event) {
        buffer.add(event);
    }

    /** Posts the gathered events once there are enough; those the collector refuses stay for the next time. */
    public synchronized void flush() {
        // With the default size of 1, any single event triggers posting; with bufferSize 5 and
        // three events held, flush returns and keeps all three.
        if (buffer.size() < bufferSize) {
            return;
        }
        List<String> failed = new ArrayList<>();
        for (String event : buffer) {
            HashMap<String, String> params = new HashMap<>();
            params.put("event", event);
            boolean sent = false;
            // Each event gets retryCount + 1 tries: with retryCount 2, attempts 0, 1 and 2 run,
            // stopping at the first success.
            for (int attempt = 0; attempt <= retryCount && !sent; attempt++) {
                sent = NetworkClient.post(uri).addParameters(params).build().execute().isSuccess();
            }
            if (!sent) {
                DebugLogger.e("Emitter", "event kept: " + event);
                failed.add(event);
            }
        }
        // Clearing and refilling from the failed list keeps the refused events in their original
        // order, ahead of any added later.
        buffer.clear();
        buffer.addAll(failed);
    }

    public static class Builder {
        final String uri;
        int bufferSize = EmitterOption.DEFAULT.getValue();
        /**
         * Left at 0 unless set, which means one try per event.
         */
        int retryCount;

        public Builder(String uri, Context context, Class<? extends Emitter> emitterClass) {
            this.uri = uri;
        }

        public Builder httpService(HttpService httpService) {
            return this;
        }

        public Builder headers(Headers headers) {
            return this;
        }

        public Builder method(int method) {
            return this;
        }

        public Builder option(EmitterOption option) {
            return this;
        }

        public Builder bufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }
    }
}
