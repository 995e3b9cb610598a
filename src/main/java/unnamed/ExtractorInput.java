package unnamed;

import java.io.EOFException;

/** The start of a media stream, read ahead ("peeked") by the extractors that sniff it. */
public final class ExtractorInput {
    private final byte[] data;
    private int peekPosition;

    public ExtractorInput(byte[] data) {
        this.data = data;
    }

    /** Copies the next {@code length} bytes after the peek position and moves past them. */
    public void peekFully(byte[] target, int offset, int length) throws EOFException {
        if (peekPosition + length > data.length) {
            throw new EOFException();
        }
        System.arraycopy(data, peekPosition, target, offset, length);
        peekPosition += length;
    }

    public void resetPeekPosition() {
        peekPosition = 0;
    }
}
