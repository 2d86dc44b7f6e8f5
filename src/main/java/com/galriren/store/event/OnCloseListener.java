package com.galriren.store.event;

/** Told when a registration screen has logged the new user in, so that the screen listening closes. */
public interface OnCloseListener {
    /**
     * This is called after the login has succeeded, so the listening screen may close at once.
     */
    void handleclose();
}
