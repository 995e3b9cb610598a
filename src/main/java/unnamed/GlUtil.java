/*
 * Reads the pending GLES20 error after a GL call and throws a RuntimeException naming the
 * operation and the numeric code if one is set.
 */
package unnamed;

import android.opengl.GLES20;

/** GL error checks. */
public final class GlUtil {
    private GlUtil() {}

    public static void checkGlError(String operation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(operation + ": glError " + error);
        }
    }
}
