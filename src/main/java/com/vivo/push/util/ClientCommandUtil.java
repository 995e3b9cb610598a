package com.vivo.push.util;

import com.vivo.push.PushManager;
import com.vivo.push.command.BaseCommand;

/** Checks an alias or tag command before it goes to the push service. */
public final class ClientCommandUtil {
    /** The command names no package that the device knows. */
    public static final int UNKNOWN_PACKAGE = 10001;

    private ClientCommandUtil() {
    }

    public static int checkCommand(BaseCommand command) {
        return command.resolveChannel(PushManager.getInstance().getContext()) < 0 ? UNKNOWN_PACKAGE : 0;
    }
}
