package com.igexin.base.core.util;

/** A kind of packet handling that the task executor keeps a registry of. */
public interface PacketFilter {
}
