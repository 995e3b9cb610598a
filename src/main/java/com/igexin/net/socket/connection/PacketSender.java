/*
 * SocketWorker that takes packets from the shared ConnectionManager queue, encodes each payload
 * through the ChainNode codec and writes it to the connection's output stream. connect loops on
 * the calling thread and waits on notEmpty under the manager's lock. cancel clears running and
 * signals, so the wait wakes and the loop ends. Any Throwable stops the loop and, unless the task
 * was cancelled, marks it FAILED with a message; onFinish then reports to the callback and drops
 * it.
 */
package com.igexin.net.socket.connection;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.ChainNode;

public final class PacketSender extends SocketWorker {
  private static final String emptyString = "";
  public static final int TYPE_ID = -2036;

  public SendCallback callback;
  public ChainNode codec;
  public SocketConnection connection;

  public PacketSender(SocketConnection connection, ChainNode codec) {
    super(TYPE_ID, codec);
    this.codec = codec;
    this.connection = connection;
  }

  private void setCallback(SendCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onFinish() {
    super.onFinish();
    LogHelper.log(StringDecoder.decode("").intern());
    if (callback != null) {
      // A FAILED state with an empty message reaches neither callback method; every other state,
      // CANCELLED included, calls onFinished.
      if (state == TaskState.FAILED) {
        if (!TextUtils.isEmpty(errorMessage)) {
          callback.onError(new Exception(errorMessage));
        }
      } else {
        callback.onFinished();
      }
    }
    // Cleared so that each callback gets at most one final report.
    callback = null;
  }

  @Override
  public final void connect() {
    super.connect();
    Thread self = Thread.currentThread();
    String prefix = StringDecoder.decode("").intern();
    LogHelper.log(prefix + self + StringDecoder.decode("").intern());
    ConnectionManager center = ConnectionManager.getInstance();
    while (running && !self.isInterrupted() && !finished) {
      try {
        center.lock.lock();
        // An if rather than a while: after a wakeup from cancel, poll may return null, and the
        // null check below skips that pass.
        if (center.pendingTasks.isEmpty() && running) {
          center.notEmpty.await();
        }
        Packet packet = center.pendingTasks.poll();
        // running is checked again because cancel may have cleared it while this thread was
        // waiting.
        if (packet != null && running && connection != null && running) {
          state = TaskState.RUNNING;
          if (callback != null && running) {
            callback.onSend(packet);
          }
          if (packet.payload != null) {
            // encode the payload and write it to the socket
            SocketConnection target = connection;
            // The codec is called with a null first argument and must return a byte[] for the
            // payload.
            byte[] data = (byte[]) codec.process(null, packet.payload);
            // The write and flush happen while the queue lock is held, so other users of that lock
            // wait for the socket write.
            target.output.write(data, 0, data.length);
            target.output.flush();
          }
          if (packet.payload != null) {
            LogHelper.log(prefix + packet.payload.getClass().getName()
                          + StringDecoder.decode("").intern());
          }
        }
      } catch (Throwable t) {
        // This also catches the InterruptedException thrown by await, and any encode or write
        // error, so one failure ends the worker.
        running = false;
        if (state != TaskState.CANCELLED) {
          state = TaskState.FAILED;
          errorMessage = t.toString();
        }
      } finally {
        try {
          // Unlock errors are swallowed so they cannot escape the loop.
          center.lock.unlock();
        } catch (Exception e) {
          // ignored
        }
      }
    }
    // Set on every exit from the loop; cancel checks it to skip signalling.
    finished = true;
    LogHelper.log(StringDecoder.decode("").intern());
  }

  @Override
  public final int getTaskId() {
    return TYPE_ID;
  }

  @Override
  public final void cancel() {
    // running is cleared before the signal, so a woken connect loop sees it and exits.
    running = false;
    state = TaskState.CANCELLED;
    ConnectionManager center = ConnectionManager.getInstance();
    try {
      if (!finished) {
        // The lock is taken only when the worker has not finished; the unlock below still runs,
        // and its failure is ignored.
        center.lock.lock();
        center.notEmpty.signalAll();
      }
    } catch (Exception e) {
      // ignored
    } finally {
      try {
        center.lock.unlock();
      } catch (Exception e) {
        // ignored
      }
    }
  }
}
