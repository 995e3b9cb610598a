package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** The launch action: the text reported, the launch kind, the package to launch and the fallback action id. */
public class ActionInfoBean extends BaseActionBean {
    public String text = "";
    public String intentAction = "";
    public String url;
    public String extra;
}
