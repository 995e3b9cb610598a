/*
 * Wraps a single string payload in a push command with code 2008, storing it into and loading it
 * from a PushCommand under one decoded key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;

public final class StringMessage extends AbstractPushCommand {
    private String payload;

    /**
     * Used before read; payload stays null until read fills it.
     */
    public StringMessage() {
        super(2008);
    }

    public StringMessage(String payload) {
        super(2008);
        this.payload = payload;
    }

    @Override
    public final void write(PushCommand command) {
        // Only the payload is written; this class calls no superclass write.
        command.putString(StringDecoder._se_v1("").intern(), this.payload);
    }

    @Override
    public final void read(PushCommand command) {
        this.payload = command.getString(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
