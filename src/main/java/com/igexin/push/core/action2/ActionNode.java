package com.igexin.push.core.action2;

import java.util.List;

/** A node of an action graph: its id, the ids it depends on, and how many nodes depend on it. */
public class ActionNode {
    public String id;
    public List<String> dependencies;
    public int refCount;
}
