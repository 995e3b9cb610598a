package com.igexin.push.task;

/** A piece of work that a task manager runs off the caller's thread. */
public abstract class Task implements Runnable {
    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
