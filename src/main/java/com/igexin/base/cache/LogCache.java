/*
 * Buffers log lines for one file and registers itself with the CacheFlusher singleton on
 * construction. The flusher's thread then drains lines into the file named by filePath, using key
 * as the salt for that file's stored key.
 */
package com.igexin.base.cache;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogCache implements LogSink {
    /**
     * The flusher checks every 5 seconds, so a flush can come up to about 5 seconds after either
     * limit is reached.
     */
    public int maxSize = 10;
    public long flushIntervalMs = 30 * 1000L;

    public String filePath;
    /**
     * Copy-on-write so that log calls from any thread and the flusher's removals do not interfere.
     */
    public final List<String> lines = new CopyOnWriteArrayList<String>();
    public String key;

    private final Pattern datePattern = Pattern.compile(StringDecoder.decode("").intern());
    private final AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Set at creation, so the first time-based flush comes one interval after construction.
     */
    public long lastFlushTime = SystemClock.elapsedRealtime();

    public LogCache() {
        CacheFlusher cacheFlusher = CacheFlusher.getInstance();
        if (!cacheFlusher.caches.contains(this)) {
            cacheFlusher.caches.add(this);
        }
    }

    @Override
    public final void enableLog(boolean enabled) {
        this.enabled.set(enabled);
    }

    @Override
    public final boolean isEnabled() {
        return enabled.get();
    }

    @Override
    public final void log(String string) {
        // A disabled cache drops lines, and the flusher skips it.
        if (isEnabled()) {
            lines.add(string);
        }
    }

    /**
     * If datePattern matches, group 2 is used as a SimpleDateFormat pattern for the current date
     * and replaces the first match. On any error the input is returned unchanged.
     */
    public final String resolveFileName(String filePattern) {
        try {
            Matcher datePatternMatcher = datePattern.matcher(filePattern);
            if (datePatternMatcher.find()) {
                filePattern = filePattern.replaceFirst(StringDecoder.decode("").intern(),
                        new SimpleDateFormat(datePatternMatcher.group(2)).format(new Date()));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return filePattern;
    }
}
