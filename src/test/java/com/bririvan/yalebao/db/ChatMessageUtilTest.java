/*
 * Tests the per-user chat message store under Robolectric. Messages are added under two user keys,
 * one is replaced, one is deleted, and each user's list is read back as a string of bodies. A
 * second store built on the same application context must still see the stored messages, and the
 * database file must exist once the store has been used.
 */
package com.bririvan.yalebao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririvan.yalebao.model.ChatMsgEntity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageUtilTest
{
    /**
     * Only the time and body vary between messages. The update and delete steps below pass a
     * message whose body differs from the stored one, so the test relies on the time alone to pick
     * the message they act on.
     */
    private static ChatMsgEntity message(String time, String body)
    {
        return new ChatMsgEntity("nick", time, body, 1, "", "", "", "", 1);
    }

    /**
     * Joins the bodies in list order, each followed by ';'. An empty list gives "", and two
     * messages give "a;b;".
     */
    private static String bodies(List<ChatMsgEntity> messages)
    {
        StringBuilder sb = new StringBuilder();
        for (ChatMsgEntity m : messages)
        {
            sb.append(m.getBody()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void keepsEachUsersMessagesApart() throws Exception
    {
        ChatMessageUtil store = new ChatMessageUtil(RuntimeEnvironment.getApplication());
        store.addMessage("alice", message("10:00:01", "hello bob"));
        store.addMessage("alice", message("10:00:02", "are you there"));
        store.addMessage("bob", message("10:00:01", "hi alice"));

        ChatMsgEntity edited = message("10:00:02", "are you there?");
        // The stored message with time 10:00:02 takes the new body and keeps its place after the
        // 10:00:01 message, while the other user's list is untouched.
        store.updateMessage("alice", edited);
        assertEquals("hello bob;are you there?;", bodies(store.getAllMessage("alice")));
        assertEquals("hi alice;", bodies(store.getAllMessage("bob")));

        // The probe carries an empty body, yet the stored message with the same time is removed.
        store.deleteMessage("alice", message("10:00:01", ""));
        assertEquals("are you there?;", bodies(store.getAllMessage("alice")));
        // A new store instance reads the same data, so messages outlive the object that wrote
        // them.
        assertEquals("hi alice;", bodies(new ChatMessageUtil(RuntimeEnvironment.getApplication()).getAllMessage("bob")));
        // the cache folders' database file is made at the first start, without external storage too
        assertTrue(new File(DatabaseHelper.DATABASE_NAME).exists());
    }
}
