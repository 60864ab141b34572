package com.ixdelin.mobile.module.common;

/**
 * The signed-in member's IM session state: the unread count shown on the IM badge.
 */
public class ImManager {

    private static ImManager instance;

    public int unreadCount;
    private boolean released;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /** Forgets the session's unread messages. */
    public void clear() {
        unreadCount = 0;
    }

    /** Stops taking messages for the session that ends. */
    public void release() {
        released = true;
    }

    /** Makes the manager ready for the next session. */
    public void reset() {
        released = false;
    }
}
