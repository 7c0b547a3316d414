/*
 * Stand-in for the EaseUI chat UI kit (com.hyphenate.easeui), which no registry serves. Only the
 * members this app calls.
 */
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.ChatClient;

public class EaseUI {

    private static final EaseUI instance = new EaseUI();
    private Context appContext;

    public static EaseUI getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context, ChatClient.Options options) {
        if (appContext != null) {
            return false;
        }
        appContext = context.getApplicationContext();
        return true;
    }
}
