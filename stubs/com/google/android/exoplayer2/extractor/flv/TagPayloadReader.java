// Stand-in for the media library's FLV tag payload reader base (obfuscated copy, no served artifact has
// these names): a reader of one FLV tag type, writing to a track output.
package com.google.android.exoplayer2.extractor.flv;

import unnamed.ParsableBuffer;

public abstract class TagPayloadReader {
    protected final Object output;

    protected TagPayloadReader(Object output) {
        this.output = output;
    }

    protected abstract boolean parseHeader(ParsableBuffer data);

    protected abstract boolean parsePayload(ParsableBuffer data, long timeUs);
}
