package com.getui.gtc.push.loader;

/** Told whether the push core took the loader's bundle. */
public interface BindCallback {
    void onLoaded(boolean success);
}
