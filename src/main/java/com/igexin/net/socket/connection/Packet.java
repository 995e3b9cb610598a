package com.igexin.net.socket.connection;

/**
 * A push packet queued for the connection's writer. One sent with a time limit waits, after it is
 * sent, for the server's answer: its policy says when the wait is over, and its owner runs then.
 */
public final class Packet implements Runnable {
    /** When the wait is over. */
    public interface Policy {
        boolean isDue(long now, Packet packet);

        long nextDelay(long now, Packet packet);

        void reset();
    }

    public final Object payload;
    /** Seconds to wait for the answer; 0 for none. */
    public long delay;
    public long timestamp;
    public Policy policy;
    public Object owner;

    public Packet(Object payload) {
        this.payload = payload;
        this.owner = payload;
    }

    @Override
    public void run() {
        if (owner instanceof Runnable) {
            ((Runnable) owner).run();
        }
    }
}
