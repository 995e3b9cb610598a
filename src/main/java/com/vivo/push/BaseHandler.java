/*
 * Base for command handlers; the final run always passes the command given at construction to the
 * subclass's execute.
 */
package com.vivo.push;

import android.content.Context;

/** Handles one command; run() hands the command to execute. */
public abstract class BaseHandler implements Runnable {
    protected Context context;
    private final AbstractPushCommand command;

    public BaseHandler(AbstractPushCommand command) {
        this.command = command;
        // Read once here, so a handler built before PushManager holds a context keeps a null
        // context.
        this.context = PushManager.getInstance().getContext();
    }

    public abstract void execute(AbstractPushCommand command);

    @Override
    public final void run() {
        execute(command);
    }
}
