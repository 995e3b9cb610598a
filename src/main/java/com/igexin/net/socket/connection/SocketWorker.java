package com.igexin.net.socket.connection;

import com.igexin.base64.ChainNode;

/** A worker of the push connection (connect, read or write) run on its own thread: its work, then its end. */
public abstract class SocketWorker implements Runnable {
    public final int id;
    public final ChainNode chain;
    public volatile TaskState state = TaskState.NEW;
    public volatile boolean running = true;
    public volatile boolean finished;
    public String errorMessage;

    public SocketWorker(int id, ChainNode chain) {
        this.id = id;
        this.chain = chain;
    }

    /** The worker's work; subclasses call this first. */
    public void connect() {
        state = TaskState.RUNNING;
    }

    public void onFinish() {
    }

    public abstract void cancel();

    public abstract int getTaskId();

    /** Whether the worker was stopped: what it produced is no longer wanted. */
    public boolean isDone() {
        return state == TaskState.CANCELLED;
    }

    @Override
    public final void run() {
        try {
            connect();
        } catch (Exception e) {
            state = TaskState.FAILED;
            errorMessage = e.toString();
            finished = true;
        } finally {
            onFinish();
        }
    }
}
