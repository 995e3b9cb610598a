package com.igexin.base.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/** Where relayed log lines go: the app's logger, or a buffer until one is attached. */
public interface LogSink {
    void flush();

    void setLogger(IUserLoggerInterface logger);

    void log(String line);

    void appendToBuffer(String line);

    /** The lines kept while no logger is attached, as kept (each followed by the separator); the buffer is emptied. */
    String drain();
}
