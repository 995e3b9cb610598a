package com.tencent.bugly.beta.global;

import android.content.Context;

/** The upgrade module's shared state: the application context it runs in. */
public final class BetaGlobal {
    public static final BetaGlobal instance = new BetaGlobal();

    public Context context;
}
