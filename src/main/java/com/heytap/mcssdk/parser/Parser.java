package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

/** Turns an intent of the push service app of the given type into a message, or null. */
public interface Parser {
    BaseMode parse(Context context, int type, Intent intent);
}
