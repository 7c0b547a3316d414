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
    private EaseNotifier notifier;

    public static EaseUI getInstance() {
        return instance;
    }

    /** Sets the kit up once per app; a second call returns false, as it is already set up. */
    public synchronized boolean init(Context context, ChatClient.Options options) {
        if (appContext == context.getApplicationContext()) {
            return false;
        }
        appContext = context.getApplicationContext();
        notifier = new EaseNotifier(appContext);
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
