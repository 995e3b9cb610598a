/*
 * Tracks one configured server name plus the last resolved address found by a successful probe,
 * along with the probe's connect time, when it was taken, and failure and retry counters. update
 * stores a probe result. resolve returns the cached address while it is fresh and has not failed,
 * and otherwise falls back to the configured name. isUsable tells callers whether another attempt
 * is allowed. The state-changing public methods are synchronized on the instance, while toJson and
 * the private helpers are not.
 */
package com.igexin.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerAddress {
    /**
     * Resolved address from the last successful probe; null means none is cached.
     */
    public String host;

    /**
     * Measured connect time in ms; Integer.MAX_VALUE means not measured, and toJson then omits it.
     */
    public long timeout = Integer.MAX_VALUE;

    /**
     * Timestamp of the last probe; -1 means never, and toJson then omits it.
     */
    public long time = -1L;

    public boolean valid = true;

    private final int ttl = 1;

    private int retryCount;

    private int failCount;

    private String address;

    private static final String EMPTY = "";

    public int port;

    public ServerAddress() {
    }

    public ServerAddress(String address, int port) {
        this.address = address;
        this.port = port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    private void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    private void setTime(long time) {
        this.time = time;
    }

    private void setAddress(String address) {
        host = address;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    private String getAddress() {
        return host;
    }

    private int getPort() {
        return port;
    }

    private void invalidate() {
        host = null;
        failCount = 0;
        valid = true;
    }

    // the resolved host is usable while it is fresh and has not failed
    private boolean isValid() {
        return host != null
                && System.currentTimeMillis() - time <= XfrConfig.TTL
                && failCount <= 0;
    }

    /**
     * Returns the configured name, not the resolved host field.
     */
    public final synchronized String getHost() {
        return address;
    }

    /**
     * Example: after update, resolve(true) returns the cached host and sets failCount to 1. The
     * next resolve(true) sees failCount above 0, clears the cache, returns the configured name and
     * raises retryCount to 1. A cache older than XfrConfig.TTL also takes this fallback path.
     */
    public final synchronized String resolve(boolean countFail) {
        if (isValid()) {
            if (countFail) {
                ++failCount;
            }

            valid = false;
            return host;
        }

        host = null;
        failCount = 0;
        valid = true;
        LogHelper.log(StringDecoder._se_v1("").intern() + address);
        if (countFail) {
            ++retryCount;
        }

        return address;
    }

    public final synchronized void setServer(String serviceName) {
        address = serviceName;
    }

    /**
     * The counters are cleared, so a single success wipes out earlier failures.
     */
    public final synchronized void update(String address, long timeout, long validTime) {
        host = address;
        this.timeout = timeout;
        time = validTime;
        failCount = 0;
        retryCount = 0;
        valid = false;
    }

    public final synchronized void reset() {
        host = null;
        timeout = Integer.MAX_VALUE;
        time = -1L;
        valid = true;
        failCount = 0;
    }

    public final synchronized long getTimeout() {
        return timeout;
    }

    /**
     * When the address is neither fresh nor free of retries, the retry count is cleared and false
     * is returned once, so the following call returns true.
     */
    public final synchronized boolean isUsable() {
        if (isValid()) {
            return true;
        } else if (retryCount <= 0) {
            return true;
        } else {
            retryCount = 0;
            return false;
        }
    }

    public final synchronized void clearCounters() {
        failCount = 0;
        retryCount = 0;
    }

    public final JSONObject toJson() {
        // Both names are required; if either is missing the result is null instead of a partial
        // object.
        if (address == null || host == null) {
            return null;
        }

        try {
            JSONObject root = new JSONObject();
            root.put(StringDecoder._se_v1("").intern(), address);
            root.put(StringDecoder._se_v1("").intern(), host);

            if (timeout != Integer.MAX_VALUE) {
                root.put(StringDecoder._se_v1("").intern(), timeout);
            }
            root.put(StringDecoder._se_v1("").intern(), port);
            if (time != -1) {
                root.put(StringDecoder._se_v1("").intern(), time);
            }
            root.put(StringDecoder._se_v1("").intern(), valid);
            root.put(StringDecoder._se_v1("").intern(), ttl);
            return root;
        } catch (JSONException e) {
            return null;
        }
    }
}
