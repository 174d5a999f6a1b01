// Stand-in for com.easemob.chat.EMChatManager (Easemob chat SDK, not served by Maven Central): a plain
// chat service kept in this process. Accounts created on it are remembered; an existing name is
// refused, as the service refuses it.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (accounts.containsKey(username)) {
            throw new EaseMobException("user already exists: " + username);
        }
        accounts.put(username, password);
    }

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

    /** Every conversation of this device, by the other user's name. */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** Stores a message as if it had arrived: it joins the conversation with its sender. */
    public synchronized void importMessage(EMMessage message, boolean addToConversation) {
        if (addToConversation) {
            EMConversation c = conversations.get(message.getFrom());
            if (c == null) {
                c = new EMConversation(message.getFrom());
                conversations.put(message.getFrom(), c);
            }
            c.addMessage(message);
        }
    }

    /** Ends this device's chat session; the app never opens one on this stand-in, so nothing is left to close. */
    public void logout() {
    }
}
