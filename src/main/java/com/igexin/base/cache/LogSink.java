package com.igexin.base.cache;

import com.igexin.base.api.Logger;

/** A logger that can tell whether it takes lines. */
public interface LogSink extends Logger {
    boolean isEnabled();
}
