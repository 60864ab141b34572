package com.ixdelin.mobile.module.support.listeners;

/**
 * The chat screen, asked by its message list to send a message of a type (see Message).
 */
public interface OnSendMessageListener {

    /**
     * Called once per message to send; type takes the same values as Message's type.
     */
    void onSendMessage(String content, int type);
}
