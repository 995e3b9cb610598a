/*
 * Keeps a static registry from decoded names to bean classes, filled when the class loads, and
 * builds a fresh instance for a requested name, returned as a StoreResponse.
 */
package com.huawei.updatesdk.service.factory;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.b.c.c.StoreResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppOptions;
import com.huawei.updatesdk.service.appmgr.bean.CheckResponse;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
    private static final Map<String, Class> registry;

    static {
        Map<String, Class> map = new HashMap<>();
        registry = map;
        
        String fakeKey1 = StringDecoder.decode("").intern();
        String fakeKey2 = StringDecoder.decode("").intern();
        
        map.put(fakeKey1, AppOptions.class);
        map.put(fakeKey2, CheckResponse.class);
    }

    public static StoreResponse create(String name) throws IllegalAccessException, InstantiationException {
        // A name with no entry, including null, ends in an InstantiationException that carries
        // that name.
        Class<?> clazz = registry.get(name);
        if (clazz == null) {
            String prefix = StringDecoder.decode("").intern() + name;
            throw new InstantiationException(prefix);
        }
        // Uses the no-argument constructor; a registered class that is not a StoreResponse fails
        // this cast.
        return (StoreResponse) clazz.newInstance();
    }
}
