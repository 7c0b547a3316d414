/*
 * Stand-in for the Hyphenate chat SDK's chat manager (com.hyphenate.chat), which no registry serves
 * and whose chat service cannot be had here: it keeps the conversations in memory and hands sent
 * and received messages to the message listeners. Only the members this app and the EaseUI
 * stand-in call, and deliverMessage, the service side.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    final Map<String, List<EMMessage>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversations stay in memory for the session, so they are always loaded. */
    public void loadAllConversations() {
    }

    /** The messages exchanged with a user, oldest first; a new conversation starts empty. */
    public List<EMMessage> getConversation(String user) {
        List<EMMessage> messages = conversations.get(user);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(user, messages);
        }
        return messages;
    }

    /** Keeps a message in its conversation without sending it, in place of one with its id. */
    public void saveMessage(EMMessage message) {
        List<EMMessage> messages = getConversation(message.peer());
        for (int i = 0; i < messages.size(); i++) {
            if (message.msgId != null && message.msgId.equals(messages.get(i).msgId)) {
                messages.set(i, message);
                return;
            }
        }
        messages.add(message);
    }

    /** Sends a message from the logged-in user; the listeners hear of its delivery. */
    public void sendMessage(EMMessage message) {
        message.setFrom(EMClient.getInstance().currentUser());
        saveMessage(message);
        List<EMMessage> sent = Collections.singletonList(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageDelivered(sent);
        }
    }

    /**
     * The service side: delivers a message the server pushes. A chat message joins its
     * conversation; a command message only goes to the listeners.
     */
    public void deliverMessage(EMMessage message) {
        List<EMMessage> received = Collections.singletonList(message);
        if (message.getType() == EMMessage.Type.CMD) {
            for (EMMessageListener listener : listeners) {
                listener.onCmdMessageReceived(received);
            }
            return;
        }
        saveMessage(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(received);
        }
    }
}
