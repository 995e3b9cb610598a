package com.igexin.base.framework.net.socket.connection;

import com.igexin.base64.ChainNode;
import com.igexin.base.framework.net.ConnectionTask;

/**
 * A socket connection task of the framework: an address and the codec chain its frames go through.
 * Nothing in the SDK runs the framework's tasks, so it holds them for the route that made it.
 */
public final class SocketTask extends ConnectionTask {
    public static final int TYPE = 3;
    public final ChainNode chain;

    public SocketTask(String address, ChainNode chain) {
        super(0, address);
        this.chain = chain;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onFinish() {
    }
}
