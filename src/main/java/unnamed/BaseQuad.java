package unnamed;

import java.nio.FloatBuffer;

/** A shape drawn from a buffer of 2D vertices. */
public abstract class BaseQuad {
    public abstract FloatBuffer getVertexBuffer();

    public int getVertexCount() {
        return getVertexBuffer().limit() / 2;
    }

    public void draw() {}
}
