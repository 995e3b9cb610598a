package com.igexin.push.net.event;

/** The push connection came up. */
public class ConnectEvent {
}
