// Stand-in for the media library's Metadata (obfuscated copy, no served artifact has these names): a list of entries.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
    private final Entry[] entries;

    public Metadata(Entry... entries) {
        this.entries = entries;
    }

    public int f() {
        return entries.length;
    }

    public Entry e(int index) {
        return entries[index];
    }

    public interface Entry {}
}
