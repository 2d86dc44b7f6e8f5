package com.galriren.store.event;

/** An address row asks to be deleted. */
public interface OnItemAddressDelListener {
    /**
     * This is only a request. The listener decides and removes the row itself.
     */
    void handleAddressDel(int position);
}
