// Stand-in for the media library's Format (obfuscated copy, no served artifact has these names): the
// fields the app reads, and the builder for a format of a given sample MIME type.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;

public final class m {
    /** Language. */
    public String c;
    /** Codecs. */
    public String i;
    public Metadata j;
    /** Sample MIME type. */
    public String l;

    public static final class b {
        private String sampleMimeType;

        public b g0(String sampleMimeType) {
            this.sampleMimeType = sampleMimeType;
            return this;
        }

        public m G() {
            m format = new m();
            format.l = sampleMimeType;
            return format;
        }
    }
}
