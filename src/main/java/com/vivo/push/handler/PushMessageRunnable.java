/*
 * Runnable that, when run, passes one data message and the task's context to the PushMessageTask's
 * callback; the caller chooses when and where.
 */
package com.vivo.push.handler;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a data message to the app's callback. */
final class PushMessageRunnable implements Runnable {
    private final PushMessageTask task;
    private final UnvarnishedMessage message;

    PushMessageRunnable(PushMessageTask task, UnvarnishedMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        task.callback.onTransmissionMessage(PushMessageTask.getMessageContext(task), message);
    }
}
