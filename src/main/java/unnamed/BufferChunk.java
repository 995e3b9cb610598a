/*
 * Holds a byte buffer, its position and a completion callback through the parent class, plus an
 * offset and a ratio that getRatio returns.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BufferChunk extends PendingBuffer {
  public final long offset;
  public final double ratio;

  public BufferChunk(ByteBuffer byteBuffer, long offset, long position, double ratio, ResultCallback<? super Boolean, VoidResult> voidResultCallback) {
    super(byteBuffer, position, voidResultCallback);
    this.offset = offset;
    this.ratio = ratio;
  }

  public final double getRatio() {
    return this.ratio;
  }
}
