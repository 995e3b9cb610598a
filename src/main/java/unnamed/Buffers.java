/*
 * Allocates direct float buffers in native byte order, the layout GL vertex arrays read, at four
 * bytes per float.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Native-order buffers that GL can read. */
public final class Buffers {
    private Buffers() {}

    public static FloatBuffer allocateFloat(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
