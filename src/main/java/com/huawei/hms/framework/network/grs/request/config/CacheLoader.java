/*
 * Builds a CacheInfo once from a bundled asset file, reading a nested JSON object for a service
 * list, package name, response string and expiry time. loadCache is synchronized on the class and
 * keeps its result in a static field, so later calls return that same instance without reading the
 * asset again.
 */
package com.huawei.hms.framework.network.grs.request.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.request.report.CacheInfo;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheLoader {
    private final static String TAG = "";

    private static CacheInfo cacheInfo;

    public synchronized static CacheInfo loadCache(Context context) {
        if (cacheInfo != null) {
            return cacheInfo;
        }
        String grsQueryResult = AssetReader.readAssetFile(
                StringDecoder.decode(
                        "").intern(),
                context);
        // Nothing is stored here, so the next call reads the asset again.
        if (TextUtils.isEmpty(grsQueryResult)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(grsQueryResult);

            String assetKey = StringDecoder.decode("").intern();

            JSONObject grsServicesObject = jsonObject.getJSONObject(assetKey);
            String grsServicesStr = StringDecoder.decode("").intern();
            List<String> stringList = null;
            JSONArray jsonArray = grsServicesObject.getJSONArray(grsServicesStr);
            // An empty array leaves the service list null instead of an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                stringList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    stringList.add(jsonArray.get(i).toString());
                }
            }
            // The field is set before the remaining keys are read, so if a later key is missing
            // the partly filled object is still kept and returned on every later call.
            cacheInfo = new CacheInfo();
            cacheInfo.setServices(stringList);

            String grsPkgStr = StringDecoder.decode("").intern();
            String proPkg = grsServicesObject.getString(grsPkgStr);

            cacheInfo.setPackageName(proPkg);

            String responseStr = StringDecoder.decode("").intern();
            String res = grsServicesObject.getString(responseStr);
            cacheInfo.setResponse(res);

            String grsExp = StringDecoder.decode("").intern();
            // org.json's getInt also accepts a numeric string and throws JSONException for other
            // values.
            int exptime = grsServicesObject.getInt(grsExp);
            cacheInfo.setExpireTime(exptime);
        } catch (JSONException ex) {
            // The exception is logged, not rethrown; the method then returns null if parsing
            // failed before the object was created.
            Logger.w(TAG, StringDecoder.decode("").intern(), ex);
        }
        return cacheInfo;
    }
}
