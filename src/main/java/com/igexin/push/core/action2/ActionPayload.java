package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.BaseActionBean;

/** The URL action: the URL, the package it opens in, and whether the client id and app id are appended. */
public class ActionPayload extends BaseActionBean {
    public String message;
    public String extra;
    public boolean suffixEnabled;
    public boolean extraEnabled;

    /** The URL to open, with the client id and the app id appended as query parameters when asked. */
    public String buildContent() {
        StringBuilder url = new StringBuilder(message);
        if (suffixEnabled) {
            url.append(url.indexOf("?") == -1 ? '?' : '&').append(StringDecoder._se_v1("").intern()).append(PushConfig.clientId);
        }
        if (extraEnabled) {
            url.append(url.indexOf("?") == -1 ? '?' : '&').append(StringDecoder._se_v1("").intern()).append(PushConfig.appId);
        }
        return url.toString();
    }
}
