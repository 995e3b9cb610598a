package com.igexin.push.net.event;

/** The push connection went down. */
public class DisconnectEvent {
}
