package com.igexin.push;

import android.os.Bundle;

/** The push core as the common SDK layer's loader sees it: it takes the loader's bundle and says whether it loaded. */
public interface GtPushInterface {
    boolean loadSdk(Bundle bundle) throws Exception;
}
