package com.igexin.base64;

/** Options handed along a {@link ChainNode} chain; the callers pass none. */
public class OptionsLoader {
}
