package com.galriren.store.event;

/** A cart row asks to change its colour, size or amount. */
public interface OnItemEditListener {
    /**
     * position names the cart row whose colour, size or amount is to change.
     */
    void handleItemEdit(int position);
}
