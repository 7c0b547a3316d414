/*
 * Stand-in for the Hyphenate IM client (com.hyphenate.chat), which no registry serves and whose
 * chat service cannot be had here. Only the members this app calls. The login is kept in the
 * app's preferences, as it outlives the process; the conversations are kept in memory.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    /** The error code of a login without a user name or password. */
    private static final int INVALID_USER_NAME = 101;

    private static final EMClient instance = new EMClient();
    private SharedPreferences prefs;
    private EMChatManager chatManager;
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static EMClient getInstance() {
        return instance;
    }

    /** Starts the client in a new app process: the saved login stays, the rest starts empty. */
    void init(Context context) {
        prefs = context.getSharedPreferences("hyphenate_chat", Context.MODE_PRIVATE);
        chatManager = new EMChatManager();
        connectionListeners.clear();
    }

    /** The logged-in user, or null. */
    String currentUser() {
        return prefs.getString("user", null);
    }

    public void login(String user, String pwd, EMCallBack callback) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            callback.onError(INVALID_USER_NAME, "user name or password is empty");
            return;
        }
        prefs.edit().putString("user", user).apply();
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    /** Ends the session; the next user starts with no conversations. */
    public void logout(boolean unbindToken) {
        prefs.edit().remove("user").apply();
        chatManager.conversations.clear();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
