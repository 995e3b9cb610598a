package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** The intent-URI action: the URI to start and the action id that runs when it can't be started. */
public class UriActionBean extends BaseActionBean {
    public String uri;
    public String failActionId;
}
