/*
 * Stand-in for the Hyphenate chat SDK's command message body (com.hyphenate.chat), which no
 * registry serves: a command message carries an action name instead of text.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
