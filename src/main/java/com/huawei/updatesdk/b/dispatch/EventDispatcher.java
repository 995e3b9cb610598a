/*
 * Delivers update events to observers through one process-wide registry. The single dispatcher
 * turns its three notify methods into event codes: 1 for update, 0 for cancel and 2 for failure.
 * It hands each code to the shared registry, which calls the registered observers in the order
 * they were added. Adding, removing and notifying all lock the same observer list, so calls from
 * different threads never interleave.
 */
package com.huawei.updatesdk.b.dispatch;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.intent.wrapper.SafeIntent;
import com.huawei.updatesdk.log.UpdateLog;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {
    private static EventDispatcher instance = new EventDispatcher();
    /**
     * The registry owns the observer list. getListener returns this same object, so callers
     * register on it directly while the dispatcher notifies through it.
     */
    private static ObserverRegistry listener = new ObserverRegistry() {
        private final List<UpdateObserver> observers = new ArrayList();

        @Override
        public void notifyObservers(int i, SafeIntent safeIntent2) {
            // Each observer runs while the lock is held, so a slow onEvent delays other threads
            // that add, remove or notify until it returns.
            synchronized (this.observers) {
                for (UpdateObserver updateObserver : this.observers) {
                    updateObserver.onEvent(i, safeIntent2);
                }
            }
        }

        @Override
        public void addObserver(UpdateObserver updateObserver) {
            synchronized (this.observers) {
                // A null observer is ignored without logging.
                if (updateObserver == null) {
                    return;
                }
                // Duplicates are detected by equals, so registering the same observer twice still
                // gives one call per event.
                if (!this.observers.contains(updateObserver)) {
                    try {
                        this.observers.add(updateObserver);
                    } catch (UnsupportedOperationException unused) {
                        UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    } catch (ClassCastException unused2) {
                        UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    } catch (IllegalArgumentException unused3) {
                        UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    }
                }
            }
        }

        @Override
        public void removeObserver(UpdateObserver updateObserver) {
            synchronized (this.observers) {
                try {
                    // Removing an observer that was never added leaves the list unchanged.
                    this.observers.remove(updateObserver);
                } catch (UnsupportedOperationException unused) {
                    UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                }
            }
        }
    };

    private EventDispatcher() {
    }

    public static ObserverRegistry getListener() {
        return listener;
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void notifyUpdate(SafeIntent safeIntent2) {
        listener.notifyObservers(1, safeIntent2);
    }

    public void notifyCancel(SafeIntent safeIntent2) {
        listener.notifyObservers(0, safeIntent2);
    }

    public void notifyFailure(SafeIntent safeIntent2) {
        listener.notifyObservers(2, safeIntent2);
    }
}
