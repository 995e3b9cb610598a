/*
 * Holds scheduler tasks in a TreeSet sorted by the given comparator, guarded by one lock whose
 * condition wakes a waiting poll() on every add(). add() stamps each task with a rising sequence
 * number. When the task becomes the head with a future time, add() records that time and asks the
 * scheduler for an alarm. poll() blocks until the head is due.
 */
package com.igexin.base.core.task;

import java.util.Comparator;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The scheduler's tasks in the scheduler's order (time, priority, sequence). {@link #poll()} waits
 * until the first is due; a task that becomes the first sets the alarm that wakes the device at its time.
 */
public class TaskQueue<T extends Task> {
    /**
     * The run time of the latest task that became the head with a future time; nothing here clears
     * it.
     */
    public final AtomicLong nextWakeTime = new AtomicLong();
    public final TreeSet<T> items;
    public final AtomicInteger sequenceCounter = new AtomicInteger();
    private final TaskScheduler scheduler;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();

    @SuppressWarnings("unchecked")
    public TaskQueue(TaskScheduler scheduler, Comparator order) {
        this.scheduler = scheduler;
        this.items = new TreeSet<>(order);
    }

    public boolean contains(Object task) {
        lock.lock();
        try {
            return items.contains(task);
        } finally {
            lock.unlock();
        }
    }

    public boolean add(T task) {
        boolean added;
        boolean first;
        lock.lock();
        try {
            // Stamped before insertion so the comparator can order tasks of equal time and
            // priority by arrival. If the comparator still finds the task equal to a queued one,
            // the TreeSet keeps the old task and add returns false.
            task.sequence = sequenceCounter.incrementAndGet();
            added = items.add(task);
            // Example: at a time of 1000, a new head due at 5000 sets the wake time and an alarm
            // for 5000. A head due at 900 sets neither, since poll returns it at once.
            first = items.first() == task && task.runTime > System.currentTimeMillis();
            if (first) {
                nextWakeTime.set(task.runTime);
            }
            changed.signalAll();
        } finally {
            lock.unlock();
        }
        // The alarm is requested after the lock is released.
        if (first) {
            scheduler.scheduleAlarm(task.runTime);
        }
        return added;
    }

    /** The first task once it is due; null when the waiting thread is interrupted (woken). */
    public T poll() {
        lock.lock();
        try {
            // Re-reads the head after every wake, since add may have put an earlier task first. A
            // head due in 300 ms is waited on for at most 300 ms.
            while (true) {
                long now = System.currentTimeMillis();
                if (items.isEmpty()) {
                    changed.await();
                } else if (items.first().runTime <= now) {
                    return items.pollFirst();
                } else {
                    changed.await(items.first().runTime - now, TimeUnit.MILLISECONDS);
                }
            }
        } catch (InterruptedException e) {
            // Interruption ends the wait and returns null, and await clears the thread's interrupt
            // flag.
            return null;
        } finally {
            lock.unlock();
        }
    }

    public boolean removeByClass(Class type) {
        lock.lock();
        try {
            // Removes every task that is an instance of the class, subclasses included, and
            // returns true if any was removed.
            return items.removeIf(type::isInstance);
        } finally {
            lock.unlock();
        }
    }
}
