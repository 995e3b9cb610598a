/*
 * Resolves a country code from a rule string. Empty input gives null, and either of two fixed
 * values maps straight to a fixed result. Otherwise the string is split into tokens that are tried
 * in order, skipping any token not found in validCountryCodes. A matching token returns the
 * service, registration or issue country from GrsBaseInfo, as long as that value is non-empty and
 * differs from a fixed marker. The remaining recognised token returns a LocalGrsQuery lookup
 * instead. If no token yields a value, an empty string is returned.
 */
package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.manager.GrsCacheManager;
import com.huawei.hms.framework.network.grs.request.LocalGrsQuery;

import java.util.Collections;
import java.util.Set;

public class CountryResolver {
    private static final String TAG = "";
    /**
     * This is a read-only view of the fixed DefaultKeySet entries. Tokens are trimmed before they
     * are checked against it.
     */
    public static final Set<String> validCountryCodes = Collections.unmodifiableSet(new DefaultKeySet(16));

    public static String resolveCountry(Context context, GrsCacheManager grsCacheManager, String arr, GrsBaseInfo grsBaseInfo, boolean z) {
        String localGrsQuery;
        if (TextUtils.isEmpty(arr)) {
            Logger.w(TAG, H77eed220._se_v1("").intern());
            return null;
        } else if (H77eed220._se_v1("").intern().equals(arr) || H77eed220._se_v1("").intern().equals(arr)) {
            Logger.v(TAG, H77eed220._se_v1("").intern());
            return H77eed220._se_v1("").intern();
        } else {
            String serCountry = grsBaseInfo.getSerCountry();
            String regCountry = grsBaseInfo.getRegCountry();
            String issueCountry = grsBaseInfo.getIssueCountry();
            // Token order sets priority, and the first token that resolves wins. If a token's
            // country is empty or equals the marker, the loop moves on to the next token.
            for (String str : arr.split(H77eed220._se_v1("").intern())) {
                if (!validCountryCodes.contains(str.trim())) {
                    continue;
                } else if (H77eed220._se_v1("").intern().equals(str.trim()) && !TextUtils.isEmpty(serCountry) && !H77eed220._se_v1("").intern().equals(serCountry)) {
                    Logger.i(TAG, H77eed220._se_v1("").intern() + serCountry);
                    return serCountry;
                } else if (H77eed220._se_v1("").intern().equals(str.trim()) && !TextUtils.isEmpty(regCountry) && !H77eed220._se_v1("").intern().equals(regCountry)) {
                    Logger.i(TAG, H77eed220._se_v1("").intern() + regCountry);
                    return regCountry;
                } else if (H77eed220._se_v1("").intern().equals(str.trim()) && !TextUtils.isEmpty(issueCountry) && !H77eed220._se_v1("").intern().equals(issueCountry)) {
                    Logger.i(TAG, H77eed220._se_v1("").intern() + issueCountry);
                    return issueCountry;
                } else if (H77eed220._se_v1("").intern().equals(str.trim())) {
                    // A new empty GrsBaseInfo is passed, so this lookup ignores the caller's own
                    // country values.
                    localGrsQuery = new LocalGrsQuery(context, grsCacheManager, new GrsBaseInfo()).getServiceUrl(z);
                    Logger.i(TAG, H77eed220._se_v1("").intern() + localGrsQuery);
                    return localGrsQuery;
                }
            }
            // Unlike the null returned for empty input, an empty string means tokens were present
            // but none resolved.
            return "";
        }
    }
}
