/*
 * Carries a push switch and a notification switch as ints on top of the BaseCommand2 fields under
 * command code 2016.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;

public final class SwitchCommand extends BaseCommand2 {
    private int pushSwitch = -1;
    private int notifySwitch = -1;

    public SwitchCommand() {
        super(2016);
    }

    @Override
    public final void encode(PushCommand pushCommand) {
        super.encode(pushCommand);
        pushCommand.putInt(StringDecoder._se_v1("").intern(), this.pushSwitch);
        pushCommand.putInt(StringDecoder._se_v1("").intern(), this.notifySwitch);
    }

    public final int getPushSwitch() {
        return this.pushSwitch;
    }

    @Override
    public final void decode(PushCommand pushCommand) {
        super.decode(pushCommand);
        // Unlike the -1 starting values, decode passes 1 as the default for each switch, so a
        // message that lacks a key reads as 1 rather than -1.
        this.pushSwitch = pushCommand.getInt(StringDecoder._se_v1("").intern(), 1);
        this.notifySwitch = pushCommand.getInt(StringDecoder._se_v1("").intern(), 1);
    }

    public final int getNotifySwitch() {
        return this.notifySwitch;
    }
}
