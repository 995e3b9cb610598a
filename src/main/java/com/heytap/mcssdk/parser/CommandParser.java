/*
 * Builds a CommandMode from a push intent only when the message type is 4105. Each value is read
 * from a string extra and passed through ParamDecoder.decode; commandType and code are parsed as
 * integers, the rest are set as strings.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.mode.CommandMode;
import com.heytap.mcssdk.utils.Logger;
import com.heytap.mcssdk.utils.ParamDecoder;
import com.heytap.msp.push.mode.BaseMode;

public class CommandParser extends AbstractParser {
    @Override
    public BaseMode parse(Intent intent, int i) {
        try {
            CommandMode commandMode = new CommandMode();
            commandMode.setCommandType(Integer.parseInt(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern()))));
            commandMode.setCode(Integer.parseInt(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern()))));
            commandMode.setContent(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            commandMode.setCommand(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            commandMode.setTaskId(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            commandMode.setExtra(ParamDecoder.decode(intent.getStringExtra(StringDecoder.decode("").intern())));
            Logger.info(StringDecoder.decode("").intern() + commandMode.toString());
            return commandMode;
        } catch (Exception e) {
            Logger.info(StringDecoder.decode("").intern() + e.getMessage());
            return null;
        }
    }

    @Override
    public BaseMode parse(Context context, int i, Intent intent) {
        return i != 4105 ? null : parse(intent, i);
    }
}
