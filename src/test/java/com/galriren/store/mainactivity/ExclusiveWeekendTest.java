/*
 * Tests the exclusive weekend screen: its list of items, buying one, a weekend not yet begun, a
 * failed load with retry, and leaving before the reply. The tests change the server's data or the
 * proxy setting before building the screen. They then wait for the list's laid-out rows and read
 * them through getChildAt.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExclusiveWeekendTest extends StoreTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ListView loaded(BXZ_ExclusiveWeekend_mainActivity weekend) {
        ListView lv = (ListView) weekend.findViewById(R.id.lv_exclusiveweekend_list);
        // Counts laid-out child views, not adapter rows, so getChildAt can be used next. The
        // seeded weekend list has two items, and any other count never satisfies the wait.
        idleUntil(() -> lv.getChildCount() == 2);
        return lv;
    }

    @Test
    public void listItemOpensItemDetail() {
        BXZ_ExclusiveWeekend_mainActivity weekend = Robolectric.buildActivity(BXZ_ExclusiveWeekend_mainActivity.class).setup().get();
        ListView lv = loaded(weekend);
        assertEquals("真丝连衣裙", text(lv.getChildAt(0), R.id.tv_snapup_item_title));
        assertEquals("去购买", text(lv.getChildAt(0), R.id.tv_snapup_item_qianggou));
        // Position and id 1 select the second row, whose item id "209" is passed on to the item
        // detail screen.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent next = shadowOf(weekend).getNextStartedActivity();
        assertEquals(ShopHm_ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("209", next.getStringExtra("itemId"));
    }

    @Test
    public void notBegunWeekendCannotBeBought() {
        // The store record is changed before the screen is built, so the first item loads as
        // beginning 24 hours later. Its button reads as not begun, and a tap starts nothing.
        server.store.first("actWeekend", "id", "w1").addProperty("beginHours", 24);
        BXZ_ExclusiveWeekend_mainActivity weekend = Robolectric.buildActivity(BXZ_ExclusiveWeekend_mainActivity.class).setup().get();
        ListView lv = loaded(weekend);
        assertEquals("未开始", text(lv.getChildAt(0), R.id.tv_snapup_item_qianggou));
        lv.getChildAt(0).findViewById(R.id.tv_snapup_item_qianggou).performClick();
        assertNull(shadowOf(weekend).getNextStartedActivity());
    }

    @Test
    public void failedLoadRetriesOnTap() {
        String port = System.getProperty("http.proxyPort");
        // Pointing the HTTP proxy at port 1 makes the screen's request fail. The old port is put
        // back in the finally block so the retry and later tests reach the server again.
        System.setProperty("http.proxyPort", "1");
        BXZ_ExclusiveWeekend_mainActivity weekend = Robolectric.buildActivity(BXZ_ExclusiveWeekend_mainActivity.class).setup().get();
        TextView tip = (TextView) weekend.findViewById(R.id.tv_exweekend_tishi);
        try {
            idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("加载失败，轻触重新加载~", tip.getText().toString());
        // Tapping the tip reloads the list; once both rows are back, the tip is hidden.
        tip.performClick();
        loaded(weekend);
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void leavingBeforeTheReplyClosesTheDialogAndLoadsNothingMore() {
        // The base helper keeps the server from answering, destroys the screen, and checks that
        // its loading dialog closed.
        leaveBeforeTheReply(BXZ_ExclusiveWeekend_mainActivity.class);
    }
}
