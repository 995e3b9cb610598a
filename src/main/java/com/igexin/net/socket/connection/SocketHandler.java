/*
 * Runs connection commands on a Looper thread. message.what is mapped through two lookup tables to
 * a case number, and each case acts on the ConnectionManager singleton. Case 1 starts a
 * ConnectTask on TaskExecutor when there is no open socket and no connector. Case 3 adopts a
 * socket passed in the message. Cases 4 and 5 handle reconnect scheduling and teardown, and case 6
 * initialises the core and queues a command. Any Throwable is swallowed, so a failing message is
 * simply dropped.
 */
package com.igexin.net.socket.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreHolder;

import java.net.Socket;

public final class SocketHandler extends Handler {
  @Override
  public final void handleMessage(Message message) {
    try {
      // message codes are mapped to handler cases through the switch table
      switch (MessageSwitchMap.ordinalToCase[MessageCodes.indexMap()[message.what] - 1]) {
        case 1: {
          final ConnectionManager connectionManager3 = ConnectionManager.getInstance();
          Socket socket = connectionManager3.socket;
          boolean connected;
          if (socket != null && !socket.isClosed()) {
            connected = true;
          } else {
            connected = false;
          }
          // The connector field is set before execute, so it keeps a second ConnectTask from
          // starting while one is pending.
          if (!connected && connectionManager3.connector == null) {
            LogHelper.log(StringDecoder.decode("").intern());
            // Only success and error are forwarded to the manager. Cancel and connecting callbacks
            // do nothing.
            connectionManager3.connector = new ConnectTask(new SocketManager() {
              @Override
              public final void onCancel() {
              }

              @Override
              public final void onConnected(Socket socket) {
                connectionManager3.onSocketConnected(socket);
              }

              @Override
              public final void onConnecting() {
              }

              @Override
              public final void onError(Exception exc) {
                connectionManager3.onConnectTaskError(exc);
              }
            });
            TaskExecutor.getInstance().execute(connectionManager3.connector, true);
            return;
          }
          // If a connection is already open or underway, this only logs why no task was started.
          LogHelper.log(new StringBuilder(StringDecoder.decode("").intern()).append(connected)
              .append(StringDecoder.decode("").intern()).append(connectionManager3.connector).toString());
          return;
        }
        case 3:
          // message.obj must be a Socket. Anything else throws a ClassCastException, which is
          // swallowed.
          ConnectionManager.getInstance().onSocketConnected((Socket) message.obj);
          return;
        case 4: {
          ConnectionManager connectionManager = ConnectionManager.getInstance();
          // The reset happens only once all workers are done. The flag then stops repeated
          // messages from resetting again until it is cleared.
          if (connectionManager.allWorkersDone() && !connectionManager.reconnectPending) {
            connectionManager.resetScheduled();
            connectionManager.reconnectPending = true;
          }
          return;
        }
        case 5: {
          ConnectionManager connectionManager2 = ConnectionManager.getInstance();
          connectionManager2.clearTasks();
          // Because && binds tighter than ||, this resets when no workers exist at all or when all
          // are done. Otherwise, the open connections are closed.
          if (connectionManager2.connector == null && connectionManager2.writeWorker == null && connectionManager2.readWorker == null || connectionManager2.allWorkersDone()) {
            connectionManager2.resetScheduled();
            return;
          }
          connectionManager2.closeConnections();
          return;
        }
        case 6:
          ConnectionManager.getInstance();
          // The core is initialised before the command is queued.
          CoreHolder.instance.init();
          PushController.queueCommand(MessageCodes.command);
          break;
        default:
          break;
      }
      return;
    } catch (Throwable th) {
      // failures while handling a message are ignored
    }
  }

  public SocketHandler(Looper looper) {
    super(looper);
  }
}
