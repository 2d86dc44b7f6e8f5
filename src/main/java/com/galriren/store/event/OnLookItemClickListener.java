package com.galriren.store.event;

/** A picture of the item's carousel was tapped; opens it large. */
public interface OnLookItemClickListener {
    /**
     * position indexes the carousel's pictures and points at the tapped one.
     */
    void handleLookItemClick(int position);
}
