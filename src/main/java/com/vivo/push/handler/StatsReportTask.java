/*
 * Forwards the push switch and notification switch values from a SwitchCommand to StatsUtil,
 * sending each under its own key as a separate report. Any other command type fails at the cast.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.AbstractPushCommand;
import com.vivo.push.command.SwitchCommand;
import com.vivo.push.util.StatsUtil;

public final class StatsReportTask extends PushBaseHandler {
    public StatsReportTask(AbstractPushCommand pushCommand2) {
        super(pushCommand2);
    }

    @Override // com.vivo.push.handler.PushBaseHandler
    public final void execute(AbstractPushCommand pushCommand2) {
        SwitchCommand switchCommand = (SwitchCommand) pushCommand2;
        int pushSwitch = switchCommand.getPushSwitch();
        int notifySwitch = switchCommand.getNotifySwitch();
        StatsUtil.getInstance().report(StringDecoder._se_v1("").intern(), pushSwitch);
        StatsUtil.getInstance().report(StringDecoder._se_v1("").intern(), notifySwitch);
    }
}
