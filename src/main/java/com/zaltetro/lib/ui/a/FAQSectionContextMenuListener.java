/*
 * Context-menu callback attached to each FAQ section row; it only writes a debug log entry and
 * adds no menu items.
 */
package com.zaltetro.lib.ui.a;

import android.view.ContextMenu;
import android.view.View;

import com.zaltetro.lib.utils.KFLog;

class FAQSectionContextMenuListener implements View.OnCreateContextMenuListener {
    final FAQSectionAdapter adapter;

    FAQSectionContextMenuListener(FAQSectionAdapter adapter) {
        this.adapter = adapter;
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        KFLog.d("setOnCreateContextMenuListener");
    }
}
