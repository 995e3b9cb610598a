/*
 * Runs Task objects for a background push client. addTask and runTask put tasks into a TaskQueue.
 * A DispatchThread polls that queue and either runs each task inline or hands retryable ones to
 * TaskPool, a worker pool that grows on demand and sends tasks with the same nonzero groupId to
 * one bound worker. Failed or finished RunTask items go onto runQueue, and drainQueue hands them,
 * under lock, to TaskHandler objects registered by key. The scheduler is also a BroadcastReceiver
 * that initialize registers for several actions: some of them toggle interactive, which gates
 * scheduleAlarm, wake actions interrupt the dispatcher, and the fallback alarm asks
 * ConnectionManager to retry. Until initialize has run, the alarm methods set no alarm, because
 * the AlarmManager and PendingIntents it creates are still null.
 */
package com.igexin.base.core.task;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogHelper;
import com.igexin.base.core.net.OptionsLoader;
import com.igexin.net.socket.connection.ConnectionManager;
import com.igexin.base.core.task.api.RetryStrategy;
import com.igexin.base.core.task.api.RunTask;
import com.igexin.base.core.task.api.TaskHandler;
import com.igexin.base.core.task.api.TaskListener;
import com.igexin.push.core.packet.ControlPacket;
import com.igexin.push.packet.MessagePacket;
import com.igexin.push.packet.ResultPacket;
import com.igexin.push.core.task.QueueClearTask;
import com.igexin.push.core.task.QueueResetTask;
import com.igexin.push.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class TaskScheduler extends BroadcastReceiver implements Comparator {

    public static final String      TAG               = TaskScheduler.class.getName();

    public static final byte        MODE_NORMAL       = 0x00;
    public static final byte        MODE_ONCE         = 0x01;
    public static final byte        MODE_REPEAT       = 0x02;
    public static final byte        MODE_NONE         = -1;
    public static final byte        PRIORITY_LOW      = Byte.MIN_VALUE;
    public static final byte        PRIORITY_HIGH     = 0x07;
    /**
     * Used in place of a negative trigger time by scheduleAlarm and scheduleFallbackAlarm, so an
     * alarm asked for at -1 fires 2000 ms after the current time.
     */
    public static final long        DELAY_MILLIS      = TimeUnit.SECONDS.toMillis(2);  //2000ms
    public static final String      EMPTY_TAG_PREFIX  = "";
    public static final String      EMPTY_NAME        = "";
    public static final String      EMPTY_LABEL       = "";

    public Intent                   wakeIntent;
    public PendingIntent            wakePendingIntent;
    public AlarmManager             alarmManager;
    public PowerManager             powerManager;
    /**
     * Written from onReceive and read by scheduleAlarm, which does nothing while this is false; it
     * starts false and becomes true only in initialize (when the device is not blocked) or on the
     * first onReceive action.
     */
    public volatile boolean         interactive;
    public volatile long            lastWakeTime;
    public boolean                  initialized       = false;
    /**
     * Handlers keyed by TaskHandler.getKey(); registerHandler and drainQueue read or write this
     * map only while holding lock.
     */
    public final HashMap<Long, TaskHandler> taskMap   = new HashMap<>(7);
    public final TaskQueue<Task>    taskQueue         = new TaskQueue<>(this, this);
    /**
     * RunTask items waiting to be handed to handlers; discardTask and the dispatcher's failure
     * path push onto it, and drainQueue pops from it.
     */
    public final RunQueue           runQueue          = new RunQueue();
    public final DispatchThread     dispatchThread    = new DispatchThread();
    public Intent                   alarmIntent;
    public PendingIntent            alarmPendingIntent;
    public String                   alarmAction;

    public final ReentrantLock      lock              = new ReentrantLock();

    /**
     * Task.handler is static, so tasks refer to the scheduler constructed most recently.
     */
    public TaskScheduler(){
        Task.handler = this;
    }

    /**
     * The initialized flag makes later calls do nothing, which also keeps dispatchThread.start()
     * from running twice and throwing IllegalThreadStateException. On a blocked device no
     * receiver, AlarmManager or PendingIntent is set up, but the dispatch thread still starts.
     */
    public void initialize(Context paramContext) {
        if (initialized == false) {
            if(!DeviceInfo.isBlocked()) {
                powerManager = (PowerManager) paramContext.getSystemService(StringDecoder._se_v1("").intern());
                interactive = true;
                alarmManager = (AlarmManager) paramContext.getSystemService(StringDecoder._se_v1("").intern());
                String wakeActionPrefix = StringDecoder._se_v1("").intern();
                // wakeActionPrefix is kept because wakeIntent reuses it, so the wake alarm's
                // broadcast matches the filter registered here.
                paramContext.registerReceiver(this, new IntentFilter(wakeActionPrefix + paramContext.getPackageName()));
                paramContext.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern() + paramContext.getPackageName()));
                paramContext.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern()));
                paramContext.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern()));
                // Stored in a field because onReceive compares incoming actions against it, and
                // alarmIntent is built from it.
                alarmAction = StringDecoder._se_v1("").intern() + paramContext.getPackageName();
                paramContext.registerReceiver(this, new IntentFilter(alarmAction));
                wakeIntent = new Intent(wakeActionPrefix + paramContext.getPackageName());
                // With FLAG_UPDATE_CURRENT and a fixed request code, every scheduleAlarm call uses
                // the same PendingIntent. AlarmManager therefore replaces the earlier wake alarm
                // rather than adding a second one.
                wakePendingIntent = PendingIntent.getBroadcast(paramContext, this.hashCode(), wakeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.hashCode();
                alarmIntent = new Intent(alarmAction);
                // The request code hashCode()+2 keeps this PendingIntent apart from
                // wakePendingIntent, so cancelAlarm and cancelWakeAlarm each cancel only their own
                // alarm.
                alarmPendingIntent = PendingIntent.getBroadcast(paramContext, this.hashCode() + 2, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                this.hashCode();
            }
            dispatchThread.start();
            try {
                Thread.yield();
            } catch (Throwable ignored) {
            }
            initialized = true;
        }
    }

    /**
     * Uses tryLock, so if drainQueue holds the lock the call returns false at once rather than
     * waiting. A key that is already present also returns false and keeps the first handler. An
     * exception, for example from getKey, is logged and also yields false.
     */
    public final boolean registerHandler(TaskHandler handler) {
        ReentrantLock lock = this.lock;
        boolean ret = false;
        if (lock.tryLock()) {
            try {
                if(!this.taskMap.containsKey(handler.getKey())){
                    this.taskMap.put(handler.getKey(), handler);
                    ret = true;
                }
            } catch (Throwable throwable) {
                LogHelper.log(StringDecoder._se_v1("").intern() + throwable.toString());
            } finally {
                lock.unlock();
            }
        }
        return ret;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return TaskScheduler.compare((Task)o1, (Task)o2);
    }

    /**
     * Orders tasks by earlier runTime first, then higher priority, then lower sequence, and
     * finally by hash code. For example, with runTime 1000 for both, priorities 5 and 3 give -1,
     * so the priority-5 task comes first. With equal priorities, sequences 2 and 7 also give -1.
     */
    private static int compare(Task t0, Task t1) {
        if (t0.runTime < t1.runTime)
            return -1;
        if (t0.runTime > t1.runTime)
            return 1;
        if (t0.priority > t1.priority)
            return -1;
        if (t0.priority < t1.priority)
            return 1;
        if (t0.sequence < t1.sequence)
            return -1;
        if (t0.sequence > t1.sequence)
            return 1;
        return t0.hashCode() - t1.hashCode();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Becoming interactive re-arms the wake alarm for a pending nextWakeTime, because
        // scheduleAlarm ignored any request made while interactive was false.
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            interactive = true;
            Object[] arrayOfObject = new Object[0];
            LogHelper.log(StringDecoder._se_v1("").intern(), arrayOfObject);
            if(taskQueue.nextWakeTime.get() > 0L){
                scheduleAlarm(taskQueue.nextWakeTime.get());
            }
        } else if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            // Once this is false, scheduleAlarm is a no-op until the first branch's action arrives
            // again.
            interactive = false;
            Object[] arrayOfObject = new Object[0];
            LogHelper.log(StringDecoder._se_v1("").intern(), arrayOfObject);
            return;
        } else if (intent.getAction().startsWith(StringDecoder._se_v1("").intern()) || intent.getAction().startsWith(StringDecoder._se_v1("").intern())) {
            Date date = Calendar.getInstance().getTime();
            date.toLocaleString();
            LogHelper.log(StringDecoder._se_v1("").intern() + interactive);
            interruptDispatcher();
        } else if(alarmAction.equals(intent.getAction())){
            Calendar c = Calendar.getInstance();
            Log.i(TAG, StringDecoder._se_v1("").intern() + c.getTime().toLocaleString());
            Object[] arrayOfObject = new Object[0];
            LogHelper.log(StringDecoder._se_v1("").intern(), arrayOfObject);
            try{
                LogHelper.log(StringDecoder._se_v1("").intern());
                ConnectionManager.getInstance().requestRetry();
            } catch (Exception e){}
        }
    }

    /**
     * Queues the object on runQueue for later delivery by drainQueue, rather than dropping it. It
     * returns false for null or for a RunTask that isDone, and throws ClassCastException for
     * anything that is not a RunTask. A QueueClearTask or QueueResetTask empties runQueue first,
     * so items queued before it are dropped.
     */
    public final boolean discardTask(Object obj) {
        if (null == obj)
            return false;
        obj.hashCode();
        try {
            if (obj instanceof MessagePacket)
            {
                obj.hashCode();
            }
        } catch (Exception e) {
        }
        obj.hashCode();
        LogHelper.log(new StringBuilder().append(StringDecoder._se_v1("").intern()).append(obj.getClass().getName()).append(StringDecoder._se_v1("").intern()).append(obj.hashCode()).toString());
        if (obj instanceof RunTask)
        {
            if (((RunTask)obj).isDone())
                return false;
            ((RunTask)obj).setQueued(false);
            if ((obj instanceof QueueClearTask) || (obj instanceof QueueResetTask))
            {
                this.runQueue.clear();
                Object[] arrayOfObject = new Object[0];
                LogHelper.log(StringDecoder._se_v1("").intern(), arrayOfObject);
            }
            this.runQueue.push((RunTask)obj);
            return true;
        }
        throw new ClassCastException(StringDecoder._se_v1("").intern());
    }

    /**
     * Skips the call when the interrupt flag is already set, so the flag is not raised again for a
     * thread that has not yet reacted.
     */
    public final void interruptDispatcher() {
        if ((this.dispatchThread != null) && (!this.dispatchThread.isInterrupted()))
            this.dispatchThread.interrupt();
    }

    /**
     * Delivers every queued item in turn, taking lock for each one with a blocking lock(), unlike
     * registerHandler. A null pop ends the loop even if isEmpty was false, which covers another
     * thread having emptied the queue in between.
     */
    public final void drainQueue() {
        while (!this.runQueue.isEmpty()) {
            RunTask localRunTask = this.runQueue.pop();
            if (localRunTask == null)
                break;
            localRunTask.setQueued(true);
            boolean consumed = false;
            this.lock.lock();
            try {
                if (!this.taskMap.isEmpty()) {
                    long l = localRunTask.getKey();
                    // Key 0 means any handler may take the item: handlers are tried in HashMap
                    // iteration order until one returns true. A nonzero key goes only to its own
                    // handler, and an unknown key leaves the item unconsumed.
                    if (l == 0L) {
                        Iterator itr = this.taskMap.values().iterator();
                        while (itr.hasNext()) {
                            consumed = deliverToHandler(localRunTask, TaskHandler.class.cast(itr.next()));
                            if (consumed) {
                                break;
                            }
                        }
                    } else {
                        TaskHandler taskHandler = this.taskMap.get(l);
                        if (taskHandler != null) {
                            consumed = deliverToHandler(localRunTask, taskHandler);
                        }
                    }
                }
            } catch (Throwable throwable2) {
                LogHelper.log(StringDecoder._se_v1("").intern() + throwable2.toString());
            } finally {
                // tasks not taken by a handler are released when their order is negative
                if ((!consumed) && (localRunTask.getOrder() > Integer.MIN_VALUE) && (localRunTask.getOrder() < 0))
                    ((Task) localRunTask).release();
                // The unlock comes after the release above, so releasing an unconsumed item still
                // happens under lock.
                this.lock.unlock();
            }
            // After delivering a ResultPacket, runQueue.flush is called before the loop goes on to
            // the next item.
            if ((localRunTask instanceof ResultPacket)) {
                this.runQueue.flush();
                Object[] arrayOfObject = new Object[0];
                LogHelper.log(StringDecoder._se_v1("").intern(), arrayOfObject);
            }
        }
    }

    /**
     * Only orders strictly between Integer.MIN_VALUE and Integer.MAX_VALUE are handed over. Order
     * -5 is offered unless the task is cancelled, and is released here if consumed. Order 3 is
     * offered and never released here. MIN_VALUE and MAX_VALUE return false without calling the
     * handler.
     */
    private static boolean deliverToHandler(RunTask localRunTask, TaskHandler taskHandler) {
        boolean consumed = false;
        int order = localRunTask.getOrder();
        if (order > Integer.MIN_VALUE && order < 0) {
            if(!((Task) localRunTask).cancelled)
                consumed = taskHandler.handle(localRunTask);
            if(consumed)
                ((Task) localRunTask).release();
        } else if (order >= 0 && order < Integer.MAX_VALUE){
            consumed = taskHandler.handle(localRunTask);
        }
        return consumed;
    }

    /**
     * Despite its name, this only tests whether taskQueue already holds the task; it adds nothing.
     */
    private boolean enqueueTask(Task paramTask) {
        if ((this.taskQueue != null) && (this.taskQueue.contains(paramTask)))
            return true;
        return false;
    }

    /**
     * When setExact is not available, as on API levels below 19, the resulting Throwable falls
     * back to the inexact set. Calls made while interactive is false, or before initialize has
     * created wakePendingIntent, set nothing. Other Throwables are logged.
     */
    @TargetApi(19)
    public final void scheduleAlarm(long l) {
        if (interactive) {
            String str = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(l))).toString();
            LogHelper.log(str);
            if (l < 0L)
                l = System.currentTimeMillis() + DELAY_MILLIS;
            try {
                if (wakePendingIntent != null)
                    try {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, l, wakePendingIntent);
                    } catch (Throwable throwable2) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, l, wakePendingIntent);
                    }
            } catch (Throwable lockTimeOutThrowable) {
                LogHelper.log(StringDecoder._se_v1("").intern() + lockTimeOutThrowable.toString());
            }
        }
    }

    @TargetApi(19)
    public final void scheduleFallbackAlarm(long l) {
        if(DeviceInfo.isBlocked()) {
            return;
        }
        String str = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(l))).toString();
        LogHelper.log(str);
        if (l < 0L) {
            l = System.currentTimeMillis() + DELAY_MILLIS;
        }
        try {
            try {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, l, alarmPendingIntent);
            } catch (Exception exception) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, l, alarmPendingIntent);
            }
        } catch (Throwable throwable2) {
        }
    }

    /**
     * running is volatile so another thread can end the loop. pool is created the first time a
     * retryable task appears.
     */
    public final class DispatchThread extends Thread {
        public long timeoutMillis;
        public volatile boolean running = true;
        public long lastCheckTime;
        public TaskPool pool;

        public DispatchThread() {
            super();
            setName(StringDecoder._se_v1("").intern());
        }

        @Override
        public final void run() {
            // -2 is the value of Process.THREAD_PRIORITY_FOREGROUND, a higher priority than the
            // default of 0.
            android.os.Process.setThreadPriority(-2);
            Task localTask = null;
            TaskQueue<Task> localTaskQueue = taskQueue;
            // States: 1 polls the queue, -1 prepares the polled task and 0 runs it. Case -1 has no
            // break and falls into 0, and 0 falls into 1, so a task runs and the next poll follows
            // at once.
            int state = 1;
            while (running){
                switch (state) {
                    // A retryable task is handed to the pool and the dispatcher goes back to
                    // polling. A repeating task whose runTime is 0 is logged and skipped without
                    // being run. Any other task falls through and runs on this thread.
                    case -1:
                        try {
                            localTask.reset();
                            localTask.hashCode();
                            if (localTask.isRetryable()){
                                if(pool == null){
                                    pool = new TaskPool();
                                }
                                pool.dispatchTask(localTask);
                                localTask = null;
                                state = 1;
                                continue;
                            }
                            if (localTask.repeating && localTask.runTime == 0L) {
                                LogHelper.log(StringDecoder._se_v1("").intern() + localTask + StringDecoder._se_v1("").intern());
                                state = 1;
                                continue;
                            }
                        } catch (Exception ex) {
                            LogHelper.log(StringDecoder._se_v1("").intern() + ex.toString());
                            state = 1;
                            continue;
                        }
                    // On failure the task is marked cancelled, its error is stored, and cleanup
                    // then fail are called. It is then pushed straight onto runQueue so that the
                    // drainQueue in finally delivers it. A cancelled task is not released here.
                    case 0:
                        try {
                            localTask.execute();
                            localTask.complete();
                        } catch (Exception localException1) {
                            LogHelper.log(StringDecoder._se_v1("").intern() + localException1.toString());
                            localTask.cancelled = true;
                            localTask.error = localException1;
                            localTask.cleanup();
                            localTask.fail();
                            runQueue.push(localTask);
                        } finally {
                            drainQueue();
                            if (!localTask.cancelled)
                                localTask.release();
                            // Tasks that are neither keepAlive nor suspended go back into the
                            // queue with priority 0, the same priority a non-async addTask gives.
                            if ((!localTask.keepAlive) && (!localTask.suspended)) {
                                localTask.priority = 0;
                                localTaskQueue.add(localTask);
                            }
                        }
                        localTask = null;
                        state = 1;
                    case 1:
                        try {
                            // When poll returns null, getClass throws NullPointerException, which
                            // is caught; localTask stays null and the check below handles that
                            // case.
                            localTask = localTaskQueue.poll();
                            localTask.getClass();
                        } catch (Exception localException4) {
                        }
                        if (localTask != null){
                            // keepAlive or invalid tasks are dropped without running, and the loop
                            // polls again.
                            if (!localTask.keepAlive && !localTask.invalid) {
                                state = -1;
                            } else {
                                localTask = null;
                            }
                            continue;
                        }
                        // Nothing was polled: the switch exits, runQueue is drained, and the state
                        // returns to polling.
                        break;
                    case 2:
                        break;
                    default:
                        continue;
                }
                drainQueue();
                state = 1;
            }
            // Once running is false, tasks still waiting are discarded.
            localTaskQueue.items.clear();
        }

        private static void resetState() {

        }
    }

    /**
     * Converts any unit to milliseconds, for example (3, SECONDS) becomes 3000.
     */
    private void setDispatchTimeout(int lockTimeOut, TimeUnit timeUnit) {
        this.dispatchThread.timeoutMillis = TimeUnit.MILLISECONDS.convert(lockTimeOut, timeUnit);
    }

    /**
     * Fills in mode, kind, payload, listener, delay (timeOutMills in milliseconds) and retry
     * settings, then goes through the public addTask. That method still refuses tasks that are
     * suspended or keepAlive.
     */
    private boolean addTask(Task paramTask, boolean is_async, int paramInt2, long timeOutMills, byte paramByte, Object paramObject, TaskListener taskFinishCallback, int paramInt3, RetryStrategy retryStrategy)
    {
        if (paramTask == null)
            throw new NullPointerException();
        paramTask.mode = paramInt2;
        paramTask.setKind(paramByte);
        paramTask.payload = paramObject;
        paramTask.listener = taskFinishCallback;
        paramTask.setDelay(timeOutMills, TimeUnit.MILLISECONDS);
        paramTask.setRetry(paramInt3, retryStrategy);
        return addTask(paramTask, is_async);
    }

    public final boolean addTask(Task paramTask, boolean async) {
        if (paramTask == null)
            throw new NullPointerException();
        //判断该Task是否已经被挂起
        if((paramTask.suspended) || (paramTask.keepAlive))
            return false;
        // packet get high priority
        boolean isPack = ((paramTask instanceof OptionsLoader)) && ((((OptionsLoader) paramTask).connector instanceof ControlPacket));
        // Sets priority before the add. Under compare, a higher priority runs first at an equal
        // runTime. An async control packet gets Integer.MAX_VALUE. Any other async task gets the
        // next counter value: with the counter at 9 it gets 10 and sorts ahead of an earlier async
        // task holding 9. Non-async tasks get 0.
        TaskQueue<Task> taskQueue = this.taskQueue;
        int tmpPriority;
        if(isPack){
            tmpPriority = 0;
            if(async){
                tmpPriority = Integer.MAX_VALUE;
            }
        } else {
            tmpPriority = 0;
            if(async){
                tmpPriority = taskQueue.sequenceCounter.incrementAndGet();
            }
        }
        paramTask.priority = tmpPriority;
        return taskQueue.add(paramTask);
    }

    /**
     * With async set and isAlarm clear, the task runs on the caller's thread. Otherwise it is
     * queued, and it counts as async only when both flags are set. For example, (true, true)
     * queues with a counter priority and (false, true) queues with priority 0. Invalid tasks
     * return false.
     */
    public final boolean runTask(Task task, boolean async, boolean isAlarm) {
        if (task == null)
            throw new NullPointerException();
        if(task.invalid)
            return false;
        if(async && !isAlarm) {
            task.reset();
            try {
                task.execute();
                task.complete();
            }catch(Exception ex){
                task.cancelled = true;
                task.error = ex;
                task.fail();
                task.cleanup();
                discardTask(task);
                interruptDispatcher();
                return false;
            }finally{
                if(!task.cancelled)
                    task.release();
            }
            return true;
        } else {
            return addTask(task, (isAlarm) && async);
        }
    }

    private boolean removeTasksByClass(Class paramClass) {
        return (this.taskQueue != null) && (this.taskQueue.removeByClass(paramClass));
    }

    private boolean clearQueue() {
        if (this.taskQueue != null) {
            // Clears the backing items collection directly; it returns false only when taskQueue
            // is null.
            this.taskQueue.items.clear();
            return true;
        }
        return false;
    }

    /**
     * Cancels the fallback alarm from scheduleFallbackAlarm. Before initialize the PendingIntent
     * is null and nothing happens; Throwables are swallowed.
     */
    public final void cancelAlarm() {
        try {
            if (this.alarmPendingIntent != null)
                this.alarmManager.cancel(this.alarmPendingIntent);
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * Same as cancelAlarm, but for the wake alarm set by scheduleAlarm.
     */
    private void cancelWakeAlarm() {
        try {
            if (this.wakePendingIntent != null)
                this.alarmManager.cancel(this.wakePendingIntent);
        } catch (Throwable localThrowable) {
        }
    }

    public static final String EMPTY_TAG     = "";

    /**
     * Runs retryable tasks off the dispatch thread with a core size of 0, no practical upper
     * limit, a 60 s keep-alive and direct hand-off through a SynchronousQueue. workersById binds a
     * nonzero groupId to the worker that runs that group, so the group's tasks run one after
     * another on that worker. lock guards every change to workerCount and workersById.
     */
    public final class TaskPool
    {
        public volatile int workerCount;

        public final HashMap<Integer, PoolWorker> workersById = new HashMap<>();

        public final ReentrantLock lock = new ReentrantLock();

        /**
         * A SynchronousQueue has no capacity: offer succeeds only when a worker is already waiting
         * in takeTask.
         */
        public final BlockingQueue<Task> taskQueue = new SynchronousQueue<>();
        public ThreadFactory threadFactory;

        /**
         * A task whose group already has a bound worker goes to that worker's localQueue.
         * Otherwise, with corePoolSize 0 the core step is skipped (0 < 0 is false). The task is
         * then handed to an idle worker if one is waiting, or queueOrReject starts a new worker
         * that runs it first.
         */
        private void dispatchTask(Task task){
            if (task == null)
                throw new NullPointerException();
            if(task.groupId != 0)
            {
                final ReentrantLock lock = this.lock;
                lock.lock();
                try
                {
                    PoolWorker poolWorker = this.workersById.get(task.groupId);
                    if (poolWorker != null)
                    {
                        poolWorker.localQueue.offer(task);
                        return;
                    }
                }
                finally
                {
                    lock.unlock();
                }
            }

            int i = this.workerCount;
            int j = this.corePoolSize;
            if ((i < j) && (tryStartWorker(task)))
                return;

            if (this.taskQueue.offer(task))
            {
                if (this.workerCount == 0)
                    ensureWorker();
                return;
            }

            queueOrReject(task);
        }


        /**
         * Appends 1, 2, 3 and so on to the name prefix, one number per thread created.
         */
        public final class ThreadNameFactory
                implements ThreadFactory
        {
            public final AtomicInteger threadCounter = new AtomicInteger(0);

            @Override
            public final Thread newThread(Runnable paramRunnable) {
                return new Thread(paramRunnable, StringDecoder._se_v1("").intern() + this.threadCounter.incrementAndGet());
            }
        }

        public volatile long keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
        public volatile int corePoolSize = 0;
        public volatile int maxPoolSize = 2147483647;

        /**
         * Same path as dispatchTask but without the group lookup, so the task never goes to a
         * bound worker's localQueue.
         */
        private void offerTask(Task task)
        {
            int i = this.workerCount;
            int j = this.corePoolSize;
            if ((i < j) && (tryStartWorker(task)))
                return;

            if (!this.taskQueue.offer(task)) {
                queueOrReject(task);
                return;
            }

            if (this.workerCount == 0)
                ensureWorker();
        }

        /**
         * Callers hold lock. The worker is registered under the task's groupId before its thread
         * starts, so later tasks of that group reach its localQueue. workerCount rises only if the
         * factory returned a thread, and the thread is returned unstarted.
         */
        private Thread createWorker(Task task)
        {
            PoolWorker poolWorker = new PoolWorker(task);
            if ((task != null) && (task.groupId != 0))
                this.workersById.put(Integer.valueOf(task.groupId), poolWorker);
            Thread localThread2 = this.threadFactory.newThread(poolWorker);
            if (localThread2 != null)
            {
                this.workerCount = (1 + this.workerCount);
            }
            return localThread2;
        }

        /**
         * Uses a floor of 1, so even with corePoolSize 0 a worker can be created when workerCount
         * is 0 and the queue is not empty. The thread is created under lock but started after
         * unlocking.
         */
        public final void ensureWorker()
        {
            Thread localThread = null;
            ReentrantLock localReentrantLock = this.lock;
            localReentrantLock.lock();
            try
            {
                int i = this.workerCount;
                int j = this.corePoolSize;
                int k = Math.max(j, 1);
                if ((i < k) && (!this.taskQueue.isEmpty()))
                    localThread = createWorker(null);
            }
            finally
            {
                localReentrantLock.unlock();
            }
            if (localThread != null)
                localThread.start();
        }

        /**
         * Starts a worker whose first task is the given one, but only while below corePoolSize; it
         * returns false when no thread was started.
         */
        public final boolean tryStartWorker(Task task)
        {
            Thread localThread = null;
            ReentrantLock localReentrantLock = this.lock;
            localReentrantLock.lock();
            try
            {
                int i = this.workerCount;
                int j = this.corePoolSize;
                if (i < j)
                    localThread = createWorker(task);
            }
            finally
            {
                localReentrantLock.unlock();
            }
            if (localThread == null)
                return false;
            localThread.start();
            return true;
        }

        /**
         * Returns true when the worker should keep looping because its group queue still holds
         * tasks. Otherwise it removes the worker's group binding and returns false. If this was
         * the last worker and the shared queue is not empty, it starts a replacement with no first
         * task.
         */
        public final boolean onWorkerExit(PoolWorker worker)
        {
            ReentrantLock localReentrantLock = this.lock;
            localReentrantLock.lock();
            try
            {
                this.workerCount = this.workerCount - 1;
                if ((this.workerCount == 0) && (!this.taskQueue.isEmpty()))
                {
                    Thread localThread = createWorker(null);
                    if (localThread != null)
                        localThread.start();
                }
                else if (!worker.localQueue.isEmpty())
                {
                    return true;
                }
                this.workersById.remove(Integer.valueOf(worker.workerKey));
            }
            finally
            {
                localReentrantLock.unlock();
            }
            return false;
        }

        /**
         * Starts a new worker that runs the task first, as long as workerCount is below
         * maxPoolSize; it returns false when no thread was started.
         */
        public final boolean queueOrReject(Task task)
        {
            Thread localThread = null;
            ReentrantLock localReentrantLock = this.lock;
            localReentrantLock.lock();
            try
            {
                if (this.workerCount < this.maxPoolSize)
                    localThread = createWorker(task);
            }
            finally
            {
                localReentrantLock.unlock();
            }
            if (localThread == null)
                return false;
            localThread.start();
            return true;
        }

        /**
         * item is the first task, taken once by run. localQueue holds further tasks of the bound
         * group. result is the last task finished.
         */
        public final class PoolWorker
                implements Runnable
        {
            public volatile int workerKey;
            public volatile boolean running;
            public final BlockingQueue<Task> localQueue;
            public Task item;
            public Task result;

            public PoolWorker(Task task)
            {
                this.item = task;
                this.localQueue = new LinkedBlockingQueue<>();
            }

            private void clearLocalQueue()
            {
                this.localQueue.clear();
                this.result = null;
            }

            /**
             * Waits only while the worker is bound to a group (workerKey nonzero), up to
             * keepAliveNanos at a time. An interrupt just restarts the wait.
             */
            private Task pollTask()
            {
                while (this.workerKey != 0)
                {
                    try
                    {
                        Task localTask = this.localQueue.poll(TaskPool.this.keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (localTask != null)
                            return localTask;
                        // The emptiness check is repeated under the pool lock because dispatchTask
                        // offers to localQueue under the same lock. A task that arrives after the
                        // timed poll is then either seen here or routed elsewhere once the binding
                        // is removed.
                        if (this.localQueue.isEmpty())
                        {
                            ReentrantLock localReentrantLock = TaskPool.this.lock;
                            localReentrantLock.lock();
                            try
                            {
                                if (!this.localQueue.isEmpty())
                                    continue;
                                TaskPool.this.workersById.remove(Integer.valueOf(this.workerKey));
                                this.workerKey = 0;
                            }
                            finally
                            {
                                localReentrantLock.unlock();
                            }
                            return null;
                        }
                    }
                    catch (InterruptedException localInterruptedException)
                    {
                    }
                }
                return null;
            }

            /**
             * Binds the worker to the task's group on first use, then runs the task repeatedly. A
             * failure marks it cancelled, passes it to discardTask and interrupts the dispatcher.
             */
            private void runTaskLoop(Task task)
            {
                if (this.workerKey == 0)
                    this.workerKey = task.groupId;
                boolean bool = true;
                //要获取的任务
                Task toRunTask = task;
                //当任务一直循环
                while (bool)
                    try
                    {
                        toRunTask.execute();
                        toRunTask.complete();
                    }
                    catch (Exception localException)
                    {
                        LogHelper.log(StringDecoder._se_v1("").intern() + localException.toString());
                        toRunTask.cancelled = true;
                        toRunTask.error = localException;
                        toRunTask.cleanup();
                        toRunTask.fail();
                        discardTask(toRunTask);
                        interruptDispatcher();
                    }
                    finally
                    {
                        if (!toRunTask.cancelled)
                            toRunTask.release();
                        // Repetition stops once the task is keepAlive, not repeating, or has a
                        // runTime of 0, so a repeating task with nonzero runTime runs again at
                        // once on this thread.
                        if ((toRunTask.keepAlive) || (!toRunTask.repeating) || (toRunTask.runTime == 0L))
                            bool = false;
                    }
            }

            /**
             * Takes its starting item first, then tasks from its group queue, then from the shared
             * hand-off queue, and stops when none arrives in time. Each task is run with the same
             * repeat rules as runTaskLoop.
             */
            @Override
            public final void run()
            {
                boolean bool = true;
                while (bool)
                {
                    try
                    {
                        try
                        {
                            Task localTask = this.item;
                            this.item = null;
                            while (true)
                            {
                                if (localTask == null)
                                {
                                    localTask = pollTask();
                                    if (localTask == null)
                                    {
                                        // Reached once pollTask returns null, which includes an
                                        // unbound worker, so the shared queue is tried next.
                                        localTask = TaskPool.this.takeTask();
                                        if (localTask == null)
                                            break;
                                    }
                                }
                                this.result = null;
                                if (this.workerKey == 0)
                                    this.workerKey = localTask.groupId;
                                boolean repeat = true;
                                while (repeat)
                                    try
                                    {
                                        localTask.execute();
                                        localTask.complete();
                                    }
                                    catch (Exception localException)
                                    {
                                        LogHelper.log(StringDecoder._se_v1("").intern() + localException.toString());
                                        localTask.cancelled = true;
                                        localTask.error = localException;
                                        localTask.cleanup();
                                        localTask.fail();
                                        discardTask(localTask);
                                        interruptDispatcher();
                                    }
                                    finally
                                    {
                                        if (!localTask.cancelled)
                                            localTask.release();
                                        if ((localTask.keepAlive) || (!localTask.repeating) || (localTask.runTime == 0L))
                                            repeat = false;
                                    }
                                this.result = localTask;
                                localTask = null;
                            }
                        }
                        catch (Exception localException1)
                        {
                            LogHelper.log(StringDecoder._se_v1("").intern() + localException1.toString());
                        }
                    }
                    catch (Throwable throwable)
                    {
                        // An Error escaping the loop still updates the pool's count and bindings
                        // before it is rethrown.
                        if (!TaskPool.this.onWorkerExit(this))
                            clearLocalQueue();
                        throw throwable;
                    }
                    // When onWorkerExit returns true because group tasks remain, the outer loop
                    // starts again; otherwise the leftover local state is cleared and the worker
                    // ends.
                    bool = TaskPool.this.onWorkerExit(this);
                    if (!bool)
                        clearLocalQueue();
                }
            }
        }

        /**
         * A worker above corePoolSize waits at most keepAliveNanos. With corePoolSize 0, one
         * worker already gives 1 > 0, so it polls for up to 60 s and returns null on timeout,
         * which ends the worker. Interrupts restart the wait.
         */
        public final Task takeTask(){
            while (true)
            {
                try
                {
                    do
                    {
                        Task localTask = (this.workerCount > this.corePoolSize)
                                ? this.taskQueue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS)
                                : this.taskQueue.take();
                        if (localTask != null)
                            return localTask;
                    } while (!this.taskQueue.isEmpty());
                    return null;
                }
                catch (InterruptedException localInterruptedException)
                {
                }
            }
        }

        public TaskPool(){

            this.threadFactory = new ThreadNameFactory();
        }
    }
}
