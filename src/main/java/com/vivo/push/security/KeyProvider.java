package com.vivo.push.security;

/** A key kept in the device key store. */
public interface KeyProvider {
}
