/*
 * Supplies a quad spanning clip space from -1 to 1 on both axes as four 2-D vertices in a float
 * buffer. draw renders it with glDrawArrays and checks for GL errors before and after.
 */
package unnamed;

import android.opengl.GLES20;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class FullScreenQuad extends BaseQuad {
    public static final Companion Companion = new Companion(null);
    @Deprecated
    public static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public FloatBuffer vertexBuffer;

    public FullScreenQuad() {
        float[] fArr = VERTICES;
        FloatBuffer allocateFloat = Buffers.allocateFloat(fArr.length);
        allocateFloat.put(fArr);
        ((Buffer) allocateFloat).clear();
        this.vertexBuffer = allocateFloat;
    }

    @Override
    public FloatBuffer getVertexBuffer() {
        return this.vertexBuffer;
    }

    @Override
    public void draw() {
        GlUtil.checkGlError(StringDecoder.decode("").intern());
        GLES20.glDrawArrays(DrawMode.getDrawMode(), 0, getVertexCount());
        GlUtil.checkGlError(StringDecoder.decode("").intern());
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
