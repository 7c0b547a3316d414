/*
 * Walks customer service from the Mine tab. Logged out, the entry opens the login screen. The test
 * types the phone and the code the test server issued for it. Logged in, the same entry opens
 * ChatActivity. Messages from the service are injected with deliverMessage as received messages
 * built by received(). The test checks the conversation's order, then that a message arriving
 * after the chat closes raises a notification titled with the sender.
 */
package com.alvenix.rainbow.chat;

import static com.alvenix.rainbow.AppRun.assertShown;
import static com.alvenix.rainbow.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.ChatActivity;
import com.alvenix.rainbow.activity.RBLoginActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.views.RBSecurityCodeView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Customer service from the Mine tab. Logged out it leads to the login (which signs in to
 * chat); logged in it opens the chat with the robot's choices, sends choices and typed text, shows
 * the service's answer, and one received on the main screen reaches the notifier.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String PHONE = "13912345678";

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void loginThenChatWithTheServiceRobot() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        main.findViewById(R.id.tvMe).performClick();
        // The entry is polled until it exists after the tab click.
        View entry = waitFor(() -> main.findViewById(R.id.rlKF));
        entry.performClick();
        RBLoginActivity login = AppRun.next(main, RBLoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(PHONE);
        login.findViewById(R.id.tvLogin).performClick();
        login.findViewById(R.id.tvGetCode).performClick();
        // The test server records the code it sent to this phone, and waitFor polls until there is
        // one.
        String code = waitFor(() -> app.server.codeFor(PHONE));
        ((RBSecurityCodeView) login.findViewById(R.id.securityCodeView)).setEditText(code);
        // The login screen finishes once the code is accepted.
        waitFor(login::isFinishing);

        entry.performClick();
        ChatActivity chat = AppRun.next(main, ChatActivity.class);
        View screen = chat.findViewById(android.R.id.content);
        assertShown(screen, "您好,我是租房小助手");
        ListView choices = waitFor(() -> (ListView) screen.findViewById(R.id.lvMsg));
        // The choice at position 1 is sent as a message and shows first in the text checked below.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        ((EditText) screen.findViewById(R.id.etChatText)).setText("想租两房");
        screen.findViewById(R.id.btnChatSend).performClick();
        // The service id comes from the chat intent, so the injected replies join the same
        // conversation.
        String service = chat.getIntent().getStringExtra("userId");
        EMClient.getInstance().chatManager().deliverMessage(received(service, "请问预算多少?"));
        // The sent choice, the typed text and the received answer appear in this order.
        assertShown(screen, "如何联系房东\n想租两房\n请问预算多少?");
        // Index 1 is the typed text, sent with the phone number as the sender.
        assertEquals(PHONE, EMClient.getInstance().chatManager().getConversation(service).get(1).getFrom());

        chat.finish();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that only a notification for the next message can be seen.
        notifications.cancelAll();
        EMClient.getInstance().chatManager().deliverMessage(received(service, "还在吗?"));
        // Returns null until a notification exists, so waitFor keeps polling.
        List<Notification> shown = waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty() ? null : shadowOf(notifications).getAllNotifications());
        assertEquals(service, shadowOf(shown.get(0)).getContentTitle());
    }

    private static EMMessage received(String from, String text) {
        // createReceiveMessage marks the message as incoming, and setFrom makes the service its
        // sender.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }
}
