// Stand-in for com.easemob.chat.TextMessageBody (Easemob chat SDK, not served by Maven Central): a text body.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
