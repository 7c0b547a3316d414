/*
 * Stand-in for the Hyphenate chat SDK's message (com.hyphenate.chat), which no registry serves.
 * Only the members this app and the EaseUI stand-in call.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT, CMD
    }

    private final Type type;
    private final boolean received;
    private String from;
    private String to;
    String msgId;
    private EMMessageBody body;
    private final Map<String, Object> ext = new HashMap<>();

    private EMMessage(Type type, boolean received) {
        this.type = type;
        this.received = received;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, true);
    }

    /** A text message to a user; the chat manager sets the sender when it sends it. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = new EMMessage(Type.TXT, false);
        message.to = to;
        message.body = new EMTextMessageBody(text);
        return message;
    }

    /** The user the message is exchanged with, which names its conversation. */
    String peer() {
        return received ? from : to;
    }

    public boolean isReceived() {
        return received;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setAttribute(String name, String value) {
        ext.put(name, value);
    }

    /** The attributes set on the message, by name. */
    public Map<String, Object> ext() {
        return ext;
    }
}
