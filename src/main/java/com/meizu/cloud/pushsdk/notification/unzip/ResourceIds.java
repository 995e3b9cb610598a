/*
 * Resolves Android resource ids in the calling app's own package by handing a decoded resource
 * name and type to the shared ResourceLookup singleton. Most methods pass a fixed pair of decoded
 * strings. The Flyme style lookup instead chooses its name from the Flyme system version and, for
 * versions outside 1 to 8, from the screen density. Each result comes from
 * Resources.getIdentifier, so 0 means no resource with that name and type exists.
 */
package com.meizu.cloud.pushsdk.notification.unzip;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class ResourceIds {

    /**
     * The first decoded string is the resource name and the second is its type, matching
     * ResourceLookup.getIdentifier(context, name, type).
     */
    public static int getFlymeDrawableId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getFlymeLayoutId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    /**
     * Only this method picks its name at run time; the type stays the same in every branch.
     */
    public static int getFlymeStyleId(Context context) {
        ResourceLookup lookup = ResourceLookup.getInstance(context);
        int flymeVersion = MzSystemUtils.getFlymeVersion();
        String type = StringDecoder.decode("").intern();
        String value;
        // A version of 0 or below, or above 8, skips these branches and falls through to the
        // density match.
        if(flymeVersion > 0 && flymeVersion <= 6) {
            value = StringDecoder.decode("").intern();
        } else if(flymeVersion == 7) {
            value = StringDecoder.decode("").intern();
        } else if(flymeVersion == 8) {
            value = StringDecoder.decode("").intern();
        } else {
            // Match the screen density by its first three characters
            String density = String.valueOf(context.getResources().getDisplayMetrics().density);
            // The name is cut to three characters, so 2.75 becomes "2.7", while "3.0" keeps its
            // length and is compared whole.
            if (density.length() > 3){
                density = density.substring(0, 3);
            }
            // Any of these four density strings selects the same style name.
            if (StringDecoder.decode("").intern().equals(density)
                    || StringDecoder.decode("").intern().equals(density)
                    || StringDecoder.decode("").intern().equals(density)
                    || StringDecoder.decode("").intern().equals(density)) {
                value = StringDecoder.decode("").intern();
            } else if (StringDecoder.decode("").intern().equals(density)) {
                value = StringDecoder.decode("").intern();
            } else {
                // This name is used for every density not matched above.
                value = StringDecoder.decode("").intern();
            }
        }
        // The chosen value is the name and type is the resource type, passed in that order.
        return lookup.getIdentifier(context, value, type);
    }

    public static int getDrawableId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getLayoutId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getStringId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getStyleId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getColorId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getDimenId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getIdId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getAnimId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getMipmapId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    public static int getRawId(Context context) {
        return ResourceLookup.getInstance(context).getIdentifier(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }
}
