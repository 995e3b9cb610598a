/*
 * Checks an outgoing push command against the app's push account and then forwards it to the
 * account's package through PushMessageSender. A null context or command is only logged. Commands
 * 2002 to 2005 are checked against the account and ClientCommandUtil, and failures are reported
 * under the command's alias. Commands 2009 and 2011 update the debug flag and can reset local push
 * state. After these checks, a missing account stops the send, and a disabled account reports 1004
 * and sends a PingCommand in place of the original.
 */
package com.vivo.push.handler;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseHandler;
import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.BaseCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.command.VersionCommand;
import com.vivo.push.model.PushAccount;
import com.vivo.push.dispatch.PushMessageSender;
import com.vivo.push.util.ClientCommandUtil;
import com.vivo.push.util.LocalStorageCleaner;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushLogger;

final class CommandDispatcher extends BaseHandler {
    public CommandDispatcher(AbstractPushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(AbstractPushCommand pushCommand) {
        Context context = this.context;
        // Both strings are decoded once here and reused by every log call below.
        String messagePrefix = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        // With no context or no command, the method only logs and sends nothing.
        if (context == null) {
            PushLogger.debug(tag, new StringBuilder(messagePrefix).append(pushCommand).append(StringDecoder.decode("").intern()).toString());
        } else if (pushCommand == null) {
            PushLogger.debug(tag, StringDecoder.decode("").intern());
        } else {
            // The account looked up here drives both the per-command checks and the final send, so
            // a null result always ends at the later null check without sending.
            PushAccount pushAccount = PackageUtils.getPushAccount(context);
            switch (pushCommand.getCommand()) {
                // These four commands are cast to BaseCommand. A missing or disabled account
                // reports 1005 under the alias, and a nonzero checkCommand code is reported and
                // returns before anything is sent.
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                    if (pushAccount != null) {
                        if (pushAccount.isDisabled()) {
                            // After this break, a disabled account reaches the disabled branch
                            // below, so the same alias is reported with 1005 here and then with
                            // 1004.
                            PushManager.getInstance().reportResult(((BaseCommand) pushCommand).getAlias(), 1005);
                            break;
                        }
                        BaseCommand baseCommand = (BaseCommand) pushCommand;
                        int errorCode = ClientCommandUtil.checkCommand(baseCommand);
                        if (errorCode != 0) {
                            PushManager.getInstance().reportResult(baseCommand.getAlias(), errorCode);
                            return;
                        }
                        break;
                    }
                    // Reached only when the account is null, so after this report the null check
                    // below logs and returns.
                    PushManager.getInstance().reportResult(((BaseCommand) pushCommand).getAlias(), 1005);
                    break;
                // The debug flag is refreshed from the client config. Only when debug is on is the
                // manager reset and two local stores cleared, and the push config is cleared only
                // if push is then not enabled.
                case 2009:
                    PushLogger.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                    if (PushLogger.isDebug()) {
                        PushManager.getInstance().reset();
                        LocalStorageCleaner localStorageCleaner = new LocalStorageCleaner();
                        localStorageCleaner.init(this.context, StringDecoder.decode("").intern());
                        localStorageCleaner.clear();
                        LocalStorageCleaner localStorageCleaner2 = new LocalStorageCleaner();
                        localStorageCleaner2.init(this.context, StringDecoder.decode("").intern());
                        localStorageCleaner2.clear();
                        if (!PushManager.getInstance().isPushEnabled()) {
                            ClientConfigManagerImpl.getInstance(this.context).clearPush();
                            break;
                        }
                    }
                    break;
                case 2011:
                    // The debug flag follows the config's answer for this command's version.
                    PushLogger.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug(((VersionCommand) pushCommand).getVersion()));
                    break;
            }
            if (pushAccount == null) {
                PushLogger.debug(tag, new StringBuilder(messagePrefix).append(pushCommand).append(StringDecoder.decode("").intern()).toString());
                return;
            }
            String packageName = pushAccount.getPackageName();
            // A disabled account gets a ping in place of the original command
            if (pushAccount.isDisabled()) {
                // The cast throws for commands that are not BaseCommand, such as a 2009 command.
                // The catch keeps that from stopping the ping from being sent.
                try {
                    PushManager.getInstance().reportResult(((BaseCommand) pushCommand).getAlias(), 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pushCommand = new PingCommand();
                PushLogger.debug(tag, new StringBuilder(messagePrefix).append(pushCommand).append(StringDecoder.decode("").intern()).toString());
            }
            // The target is the account's package, and the command is either the original or the
            // substituted ping.
            PushMessageSender.sendRequest(this.context, packageName, pushCommand);
        }
    }
}
