package com.igexin.push.core.a.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.a_2;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.e_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class g extends a {
    private static final String a = com.igexin.push.config.c.a + StringDecoder._se_v1("").intern();

    private static void a(String url, JSONArray urlArray) {
        try {
            a_2.a(a + StringDecoder._se_v1("").intern() + url);
            com.igexin.b.a.b.e.a().a(new com.igexin.push.e.a.d(new com.igexin.push.core.h.c(url, urlArray)), false, true);
        } catch (Exception e) {
            a_2.a(a + e.toString());
        }
    }

    private static void a(JSONObject jsonObj) {
        long configValue = jsonObj.optLong(StringDecoder._se_v1("").intern());
        if (configValue >= 0) {
            e_2.L = configValue;
        }
        List<com.igexin.push.b.a.b> entries = new ArrayList<>();
        JSONArray entryArray = jsonObj.optJSONArray(StringDecoder._se_v1("").intern());
        a_2.a(new StringBuilder(StringDecoder._se_v1("").intern()).append(configValue).append(StringDecoder._se_v1("").intern()).append(entryArray.toString()).toString());
        // each entry is "name,seconds"; the item expires that many seconds from now
        for (int i = 0; i < entryArray.length(); i++) {
            String entry = entryArray.optString(i);
            int commaIndex = entry.indexOf(44);
            if (commaIndex > 0) {
                String name = entry.substring(0, commaIndex);
                String secondsText = entry.substring(commaIndex + 1);
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    long seconds = Long.parseLong(secondsText);
                    com.igexin.push.b.a.b timedTask = new com.igexin.push.b.a.b();
                    timedTask.a = StringDecoder._se_v1("").intern().concat(String.valueOf(name));
                    timedTask.b = currentTimeMillis + (seconds * 1000);
                    entries.add(timedTask);
                } catch (NumberFormatException e) {
                }
            }
        }
        com.igexin.push.b.c.a().d().a(entries);
    }

    public static String[] a(JSONArray jsonArray) {
        String[] urls = null;
        try {
            urls = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                urls[i] = new StringBuilder(StringDecoder._se_v1("").intern()).append(jsonArray.getString(i)).toString();
            }
            return urls;
        } catch (Exception e) {
            a_2.a(a + StringDecoder._se_v1("").intern() + e.toString());
            return urls;
        }
    }

    private static void b(JSONObject jsonObject) {
        String locationKey = StringDecoder._se_v1("").intern();
        if (jsonObject.has(locationKey)) {
            String urlsKey = StringDecoder._se_v1("").intern();
            if (jsonObject.has(urlsKey)) {
                try {
                    SDKUrlConfig.setLocation(jsonObject.getString(locationKey));
                    a_2.a(a + StringDecoder._se_v1("").intern() + e_2.c_3);
                    JSONArray urlArray = jsonObject.getJSONArray(urlsKey);
                    String[] urls = a(urlArray);
                    if (urls != null && urls.length > 1) {
                        String[] idcConfigUrl = SDKUrlConfig.getIdcConfigUrl();
                        if (idcConfigUrl == null || (idcConfigUrl.length > 1 && !urls[1].equals(idcConfigUrl[1]))) {
                            // dispatch only if e_2.an is unset or more than two hours old
                            if (e_2.an == 0) {
                                a(urls[1], urlArray);
                                return;
                            } else if (System.currentTimeMillis() - e_2.an > 7200000) {
                                a(urls[1], urlArray);
                                return;
                            } else {
                                a_2.a(a + StringDecoder._se_v1("").intern());
                                return;
                            }
                        }
                        a_2.a(a + StringDecoder._se_v1("").intern());
                    }
                } catch (Exception e) {
                    a_2.a(a + e.toString());
                }
            }
        }
    }

    @Override
    public final boolean a(Object obj, JSONObject jsonObject) {
        String urlsKey = StringDecoder._se_v1("").intern();
        String locationKey = StringDecoder._se_v1("").intern();
        a_2.a(a + StringDecoder._se_v1("").intern() + jsonObject);
        try {
            a(jsonObject);
            com.igexin.b.a.b.a.a.d.a().f();
            if (jsonObject.has(locationKey) && jsonObject.has(urlsKey)) {
                try {
                    SDKUrlConfig.setLocation(jsonObject.getString(locationKey));
                    a_2.a(a + StringDecoder._se_v1("").intern() + e_2.c_3);
                    JSONArray urlArray = jsonObject.getJSONArray(urlsKey);
                    String[] urls = a(urlArray);
                    if (urls != null && urls.length > 1) {
                        String[] idcConfigUrl = SDKUrlConfig.getIdcConfigUrl();
                        if (idcConfigUrl != null && (idcConfigUrl.length <= 1 || urls[1].equals(idcConfigUrl[1]))) {
                            a_2.a(a + StringDecoder._se_v1("").intern());
                        } else if (e_2.an == 0) {
                            a(urls[1], urlArray);
                        } else if (System.currentTimeMillis() - e_2.an > 7200000) {
                            a(urls[1], urlArray);
                        } else {
                            a_2.a(a + StringDecoder._se_v1("").intern());
                        }
                    }
                } catch (Exception e) {
                    a_2.a(a + e.toString());
                }
            }
            if (com.igexin.push.f.h.a()) {
                a_2.a(a + StringDecoder._se_v1("").intern());
                com.igexin.push.f.h.d();
            }
        } catch (Exception e2) {
            a_2.a(a + e2.toString());
        }
        return true;
    }
}
