/*
 * Stand-in for the Hyphenate customer-service chat SDK (com.hyphenate.chat), which no registry
 * serves and whose chat service cannot be had here. Only the members this app calls; the session
 * itself is EMClient's.
 */
package com.hyphenate.chat;

import android.content.Context;

public class ChatClient {

    private static final ChatClient instance = new ChatClient();
    private Context context;
    private Options options;

    /** The app key and tenant the client is set up with. */
    public static class Options {
        private String appkey;
        private String tenantId;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }
    }

    public static ChatClient getInstance() {
        return instance;
    }

    /** Sets the client up once per app; a second call returns false, as it is already set up. */
    public boolean init(Context context, Options options) {
        if (this.context == context.getApplicationContext()) {
            return false;
        }
        this.context = context.getApplicationContext();
        this.options = options;
        EMClient.getInstance().init(this.context);
        return true;
    }

    public boolean isLoggedInBefore() {
        return EMClient.getInstance().currentUser() != null;
    }
}
