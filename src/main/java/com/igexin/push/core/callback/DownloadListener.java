package com.igexin.push.core.callback;

import com.igexin.push.extension.mod.BaseActionBean;

/** Told when an image of a notification action is downloaded, or could not be. */
public interface DownloadListener {
    void onDownloaded(BaseActionBean action);

    void onFailed();
}
