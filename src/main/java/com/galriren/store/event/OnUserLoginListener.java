package com.galriren.store.event;

/** Told when a user has logged in, so that the screen listening shows the user. */
public interface OnUserLoginListener {
    /**
     * userid is the id of the user who has just logged in.
     */
    void handleUserLogin(String userid);
}
