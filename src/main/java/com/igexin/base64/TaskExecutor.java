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
}
