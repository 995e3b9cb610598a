/*
 * Supplies a fallback service URL read from a JSON file bundled in the app's assets, and extends
 * GrsUrlProvider with OtaManager's site code and caching turned on. getDefaultUrl parses the asset
 * on first use. It walks the first entry of a top-level array and keeps the value from the entry
 * whose key matches, storing it in cachedUrl so later calls skip the file. URLs passed to
 * onUrlsResolved are ignored.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.OtaManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetUrlProvider extends GrsUrlProvider {

    /**
     * Empty means not yet found; because an empty result is never treated as found, a failed
     * lookup rereads the asset on the next call.
     */
    private String cachedUrl = "";

    private String readAsset(Context context, String path) throws IOException {
        InputStream fileReader = context.getAssets().open(path);
        // Sizes the buffer from available() and fills it with a single read, logging how many
        // bytes that read returned before decoding with a fixed charset.
        byte[] buffer = new byte[fileReader.available()];
        int length = fileReader.read(buffer);
        UpdateLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + length);
        fileReader.close();
        return new String(buffer, StringDecoder.decode("").intern());
    }

    @Override
    public String getServiceName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public String getDefaultUrl(Context context) {
        if (!TextUtils.isEmpty(cachedUrl)) {
            return cachedUrl;
        }
        try {
            String path = StringDecoder.decode("").intern();
            String answer = readAsset(context, path);
            JSONObject jsonObject = new JSONObject(answer);
            JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder.decode("").intern());
            // Only the first element of the top-level array is examined; a missing key or an empty
            // array throws and is caught below.
            JSONObject obj=jsonArray.getJSONObject(0);
            JSONArray jsonArray0 = obj.getJSONArray(StringDecoder.decode("").intern());
            for (int i = 0; i < jsonArray0.length(); i++) {
                JSONObject url = jsonArray0.getJSONObject(i);
                String urlKey = url.getString(StringDecoder.decode("").intern());
                // The loop does not stop at a match, so when several entries match, the last one
                // wins.
                if (TextUtils.equals(StringDecoder.decode("").intern(),urlKey)) {
                    String urlValue = url.getJSONObject(StringDecoder.decode("").intern()).getString(StringDecoder.decode("").intern());
                    cachedUrl = urlValue;
                }
            }
        } catch (Exception e) {
            UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        return cachedUrl;
    }

    @Override
    public void onUrlsResolved(List<String> urls) {
    }

    @Override
    public String getSiteCode() {
        return OtaManager.getInstance().getSiteCode();
    }

    @Override
    public boolean useCache() {
        return true;
    }
}
