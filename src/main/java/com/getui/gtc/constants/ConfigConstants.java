/*
 * Holds two string constants, each made by Base64-decoding a StringDecoder value with default
 * flags and the platform charset.
 */
package com.getui.gtc.constants;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

public final class ConfigConstants {

    public static final String firstValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
    public static final String secondValue = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
}
