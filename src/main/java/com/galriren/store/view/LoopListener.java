/*
 * Callback that receives a selected item index.
 */
package com.galriren.store.view;

public interface LoopListener {
    void onItemSelect(int item);
}
