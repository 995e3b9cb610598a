/*
 * Command with code 9 that adds nothing to BaseCommand2; encode and decode only forward to the
 * parent, so it carries just the parent's fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class SyncCommand extends BaseCommand2 {
    @Override
    public final void encode(PushCommand pushCommand) {
        super.encode(pushCommand);
    }

    @Override
    public final void decode(PushCommand pushCommand) {
        super.decode(pushCommand);
    }

    public final java.lang.String toString() {
        return StringDecoder._se_v1("").intern();
    }

    public SyncCommand() {
        super(9);
    }

}
