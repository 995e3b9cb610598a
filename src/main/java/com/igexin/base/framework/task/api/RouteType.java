package com.igexin.base.framework.task.api;

import com.igexin.base.core.task.BaseTask;

/** A route of the task framework for one kind of address: classifies its tasks and creates them. */
public interface RouteType {
    byte getFrameType(BaseTask frame);

    BaseTask createFrame(Object address, Object chain);

    boolean matchesPrefix(BaseTask frame);
}
