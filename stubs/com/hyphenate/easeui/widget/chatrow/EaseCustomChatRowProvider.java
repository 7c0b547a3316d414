/*
 * Stand-in for the EaseUI kit's provider of custom chat rows (com.hyphenate.easeui), which no
 * registry serves. Type 0 is the kit's own row; the provider's types are 1 to its count.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
