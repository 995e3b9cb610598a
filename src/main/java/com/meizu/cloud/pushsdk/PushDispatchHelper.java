package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;

/** After a request went to the device push service, the push id it keeps is to be refreshed. */
public class PushDispatchHelper {
    public static void onDispatched(Context context) {
        PackageUtils.setShouldRefreshPushId(context, MzSystemUtils.getMzPushServicePackageName(context), true);
    }
}
