/*
 * Turns one incoming push intent into message objects. parseAll reads the message type from the
 * intent, then offers the intent to every parser registered with PushService and collects each
 * non-null result. Subclasses build their mode in parse(Intent, int) and choose the types they
 * handle in the context-aware parse.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.Logger;
import com.heytap.mcssdk.utils.ParamDecoder;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractParser implements Parser {
    /**
     * A null intent gives null; otherwise a list, possibly empty. If reading or parsing the type
     * throws, the error is logged and the type stays 4096. Example: a type of 4105 lets a
     * CommandParser return a CommandMode.
     */
    public static List<BaseMode> parseAll(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        int i = 4096;
        try {
            i = Integer.parseInt(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
        } catch (Exception e) {
            Logger.error(StringDecoder.decode("").intern() + e.getMessage());
        }
        Logger.info(StringDecoder.decode("").intern() + i);
        List<BaseMode> arrayList = new ArrayList<>();
        for (Parser parser : PushService.getInstance().getParsers()) {
            if (parser != null) {
                BaseMode parse = parser.parse(context, i, intent);
                if (parse != null) {
                    arrayList.add(parse);
                }
            }
        }
        return arrayList;
    }

    public abstract BaseMode parse(Intent intent, int i);
}
