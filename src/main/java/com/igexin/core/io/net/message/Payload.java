package com.igexin.core.io.net.message;

/** What a decoding chain hands out: a packet read from the wire. */
public interface Payload {
}
