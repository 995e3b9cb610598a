package unnamed;

import java.nio.ByteBuffer;

/** A buffer waiting to be written at a position; the callback is told whether it was. */
public class PendingBuffer {
    public final ByteBuffer buffer;
    public final long position;
    public final ResultCallback<? super Boolean, VoidResult> callback;

    public PendingBuffer(ByteBuffer buffer, long position, ResultCallback<? super Boolean, VoidResult> callback) {
        this.buffer = buffer;
        this.position = position;
        this.callback = callback;
    }
}
