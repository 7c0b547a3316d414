/*
 * Stand-in for the Hyphenate customer-service chat SDK (com.hyphenate.chat), which no registry
 * serves and whose chat service cannot be had here. Only the members this app calls.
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

    /** Sets the client up once; a second call returns false, as the client is already set up. */
    public boolean init(Context context, Options options) {
        if (this.options != null) {
            return false;
        }
        this.context = context.getApplicationContext();
        this.options = options;
        return true;
    }
}
