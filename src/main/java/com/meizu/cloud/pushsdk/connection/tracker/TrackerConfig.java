package com.meizu.cloud.pushsdk.connection.tracker;

import android.content.Context;

/** Settings a tracker gets after it is built: the context whose network settings it follows. */
public class TrackerConfig {
    final Context context;

    TrackerConfig(Builder builder) {
        this.context = builder.context;
    }

    public static class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public TrackerConfig build() {
            return new TrackerConfig(this);
        }
    }
}
