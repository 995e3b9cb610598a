/*
 * Runs on a TaskExecutor thread and reads payloads from the socket: each pass asks config to parse
 * one Payload from the reader and hands any non-null result to TaskExecutor's deliver and flush.
 * The loop stops on cancel, on thread interruption, or on the first Throwable. onFinish then tells
 * the listener either onError or onFinished.
 */
package com.igexin.net.socket.connection;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.ChainNode;
import com.igexin.base64.TaskExecutor;
import com.igexin.core.io.net.message.Payload;

public final class ReadWorker extends SocketWorker {
    private static final String EMPTY_TAG = "";
    /**
     * Passed to the superclass constructor and returned unchanged by getTaskId.
     */
    public static final int packetType = -2035;
    public SocketReader reader;
    public ChainNode config;
    private byte[] buffer;

    public ReadWorker(SocketReader reader, ChainNode config) {
        super(packetType, config);
        this.config = config;
        this.reader = reader;
    }

    
    public ReadListener listener;
    private void setListener(ReadListener listener) {
        this.listener = listener;
    }
    /**
     * A FAILED state with a non-empty message goes to onError, and a FAILED state with an empty
     * message reports nothing. Any other state goes to onFinished. The listener is nulled
     * afterwards, so a repeated onFinish notifies no one.
     */
    @Override
    public final void onFinish() {
        super.onFinish();
        LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (listener != null) {
            if (state == TaskState.FAILED) {
                if (!TextUtils.isEmpty(errorMessage))
                    listener.onError(new Exception(errorMessage));
            } else {
                listener.onFinished();
            }
        }
        if (buffer != null)
            buffer = null;
        listener = null;
    }

    @Override
    public final void connect() {
        super.connect();
        Thread thread = Thread.currentThread();
        LogHelper.log(StringDecoder._se_v1("").intern() + thread + StringDecoder._se_v1("").intern());
        
        // Read payloads until stopped, interrupted or finished.
        while (running && !thread.isInterrupted() && !finished) {
            try {
                
                Payload result = config.execute(null, reader);
                if (result != null) {
                    TaskExecutor.getInstance().deliver(result);
                    TaskExecutor.getInstance().flush();
                } else {
                    LogHelper.log(StringDecoder._se_v1("").intern());
                }
                // Set after every pass, including one that returned null.
                state = TaskState.DONE;
            } catch (Throwable error) {
                // Any Throwable stops the loop. A cancelled worker keeps CANCELLED, so onFinish
                // reports onFinished rather than an error, and continue just re-checks the loop
                // condition, which now fails.
                running = false;
                if (state == TaskState.CANCELLED) continue;
                state = TaskState.FAILED;
                errorMessage = error.getMessage() != null && error.getMessage().equals(StringDecoder._se_v1("").intern())
                        ? StringDecoder._se_v1("").intern() : error.toString();
            }
        }
        
        // Lets ConnectionManager.allWorkersDone treat this reader as done.
        finished = true;
        LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    @Override
    public final int getTaskId() {
        return packetType;
    }

    @Override
    public final void cancel() {
        running = false;
        state = TaskState.CANCELLED;
    }
}
