package com.igexin.base.core.net;

import com.igexin.base.core.task.Task;

/** A task of the scheduler that carries what it sends; a control packet makes it urgent. */
public abstract class OptionsLoader extends Task {
    public Object connector;
}
