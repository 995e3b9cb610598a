/*
 * Drives the shared task executor's scheduler along two paths: a delayed task that arms an alarm
 * on the scheduler's wake intent and is reported to a handler registered under its key, and a
 * packet handed to discardTask that stays waiting until the scheduler's alarm intent reaches
 * onReceive. setUp starts the executor and swaps in the device alarm manager before any test
 * schedules anything, so the shadow can record every alarm. Handlers run on the scheduler's
 * thread, so they report into a shared blocking queue that the test thread polls with timeouts.
 */
package com.igexin.base.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;

import com.igexin.base.core.task.api.RunTask;
import com.igexin.base.core.task.api.TaskHandler;
import com.igexin.base64.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.packet.ResultPacket;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The SDK's task executor runs its scheduler: tasks go through the scheduler's queue at their time and
 * their handler hears them finish; the scheduler's alarms wake its dispatcher. The scheduler asks for the
 * alarm service under its hidden name (""), which the device doesn't answer, so the test hands it the
 * device's alarm service.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    /**
     * Written by the scheduler's thread and read by the test thread through timed polls, so it has
     * to be a thread-safe queue.
     */
    private final BlockingQueue<RunTask> heard = new LinkedBlockingQueue<>();
    private Application app;
    private TaskScheduler scheduler;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        TaskExecutor.getInstance().start();
        scheduler = TaskExecutor.getInstance().scheduler;
        // Must happen before addTask or scheduleAlarm, because the shadow only records alarms set
        // on this instance.
        scheduler.alarmManager = app.getSystemService(AlarmManager.class);
        alarms = shadowOf(scheduler.alarmManager);
    }

    /**
     * Registers a handler that answers only for the given key and accepts only the exact expected
     * object. Accepted objects are added to heard.
     */
    private void listen(long key, final Object expected) {
        scheduler.registerHandler(new TaskHandler() {
            @Override
            public long getKey() {
                return key;
            }

            @Override
            public boolean handle(RunTask task) {
                // The check is by identity (==), so an equal but different object is refused. The
                // && means heard only ever receives the expected object, and an unbounded queue's
                // add returns true.
                return task == expected && heard.add(task);
            }
        });
    }

    @Test
    public void aTaskRunsAtItsTimeAndItsHandlerHearsItFinish() throws Exception {
        // A one-element array lets the anonymous task record its run time for the test to read.
        final long[] ranAt = new long[1];
        Task task = new Task() {
            @Override
            public void execute() {
                ranAt[0] = System.currentTimeMillis();
            }
        };
        task.key = 41;
        listen(41, task);
        task.setDelay(300, TimeUnit.MILLISECONDS);
        // runTime is captured before addTask so the alarm's trigger time can be compared exactly.
        long due = task.runTime;

        assertTrue(TaskExecutor.getInstance().addTask(task, false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is set for exactly the task's runTime.
        assertEquals(due, alarm.triggerAtTime);
        // The delayed task uses the scheduler's wake intent, not the alarm intent checked in the
        // second test.
        assertSame(scheduler.wakePendingIntent, alarm.operation);

        assertSame(task, heard.poll(5, TimeUnit.SECONDS));
        // execute ran no earlier than the time it was due.
        assertTrue(ranAt[0] >= due);
        // the handler hears the task before the scheduler's thread marks it finished
        for (long end = System.currentTimeMillis() + 5000; !task.isDone() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(task.isDone());
    }

    @Test
    public void theConnectionsAlarmWakesTheDispatcherToHandOnWhatWaits() throws Exception {
        ResultPacket packet = new ResultPacket();
        listen(42, packet);
        assertTrue(scheduler.discardTask(packet));
        // Nothing arrives within 300 ms, so the packet waits in the queue.
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS));

        // Sixty seconds ahead so the alarm never fires by itself during the test. The test
        // delivers it by hand next.
        TaskExecutor.getInstance().scheduleAlarm(System.currentTimeMillis() + 60_000L);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertSame(scheduler.alarmPendingIntent, alarm.operation);
        // Passing the pending intent's saved intent to onReceive acts as the alarm firing, which
        // wakes the dispatcher.
        scheduler.onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        assertSame(packet, heard.poll(5, TimeUnit.SECONDS));
    }
}
