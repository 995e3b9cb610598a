/*
 * Common interface of the processors, each of which takes a parsed message and acts only when its
 * type matches.
 */
package com.heytap.mcssdk.e;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/** A processor of parsed messages. */
public interface MessageProcessor {
    void a(Context context, BaseMode mode, IDataMessageCallBackService callBack);
}
