/*
 * Returns the key's address under the service, or "" and never null for empty input, unparsable
 * JSON, or a missing service or key; for {"a":{"k":"v"}}, service "a" with key "k" gives "v" and
 * service "b" gives "".
 */
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads one address from a services JSON object: {service: {key: address}}. */
public class ServiceAddressReader {
    public static String read(String servicesJson, String service, String key) {
        if (TextUtils.isEmpty(servicesJson)) {
            return "";
        }
        try {
            JSONObject services = new JSONObject(servicesJson);
            JSONObject addresses = services.optJSONObject(service);
            return addresses == null ? "" : addresses.optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
