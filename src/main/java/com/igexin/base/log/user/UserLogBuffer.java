/*
 * LogSink that keeps messages in a StringBuffer capped near 5120 characters until an
 * IUserLoggerInterface is set, then forwards them. Once a logger is present, log first flushes
 * anything buffered so earlier lines come out before the new one. Each forwarded line gets a
 * decoded prefix. drain returns the raw buffered text and empties the buffer.
 */
package com.igexin.base.log.user;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class UserLogBuffer implements LogSink {
    public static final String emptyString = "";

    /**
     * StringBuffer synchronises each call, though a check followed by an append is not atomic as a
     * pair.
     */
    private final StringBuffer buffer = new StringBuffer();
    private IUserLoggerInterface logger;

    /**
     * Splits the buffered text on the separator, sends each piece with the prefix, then empties
     * the buffer.
     */
    private void flushBuffer() {
        if (buffer.length() > 0) {
            String bufferString = buffer.toString();
            String separator = StringDecoder.decode("").intern();
            if (bufferString.contains(separator)) {
                String[] logs = buffer.toString().split(separator);
                for (String l : logs) {
                    if (logger != null) {
                        logger.log(StringDecoder.decode("").intern() + l);
                    }
                }
            } else {
                logger.log(StringDecoder.decode("").intern() + buffer.toString());
            }
            buffer.setLength(0);
        }
    }

    @Override
    public final void flush() {
        if (logger != null) {
            flushBuffer();
        }
    }

    @Override
    public final void setLogger(IUserLoggerInterface logger) {
        // A null argument is ignored, so an earlier logger stays in place.
        if (logger != null) {
            this.logger = logger;
        }
    }

    @Override
    public final void log(String message) {
        if (logger != null) {
            flushBuffer();
            logger.log(StringDecoder.decode("").intern() + message);
        } else {
            String logString = message;
            int freeLimit = 5120;

            // Example: with 5000 buffered, a 100-character message gives 5100 < 5120 and is
            // appended; a 200-character one is dropped, and because 5000 + 135 > 5120 the overflow
            // notice is added; with 4900 buffered, a 300-character message is dropped without a
            // notice.
            if (buffer.length() + logString.length() < freeLimit) {
                buffer.append(logString).append(StringDecoder.decode("").intern());
            } else if (buffer.length() <= freeLimit) {
                String separator = StringDecoder.decode("").intern();
                // the notice is appended only once, when the buffer is about to overflow
                if (!(buffer.length() + 135 <= freeLimit)) {
                    String overflowNotice = StringDecoder.decode("").intern();
                    buffer.append(overflowNotice).append(separator);
                }
            }
        }
    }

    @Override
    public final void appendToBuffer(String logString) {
        // Runs the same capped buffering as log's no-logger branch, but it always buffers, even
        // when a logger is set.
        int bufferSizeLimit = 5120;
        if ((buffer.length()) + (logString.length()) < bufferSizeLimit) {
            buffer.append(logString).append(StringDecoder.decode("").intern());
        } else if (buffer.length() <= bufferSizeLimit) {
            String separator = StringDecoder.decode("").intern();
            if (!((buffer.length() + 135) <= bufferSizeLimit)) {
                String overflowNotice = StringDecoder.decode("").intern();
                buffer.append(overflowNotice).append(separator);
            }
        }
    }

    @Override
    public final String drain() {
        // Returns the text with its separators and without prefixes; the buffer is empty
        // afterwards.
        String logs = buffer.toString();
        buffer.setLength(0);
        return logs;
    }
}
