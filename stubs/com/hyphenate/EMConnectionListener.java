/*
 * Stand-in for the Hyphenate chat SDK's connection listener (com.hyphenate), which no registry
 * serves. Only the members this app implements.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
