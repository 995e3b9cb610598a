/*
 * Turns JSON configuration text into model objects kept in fields inherited from ServiceCache.
 * parseSimple reads a flat object into serviceGroup, parseNested fills countryRules with country
 * groups, and parseLegacy adds services to serviceGroup, using parseEndpoints for each service's
 * groups. Each parse method returns 0 on success and -1 on failure, and logs the cause on the
 * failure paths it catches. Most keys are looked up under a primary name first and then a fallback
 * name. The constructor marks the instance loaded only when its load call returns 0.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.model.AddressConfig;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.local.model.ServiceDefinition;
import com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigParser extends ServiceCache {
    
    /**
     * newFormat is assigned before the load call, so parseLegacy already sees the flag if it is
     * reached during loading. A nonzero load result leaves loaded untouched rather than setting it
     * to false.
     */
    public LocalConfigParser(Context context, boolean useNewFormat) {
        String fileName;
        newFormat = useNewFormat;
        fileName = StringDecoder._se_v1("").intern();
        if (loadFromFileOrAssets(fileName, context, false) == 0) {
            loaded = true;
        }
    }
    
    /**
     * Replaces serviceGroup with a fresh AddressConfig on every call, so the previous result is
     * never kept, even when this parse fails. It reads one nested object, then a string, a long
     * and an array from that object. A missing key or a wrong type throws and yields -1.
     */
    @Override
    public int parseSimple(String str) {
        JSONObject json;
        JSONObject simple;
        String ver;
        long longValue;
        JSONArray endpoint;
        
        serviceGroup = new AddressConfig();
        
        try {
            json = new JSONObject(str);
            try {
                simple = json.getJSONObject(StringDecoder._se_v1("").intern());
                try {
                    ver = simple.getString(StringDecoder._se_v1("").intern());
                    try {
                        // org.json's getLong also accepts a numeric string such as "42", but a
                        // non-numeric value throws and returns -1.
                        longValue = simple.getLong(StringDecoder._se_v1("").intern());
                        endpoint = simple.getJSONArray(StringDecoder._se_v1("").intern());
                        serviceGroup.b(ver);
                        serviceGroup.a(longValue);
                        // This check comes after the string and the long were already passed to
                        // serviceGroup, so a present but empty array still returns -1 with those
                        // values in place.
                        if (endpoint == null || endpoint.length() == 0) {
                            return -1;
                        }
                        return 0;
                    } catch (JSONException e) {
                        Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
                        return -1;
                    }
                } catch (JSONException e) {
                    Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
                    return -1;
                }
            } catch (JSONException e) {
                Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
                return -1;
            }
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }
    
    /**
     * Builds one CountryGroup per key of countryGroupObj, in the object's key iteration order,
     * each with two strings and a set of codes read from that group's object. A null or empty
     * countryGroupObj gives a new empty list. Any JSONException is logged and also gives an empty
     * list, never an error code.
     */
    public List<CountryGroup> parseEndpoints(JSONArray array, JSONObject countryGroupObj) {
        String countryCode;
        String tag;
        JSONArray regCodes;
        Set<String> regCodeSet;
        int i;
        String countryGroupKey;
        countryCode = StringDecoder._se_v1("").intern();
        tag = StringDecoder._se_v1("").intern();
        
        if (countryGroupObj == null || countryGroupObj.length() == 0) {
            return new ArrayList();
        }
        
        try {
            List<CountryGroup> regions = new ArrayList(16);
            Iterator<String> countryGroupKeys = countryGroupObj.keys();
            while (countryGroupKeys.hasNext()) {
                countryGroupKey = countryGroupKeys.next();
                CountryGroup regionInfo = new CountryGroup();
                regionInfo.b(countryGroupKey);
                JSONObject countryObj = countryGroupObj.getJSONObject(countryGroupKey);
                
                regionInfo.c(countryObj.getString(StringDecoder._se_v1("").intern()));
                
                regionInfo.a(countryObj.getString(StringDecoder._se_v1("").intern()));
                
                // Looks for the codes under the primary key, then the fallback key. When neither
                // exists, only a warning is logged and regCodes stays null.
                regCodes = null;
                if (countryObj.has(countryCode)) {
                    regCodes = countryObj.getJSONArray(countryCode);
                } else {
                    String countryName = StringDecoder._se_v1("").intern();
                    if (countryObj.has(countryName)) {
                        regCodes = countryObj.getJSONArray(countryName);
                    } else {
                        Logger.w(tag, StringDecoder._se_v1("").intern());
                    }
                }
                regCodeSet = new HashSet(16);
                // A group with no codes ends the whole call, and the returned empty list drops
                // groups already collected. Example: with groups G1 (two codes) and G2 (none), the
                // result is empty in either key order, not [G1].
                if (regCodes == null || regCodes.length() == 0) {
                    return new ArrayList();
                }
                // Each entry is cast to String, so a non-string entry raises ClassCastException,
                // which the JSONException handler does not catch. Duplicate codes collapse into
                // one set element.
                for (i = 0; i < regCodes.length(); i++) {
                    regCodeSet.add((String) regCodes.get(i));
                }
                regionInfo.a(regCodeSet);
                regions.add(regionInfo);
            }
            return regions;
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return new ArrayList();
        }
    }
    
    /**
     * Starts countryRules as a new list and fills it from the root object found under the primary
     * or fallback key. It returns -1 when neither root key exists. An empty root object returns 0
     * and leaves countryRules empty; otherwise it returns 0 only if every group has codes.
     */
    @Override
    public int parseNested(String content) {
        JSONObject json;
        int i;
        String key;
        CountryGroup countryInfo;
        JSONArray regCodes;
        Set<String> regCodeSet;
        String regionKey = StringDecoder._se_v1("").intern();
        String rootKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        countryRules = new ArrayList(16);
        try {
            JSONObject json2 = new JSONObject(content);
            if (json2.has(rootKey)) {
                json = json2.getJSONObject(rootKey);
            } else {
                String fallbackRootKey = StringDecoder._se_v1("").intern();
                if (json2.has(fallbackRootKey)) {
                    json = json2.getJSONObject(fallbackRootKey);
                } else {
                    Logger.e(tag, StringDecoder._se_v1("").intern());
                    json = null;
                }
            }
            
            if (json == null) {
                return -1;
            }
            if (json.length() == 0) {
                return 0;
            }
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                key = it.next();
                countryInfo = new CountryGroup();
                countryInfo.b(key);
                JSONObject ruleObj = json.getJSONObject(key);
                
                countryInfo.c(ruleObj.getString(StringDecoder._se_v1("").intern()));
                
                countryInfo.a(ruleObj.getString(StringDecoder._se_v1("").intern()));
                
                // The codes use the same primary-then-fallback lookup, and a group lacking both
                // keys logs a warning and fails below.
                if (ruleObj.has(regionKey)) {
                    regCodes = ruleObj.getJSONArray(regionKey);
                } else {
                    String fallbackRegionKey = StringDecoder._se_v1("").intern();
                    if (ruleObj.has(fallbackRegionKey)) {
                        regCodes = ruleObj.getJSONArray(fallbackRegionKey);
                    } else {
                        Logger.w(tag, StringDecoder._se_v1("").intern());
                        regCodes = null;
                    }
                }
                regCodeSet = new HashSet(16);
                // Unlike parseEndpoints, groups already added are kept. Example: if group A (with
                // codes) is iterated before group B (without), countryRules holds A and the method
                // returns -1.
                if (regCodes == null || regCodes.length() == 0) {
                    return -1;
                }
                for (i = 0; i < regCodes.length(); i++) {
                    regCodeSet.add((String) regCodes.get(i));
                }
                countryInfo.a(regCodeSet);
                countryRules.add(countryInfo);
            }
            return 0;
        } catch (JSONException je) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), je);
            return -1;
        }
    }
    
    /**
     * Adds one ServiceDefinition per key of the services object into serviceGroup. serviceGroup is
     * created only when null, so entries accumulate across calls instead of being reset as in
     * parseSimple. Content that is not JSON, or that lacks the services object, returns -1 before
     * any state changes.
     */
    @Override
    public int parseLegacy(String content) {
        JSONObject all;
        JSONObject svcs;
        Iterator<String> svcNames;
        String serviceName;
        ServiceDefinition service;
        JSONObject svcConfig;
        JSONArray endpoints;
        List<CountryGroup> countries;
        JSONObject endPointInfo;
        ServiceEndpoint endpoint;
        String endpointName;
        Iterator<String> it;
        String en;
        
        String nameKey = StringDecoder._se_v1("").intern();
        String fallbackGroupsKey = StringDecoder._se_v1("").intern();
        String groupsKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            all = new JSONObject(content);
        } catch (JSONException je) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), je);
            return -1;
        }
        
        try {
            svcs = all.getJSONObject(StringDecoder._se_v1("").intern());
            svcNames = svcs.keys();
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        try {
            while (svcNames.hasNext()) {
                serviceName = svcNames.next();
                service = new ServiceDefinition();
                service.b(serviceName);
                // Each service is read only once, and only in the new format
                if (knownServices.contains(serviceName)) {
                    continue;
                }
                // The name is recorded before any of the service's details are read. A service
                // whose details then fail to parse therefore stays marked known.
                knownServices.add(serviceName);
                if (!newFormat) {
                    continue;
                }
                svcConfig = svcs.getJSONObject(serviceName);
                service.c(svcConfig.getString(StringDecoder._se_v1("").intern()));
                endpoints = svcConfig.getJSONArray(StringDecoder._se_v1("").intern());
                // Each array element is cast to JSONObject, so a non-object raises an uncaught
                // ClassCastException. The endpoint name comes from the primary key, else the
                // fallback key, else a default after a verbose log. The parameter object is
                // required, and every one of its keys is copied with getString into a new map.
                for (int j = 0; j < endpoints.length(); j = j + 1) {
                    endPointInfo = (JSONObject) endpoints.get(j);
                    endpoint = new ServiceEndpoint();
                    if (endPointInfo.has(nameKey)) {
                        endpointName = endPointInfo.getString(nameKey);
                    } else {
                        String fallbackNameKey = StringDecoder._se_v1("").intern();
                        if (endPointInfo.has(fallbackNameKey)) {
                            endpointName = endPointInfo.getString(fallbackNameKey);
                        } else {
                            Logger.v(tag, StringDecoder._se_v1("").intern());
                            endpointName = StringDecoder._se_v1("").intern();
                        }
                    }
                    endpoint.a(endpointName);
                    JSONObject paramsObj = endPointInfo.getJSONObject(StringDecoder._se_v1("").intern());
                    HashMap<String, String> params = new HashMap<>(16);
                    it = paramsObj.keys();
                    while (it.hasNext()) {
                        en = it.next();
                        params.put(en, paramsObj.getString(en));
                    }
                    endpoint.a(params);
                    service.a(endpoint.b(), endpoint);
                }
                // countries stays null when neither group key exists, and that null is passed to
                // the service. When a group key is present, parseEndpoints turns its failures into
                // an empty list rather than an error.
                countries = null;
                if (svcConfig.has(groupsKey)) {
                    countries = parseEndpoints(null, svcConfig.getJSONObject(groupsKey));
                } else if (svcConfig.has(fallbackGroupsKey)) {
                    countries = parseEndpoints(null, svcConfig.getJSONObject(fallbackGroupsKey));
                } else {
                    Logger.v(tag, StringDecoder._se_v1("").intern());
                }
                service.a(countries);
                // Created here only when absent, so services added earlier, including by earlier
                // calls, are kept.
                if (serviceGroup == null) {
                    serviceGroup = new AddressConfig();
                }
                serviceGroup.a(serviceName, service);
            }
            return 0;
        } catch (JSONException e2) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e2);
            return -1;
        }
    }
}
