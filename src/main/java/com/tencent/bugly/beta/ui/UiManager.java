package com.tencent.bugly.beta.ui;

/** Puts the upgrade module's dialogs on screen. */
public final class UiManager {
    private UiManager() {}

    public static void show(UpgradeDialog dialog, boolean force, boolean fromNotification, long delayMillis) {
        UpgradeDialog.instance = dialog;
    }
}
