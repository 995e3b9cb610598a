package com.igexin.base.api;

import com.igexin.base.cache.LogCache;

/** A sink of debug log lines, written to a file by the log cache. */
public interface Logger {
    void enableLog(boolean enabled);

    void log(String line);

    final class Builder {
        private String path;
        private boolean enabled;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            LogCache cache = new LogCache();
            cache.filePath = path;
            cache.enableLog(enabled);
            return cache;
        }
    }
}
