/*
 * Stand-in for the EaseUI kit's chat fragment (com.hyphenate.easeui.ui), which no registry serves:
 * it lists the conversation with the user named by the "userId" argument, through the custom row
 * provider the app sets, and sends the text typed in. Only the members this app calls.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

/**
 * Unlike EaseUI's chat fragment, with its input menu of voice, emoji and extend items, this stub
 * shows only the message list, a text box and a send button. Of the helper's hooks it calls only
 * onSetCustomChatRowProvider and onSetMessageAttributes, never the avatar, bubble, extend-menu or
 * details ones.
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {

    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    private EaseChatFragmentHelper chatFragmentListener;
    private EaseCustomChatRowProvider rowProvider;
    private String toChatUsername;
    private List<EMMessage> messages;
    private BaseAdapter adapter;

    public void setChatFragmentListener(EaseChatFragmentHelper listener) {
        chatFragmentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        toChatUsername = getArguments().getString("userId");
        messages = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (chatFragmentListener != null) {
            rowProvider = chatFragmentListener.onSetCustomChatRowProvider();
        }
        adapter = new MessageAdapter();
        ((ListView) view.findViewById(R.id.lvChat)).setAdapter(adapter);
        final EditText input = (EditText) view.findViewById(R.id.etChatText);
        view.findViewById(R.id.btnChatSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input.length() > 0) {
                    sendTextMessage(input.getText().toString());
                    input.setText("");
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /** Lists a message of this conversation without sending it. */
    public void addEMMessage(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
        refresh();
    }

    public void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    private void refresh() {
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        // Refreshes for messages of any conversation, whereas EaseUI's fragment moves to the
        // newest row for this conversation's messages and passes the others to its new-message
        // notifier, which this stub does not do.
        refresh();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
        refresh();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }

    /** Rows of the provider's types come from the provider; the others show the message's text. */
    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1 + (rowProvider == null ? 0 : rowProvider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            return rowProvider == null ? 0 : rowProvider.getCustomChatRowType(messages.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            if (getItemViewType(position) > 0) {
                EaseChatRow row = rowProvider.getCustomChatRow(message, position, this);
                if (row != null) {
                    return row;
                }
            }
            TextView text = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) getLayoutInflater().inflate(R.layout.ease_row_text, parent, false);
            text.setGravity(message.isReceived() ? Gravity.START : Gravity.END);
            text.setText(message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage()
                    : ((EMCmdMessageBody) message.getBody()).action());
            return text;
        }
    }
}
