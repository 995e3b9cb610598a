/*
 * Wraps a possibly null Intent so callers can read its action and extras without null checks. Each
 * getter returns its default when no intent is held. The typed extra getters catch any exception
 * from the Intent, log it and fall back to the default.
 */
package com.huawei.updatesdk.intent.wrapper;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public final class SafeIntent {
    private Intent intent;

    private SafeIntent(Intent intent) {
        this.intent = intent;
    }

    public static SafeIntent wrap(Intent intent) {
        return new SafeIntent(intent);
    }

    public int getIntExtra(String name, int defaultVal) {
        int result = defaultVal;
        if (hasIntent()) {
            try {
                result = this.intent.getIntExtra(name, defaultVal);
            } catch (Exception e) {
                UpdateLog.logError(StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern());
            }
        }
        return result;
    }

    public String getAction() {
        // A missing intent and a null action both come back as the empty string, so this getter
        // never returns null.
        String ret = "";
        if (hasIntent()) {
            String action = this.intent.getAction();
            ret = action == null ? "" : action;
        }
        return ret;
    }

    public String getStringExtra(String name) {
        String ret = "";
        if (!hasIntent()) {
            return ret;
        }
        try {
            // Unlike getAction, this can return null, because the platform's getStringExtra gives
            // null for an absent extra. The empty string comes only when no intent is held or on
            // an exception.
            return this.intent.getStringExtra(name);
        } catch (Exception e) {
            UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return ret;
        }
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        boolean value = defaultValue;
        if (hasIntent()) {
            try {
                value = this.intent.getBooleanExtra(name, defaultValue);
            } catch (Exception e) {
                UpdateLog.logError(StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern());
            }
        }
        return value;
    }

    public long getLongExtra(String divergentName, int defaultValue) {
        // The default is an int widened to long, so for example -1 is passed on and returned as
        // -1L.
        long result = (long) defaultValue;
        if (hasIntent()) {
            try {
                result = this.intent.getLongExtra(divergentName, (long) defaultValue);
            } catch (Exception e) {
                UpdateLog.logError("", StringDecoder.decode("").intern());
            }
        }
        return result;
    }

    public Bundle getExtras() {
        // Returns null without an intent; with one, whatever the Intent's own getExtras gives,
        // which may also be null.
        return hasIntent() ? this.intent.getExtras() : null;
    }

    public Intent getIntent() {
        // Returns the wrapped Intent itself, possibly null, without the guards the getters apply.
        return this.intent;
    }

    public boolean hasIntent() {
        return this.intent != null;
    }
}
