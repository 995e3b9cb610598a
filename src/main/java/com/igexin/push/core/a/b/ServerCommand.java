package com.igexin.push.core.a.b;

import org.json.JSONObject;

/** A server command handler: applies the command's JSON; the packet it came in is handed along. */
public abstract class ServerCommand {
    public abstract boolean apply(Object packet, JSONObject json);
}
