/*
 * Turns byte counts into whole percentages and formatted text for display, and tests lists for
 * emptiness. Size text is built from a string resource filled with a number in megabytes.
 */
package com.huawei.updatesdk.b.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class FormatUtils {
    /**
     * Rounds j divided by j2 to a whole percent, capped at 100. A zero or negative total gives 0.
     * For example, 512 of 2048 gives 25, and 3000 of 2000 gives 150, which is capped to 100.
     */
    public static int computePercent(long j, long j2) {
        if (j2 <= 0) {
            return 0;
        }
        return Math.min((int) Math.round(((double) j / j2) * 100.0d), 100);
    }

    public static String formatPercent(int i) {
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(0);
        // The input is a whole percent, so it is divided by 100 before the percent formatter
        // multiplies it back. For example, 25 becomes 0.25 and prints as 25%.
        return percentInstance.format(i / 100.0d);
    }

    public static String formatSize(Context context, long j) {
        String str;
        String intern = StringDecoder.decode("").intern();
        if (j == 0) {
            return context.getString(ResourceUtils.getLayoutId(context, intern), StringDecoder.decode("").intern());
        }
        // Sizes are shown in megabytes; very small sizes fall back to a fixed text.
        DecimalFormat decimalFormat = null;
        // The thresholds are about 0.1 MB and 0.01 MB. For example, 2097152 bytes takes the first
        // pattern and formats 2.0.
        if (j > 104857) {
            decimalFormat = new DecimalFormat(StringDecoder.decode("").intern());
        } else if (j > 10485) {
            decimalFormat = new DecimalFormat(StringDecoder.decode("").intern());
        }
        if (decimalFormat != null) {
            str = decimalFormat.format(j / 1048576.0d);
        } else {
            // Sizes of 10485 bytes or less, including negative values, get a fixed text instead of
            // a number.
            str = StringDecoder.decode("").intern();
        }
        return context.getString(ResourceUtils.getLayoutId(context, intern), str);
    }

    public static boolean isEmpty(List<?> list) {
        // Null and empty lists both count as empty.
        return list == null || list.size() <= 0;
    }
}
