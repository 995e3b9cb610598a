package com.vivo.push.security;

import java.security.PublicKey;

/** Signs with the device key and verifies signatures. */
public interface Signer {
    boolean verify(byte[] data, PublicKey key, byte[] signature);

    String sign(String text);

    PublicKey getPublicKey();
}
