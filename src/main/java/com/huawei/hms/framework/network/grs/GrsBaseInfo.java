package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.util.SystemInfoUtils;

/** Who asks for addresses: the app name and the service, registration and issue countries. */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /** The request's query parameters; with a version, the app's version; with the package, the package name. */
    public String getGrsReqParamJoint(boolean withVersion, boolean withPackage, String appName, Context context) {
        Uri.Builder query = new Uri.Builder();
        append(query, "appName", appName);
        append(query, "serCountry", serCountry);
        append(query, "regCountry", regCountry);
        append(query, "issueCountry", issueCountry);
        if (withVersion && context != null) {
            append(query, "appVersion", SystemInfoUtils.getAppVersion(context));
        }
        if (withPackage && context != null) {
            append(query, "packageName", context.getPackageName());
        }
        String joint = query.build().getEncodedQuery();
        return joint == null ? "" : joint;
    }

    /** The tag of this parameter set, under which its responses and back-off are kept. */
    public String getGrsParasTag(boolean withVersion, boolean withPackage, Context context) {
        return getGrsReqParamJoint(withVersion, withPackage, appName, context);
    }

    private static void append(Uri.Builder query, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            query.appendQueryParameter(key, value);
        }
    }
}
