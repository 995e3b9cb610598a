package com.igexin.base.core.task;

/** A task of a given type run by the SDK's task runner: execute, then finish, or cancel. */
public abstract class BaseTask implements Runnable {
    public final int id;

    public BaseTask(int id) {
        this.id = id;
    }

    public abstract int getType();

    public void execute() {
    }

    public abstract void cancel();

    public abstract void onFinish();

    /** A task runner runs it: execute, then finish. */
    @Override
    public void run() {
        execute();
        onFinish();
    }
}
