package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines the subclass to parse services, including the abstract method for parsing services.
 */
public abstract class ServiceCache {

    /**
     * Whether nested-format parsing is enabled.
     */
    public boolean newFormat = false;

    /**
     * Configuration of each service config
     */
    public com.huawei.hms.framework.network.grs.local.model.AddressConfig serviceGroup;

    /**
     * Set of all services loaded, to avoid repeated loading of same service config file
     */
    public Set<String> knownServices = new HashSet<>(16);

    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryRules;

    public boolean loaded = false;

    public Map<String, String> c_3 = new ConcurrentHashMap<>(16);

    /**
     * Load service configuration file from assets by file name
     * 
     * @param fileName
     *            name of the file from which service configuration loads
     * @param context
     *            context of the application
     * @param fromAssets whether a failed load of the file makes the whole load fail
     * @return result of the loading
     */
    public int loadFromFileOrAssets(String fileName, Context context, boolean fromAssets) {
        if (a(fileName, context) != 0 && fromAssets) {
            return -1;
        }
        a(context);
        return 0;
    }

    /**
     * Get the configuration parsed after the service configuration file is loaded
     * 
     * @return parsed service configuration
     */
    public com.huawei.hms.framework.network.grs.local.model.AddressConfig a() {
        return serviceGroup;
    }

    /**
     * Method to determine condition and parse the string to service configuration into corresponding module
     * 
     * @param content
     *            service configuration string
     * @return result of parsing
     */
    private int f(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        if (newFormat) {
            int res = parseNested(content);
            if (res != 0) {
                return res;
            }
        }
        int resSimple = parseSimple(content);
        if (resSimple != 0) {
            return resSimple;
        }
        return parseLegacy(content);
    }

    /**
     * Method to determine condition and parse the string to service configuration into corresponding module,
     * 
     * @param content service configuration string
     * @return result of parsing
     */
    private int g(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }

