package unnamed;

import android.opengl.GLES20;

/** How the full-screen quad's four vertices are drawn: as a triangle strip. */
public final class DrawMode {
    private DrawMode() {}

    public static int getDrawMode() {
        return GLES20.GL_TRIANGLE_STRIP;
    }
}
