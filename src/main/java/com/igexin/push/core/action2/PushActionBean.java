package com.igexin.push.core.action2;

import com.igexin.push.extension.mod.BaseActionBean;

/** The notification action: the paths of its downloaded small and large images. */
public class PushActionBean extends BaseActionBean {
    public String channelId;
    public String groupKey;
}
