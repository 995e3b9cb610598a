/*
 * Concrete Tracker that adds nothing; all setup comes through the builder.
 */
package com.meizu.cloud.pushsdk.connection.tracker.impl;

import com.meizu.cloud.pushsdk.connection.tracker.Tracker;

/** The tracker the SDK uses. */
public class DefaultTracker extends Tracker {
    public DefaultTracker(Tracker.Builder builder) {
        super(builder);
    }
}
