/*
 * Loads an app-level GRS configuration and supplies the three parser overrides of ServiceCache.
 * The constructor picks a config name, which is the GrsApp name or a fallback when that is empty.
 * It passes the name to loadFromFileOrAssets. parseSimple rebuilds serviceGroup, parseNested
 * rebuilds countryRules, and parseLegacy hands its input to parseServicesJson. Each parser reports
 * 0 for success and -1 for failure, logging any JSONException instead of throwing it.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.local.model.CountryRule;
import com.huawei.hms.framework.network.grs.local.model.ParsedConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInstanceBase extends ServiceCache {
    public AppInstanceBase(Context context, boolean z) {
        this.newFormat = z;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        Logger.i(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern() + appConfigName);
        // Only a 0 result sets loaded. Any other code leaves the field as it was, so a failed load
        // does not mark the cache usable.
        if (loadFromFileOrAssets(TextUtils.isEmpty(appConfigName) ? H77eed220._se_v1("").intern() : appConfigName, context, true) == 0) {
            this.loaded = true;
        }
    }

    @Override // com.huawei.hms.framework.network.grs.cache.ServiceCache
    public int parseSimple(String str) {
        String intern = H77eed220._se_v1("").intern();
        // serviceGroup is replaced before parsing starts. After a -1 return it holds a fresh
        // ParsedConfig with at most a name, not the earlier config.
        this.serviceGroup = new ParsedConfig();
        try {
            // Each nested try covers one stage: the root object, the first group, its name, and
            // the required array. A JSONException at any stage is logged and turned into -1.
            JSONObject jSONObject = new JSONObject(str);
            try {
                // Only element 0 is read, so any later groups are ignored. A missing or empty
                // array throws and ends in -1.
                JSONObject jSONObject2 = jSONObject.getJSONArray(H77eed220._se_v1("").intern()).getJSONObject(0);
                try {
                    this.serviceGroup.setName(jSONObject2.getString(H77eed220._se_v1("").intern()));
                    String intern2 = H77eed220._se_v1("").intern();
                    try {
                        JSONArray jSONArray = jSONObject2.getJSONArray(intern2);
                        // The intern2 array only has to be non-empty. Services are parsed only
                        // when the intern key exists, so a group without services still returns 0.
                        if (jSONArray != null && jSONArray.length() != 0) {
                            if (jSONObject2.has(intern)) {
                                parseServices(jSONObject2.getJSONArray(intern));
                            }
                            return 0;
                        }
                        return -1;
                    } catch (JSONException e) {
                        Logger.w(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern(), e);
                        return -1;
                    }
                } catch (JSONException e2) {
                    Logger.w(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern(), e2);
                    return -1;
                }
            } catch (JSONException e3) {
                Logger.w(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern(), e3);
                return -1;
            }
        } catch (JSONException e4) {
            Logger.w(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern(), e4);
            return -1;
        }
    }

    @Override // com.huawei.hms.framework.network.grs.cache.ServiceCache
    public int parseNested(String str) {
        String intern = H77eed220._se_v1("").intern();
        String intern2 = H77eed220._se_v1("").intern();
        String intern3 = H77eed220._se_v1("").intern();
        // A new empty list replaces the old rules up front. A later -1 can leave the rules parsed
        // before the failure in this list.
        this.countryRules = new ArrayList<>(16);
        try {
            JSONObject jSONObject = new JSONObject(str);
            // The rule array comes from the intern2 key or, failing that, the intern4 key. With
            // neither key, jSONArray stays null and the method returns -1.
            boolean has = jSONObject.has(intern2);
            String intern4 = H77eed220._se_v1("").intern();
            JSONArray jSONArray = null;
            if (has) {
                jSONArray = jSONObject.getJSONArray(intern2);
            } else if (jSONObject.has(intern4)) {
                intern2 = intern4;
                jSONArray = jSONObject.getJSONArray(intern2);
            } else {
                Logger.e(intern3, H77eed220._se_v1("").intern());
            }
            if (jSONArray == null) {
                return -1;
            }
            // An empty rule array counts as success and leaves countryRules empty.
            if (jSONArray.length() == 0) {
                return 0;
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                CountryRule countryRule = new CountryRule();
                countryRule.setName(jSONObject2.getString(H77eed220._se_v1("").intern()));
                countryRule.setDescription(jSONObject2.getString(H77eed220._se_v1("").intern()));
                countryRule.setId(jSONObject2.getString(H77eed220._se_v1("").intern()));
                JSONArray jSONArray2 = null;
                String intern5 = H77eed220._se_v1("").intern();
                // Countries follow the same two-key fallback as the rule array, using the intern
                // and intern5 keys.
                if (jSONObject2.has(intern)) {
                    jSONArray2 = jSONObject2.getJSONArray(intern);
                } else if (jSONObject2.has(intern5)) {
                    jSONArray2 = jSONObject2.getJSONArray(intern5);
                } else {
                    Logger.w(intern3, H77eed220._se_v1("").intern());
                }
                Set<String> hashSet = new HashSet<>(16);
                // A rule with no countries aborts the whole parse. For example, with three rules
                // where the second lacks countries, the method returns -1 and the list keeps only
                // the first rule.
                if (jSONArray2 == null || jSONArray2.length() == 0) {
                    return -1;
                }
                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                    // A HashSet collapses repeated country entries, so each country appears once
                    // per rule.
                    hashSet.add((String) jSONArray2.get(i2));
                }
                countryRule.setCountries(hashSet);
                this.countryRules.add(countryRule);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(intern3, H77eed220._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override // com.huawei.hms.framework.network.grs.cache.ServiceCache
    public int parseLegacy(String str) {
        // The result code is exactly what parseServicesJson returns.
        return parseServicesJson(str);
    }
}
