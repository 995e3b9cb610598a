package com.getui.gtc.base.http.crypt;

/** The id server's form of {@link GtRASCryptoInterceptor}: the same sealing of request and reply. */
public class PtRASCryptoInterceptor extends GtRASCryptoInterceptor {
    public PtRASCryptoInterceptor(String appSecret, String appKey) {
        super(appSecret, appKey);
    }
}
