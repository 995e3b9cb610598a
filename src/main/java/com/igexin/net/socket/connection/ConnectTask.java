/*
 * Opens a TCP socket to the configured push address and reports the outcome to a SocketManager
 * listener. connect() resolves the address into host and port, calls onConnecting, connects with a
 * 10 second timeout and records CONNECTED or FAILED unless cancel() already set CANCELLED, then
 * marks the task finished. onFinish() then acts on that state: it calls onCancel, onError with the
 * stored message, or onConnected with the socket, and finally drops the listener.
 */
package com.igexin.net.socket.connection;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.HostResolver;
import com.igexin.push.config.SDKUrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class ConnectTask extends SocketWorker {
  public static final int taskId = -2037;

  private static final String EMPTY = "";
  private static final int CONNECT_TIMEOUT = 10000; // 10s

  private Socket socket;
  private SocketManager manager;

  public ConnectTask(SocketManager manager) {
    super(taskId, null);
    this.manager = manager;
  }

  @Override
  public final void cancel() {
    state = TaskState.CANCELLED;
  }

  @Override
  public final void onFinish() {
    super.onFinish();
    Object[] args = new Object[0];
    LogHelper.log(StringDecoder.decode("").intern(), args);
    if (manager != null) {
      // CANCELLED takes priority over any outcome, because connect() never overwrites it once it
      // is set.
      if (state == TaskState.CANCELLED) {
        manager.onCancel();
      } else if (state == TaskState.FAILED) {
        // A failure with an empty message is not reported to the listener.
        if (!TextUtils.isEmpty(errorMessage)) {
          manager.onError(new Exception(errorMessage));
        }
      } else if (state == TaskState.CONNECTED) {
        Socket socket2 = socket;
        if (socket2 != null) {
          manager.onConnected(socket2);
        }
      }
    }
    // Clearing the listener means a second onFinish call reports nothing.
    manager = null;
  }

  @Override
  public final void connect() {
    super.connect();
    com.igexin.push.cache.ConnectionManager.getInstance().getCachedAddress().refresh();
    String connectAddress = SDKUrlConfig.getConnectAddress();
    String host;
    int port;
    try {
      String[] resolve = HostResolver.resolve(connectAddress);
      // Index 1 of the resolved array is the host and index 2 is the port. A non-numeric port
      // throws here and is logged and rethrown, so finished is never set.
      host = resolve[1];
      port = Integer.parseInt(resolve[2]);
    } catch (Exception e2) {
      LogHelper.log(new StringBuilder(StringDecoder.decode("").intern())
          .append(e2.toString()).toString());
      throw e2;
    }
    LogHelper.log(new StringBuilder(StringDecoder.decode("").intern()).append(connectAddress)
        .append(StringDecoder.decode("").intern())
        .toString());
    SocketManager socketManager = manager;
    if (socketManager != null) {
      socketManager.onConnecting();
    }
    // The field is set before connecting, but onFinish passes it on only when the state is
    // CONNECTED.
    Socket newSocket = socket = new Socket();
    try {
      // This call blocks for up to 10000 ms. A timeout or refusal surfaces as an exception that
      // the catch below turns into FAILED.
      newSocket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
      LogHelper.log(new StringBuilder(StringDecoder.decode("").intern()).append(connectAddress)
          .append(StringDecoder.decode("").intern())
          .toString());
      socket.getLocalAddress();
      socket.getLocalPort();
      LogHelper.log(new StringBuilder(StringDecoder.decode("").intern())
          .append(socket.getLocalAddress()).append(StringDecoder.decode("").intern())
          .append(socket.getLocalPort()).toString());
      // If cancel() ran while the connect was blocking, CANCELLED is kept even though the socket
      // opened.
      if (state != TaskState.CANCELLED) {
        state = TaskState.CONNECTED;
      }
    } catch (Exception e) {
      if (state != TaskState.CANCELLED) {
        state = TaskState.FAILED;
        errorMessage = e.toString();
      }
    }
    finished = true;
  }

  @Override
  public final int getTaskId() {
    return taskId;
  }
}
