package com.igexin.base64;

/** The SDK's task executor; the codec reads its default RC4 key and marks each frame it builds. */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    /** RC4 key of keyed frames whose server sent no key material. */
    public byte[] defaultKey;
    /** Number of frame headers built. */
    public static volatile int framesBuilt;

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Called once a frame header is built. */
    public static void refresh() {
        framesBuilt++;
    }

    /** The worker that runs the SDK's tasks one after another, off the caller's thread. */
    private final java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
    /** The threads of the connection's long-running workers (connect, read, write). */
    private final java.util.concurrent.ExecutorService threads = java.util.concurrent.Executors.newCachedThreadPool();
    /** The scheduler of the SDK's {@link com.igexin.base.core.task.Task}s and of its alarms. */
    public final com.igexin.base.core.task.TaskScheduler scheduler = new com.igexin.base.core.task.TaskScheduler();
    public final com.igexin.base.core.util.PacketRegistry<com.igexin.base.core.util.PacketFilter> registry = new com.igexin.base.core.util.PacketRegistry<>();

    public boolean execute(Runnable task, boolean now, boolean background) {
        worker.execute(task);
        return true;
    }

    public boolean submit(Runnable task, boolean now, boolean background) {
        return execute(task, now, background);
    }

    public boolean schedule(Runnable task, boolean now, boolean background) {
        return execute(task, now, background);
    }

    public boolean submit(Runnable task) {
        return execute(task, false, true);
    }

    /** Runs a worker of the connection on a thread of its own. */
    public boolean addTask(Runnable task, boolean now) {
        threads.execute(task);
        return true;
    }

    public boolean execute(Runnable task, boolean now) {
        return addTask(task, now);
    }

    /** Starts the scheduler (its receivers, alarms and dispatch thread) once the SDK has its context. */
    public synchronized void start() {
        if (com.igexin.push.core.PushConfig.context != null) {
            scheduler.initialize(com.igexin.push.core.PushConfig.context);
        }
    }

    /** Queues a task of the scheduler for its time. */
    public boolean addTask(com.igexin.base.core.task.Task task, boolean now) {
        start();
        return scheduler.addTask(task, now);
    }

    /** Hands a packet read from the connection to the push dispatcher, on the worker. */
    public void deliver(final com.igexin.core.io.net.message.Payload payload) {
        if (payload instanceof com.igexin.push.packet.Packet) {
            execute(new Runnable() {
                @Override
                public void run() {
                    com.igexin.push.control.PushController.queueCommand((com.igexin.push.packet.Packet) payload);
                }
            }, false, true);
        }
    }

    /** The packets delivered are handed on as they come: nothing is held back. */
    public void flush() {
    }

    /** Wakes the connection at the given time, through the scheduler's alarm (its action asks the connection to retry). */
    public void scheduleAlarm(long time) {
        scheduler.scheduleFallbackAlarm(time);
    }

    public void cancelAlarm() {
        scheduler.cancelAlarm();
    }

    public void cancelTask(com.igexin.net.socket.connection.Packet packet) {
        com.igexin.net.socket.connection.ConnectionManager.getInstance().pendingTasks.remove(packet);
    }

    /** Queues a push packet for the connection to the given address; the queued packet, or null when there is no address. */
    public com.igexin.net.socket.connection.Packet send(String address, Object endpoint, com.igexin.push.packet.Packet packet) {
        if (address == null) {
            return null;
        }
        com.igexin.net.socket.connection.Packet queued = new com.igexin.net.socket.connection.Packet(packet);
        com.igexin.net.socket.connection.ConnectionManager.getInstance().enqueue(queued);
        return queued;
    }

    /** Queues an urgent push packet that waits the given seconds for its answer. */
    public com.igexin.net.socket.connection.Packet send(String address, Object endpoint, com.igexin.push.packet.Packet packet, int timeout,
            com.igexin.push.connection.ConnectCallback callback) {
        com.igexin.net.socket.connection.Packet queued = send(address, endpoint, packet);
        if (queued != null) {
            queued.delay = timeout;
            queued.policy = callback;
            queued.owner = callback;
        }
        return queued;
    }
}
