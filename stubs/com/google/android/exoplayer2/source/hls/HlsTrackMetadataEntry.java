// Stand-in for the media library's HLS track metadata entry (obfuscated copy, no served artifact has these
// names): the variant infos of an HLS track.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

public final class HlsTrackMetadataEntry implements Metadata.Entry {
    public final List<?> c;

    public HlsTrackMetadataEntry(List<?> variantInfos) {
        this.c = variantInfos;
    }
}
