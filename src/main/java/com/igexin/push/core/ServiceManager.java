package com.igexin.push.core;

/** The push service's connection state and the interval of its bootstrap timer. */
public final class ServiceManager {
    public enum State {
        ACTIVE, RESUMED, PAUSED
    }

    public enum Event {
        HEARTBEAT
    }

    private static final ServiceManager INSTANCE = new ServiceManager();
    public State state = State.PAUSED;
    /** When the server last answered a heartbeat. */
    public long lastHeartbeatTime;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void handleEvent(Event event) {
        if (event == Event.HEARTBEAT) {
            lastHeartbeatTime = System.currentTimeMillis();
        }
    }

    /** The bootstrap timer's period, ms: shorter while the connection is up. */
    public long getInterval() {
        return state == State.ACTIVE ? 240000L : 60000L;
    }
}
