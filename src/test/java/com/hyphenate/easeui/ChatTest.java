package com.hyphenate.easeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseBaseAppCompatActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String CHOICES = "{\"choice\":{\"title\":\"请选择\",\"list\":[\"租房\",\"退租\"]}}";

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The robot greeting: a local command message whose "customize" holds the choice list. */
    @Test
    public void greetingRowShowsTitleAndChoicesAndHandsOnTheTappedOne() {
        EMMessage greeting = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        greeting.setFrom("kefu");
        greeting.addBody(new EMCmdMessageBody("欢迎"));
        greeting.setAttribute("customize", "{\"ext\":{\"msgtype\":" + CHOICES + "}}");
        List<String> chosen = new ArrayList<>();
        EaseChatRowList row = new EaseChatRowList(RuntimeEnvironment.getApplication(), greeting, 0, null, chosen::add);

        assertEquals("请选择", text(row, R.id.tvTitle));
        ListView choices = row.findViewById(R.id.lvMsg);
        assertEquals(2, choices.getAdapter().getCount());
        View second = choices.getAdapter().getView(1, null, choices);
        assertEquals("退租", text(second, R.id.tvMsg));
        choices.performItemClick(second, 1, 1);
        assertEquals("[退租]", chosen.toString());
    }

    /**
     * A chat as the chat screen joins it: a choice list the service pushes shows as a choice row,
     * and the tapped choice and typed text are sent, listed and reach the message listeners.
     */
    @Test
    public void chatListsPushedChoicesAndSendsTheTappedOneAndTypedText() {
        EaseBaseAppCompatActivity activity = Robolectric.buildActivity(EaseBaseAppCompatActivity.class).setup().get();
        EaseChatFragment fragment = new EaseChatFragment();
        Bundle args = new Bundle();
        args.putString("userId", "kefu");
        fragment.setArguments(args);
        fragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentHelper() {
            public void onSetMessageAttributes(EMMessage message) {}
            public void onEnterToChatDetails() {}
            public void onAvatarClick(String username) {}
            public void onAvatarLongClick(String username) {}
            public boolean onMessageBubbleClick(EMMessage message) { return false; }
            public void onMessageBubbleLongClick(EMMessage message) {}
            public boolean onExtendMenuItemClick(int itemId, View view) { return false; }
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return new EaseCustomChatRowProvider() {
                    public int getCustomChatRowTypeCount() { return 1; }
                    public int getCustomChatRowType(EMMessage message) { return message.ext().get("msgtype") != null ? 1 : 0; }
                    public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
                        return new EaseChatRowList(activity, message, position, adapter, fragment::sendTextMessage);
                    }
                };
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<String> heard = new ArrayList<>();
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            public void onMessageReceived(List<EMMessage> messages) { heard.add("received " + body(messages)); }
            public void onCmdMessageReceived(List<EMMessage> messages) {}
            public void onMessageRead(List<EMMessage> messages) {}
            public void onMessageDelivered(List<EMMessage> messages) { heard.add("sent " + body(messages)); }
            public void onMessageChanged(EMMessage message, Object change) {}
        });

        EMMessage pushed = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        pushed.setFrom("kefu");
        pushed.addBody(new EMTextMessageBody("您好"));
        pushed.setAttribute("msgtype", CHOICES);
        EMClient.getInstance().chatManager().deliverMessage(pushed);
        ListView chat = activity.findViewById(R.id.lvChat);
        View row = chat.getAdapter().getView(0, null, chat);
        assertTrue(row instanceof EaseChatRowList);
        ListView choices = row.findViewById(R.id.lvMsg);
        choices.performItemClick(null, 0, 0);
        ((TextView) activity.findViewById(R.id.etChatText)).setText("在吗");
        activity.findViewById(R.id.btnChatSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[received 您好, sent 租房, sent 在吗]", heard.toString());
        assertEquals(3, chat.getAdapter().getCount());
        assertEquals("租房", ((TextView) chat.getAdapter().getView(1, null, chat)).getText().toString());
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.etChatText));
    }

    private static String body(List<EMMessage> messages) {
        return ((EMTextMessageBody) messages.get(0).getBody()).getMessage();
    }
}
