package com.huawei.updatesdk.net;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Pool of reusable 64 KiB buffers, holding at most 32 of them.
 */
public final class BufferPool {
    /**
     * One process-wide pool is shared by every caller through getInstance.
     */
    private static final BufferPool INSTANCE = new BufferPool();
    private final Queue<byte[]> buffers;

    private BufferPool() {
        // Starts empty with no preset capacity, because buffers are only created on demand in
        // acquire.
        this.buffers = new ArrayDeque<>(0);
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    public byte[] acquire() {
        byte[] buffer;
        // Both acquire and release lock the queue itself, so concurrent callers do not poll and
        // offer at the same time.
        synchronized (this.buffers) {
            buffer = this.buffers.poll();
        }
        // An empty pool never blocks; it allocates a new 65536-byte buffer instead.
        return buffer == null ? new byte[65536] : buffer;
    }

    public void release(byte[] buffer) {
        // Buffers of any other length are dropped. Once 32 buffers are held, further released
        // buffers are dropped too.
        if (buffer.length == 65536) {
            synchronized (this.buffers) {
                if (this.buffers.size() < 32 && !this.buffers.offer(buffer)) {
                    UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        }
    }
}
