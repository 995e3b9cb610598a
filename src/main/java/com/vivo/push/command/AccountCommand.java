/*
 * Carries one account string under command code 2013: encode writes the field under a single key
 * and decode reads it back from that same key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;

public final class AccountCommand extends AbstractPushCommand {
    private String account;

    public AccountCommand(String str) {
        // Runs the no-argument constructor first so the command code is set before the account is
        // stored.
        this();
        this.account = str;
    }

    @Override
    public final void encode(PushCommand pushCommand) {
        pushCommand.putString(StringDecoder._se_v1("").intern(), this.account);
    }

    @Override
    public final void decode(PushCommand pushCommand) {
        this.account = pushCommand.getString(StringDecoder._se_v1("").intern());
    }

    public AccountCommand() {
        super(2013);
    }
}
