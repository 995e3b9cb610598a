package com.vivo.push.model;

/** The system push service app on the device, and whether it is switched off. */
public final class PushAccount {
    private final String packageName;
    private final boolean disabled;

    public PushAccount(String packageName, boolean disabled) {
        this.packageName = packageName;
        this.disabled = disabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
