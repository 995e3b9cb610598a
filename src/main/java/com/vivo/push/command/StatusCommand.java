/*
 * Reports a status code and a result code on top of the BaseCommand2 fields under command code 12,
 * and both start at -1.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class StatusCommand extends BaseCommand2 {
    private int statusCode = -1;
    private int resultCode = -1;

    public StatusCommand() {
        super(12);
    }

    @Override
    public final void encode(PushCommand pushCommand) {
        super.encode(pushCommand);
        pushCommand.putInt(StringDecoder._se_v1("").intern(), this.statusCode);
        pushCommand.putInt(StringDecoder._se_v1("").intern(), this.resultCode);
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    @Override
    public final void decode(PushCommand pushCommand) {
        super.decode(pushCommand);
        // The current field value is passed as the default, so a message without the key leaves
        // the field at -1 or at its earlier value.
        this.statusCode = pushCommand.getInt(StringDecoder._se_v1("").intern(), this.statusCode);
        this.resultCode = pushCommand.getInt(StringDecoder._se_v1("").intern(), this.resultCode);
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final java.lang.String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
