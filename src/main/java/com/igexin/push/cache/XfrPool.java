package com.igexin.push.cache;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.SDKUrlConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The ranked server addresses of one network type: the connect address is the current entry; a
 * connection that closes moves to the next one. Its settings (retries, timeout, cool-down) and its
 * state come from the cached configuration.
 */
public final class XfrPool {
    public static final String logTag = StringDecoder._se_v1("").intern();

    public enum XfrState {
        PENDING(0), ACTIVE(1);

        public final int code;

        XfrState(int code) {
            this.code = code;
        }

        public static XfrState fromCode(int code) {
            return code == PENDING.code ? PENDING : ACTIVE;
        }
    }

    public final Object entryLock = new Object();
    public List<ServerAddress> entries = new ArrayList<>();
    public final Comparator<ServerAddress> entryComparator = new Comparator<ServerAddress>() {
        @Override
        public int compare(ServerAddress left, ServerAddress right) {
            return Long.compare(left.getTimeout(), right.getTimeout());
        }
    };
    public int currentIndex;
    public XfrState state = XfrState.ACTIVE;
    public final AtomicBoolean changed = new AtomicBoolean(false);
    public int retries;
    public long timeoutMs;
    public long cooldown;

    public void setEntries(List<ServerAddress> list) {
        synchronized (entryLock) {
            entries = list == null ? new ArrayList<ServerAddress>() : list;
            currentIndex = 0;
        }
    }

    public void setAddresses(List<ServerAddress> list) {
        setEntries(list);
    }

    public void setState(XfrState state) {
        this.state = state;
        changed.set(true);
    }

    /** Makes the current entry the connect address. */
    public void refresh() {
        synchronized (entryLock) {
            if (!entries.isEmpty()) {
                SDKUrlConfig.connectAddress = entries.get(currentIndex % entries.size()).getHost();
            }
        }
    }

    /** Forgets that the configuration changed: the connection it was for is up. */
    public void flush() {
        changed.set(false);
    }

    /** Ranks the entries again, fastest first, from the first one. */
    public void reload() {
        synchronized (entryLock) {
            java.util.Collections.sort(entries, entryComparator);
            currentIndex = 0;
        }
    }

    /** The server answered: the failure counts of the entries start over. */
    public void reset() {
        synchronized (entryLock) {
            for (ServerAddress entry : entries) {
                entry.clearCounters();
            }
        }
    }

    /** The connection closed: the next connect tries the next entry. */
    public void close() {
        synchronized (entryLock) {
            currentIndex = entries.isEmpty() ? 0 : (currentIndex + 1) % entries.size();
        }
    }
}
