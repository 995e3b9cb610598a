/*
 * Adds five records of type 5 and five of type 2, interleaved, to the singleton MessageStore. It
 * then checks that three type-5 records remain, one type-2 record remains, and the newest type-2
 * record is at the end of the list.
 */
package com.igexin.push.core.cache;

import static org.junit.Assert.assertEquals;

import com.igexin.push.core.action2.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pending-message store keeps at most a few records of each kind; a command replaces the previous one. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreTest {
    /**
     * Counts the records of one type by scanning the store's list.
     */
    private static int count(MessageStore store, int type) {
        int n = 0;
        for (PushMessage m : store.records) {
            n += m.type == type ? 1 : 0;
        }
        return n;
    }

    @Test
    public void perKindLimitsAndReplacement() {
        MessageStore store = MessageStore.getInstance();
        // The store is a singleton, so records left by earlier tests are removed first.
        store.records.clear();
        for (int i = 0; i < 5; i++) {
            // Ids 100–104 are type 5 and ids 200–204 are type 2.
            store.addRecord(new PushMessage(100 + i, "{}", (byte) 5, 0));
            store.addRecord(new PushMessage(200 + i, "{}", (byte) 2, 0));
        }
        assertEquals(3, count(store, 5));
        assertEquals(1, count(store, 2));
        // Id 204 is the last type-2 record added, so the replacement record is appended at the
        // end.
        assertEquals(204, store.records.get(store.records.size() - 1).id);
    }
}
