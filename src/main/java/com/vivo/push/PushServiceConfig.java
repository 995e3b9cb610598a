/*
 * Builds a fresh intent for one action aimed at the push service's package, then either checks
 * whether a service resolves for it or starts it with a payload.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.util.PackageUtils;

/** The direct link to the system push service's service for one action. */
public final class PushServiceConfig {
    private final Context context;
    private final String action;

    private PushServiceConfig(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public static PushServiceConfig getInstance(Context context, String action) {
        return new PushServiceConfig(context.getApplicationContext(), action);
    }

    private Intent intent() {
        return new Intent(action).setPackage(PackageUtils.getPushPackageName(context));
    }

    /** Whether the push service offers a service for this action. */
    public boolean isEnabled() {
        Intent intent = intent();
        // A null package would leave the intent implicit, so it counts as not enabled before any
        // resolving is tried.
        return intent.getPackage() != null && !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    public boolean send(Bundle payload) {
        try {
            // startService returns null when no service matches, and the catch turns thrown errors
            // such as SecurityException or IllegalStateException into false.
            return context.startService(intent().putExtras(payload)) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
