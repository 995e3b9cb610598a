/*
 * Runnable that, when run, passes one click message and the handler's context to the handler's
 * callback; the caller decides the thread and timing.
 */
package com.vivo.push.handler;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app's callback of a notification click. */
final class DispatchTask implements Runnable {
    private final SkipActionHandler handler;
    private final UPSNotificationMessage message;

    DispatchTask(SkipActionHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.callback.onNotificationMessageClicked(SkipActionHandler.getContext(handler), message);
    }
}
