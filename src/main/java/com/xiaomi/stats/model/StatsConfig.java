/*
 * Holds the switches, size limit and upload intervals for stats collection, built through
 * StatsConfigBuilder. The builder stores -1 as an unset marker in each field. build passes the
 * builder to the private constructor, which swaps each unset value for a default and turns the int
 * switches back into booleans. The no-argument constructor keeps the field initializers as they
 * stand.
 */
package com.xiaomi.stats.model;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.AppInfo;

/**
 * Configure for stats collection.
 * <p>
 *      <li>{@link #enabled} main switch</li>
 *      <li>{@link #packageName} falls back to AppInfo.getPackageName(context) when not set. </li>
 *      <li>{@link #maxSize} max size, default 1048576.</li>
 *      <li>{@link #eventIntervalSec} , {@link #perfIntervalSec} event/perf upload interval, scheduled with at least 1800 secs</li>
 *      <li>{@link #eventEnabled} event collection switch</li>
 *      <li>{@link #perfEnabled} perf collection switch</li>
 * </p>
 *
 */
public final class StatsConfig {
    // default value
    public boolean enabled = true;
    private String packageName = null;
    public long maxSize = 1024 * 1024;
    public long eventIntervalSec = 86400L;
    public long perfIntervalSec = 86400L;
    public boolean eventEnabled = false;
    public boolean perfEnabled = false;
    /**
     * The builder has no field for this switch, so a built config keeps false unless the public
     * field is assigned later.
     */
    public boolean encryptEnabled = false;

    private StatsConfig() {
    }

    @Override
    public final String toString() {
        // Joins decoded label fragments with the field values; encryptEnabled is not included in
        // the output.
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(enabled)
        .append(StringDecoder._se_v1("").intern()).append(packageName).append('\'')
        .append(StringDecoder._se_v1("").intern()).append(maxSize)
        .append(StringDecoder._se_v1("").intern()).append(eventEnabled)
        .append(StringDecoder._se_v1("").intern()).append(perfEnabled)
        .append(StringDecoder._se_v1("").intern()).append(eventIntervalSec)
        .append(StringDecoder._se_v1("").intern()).append(perfIntervalSec)
        .append('}').toString();
    }

    private StatsConfig(Context context, StatsConfigBuilder builder) {
        // Only 0 turns collection off, so an unset builder value of -1 leaves it on.
        if (builder.enabled == 0) {
            this.enabled = false;
        } else {
            this.enabled = true;
        }

        // TextUtils.isEmpty covers both null and the empty string, so either one falls back to the
        // package name read from the context.
        this.packageName = TextUtils.isEmpty(builder.packageName) ?
                AppInfo.getPackageName(context) : builder.packageName;
        // max size is 1M
        this.maxSize = builder.maxSize > -1 ? builder.maxSize : 1024 * 1024;
        // default interval sec
        this.eventIntervalSec = builder.eventIntervalSec > -1 ? builder.eventIntervalSec : 86400L;
        this.perfIntervalSec = builder.perfIntervalSec > -1 ? builder.perfIntervalSec : 86400L;

        // Unlike enabled, only an explicit 1 turns event collection on; 0 and the unset -1 both
        // leave it off.
        if (builder.eventEnabled == 0) {
            this.eventEnabled = false;
        } else if (builder.eventEnabled == 1) {
            this.eventEnabled = true;
        } else {
            this.eventEnabled = false;
        }

        if (builder.perfEnabled == 0) {
            this.perfEnabled = false;
        } else if (builder.perfEnabled == 1) {
            this.perfEnabled = true;
        } else {
            this.perfEnabled = false;
        }
    }

    public StatsConfig(Context context, StatsConfigBuilder builder, byte ignored) {
        this(context, builder);
    }

    /**
     * builder
     */
    public static final class StatsConfigBuilder {
        /**
         * Each int switch is -1 when unset and 0 or 1 once its setter runs; the long fields have
         * no setters and are assigned directly.
         */
        public int enabled = -1;
        public int eventEnabled = -1;
        public int perfEnabled = -1;
        public String packageName = null;
        public long maxSize = -1;
        public long eventIntervalSec = -1;
        public long perfIntervalSec = -1;

        public final StatsConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled ? 1 : 0;
            return this;
        }

        /**
         * Generate StatsConfig
         */
        public final StatsConfig build(Context context) {
            return new StatsConfig(context, this, (byte) 0);
        }

        public final StatsConfigBuilder setEventEnabled(boolean enabled) {
            this.eventEnabled = enabled ? 1 : 0;
            return this;
        }

        public final StatsConfigBuilder setPerfEnabled(boolean enabled) {
            this.perfEnabled = enabled ? 1 : 0;
            return this;
        }
    }
}
