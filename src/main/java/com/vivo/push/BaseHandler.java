package com.vivo.push;

import android.content.Context;

/** Handles one command; run() hands the command to execute. */
public abstract class BaseHandler implements Runnable {
    protected Context context;
    private final PushCommand2 command;

    public BaseHandler(PushCommand2 command) {
        this.command = command;
        this.context = PushManager.getInstance().getContext();
    }

    public abstract void execute(PushCommand2 command);

    @Override
    public final void run() {
        execute(command);
    }
}
