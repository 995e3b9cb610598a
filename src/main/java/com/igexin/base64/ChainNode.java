/*
 * Keeps a doubly linked chain of named nodes, where work flows toward the head through prev links.
 * process recurses to the head first and then applies each transform on the way back, so the head
 * transforms first and this node last. execute runs this node's emit first, then hands each
 * non-null result back toward the head. The static helpers splice a node after or before the node
 * with a given name and then rename the new node to the position string. Nodes built with the
 * two-argument constructor are locked and ignore unlink.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.core.io.net.message.Payload;

import java.io.IOException;
import java.util.Objects;

public abstract class ChainNode {
    public ChainNode prev;
    public ChainNode next;
    public String name;
    /**
     * Set only by the two-argument constructor; its byte argument is otherwise unused.
     */
    public boolean locked;

    private ChainNode(String name) {
        this.name = name;
    }

    public ChainNode(String name, byte b) {
        this.name = name;
        this.locked = true;
    }

    private static int defaultKind() {
        return Priority2.HIGH;
    }

    /**
     * If node itself matches name, newNode is linked right after it. Otherwise the walk starts at
     * node's successor and follows next links until it finds a match or the last node, and newNode
     * is linked after that node.
     */
    private static void replaceNode(ChainNode node, String name, String position, ChainNode newNode) {
        Objects.requireNonNull(position, StringDecoder._se_v1("").intern());
        if (node != null) {
            ChainNode next = node.next;
            if (node.name.equals(name)) {
                newNode.prev = node;
                node.next = newNode;
                newNode.next = next;
                if (next != null) {
                    next.prev = newNode;
                }
            } else {
                ChainNode prev = next;
                while (prev.next != null && !prev.name.equals(name)) {
                    prev = prev.next;
                }

                next = prev.next;
                if (next == null) {
                    prev.next = newNode;
                    newNode.prev = prev;
                } else {
                    newNode.next = next;
                    prev.next.prev = newNode;
                    newNode.prev = prev;
                    prev.next = newNode;
                }
            }
        }
        // The rename happens even when node is null, in which case no links change.
        newNode.name = position;
    }

    /**
     * Mirrors replaceNode along prev links: newNode goes before the matching node, or before the
     * first node if nothing matches.
     */
    private static void insertNode(ChainNode node, String name, String position, ChainNode newNode) {
        Objects.requireNonNull(position, StringDecoder._se_v1("").intern());
        if (node != null) {
            ChainNode prev = node.prev;
            if (node.name.equals(name)) {
                node.prev = newNode;
                newNode.next = node;
                newNode.prev = prev;
                prev.next = newNode;
            } else {
                node = prev;
                while (node.prev != null && !node.name.equals(name)) {
                    node = node.prev;
                }

                prev = node.prev;
                if (prev == null) {
                    node.prev = newNode;
                    newNode.next = node;
                } else {
                    prev.next = newNode;
                    newNode.prev = prev;
                    newNode.next = node;
                    node.prev = newNode;
                }
            }
        }
        newNode.name = position;
    }

    private static int defaultRank() {
        return Priority2.HIGH;
    }

    private String getName() {
        return name;
    }

    /**
     * For a chain A<-B<-C, C.process(d) returns C.transform(B.transform(A.transform(d))). Null
     * data is rejected at every level.
     */
    public final Object process(OptionsLoader param, Object data) {
        Objects.requireNonNull(data, StringDecoder._se_v1("").intern());
        ChainNode prev = this.prev;

        if (prev != null) {
            data = prev.process(param, data);
        }

        return transform(data);
    }

    public abstract Object transform(Object object);

    /**
     * Sets this node's own links and nextNode.prev. The former predecessor's next field is left
     * unchanged.
     */
    public final void linkBefore(ChainNode nextNode) {
        if (nextNode == null) {
            return;
        }
        ChainNode prevNode = nextNode.prev;
        nextNode.prev = this;
        next = nextNode;
        prev = prevNode;
    }

    /**
     * For C.execute(x), the order is C.emit, then B.emit, then A.emit, and the last result is cast
     * to Payload. A null emit result stops the walk and is returned as null.
     */
    public final Payload execute(OptionsLoader param, Object context) throws IOException {
        Object result = emit(context);

        ChainNode prev = this.prev;
        if (prev != null && result != null) {
            return prev.execute(param, result);
        }
        return (Payload) result;
    }

    public abstract Object emit(Object object) throws IOException;

    /**
     * Walks toward the head and clears each prev link, ending with this node's prev set to null;
     * next links are untouched.
     */
    public final void unlink() {
        if (locked) {
            return;
        }
        while (prev != null) {
            ChainNode nextBack = prev.prev;
            prev.prev = null;
            prev = nextBack;
        }
    }

    public static final class Priority2 {
        public static final int LOW = 1;
        public static final int MID = 2;
        public static final int HIGH = 3;
        private static final int[] VALUES = {LOW, MID, HIGH};

        /**
         * Returns a copy, so callers cannot change the shared array.
         */
        private static int[] values() {
            return VALUES.clone();
        }
    }
}
