/*
 * Stand-in for the EaseUI kit's new-message notifier (com.hyphenate.easeui), which no registry
 * serves: it counts the new messages and shows them in one system notification.
 */
package com.hyphenate.easeui.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {

    private static final String CHANNEL = "chat";
    private static final int NOTIFICATION_ID = 341;
    private final Context context;
    private int newMsgCount;

    EaseNotifier(Context context) {
        this.context = context;
    }

    /**
     * Unlike the library's notifier, which skips silenced messages and those its settings disallow
     * and also vibrates or plays a tone, this posts for every message.
     */
    public void onNewMsg(EMMessage message) {
        newMsgCount++;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getFrom())
                .setContentText("您有" + newMsgCount + "条新消息")
                .setNumber(newMsgCount)
                .setAutoCancel(true)
                .build());
    }
}
