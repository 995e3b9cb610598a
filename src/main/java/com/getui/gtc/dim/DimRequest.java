package com.getui.gtc.dim;

/** Asks {@link DimManager} for one device value. */
public final class DimRequest {
    final String key;
    final boolean useExpiredCacheForReserve;

    private DimRequest(Builder b) {
        key = b.key;
        useExpiredCacheForReserve = b.useExpiredCacheForReserve;
    }

    public static final class Builder {
        private String key;
        private boolean useExpiredCacheForReserve;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /** Whether a value past its cache time is still given when nothing newer is had. */
        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
