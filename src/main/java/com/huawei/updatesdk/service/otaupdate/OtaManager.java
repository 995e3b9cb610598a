package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.a.b.c.c.c;

/** The update settings: the site and service country the app is served from, and the store URL. */
public final class OtaManager {
    private static final OtaManager INSTANCE = new OtaManager();
    private String siteCode;
    private String country;

    private OtaManager() {
    }

    public static OtaManager getInstance() {
        return INSTANCE;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUrl(String url) {
        c.c(url);
    }
}
