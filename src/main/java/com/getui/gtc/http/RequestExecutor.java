package com.getui.gtc.http;

import android.content.Context;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.config.HttpHub;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a config request through the layer's HTTP client and reads the reply, a JSON object, as a
 * key to value map; tells the request's callback, and returns the map (null when it failed).
 */
public final class RequestExecutor {
    private RequestExecutor() {}

    public static Map<String, String> execute(Context context, HttpRequest httpRequest) {
        RequestCallback callback = httpRequest.callback;
        try {
            Request request = new Request.Builder()
                    .url(httpRequest.url)
                    .method("POST")
                    .body(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), httpRequest.params))
                    .build();
            Response response = HttpHub.httpClient.newCall(request).execute();
            String text = response.body().string();
            JSONObject json = new JSONObject(text);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            if (callback != null) {
                callback.onSuccess(text);
                callback.onComplete(response.headers, map);
            }
            return map;
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return null;
        }
    }
}
