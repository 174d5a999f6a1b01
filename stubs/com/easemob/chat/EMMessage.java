// Stand-in for com.easemob.chat.EMMessage (Easemob chat SDK, not served by Maven Central): one chat
// message with its sender, time and body.
package com.easemob.chat;

public class EMMessage {

    public enum Type {
        TXT
    }

    private String from;
    private long msgTime = System.currentTimeMillis();
    private MessageBody body;
    boolean unread = true;

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage();
    }

    /** A message this device sends: from the user logged in, and read already. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage();
        m.from = EMChatManager.getInstance().currentUser;
        m.unread = false;
        return m;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }
}
