package com.galriren.store.event;

/** A cart row was deleted; the screen recounts its total. */
public interface OnItemDelListener {
    /**
     * The row is already gone, so recount from the list rather than reading position.
     */
    void handleItemDel(int position);
}
