package com.meizu.cloud.pushsdk.notification.model;

import org.json.JSONObject;

/** An ad message's packages: the one it asks to install and the one it advertises. */
public class AdvertisementOption {
    private final String adInstallPackage;
    private final String adPackage;

    public AdvertisementOption(JSONObject json) {
        adInstallPackage = json.optString("install_package");
        adPackage = json.optString("package");
    }

    public String getAdInstallPackage() {
        return adInstallPackage;
    }

    public String getAdPackage() {
        return adPackage;
    }
}
