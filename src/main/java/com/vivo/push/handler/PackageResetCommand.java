/*
 * Handles a reset command: it logs this app's package name and then calls clear on the LocalStore
 * obtained for this context, without reading anything from the command it receives.
 */
package com.vivo.push.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.AbstractPushCommand;
import com.vivo.push.util.LocalStore;
import com.vivo.push.util.PushLogger;

final class PackageResetCommand extends PushBaseHandler {
    public PackageResetCommand(AbstractPushCommand pushCommand2) {
        super(pushCommand2);
    }

    @Override
    public final void execute(AbstractPushCommand pushCommand2) {
        String prefix = StringDecoder._se_v1("").intern();
        PushLogger.debug(StringDecoder._se_v1("").intern(), prefix + this.context.getPackageName());
        LocalStore.getInstance(this.context).clear();
    }
}
