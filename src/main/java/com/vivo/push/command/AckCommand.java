/*
 * Command with code 0 that writes and reads no payload and exposes only a boolean flag and a fixed
 * text form; its protected constructor limits creation to this package and subclasses.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;

public final class AckCommand extends AbstractPushCommand {
    private boolean enabled;

    @Override
    public final void encode(PushCommand pushCommand) {
    }

    @Override
    public final void decode(PushCommand pushCommand) {
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final java.lang.String toString() {
        return StringDecoder._se_v1("").intern();
    }

    protected AckCommand() {
        super(0);
    }
}
