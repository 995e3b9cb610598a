package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** The cancel-notification action: the message whose notification goes, and whether to clear all when none went. */
public class CancelNotificationActionBean extends BaseActionBean {
    public String messageId;
    public boolean clearAll;
}
