package com.galriren.store.event;

/** Told by NoticeService, on each tick of its timer, the id of the user it checks for. */
public interface OnTestListener {
    /**
     * This runs once per timer tick, so any work done here repeats with each tick.
     */
    void handletest(String uerid);
}
