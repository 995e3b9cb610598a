/*
 * Keeps one shared push-socket connection and the packets that go with it. When a socket is handed
 * to onSocketConnected, a ReadWorker and a PacketSender are built on its streams and submitted to
 * TaskExecutor, and their callbacks report back by posting handler messages or by asking for a
 * restart through scheduleOnce. Packets the sender hands back are run at once or held in taskList,
 * sorted by due time with an alarm set. processTasks and clearTasks drain that list under LOCK.
 * closeConnections stops the workers, and allWorkersDone drops their references once each has
 * finished.
 */
package com.igexin.net.socket.connection;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base64.ChainNode;
import com.igexin.base64.TaskExecutor;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreHolder;
import com.igexin.push.handler.HandlerManager;
import com.igexin.push.net.event.DisconnectEvent;
import com.igexin.push.util.DeviceInfo;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionManager {
    private static final String EMPTY_TAG = "";
    
    /**
     * Latch for scheduleOnce, so that only one TASK_START message is posted until resetScheduled
     * clears it again.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean(false);
    
    /**
     * Taken from the CoreHolder singleton when the manager is built; every worker and connector
     * callback posts to this handler.
     */
    private final Handler handler = CoreHolder.SingletonHolder.get().handler;
    
    /**
     * Passed to each new ReadWorker and PacketSender; setNetConfig also pushes a new value into
     * the workers already running.
     */
    private ChainNode netConfig;
    
    /**
     * Class initialization runs once, so INSTANCE is created the first time the holder is used and
     * then shared by every caller.
     */
    public static final class SingletonHolder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();

        private SingletonHolder() {
        }

        
        public static ConnectionManager get() {
            return INSTANCE;
        }
    }

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Guards taskList and wakeupTime in postOrExec, processTasks and clearTasks.
     */
    public static final Object LOCK = new Object();

    public Socket socket;
    
    public PacketSender writeWorker;
    public ReadWorker readWorker;
    public ConnectTask connector;
    
    /**
     * Set by finishIfClosed after a reset so it does not reset twice, and cleared by
     * resumeSchedule once a socket is wired up.
     */
    public boolean reconnectPending;
    
    /**
     * Milliseconds until the next alarm: postOrExec sets it from the head packet's delay in
     * seconds, and processTasks lowers it to the smallest pending nextDelay.
     */
    public long wakeupTime;
    
    /**
     * enqueue offers to pendingTasks while holding this lock, then signals notEmpty so that any
     * thread waiting on the condition wakes up.
     */
    public Lock lock = new ReentrantLock();
    
    public Condition notEmpty = lock.newCondition();
    /**
     * Delayed packets, kept sorted by taskComparator so that index 0 is the earliest.
     */
    public final List<Packet> taskList = new ArrayList<Packet>();
    
    public ConcurrentLinkedQueue<Packet> pendingTasks = new ConcurrentLinkedQueue<Packet>();
    /**
     * A null packet sorts last; otherwise the order is ascending by delay plus timestamp. For
     * example, delay 5 with timestamp 1000 gives 1005, which comes before delay 2 with timestamp
     * 1010, which gives 1012.
     */
    public final Comparator<Packet> taskComparator = new Comparator<Packet>() {
        @Override
        public final int compare(Packet left, Packet right) {
            if (left == null)
                return 1;
            if (right == null)
                return -1;
            return Long.compare(left.delay + left.timestamp, right.delay + right.timestamp);
        }
    };

    // Handler message ids are the MessageCodes values minus one.
    private void scheduleOnce() {
        // getAndSet is atomic, so only the caller that flips false to true posts the message;
        // later callers do nothing until resetScheduled sets the flag back to false.
        if (!scheduled.getAndSet(true))
            handler.sendEmptyMessage(MessageCodes.TASK_START - 1);
    }

    /**
     * Wires a newly connected socket into a reader and a writer, unless the connector reports it
     * is already done.
     */
    public final void onSocketConnected(Socket socketRef) {
        try {
            // If connector is null, the resulting NullPointerException lands in the catch below,
            // which schedules a restart.
            if (connector.isDone())
                return;
            socket = socketRef;
            
            // The reader is created and submitted first. On error it publishes a DisconnectEvent,
            // then resets HandlerManager for one specific error message and schedules a restart
            // for any other message.
            readWorker = new ReadWorker(new SocketReader(socketRef.getInputStream()), netConfig);
            readWorker.listener = new ReadListener() {
                public final void onError(Exception exception) {
                    LogHelper.log(StringDecoder._se_v1("").intern() + exception.toString());
                    CoreHolder.instance.pushListener.onEvent(new DisconnectEvent());
                    if (exception.getMessage() != null && exception.getMessage().equals(StringDecoder._se_v1("").intern()))
                        HandlerManager.Provider.get().reset();
                    else
                        ConnectionManager.this.scheduleOnce();
                }
                public final void onFinished() {
                    ConnectionManager.this.handler.sendEmptyMessage(MessageCodes.TASK_NOTIFY - 1);
                }

                public final void onClosed() {}
            };
            TaskExecutor.getInstance().addTask(readWorker, true);
            
            // The writer routes each sent packet through postOrExec. While DeviceInfo reports the
            // device as blocked, the packet is neither run nor stored.
            writeWorker = new PacketSender(new SocketConnection(socketRef.getOutputStream()), netConfig);
            writeWorker.callback = new SendCallback() {
                public final void onSend(Packet packet) {
                    if (!DeviceInfo.isBlocked())
                        ConnectionManager.this.postOrExec(packet);
                }
                public final void onFinished() {
                    ConnectionManager.this.handler.sendEmptyMessage(MessageCodes.TASK_NOTIFY - 1);
                }
                public final void onError(Exception exception) {
                    LogHelper.log(StringDecoder._se_v1("").intern() + exception.toString());
                    ConnectionManager.this.scheduleOnce();
                }
            };
            TaskExecutor.getInstance().addTask(writeWorker, true);
            // Posts TASK_RESUME and clears reconnectPending now that both workers are running.
            resumeSchedule();
        } catch (Exception ex) {
            // A failure while opening either stream is only logged, and recovery goes through the
            // single scheduled TASK_START.
            LogHelper.log(StringDecoder._se_v1("").intern() + ex.toString());
            scheduleOnce();
        }
    }

    private void startReader(Socket socketRef) throws IOException {
        readWorker = new ReadWorker(new SocketReader(socketRef.getInputStream()), netConfig);
        readWorker.listener = new ReadListener() {
            public final void onError(Exception exception) {
                LogHelper.log(StringDecoder._se_v1("").intern() + exception.toString());
                CoreHolder.instance.pushListener.onEvent(new DisconnectEvent());
                if (exception.getMessage() != null && exception.getMessage().equals(StringDecoder._se_v1("").intern()))
                    HandlerManager.Provider.get().reset();
                else
                    ConnectionManager.this.scheduleOnce();
            }
            public final void onFinished() {
                ConnectionManager.this.handler.sendEmptyMessage(MessageCodes.TASK_NOTIFY - 1);
            }
            public final void onClosed() {}
        };
        TaskExecutor.getInstance().addTask(readWorker, true);
    }

    private void startWriter(Socket socketRef) throws IOException {
        writeWorker = new PacketSender(new SocketConnection(socketRef.getOutputStream()), netConfig);
        writeWorker.callback = new SendCallback() {
            public final void onSend(Packet packet) {
                if (!DeviceInfo.isBlocked())
                    ConnectionManager.this.postOrExec(packet);
            }
            public final void onFinished() {
                ConnectionManager.this.handler.sendEmptyMessage(MessageCodes.TASK_NOTIFY - 1);
            }
            public final void onError(Exception exception) {
                LogHelper.log(StringDecoder._se_v1("").intern() + exception.toString());
                ConnectionManager.this.scheduleOnce();
            }
        };
        TaskExecutor.getInstance().addTask(writeWorker, true);
    }

    
    private static void notifyInit() {
        CoreHolder.SingletonHolder.get();
        PushController.startTask(MessageCodes.TASK_START);
    }

    
    /**
     * Reopens the scheduleOnce latch and then asks PushController to start TASK_RESET.
     */
    public final void resetScheduled() {
        scheduled.set(false);
        CoreHolder.SingletonHolder.get();
        PushController.startTask(MessageCodes.TASK_RESET);
    }
 
    
    private void tick() {
        clearTasks();
        
        if (connector == null && writeWorker == null && readWorker == null || allWorkersDone()) {
            resetScheduled();
            return;
        }
        closeConnections();
    }

    
    private void startConnector() {
        
        final boolean alreadySet = (socket != null && !socket.isClosed());
        if (!alreadySet && connector == null) {
            LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
            connector = new ConnectTask(new SocketManager() {
                @Override
                public final void onFinished() {
                    ConnectionManager.this.handler.sendEmptyMessage(MessageCodes.TASK_NOTIFY - 1);
                }

                @Override
                public final void onError(Exception e) {
                    LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
                    ConnectionManager.this.scheduleOnce();
                }

                @Override
                public final void onConnected(Socket newSocket) {
                    Message msg = Message.obtain();
                    msg.obj = newSocket;
                    msg.what = MessageCodes.TASK_SOCKET - 1;
                    ConnectionManager.this.handler.sendMessage(msg);
                }

                @Override
                public final void onClosed() {
                    ConnectionManager.this.handler.sendEmptyMessage(MessageCodes.TASK_COMPLETE - 1);
                }
            });
            TaskExecutor.getInstance().addTask(connector, true);
        } else {
            LogHelper.log(StringDecoder._se_v1("").intern() + alreadySet + StringDecoder._se_v1("").intern() + connector);
        }
    }

    
    /**
     * Detaches each worker's stream holder before dropping the worker, so no stream stays
     * reachable through a stale worker. This does not close the socket; closeConnections does
     * that.
     */
    private void resetConnections() {
        if (writeWorker != null) {
            writeWorker.connection = null;
            writeWorker = null;
        }
        if (readWorker != null) {
            readWorker.reader = null;
            readWorker = null;
        }
        connector = null;
        socket = null;
    }

    
    private void finishIfClosed() {
        if (allWorkersDone() && !reconnectPending) {
            resetScheduled();
            
            reconnectPending = true;
        }
    }

    
    private boolean isSocketOpen() {
        return socket != null && !socket.isClosed();
    }

    // Packets with a delay and a policy are kept in the sorted list; the rest run at once.
    private void postOrExec(Packet task) {
        // Only packets with both a positive delay and a policy are deferred; any other packet runs
        // at once on the calling thread.
        if (task.delay > 0 && task.policy != null) {
            long now = System.currentTimeMillis();
            task.timestamp = now;
            synchronized (LOCK) {
                taskList.add(task);
                // The list is re-sorted after every add, so get(0) is always the earliest packet
                // by delay plus timestamp.
                Collections.sort(taskList, taskComparator);
                task.owner.getClass();
                // The head's delay is in seconds; for example, a delay of 30 gives a wakeupTime of
                // 30000.
                wakeupTime = TimeUnit.SECONDS.toMillis(taskList.get(0).delay);

                // An alarm is set only when this packet is the only one in the list. It fires at
                // now + wakeupTime + DELAY_MILLIS; with the 30 s example that is now + 30000 +
                // DELAY_MILLIS.
                if (wakeupTime > 0 && taskList.size() == 1) {
                    long delay = TaskScheduler.DELAY_MILLIS;
                    LogHelper.log(StringDecoder._se_v1("").intern() + task.toString() + StringDecoder._se_v1("").intern() + task.owner.getClass().getName() + "" + (wakeupTime + delay));
                    TaskExecutor.getInstance().scheduleAlarm(now + wakeupTime + delay);
                }

                taskList.size();
            }
        } else {
            task.run();
        }
    }

    
    /**
     * Exceptions from offering or signalling are swallowed, and unlock in the finally block has
     * its own catch, so enqueue never throws.
     */
    public final void enqueue(Packet task) {
        try {
            lock.lock();
            pendingTasks.offer(task);
            notEmpty.signalAll();
        } catch (Exception e) {
        } finally {
            try {
                lock.unlock();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drops the failed connector so that a later connect attempt sees none, then schedules a
     * restart.
     */
    public final void onConnectTaskError(Exception e) {
        LogHelper.log(StringDecoder._se_v1("").intern() + e.toString());
        connector = null;
        scheduleOnce();
    }

    public final void setNetConfig(ChainNode newConfig) {
        netConfig = newConfig;
        
        if (readWorker != null) readWorker.config = newConfig;
        if (writeWorker != null) writeWorker.codec = newConfig;
    }

    /**
     * Returns at once, leaving taskList untouched, while the device is blocked.
     */
    public final void processTasks(String label) {
        
        if (DeviceInfo.isBlocked())
            return;

        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            LogHelper.log(StringDecoder._se_v1("").intern() + label + StringDecoder._se_v1("").intern());

            // Run the first due packet; otherwise keep the smallest next delay.
            boolean fired = false;
            Iterator<Packet> iterator = taskList.iterator();
            while (iterator.hasNext()) {
                Packet packet = iterator.next();
                // A packet that is not due only lowers wakeupTime, and a negative value counts as
                // unset. For example, with wakeupTime 30000 and pending delays of 12000 and 20000,
                // wakeupTime ends at 12000.
                if (!packet.policy.isDue(now, packet)) {
                    long nextDue = packet.policy.nextDelay(now, packet);
                    
                    if (wakeupTime < 0 || wakeupTime > nextDue)
                        wakeupTime = nextDue;
                } else {
                    // Only the first due packet is run, has its policy reset and is removed; break
                    // ends the scan, so any later due packets wait for another call.
                    fired = true;
                    packet.run();
                    packet.policy.reset();
                    iterator.remove();
                    break;
                }
            }
            // The pending alarm is cancelled on both paths. After a fired packet no new alarm is
            // set here; recovery goes through requestRetry and scheduleOnce instead.
            TaskExecutor.getInstance().cancelAlarm();

            if (fired) {
                LogHelper.log(StringDecoder._se_v1("").intern());
                
                requestRetry();
                return;
            }

            
            // When nothing was due, the earliest packet is still run, cancelled in TaskExecutor
            // and removed, so each such call consumes one packet.
            if (taskList.size() > 0) {
                Packet head = taskList.get(0);
                head.run();
                TaskExecutor.getInstance().cancelTask(head);
                taskList.remove(head);
                head.owner.getClass();
                LogHelper.log(StringDecoder._se_v1("").intern() + head.toString() + StringDecoder._se_v1("").intern() + head.owner.getClass().getSimpleName());
            }

            int count = taskList.size();
            LogHelper.log(StringDecoder._se_v1("").intern() + count);
            // An alarm is set again only if packets remain and wakeupTime is positive.
            if (count > 0 && wakeupTime > 0) {
                LogHelper.log(StringDecoder._se_v1("").intern() + wakeupTime);
                TaskExecutor.getInstance().scheduleAlarm(now + wakeupTime + TaskScheduler.DELAY_MILLIS);
            }
        }
    }

    public final synchronized void sendRetryMessage() {
        handler.sendEmptyMessage(MessageCodes.TASK_RETRY - 1);
    }

    
    /**
     * requestRetry and requestReconnect both only log and call scheduleOnce, so they have the same
     * effect.
     */
    public final synchronized void requestRetry() {
        LogHelper.log(StringDecoder._se_v1("").intern());
        scheduleOnce();
    }

    public final synchronized void requestReconnect() {
        LogHelper.log(StringDecoder._se_v1("").intern());
        scheduleOnce();
    }

    
    public final synchronized void resumeSchedule() {
        handler.sendEmptyMessage(MessageCodes.TASK_RESUME - 1);
        reconnectPending = false;
    }

    
    /**
     * Cancels the connector and both workers, then closes the socket and ignores any error from
     * close. The references stay in place until allWorkersDone sees every worker finished.
     */
    public final void closeConnections() {
        LogHelper.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (connector != null)
            connector.cancel();
        if (writeWorker != null)
            writeWorker.cancel();
        if (readWorker != null)
            readWorker.cancel();
        if (socket != null) {
            try {
                if (!socket.isClosed())
                    socket.close();
            } catch (Exception e) {
            }
        }
    }

    // Once every worker has finished, the references are cleared.
    public final boolean allWorkersDone() {
        if (connector != null && !connector.finished)
            return false;
        if (readWorker != null && !readWorker.finished)
            return false;
        if (writeWorker != null && !writeWorker.finished)
            return false;
        resetConnections();
        return true;
    }

    
    public final void clearTasks() {
        
        // While the device is not blocked, the alarm is cancelled and every delayed packet is run
        // before the list is cleared.
        if (!DeviceInfo.isBlocked()) {
            TaskExecutor.getInstance().cancelAlarm();
            LogHelper.log(StringDecoder._se_v1("").intern());
            synchronized (LOCK) {
                if (!taskList.isEmpty()) {
                    for (Packet p : taskList)
                        p.run();
                    taskList.clear();
                }
            }
        }
        // pendingTasks is run and emptied whether or not the device is blocked.
        if (!pendingTasks.isEmpty()) {
            for (Packet p : pendingTasks)
                p.run();
            pendingTasks.clear();
        }
    }
}
