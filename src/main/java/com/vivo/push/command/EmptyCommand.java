/*
 * Command with code 0 and no payload; encode and decode leave the message untouched, and toString
 * returns a fixed string instead of any state.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;

public final class EmptyCommand extends AbstractPushCommand {
    @Override
    public final void encode(PushCommand pushCommand) {
    }

    @Override
    public final void decode(PushCommand pushCommand) {
    }

    public final java.lang.String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public EmptyCommand() {
        super(0);
    }


}
