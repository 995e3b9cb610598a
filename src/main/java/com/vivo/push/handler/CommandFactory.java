package com.vivo.push.handler;

import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.BaseHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.AbstractPushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.command.ConfigCommand;
import com.vivo.push.command.ListCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.StatusCommand;
import com.vivo.push.command.SwitchCommand;
import com.vivo.push.command.TimestampCommand;
import com.vivo.push.command.UnvarnishedCommand;

/** Decodes the system push service's command intents and picks each command's handler. */
public final class CommandFactory {
    /** Topic and alias sync results (TopicSyncHandler), and tag sync results (TagSyncCommand). */
    public static final int TOPIC_SYNC = 10;
    public static final int TAG_SYNC = 11;

    private CommandFactory() {
    }

    static AbstractPushCommand newCommand(int number) {
        switch (number) {
            case 3: return new UnvarnishedCommand();
            case 4: return new NotificationCommand();
            case 5: return new NotificationItemCommand();
            case 12: return new StatusCommand();
            case 20: return new TimestampCommand();
            case 101: return new ConfigCommand();
            case 2016: return new SwitchCommand();
            case TOPIC_SYNC:
            case TAG_SYNC: return new ListCommand(number);
            default: return null;
        }
    }

    /** The command an intent carries, with its fields read, or null for an unknown one. */
    public static AbstractPushCommand create(Intent intent) {
        Bundle extras = intent.getExtras();
        AbstractPushCommand command = extras == null ? null : newCommand(extras.getInt(AbstractPushCommand.EXTRA_COMMAND, -1));
        if (command != null) {
            command.readFromCommand(new PushCommand(extras.getString(AbstractPushCommand.EXTRA_PACKAGE), intent.getPackage(), extras));
        }
        return command;
    }

    public static BaseHandler createHandler(AbstractPushCommand command) {
        PushBaseHandler handler;
        switch (command.getCommand()) {
            case 3: handler = new PushMessageTask(command); break;
            case 4: handler = new NotificationTask(command); break;
            case 5: handler = new SkipActionHandler(command); break;
            case 12: return new ComponentStateCommand(command);
            case 20: handler = new NotifyRepealHandler(command); break;
            case 101: handler = new PackageResetCommand(command); break;
            case 2016: handler = new StatsReportTask(command); break;
            case TOPIC_SYNC: handler = new TopicSyncHandler(command); break;
            default: handler = new TagSyncCommand(command); break; // TAG_SYNC, the last number newCommand knows
        }
        handler.setCallback(PushManager.getInstance().getCallback());
        return handler;
    }

    /** The handler that checks an outbound command and sends it to the system push service. */
    public static BaseHandler createSender(AbstractPushCommand command) {
        return new CommandDispatcher(command);
    }
}
