package com.igexin.base.framework.net;

import com.igexin.base.core.task.BaseTask;

/** A task of the framework bound to a server address ("scheme://host:port"). */
public abstract class ConnectionTask extends BaseTask {
    public final String address;

    public ConnectionTask(int id, String address) {
        super(id);
        this.address = address;
    }
}
