/*
 * Builds an alert dialog whose text is a resource format string filled with the message. Its
 * positive and negative buttons forward to onPositiveClick and onNegativeClick. The message
 * defaults to a resource string and can be replaced with setMessage before createDialog runs.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.H77eed220;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateDialog extends DialogStepBase {
    public String message;

    public UpdateDialog() {
        this.message = ResourceLoaderUtil.getString(H77eed220._se_v1("").intern());
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {
        int id = ResourceLoaderUtil.getStringId(H77eed220._se_v1("").intern());
        int pro = ResourceLoaderUtil.getStringId(H77eed220._se_v1("").intern());
        // Uses the activity and theme id from DialogStepBase.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getThemeId());
        // The message is the format argument of the string resource with that id.
        builder.setMessage(getActivity().getString(id, message));
        builder.setPositiveButton(pro, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositiveClick();
            }
        });
        int cal = ResourceLoaderUtil.getStringId(H77eed220._se_v1("").intern());
        builder.setNegativeButton(cal, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegativeClick();
            }
        });
        return builder.create();
    }
}
