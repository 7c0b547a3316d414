/*
 * Stand-in for the Hyphenate chat SDK's message body (com.hyphenate.chat), which no registry
 * serves: the common type of the bodies a message carries.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
