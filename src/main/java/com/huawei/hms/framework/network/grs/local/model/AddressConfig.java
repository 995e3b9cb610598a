/*
 * Holds one parsed address configuration: a name, version and time set through setters, and a
 * concurrent map from service name to definition that the service cache fills while parsing and
 * reads back when resolving an address.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A parsed address configuration: its name, version, time, and services by name. */
public class AddressConfig {
    protected String name;
    private String version;
    private long time;
    private final Map<String, ServiceDefinition> services = new ConcurrentHashMap<>(16);

    public void setName(String name) {
        this.name = name;
    }

    public void b(String version) {
        this.version = version;
    }

    public void a(long time) {
        this.time = time;
    }

    /**
     * A second definition under the same name replaces the first.
     */
    public void a(String serviceName, ServiceDefinition service) {
        services.put(serviceName, service);
    }

    /**
     * Returns null when no service of that name was stored.
     */
    public ServiceDefinition a(String serviceName) {
        return services.get(serviceName);
    }
}
