// Stand-in for com.easemob.chat.EMConversation (Easemob chat SDK, not served by Maven Central): the
// messages exchanged with one user, in the order they arrived.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) {
            n += m.unread ? 1 : 0;
        }
        return n;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.get(messages.size() - 1);
    }

    /** The messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** Marks every message read. */
    public synchronized void resetUnreadMsgCount() {
        for (EMMessage m : messages) {
            m.unread = false;
        }
    }

    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }
}
