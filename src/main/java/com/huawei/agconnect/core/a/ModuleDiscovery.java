/*
 * Finds the component modules declared as meta-data on the ServiceDiscovery service and creates
 * each by reflection. Each module is initialized with the stored context, and the entries it
 * returns are collected. d reads the meta-data, c turns matching keys into class names ordered by
 * priority, a instantiates one class, and b ties these together in that order. Failures at each
 * stage are logged and the module or key is skipped, so b returns a list that may be empty but is
 * never null.
 */
package com.huawei.agconnect.core.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ComponentModule;
import unnamed.ModuleEntry;

public class ModuleDiscovery {
    /**
     * Context used for the package manager lookup and handed to each module's initialize and
     * getEntries.
     */
    public final Context a;

    public ModuleDiscovery(Context context) {
        this.a = context;
    }

    /**
     * Loads the class by name and creates it with its no-argument constructor only when it is a
     * ComponentModule. A class of another type, a missing class, or a failed or inaccessible
     * constructor is logged and gives null.
     */
    public final <T extends ComponentModule> T a(String str) {
        String decode = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            Class<ComponentModule> cls = ComponentModule.class;
            Class<?> cls2 = Class.forName(str);
            if (cls.isAssignableFrom(cls2)) {
                return (T) Class.forName(str).newInstance();
            }
            Log.e(tag, cls2 + StringDecoder._se_v1("").intern());
        } catch (ClassNotFoundException e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (InstantiationException e2) {
            StringBuilder sb = new StringBuilder();
            sb.append(decode);
            sb.append(e2.getLocalizedMessage());
            Log.e(tag, sb.toString());
        } catch (IllegalAccessException e3) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(decode);
            sb2.append(e3.getLocalizedMessage());
            Log.e(tag, sb2.toString());
        }
        return null;
    }

    /**
     * Modules are created, initialized and asked for entries in the order c returns, so entries
     * from lower priority values come first. A module that returns null entries adds nothing.
     */
    public List<ModuleEntry> b() {
        String tag = StringDecoder._se_v1("").intern();
        Log.i(tag, StringDecoder._se_v1("").intern());
        List<String> classNames = c();
        ArrayList arrayList = new ArrayList();
        for (String next : classNames) {
            ComponentModule module = a(next);
            if (module != null) {
                module.initialize(this.a);
                List<ModuleEntry> entries = module.getEntries(this.a);
                if (entries != null) {
                    arrayList.addAll(entries);
                }
            }
        }
        Log.i(tag, StringDecoder._se_v1("").intern() + arrayList.size());
        return arrayList;
    }

    /**
     * 读取 meta-data 中登记的类名，按键中给出的数值升序排列，未给出时取 1000
     */
    public final List<String> c() {
        String str;
        ArrayList arrayList = new ArrayList();
        Bundle metaData = d();
        if (metaData == null) {
            return arrayList;
        }
        // Keyed by class name, so no name appears twice in the result.
        HashMap hashMap = new HashMap(10);
        for (String next : metaData.keySet()) {
            String string = metaData.getString(next);
            // Only entries whose string value equals a fixed marker are taken, and the class name
            // comes from the key, not the value.
            if (StringDecoder._se_v1("").intern().equals(string)) {
                // The key is split on a separator. Two parts give name and priority (a second part
                // of "5" gives 5), and a non-numeric priority is logged and the key skipped. One
                // part gives priority 1000, and more parts are logged and skipped.
                String[] split = next.split(StringDecoder._se_v1("").intern());
                String tag = StringDecoder._se_v1("").intern();
                if (split.length == 2) {
                    try {
                        hashMap.put(split[0], Integer.valueOf(split[1]));
                    } catch (NumberFormatException e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(StringDecoder._se_v1("").intern());
                        str = e.getMessage();
                        sb.append(str);
                        Log.e(tag, sb.toString());
                    }
                } else if (split.length == 1) {
                    hashMap.put(split[0], 1000);
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(StringDecoder._se_v1("").intern());
                    str = next;
                    sb2.append(str);
                    Log.e(tag, sb2.toString());
                }
            }
        }
        // Collections.sort is stable, but HashMap iteration order is unspecified, so names with
        // equal priority come out in no fixed order.
        ArrayList<Map.Entry<String, Integer>> arrayList2 = new ArrayList<>(hashMap.entrySet());
        Collections.sort(arrayList2, new a());
        for (Map.Entry entry : arrayList2) {
            arrayList.add((String) entry.getKey());
        }
        return arrayList;
    }

    /**
     * Reads the service's meta-data (flag 128, PackageManager.GET_META_DATA). Returns null when
     * there is no package manager, no service info, or the component is not found.
     */
    public final Bundle d() {
        String tag = StringDecoder._se_v1("").intern();
        PackageManager packageManager = this.a.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(this.a, ServiceDiscovery.class), 128);
            if (serviceInfo != null) {
                return serviceInfo.metaData;
            }
            Log.e(tag, StringDecoder._se_v1("").intern());
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, StringDecoder._se_v1("").intern() + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Orders entries by ascending priority value through subtraction; for example, 5 against 1000
     * gives -995, so 5 sorts first.
     */
    public static class a implements Serializable, Comparator<Map.Entry<String, Integer>> {
        private a() {
        }

        public int a(Map.Entry<String, Integer> entry, Map.Entry<String, Integer> entry2) {
            return entry.getValue().intValue() - entry2.getValue().intValue();
        }

        @Override
        public int compare(Map.Entry<String, Integer> entry, Map.Entry<String, Integer> entry2) {
            return a(entry, entry2);
        }
    }
}
