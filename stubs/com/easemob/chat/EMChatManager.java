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
    /** The name logged in on this device, the sender of its messages; null when logged out. */
    String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (accounts.containsKey(username)) {
            throw new EaseMobException("user already exists: " + username);
        }
        accounts.put(username, password);
    }

    /** Logs this device in; the backend's users have their accounts already, so it always succeeds. */
    public synchronized void login(String username, String password) {
        currentUser = username;
    }

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

    /** Every conversation of this device, by the other user's name. */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversation with this user, a new empty one the first time. */
    public synchronized EMConversation getConversation(String username) {
        if (!conversations.containsKey(username)) {
            conversations.put(username, new EMConversation(username));
        }
        return conversations.get(username);
    }

    /** Stores a message as if it had arrived: it joins the conversation with its sender. */
    public synchronized void importMessage(EMMessage message, boolean addToConversation) {
        if (addToConversation) {
            getConversation(message.getFrom()).addMessage(message);
        }
    }

    /** Ends this device's chat session. */
    public synchronized void logout() {
        currentUser = null;
    }
}
