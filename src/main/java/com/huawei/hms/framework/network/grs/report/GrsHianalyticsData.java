/*
 * Builds an analytics data record that, when constructed, adds two fixed key/value entries through
 * the inherited put before callers add their own fields.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class GrsHianalyticsData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public GrsHianalyticsData() {
        put(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern());
        put(H77eed220._se_v1("").intern(), H77eed220._se_v1("").intern());
    }
}