        if (newFormat) {
            if (countryRules == null || countryRules.isEmpty()) {
                int ret = c(content);
                if (ret != 0) {
                    return ret;
                }
            }
        }
        return parseServicesJson(content);
    }

    /**
     * Parses the configuration list under the current services node in the service configuration string
     * 
     * @param jsonServices
     *            jsonArray under the services node
     * @see #b(String)
     * @throws JSONException
     *             JSONException
     */
    public void parseServices(JSONArray jsonServices) throws JSONException {
        if (null == jsonServices || jsonServices.length() == 0) {
            return;
        }

        int serviceSize = jsonServices.length();

        for (int i = 0; i < serviceSize; i++) {
            JSONObject jsonService = jsonServices.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.ServiceDefinition serviceInfo =
                new com.huawei.hms.framework.network.grs.local.model.ServiceDefinition();

            String serviceName = jsonService.getString(StringDecoder._se_v1("").intern());
            serviceInfo.b(serviceName);

            // Skip services that were already loaded.
            if (!this.knownServices.contains(serviceName)) {
                knownServices.add(serviceName);
            } else {
                continue;
            }
            // Service details are only parsed when nested-format parsing is enabled.
            if (newFormat) {
                serviceInfo.c(jsonService.getString(StringDecoder._se_v1("").intern()));

                JSONArray jsonEndpoints = jsonService.getJSONArray(StringDecoder._se_v1("").intern());
                String tag = StringDecoder._se_v1("").intern();
                for (int j = 0; j < jsonEndpoints.length(); j++) {
                    JSONObject jsonEndpoint = (JSONObject) jsonEndpoints.get(j);
                    com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint endpoint =
                        new com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint();
                    String endpointKey;
                    String key = StringDecoder._se_v1("").intern();
                    if (jsonEndpoint.has(key)) {
                        endpointKey = jsonEndpoint.getString(key);
                    } else {
                        key = StringDecoder._se_v1("").intern();
                        if (jsonEndpoint.has(key)) {
                            endpointKey = jsonEndpoint.getString(key);
                        } else {
                            Logger.v(tag, StringDecoder._se_v1("").intern());
                            endpointKey = StringDecoder._se_v1("").intern();
                        }
                    }
                    endpoint.a(endpointKey);

                    JSONObject jsonParam = jsonEndpoint.getJSONObject(StringDecoder._se_v1("").intern());
                    HashMap<String, String> params = new HashMap<>(16);
                    Iterator<String> keys = jsonParam.keys();
                    while (keys.hasNext()) {
                        String paramKey = keys.next();
                        String value = jsonParam.getString(paramKey);
                        params.put(paramKey, value);
                    }
                    endpoint.a(params);

                    serviceInfo.a(endpoint.b(), endpoint);
                }

                List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryRules = null;
                String rulesKey = StringDecoder._se_v1("").intern();
                if (jsonService.has(rulesKey)) {
                    countryRules = a(jsonService.getJSONArray(rulesKey));
                } else {
                    rulesKey = StringDecoder._se_v1("").intern();
                    if (jsonService.has(rulesKey)) {
                        countryRules = a(jsonService.getJSONArray(rulesKey));
                    } else {
                        Logger.i(tag, StringDecoder._se_v1("").intern());
                    }
                }
                serviceInfo.a(countryRules);
                if (serviceGroup == null) {
                    serviceGroup = new com.huawei.hms.framework.network.grs.local.model.AddressConfig();
                }
                serviceGroup.a(serviceName, serviceInfo);
            }
        }
    }

    /**
     * Parses the country rules of a configuration string into the shared rule list
     * 
     * @param rulesString configuration string
     * @return result of parsing
     */
    public int c(String rulesString) {
        String rulesKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        countryRules = new ArrayList<>(16);
        try {
            JSONObject rootConfig = new JSONObject(rulesString);
            JSONArray rulesArray = null;
            boolean hasRules = rootConfig.has(rulesKey);
            String fallbackKey = StringDecoder._se_v1("").intern();
            if (hasRules) {
                rulesArray = rootConfig.getJSONArray(rulesKey);
            } else if (rootConfig.has(fallbackKey)) {
                rulesArray = rootConfig.getJSONArray(fallbackKey);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
            }
            if (rulesArray == null) {
                return -1;
            }
            countryRules.addAll(a(rulesArray));
            return 0;
        } catch (JSONException jsonEx) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), jsonEx);
        }
        return -1;
    }

    /**
     * Resolve the service configuration with parameters
     * 
     * @param context
     *            application context
     * @param manager
     *            cache manager
     * @param baseInfo
     *            access key information
     * @param serviceName
     *            name of the service to resolve
     * @param key
     *            key of the value to return
     * @param enableSpecCountry enableSpecCountry
     * @return result of resolving
     */
    public String a(Context context, GrsCacheManager manager, GrsBaseInfo baseInfo,
        String serviceName, String key, boolean enableSpecCountry) {

        Map<String, String> result =
            a(context, manager, baseInfo, serviceName, enableSpecCountry);

        if (null == result) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                new Object[] {serviceName});
            return null;
        }

        return result.get(key);
    }

    /**
     * Parses the country rules in the given array
     * 
     * @param rules array of country rules
     * @return result of parsing
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> a(JSONArray rules) {
        final String primaryKey = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        if (rules == null || rules.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryRuleList = new ArrayList<>(16);
            for (int i = 0; i < rules.length(); i++) {
                JSONObject countryRule = rules.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.CountryGroup rule =
                    new com.huawei.hms.framework.network.grs.local.model.CountryGroup();

                rule.b(countryRule.getString(StringDecoder._se_v1("").intern()));
                rule.c(countryRule.getString(StringDecoder._se_v1("").intern()));
                rule.a(countryRule.getString(StringDecoder._se_v1("").intern()));

                JSONArray countriesArray = null;
                boolean hasPrimary = countryRule.has(primaryKey);
                String fallbackKey = StringDecoder._se_v1("").intern();
                if (hasPrimary) {
                    countriesArray = countryRule.getJSONArray(primaryKey);
                } else if (countryRule.has(fallbackKey)) {
                    countriesArray = countryRule.getJSONArray(fallbackKey);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }
                // A rule without countries makes the whole result empty
                Set<String> countriesSet = new HashSet<>(16);
                if (countriesArray == null || countriesArray.length() == 0) {
                    return new ArrayList<>();
                }
                for (int j = 0; j < countriesArray.length(); j++) {
                    countriesSet.add((String) countriesArray.get(j));
                }
                rule.a(countriesSet);
                countryRuleList.add(rule);
            }
            return countryRuleList;
        } catch (JSONException jsonEx) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), jsonEx);
        }
        return new ArrayList<>();
    }

    /**
     * Parse saved service configurations by service name
     *
     * @param context
     *            application context
     * @param manager
     *            cache manager
     * @param baseInfo
     *            access key information
     * @param serviceName
     *            name of the service to be resolved
     * @param enableSpecCountry enableSpecCountry
     * @return result of resolving
     */
    public Map<String, String> a(Context context, GrsCacheManager manager,
        GrsBaseInfo baseInfo, String serviceName, boolean enableSpecCountry) {
        if (!this.loaded) {
            return null;
        }

        String tag = StringDecoder._se_v1("").intern();
        if (serviceGroup == null) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.ServiceDefinition serviceConfig = serviceGroup.a(serviceName);

        if (serviceConfig == null) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), new Object[] {serviceName});
            return null;
        }

        String country = CountryResolver.resolveCountry(context, manager, serviceConfig.b(), baseInfo, enableSpecCountry);

        if (country != null) {
            Map<String, String> map = c_3;
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryRules = serviceConfig.a();
            if (countryRules != null && countryRules.size() != 0) {
                map = a(countryRules, baseInfo, country);
            }

            com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint endpoint = serviceConfig.a(map.get(country));
            if (endpoint == null) {
                return null;
            }
            return endpoint.a();
        }
        Logger.w(tag, StringDecoder._se_v1("").intern(), new Object[] {serviceConfig.b()});
        return null;
    }

    /**
     * Builds a mapping between country/region users and service domains in the service configuration file
     * 
     * @param countryRules
     *            rule list
     * @param baseInfo
     *            access key information
     * @param country
     *            user country/region information
     * @return result of building
     */
    private Map<String, String> a(List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryRules,
        GrsBaseInfo baseInfo, String country) {

        Map<String, String> countryMap = new ConcurrentHashMap<String, String>(16);
        countryMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Query rules related to countries and domains in the service configuration
        for (com.huawei.hms.framework.network.grs.local.model.CountryGroup cr : countryRules) {
            if (cr.a().contains(baseInfo.getIssueCountry())) {
                countryMap.put(baseInfo.getIssueCountry(), cr.b());
            }
            if (cr.a().contains(baseInfo.getRegCountry())) {
                countryMap.put(baseInfo.getRegCountry(), cr.b());
            }
            if (cr.a().contains(baseInfo.getSerCountry())) {
                countryMap.put(baseInfo.getSerCountry(), cr.b());
            }
            if (cr.a().contains(country)) {
                Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                countryMap.put(country, cr.b());
            }
        }
        return countryMap;
    }

    /**
     * load service configuration files in assets
     * 
     * @param context
     *            context of the application
     * @return result of loading
     */
    private int a(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        int resultCode = -1;
        try {
            String[] fileNames = context.getAssets().list("");
            if (null == fileNames || fileNames.length <= 0) {
                return resultCode;
            }

            for (String fileName : fileNames) {
                String fileFilter = StringDecoder._se_v1("").intern();
                if (Pattern.matches(fileFilter, fileName)
                    && g(AssetReader.readAssetFile(fileName, context)) == 0) {
                    Logger.i(tag, StringDecoder._se_v1("").intern());
                    resultCode = 0;
                }
            }
        } catch (IOException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
        }
        return resultCode;
    }

    /**
     * Load the service configuration file in assets according to the file location path.
     * 
     * @param fileName
     *            name of the file to load
     * @param context
     *            context of the application
     * @return result of reading from file
     */
    private int a(String fileName, Context context) {
        String serviceContents = AssetReader.readAssetFile(fileName, context);
        if (f(serviceContents) == 0) {
            Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // Successfully
            return 0;
        } else {
            // Failed
            return -1;
        }
    }

    /**
     * Parses the service configuration; a non-zero result stops further parsing
     * 
     * @param serviceContents
     *            configuration file
     * @return result of parsing
     */
    public abstract int parseSimple(String serviceContents);

    /**
     * Parses the service configuration when nested-format parsing is enabled
     * 
     * @param serviceContents
     *            configuration file
     * @return result of parsing
     */
    public abstract int parseNested(String serviceContents);

    /**
     * Last parsing step of the service configuration
     * 
     * @param serviceContents
     *            configuration file
     * @return result of parsing
     */
    public abstract int parseLegacy(String serviceContents);

    public void a(GrsBaseInfo baseInfo) {
        c_3.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (countryRules != null && !countryRules.isEmpty()) {
            for (com.huawei.hms.framework.network.grs.local.model.CountryGroup cr : countryRules) {
                if (cr.a().contains(baseInfo.getIssueCountry())) {
                    c_3.put(baseInfo.getIssueCountry(), cr.b());
                }
                if (cr.a().contains(baseInfo.getRegCountry())) {
                    c_3.put(baseInfo.getRegCountry(), cr.b());
                }
                if (cr.a().contains(baseInfo.getSerCountry())) {
                    c_3.put(baseInfo.getSerCountry(), cr.b());
                }
            }
            countryRules = null;
        }
    }

    public boolean c() {
        return this.loaded;
    }

    public Set<String> b() {
        return this.knownServices;
    }

    public int parseServicesJson(String serviceContent) {
        try {
            JSONObject serviceJSON = new JSONObject(serviceContent);
            parseServices(serviceJSON.getJSONArray(StringDecoder._se_v1("").intern()));
        } catch (JSONException jsonEx) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), jsonEx);
            return -1;
        }
        return 0;
    }

}
