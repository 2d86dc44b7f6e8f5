/*
 * Tests BXZ_Collection_mainActivity, the logged-in user's favourites list. The first test checks
 * newest-first order, the off-sale label, a bottom-of-list request that adds nothing, deleting a
 * favourite through a confirm dialog, and opening item detail. The second seeds twenty more
 * favourites to check that paging fetches once when the bottom is reached twice. It also checks
 * that two deletes made back to back each remove their own row from the list and the server.
 * Reaching the bottom is done by calling the list's scroll listener with SCROLL_STATE_IDLE, as at
 * the end of a scroll gesture.
 */
package com.galriren.store.personal;

import static com.galriren.store.personal.CouponsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.mainactivity.BXZ_Collection_mainActivity;
import com.galriren.store.mainactivity.ShopHm_ItemDetailActivity;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.domain.CollectionInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends StoreTestBase {

    @After
    public void logout() {
        UrlAdress.setUserId(null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListRemoveOneAndOpenOne() {
        login("1");
        // State "2" on item 205 is what the list shows as off sale.
        server.store.first("items", "id", "205").addProperty("state", "2");
        BXZ_Collection_mainActivity screen = Robolectric.buildActivity(BXZ_Collection_mainActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_collection);
        idleUntil(() -> list.getChildCount() == 2);
        // the latest favourite first, taken off sale
        assertEquals("碎花连衣裙", text(list.getChildAt(0), R.id.tv_orderdetail_th_title));
        assertEquals("已下架", text(list.getChildAt(0), R.id.tv_orderconfirm_amount));
        assertEquals("￥99.00", text(list.getChildAt(0), R.id.tv_orderdetailt_th_price));
        assertEquals("2016-05-12 18:30:00", text(list.getChildAt(0), R.id.tv_orderdetail_th_color));

        // at the bottom the page after the first is asked for, and it adds nothing
        int asked = server.log.size();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> server.log.size() > asked);
        settle();
        assertEquals(2, list.getAdapter().getCount());

        list.getChildAt(0).findViewById(R.id.img_del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        // Only 203 remains, so the deleted row was 205.
        assertEquals(1, server.store.where("favorites", "userId", "1").size());
        assertEquals("203", server.store.where("favorites", "userId", "1").get(0).get("itemId").getAsString());

        // After the delete the list lays out again, so the wait is for one child before reading
        // it.
        idleUntil(() -> list.getChildCount() == 1);
        // The remaining good is on sale, so the off-sale label is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_orderconfirm_amount).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopHm_ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("203", detail.getStringExtra("itemId"));
    }

    @Test
    public void theBottomReachedTwiceAsksOnceAndQuickDeletesRemoveTheirOwnRows() {
        login("1");
        // twenty older favourites: the first page is full, two more follow
        int added = 0;
        // Ids run from 201, skipping 203 and 205, which user 1 already has: the first copy gets
        // item 201 at 09:00:10, 202 gets :11 and 204 gets :12, so all twenty times differ.
        for (int id = 201; added < 20; id++) {
            if (id != 203 && id != 205) {
                // Each copy starts from favourite f1, keeping its other fields such as the user,
                // and gets a new item and time.
                JsonObject favourite = server.store.first("favorites", "id", "f1").deepCopy();
                favourite.addProperty("itemId", String.valueOf(id));
                favourite.addProperty("faTime", "2016-04-01 09:00:" + (10 + added++));
                server.store.insert("favorites", favourite);
            }
        }
        BXZ_Collection_mainActivity screen = Robolectric.buildActivity(BXZ_Collection_mainActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_collection);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // Selecting the last row and laying the list out makes row 19 visible, so the listener
        // sees the bottom.
        list.setSelection(19);
        list.layout(0, 0, 720, 1280);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second call comes before the first answer; the count must end at exactly 22, so only
        // one page was fetched.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> list.getAdapter().getCount() >= 22);
        settle();
        assertEquals(22, list.getAdapter().getCount());

        // the first two are deleted before either answer is back
        list.setSelection(0);
        list.layout(0, 0, 720, 1280);
        // Both deletes are confirmed before either answer is back, so each must remove the
        // favourite it was tapped on even though the rows shift.
        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).findViewById(R.id.img_del).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idleUntil(() -> list.getAdapter().getCount() == 20);
        settle();
        // 22 favourites less the two deleted.
        assertEquals(20, server.store.where("favorites", "userId", "1").size());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String itemId = ((CollectionInfo.DatasBean) list.getAdapter().getItem(i)).getItemId();
            assertTrue(itemId, !itemId.equals("203") && !itemId.equals("205"));
        }
    }
}
