/*
 * Stand-in for the Hyphenate chat SDK's group manager (com.hyphenate.chat), which no registry
 * serves. Only the member this app calls.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    /** The app chats with no groups, so the stand-in keeps none and has none to load. */
    public void loadAllGroups() {
    }
}
