/*
 * Downloads the file behind a config item to a local path through the shared HttpHub client, but
 * only after a per-item rate check allows it. download calls checkRateLimit first, which reads the
 * item's count and timestamp from the config store, updates them and writes them back before any
 * request is made. A blocked item throws without touching the network, and a response without a
 * body throws instead of writing the file.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.db.ConfigCenter;
import com.getui.gtc.entity.ConfigGroup;

import java.io.File;

public final class FileDownloader {
    public static void download(ConfigGroup.ConfigItem item, String filePath) throws Exception {
        // The rate state is saved even when this throws, so every blocked attempt is still
        // recorded.
        if (checkRateLimit(item)){
            throw new RuntimeException(StringDecoder.decode("").intern());
        }

        Request request = new Request.Builder()
                .url(item.url)
                .method(StringDecoder.decode("").intern())
                .build();
        Response response = HttpHub.httpClient.newCall(request).execute();
        if (response.body() == null) {
            throw new RuntimeException(StringDecoder.decode("").intern());
        }

        // The destination is the caller's path as given.
        response.body().file(new File(filePath));
    }

    // a negative count marks the item as blocked until an hour has passed
    private static boolean checkRateLimit(ConfigGroup.ConfigItem item) {
        // Stays true only on the two blocking branches: hitting the limit, or still being inside
        // the blocked state.
        boolean expired = true;
        final int max = 10;
        int count = ConfigCenter.Holder.getInstance().store.getFlags(item.itemId);
        long time = ConfigCenter.Holder.getInstance().store.getSecondTime(item.itemId);
        long now = System.currentTimeMillis();
        // Starting from a count of 0 within one hour, calls 1 to 10 raise it to 10 and pass; call
        // 11 sees 10, switches to -1 and is refused.
        if (count >= max) {
            count = -1;
            time = now;
        } else {
            final long period = 3600000L;
            long duration = now - time;
            if (count < 0) {
                // Lifting the block only resets the state; this call still returns true, so the
                // next call is the first one allowed.
                if (duration > period) {
                    count = 0;
                    time = now;
                }
            } else if (duration > period) {
                count = 0;
                time = now;
                expired = false;
            } else {
                ++count;
                expired = false;
            }
        }
        ConfigCenter.Holder.getInstance().store.saveTimeWithFlags(item.itemId, time, count);
        return expired;
    }
}
