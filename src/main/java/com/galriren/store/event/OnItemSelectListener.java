package com.galriren.store.event;

/** An address row asks to be edited. */
public interface OnItemSelectListener {
    /**
     * position names the address row to open for editing.
     */
    void handleItemSelect(int position);
}
