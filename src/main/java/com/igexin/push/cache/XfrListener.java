package com.igexin.push.cache;

/** Told the result of a connect check of a server address. */
public interface XfrListener {
    void onResult(XfrConfig.CheckResult result, ServerAddress server);
}
