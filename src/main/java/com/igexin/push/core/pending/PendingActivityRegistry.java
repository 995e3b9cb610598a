/*
 * Keeps Session objects in a singleton map keyed by getKey, where putting a session with an
 * existing key replaces the earlier one. launch stores a session and then starts PushActivity with
 * the key as an intent extra, so the key can later be resolved through get and dropped through
 * remove.
 */
package com.igexin.push.core.pending;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PendingActivityRegistry {

    private Map<Long, Session> entries = new HashMap<>();

    private static PendingActivityRegistry instance;

    private PendingActivityRegistry() {
    }

    public static PendingActivityRegistry getInstance() {
        // Created on first call.
        if (instance == null) {
            instance = new PendingActivityRegistry();
        }
        return instance;
    }

    private void launch(Session s) {
        if (s == null) {
            return;
        }

        // The session is stored before the activity starts so that the key in the extra already
        // resolves through get.
        entries.put(s.getKey(), s);

        Intent intent = new Intent(PushConfig.context, PushActivity.class);
        Long key = s.getKey();
        intent.putExtra(StringDecoder._se_v1("").intern(), key);
        // This flag is needed to start an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PushConfig.context.startActivity(intent);
    }

    private void cancel(Session s) {
        if (s != null) {
            remove(s);
        }
    }

    private void register(Session s) {
        if (s != null) {
            entries.put(s.getKey(), s);
        }
    }

    /**
     * Returns null for an unknown key.
     */
    public final Session get(Long key) {
        return entries.get(key);
    }

    public final void remove(Session s) {
        if (s != null) {
            entries.remove(s.getKey());
        }
    }
}
