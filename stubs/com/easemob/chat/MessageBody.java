// Stand-in for com.easemob.chat.MessageBody (Easemob chat SDK, not served by Maven Central): the body of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
