/*
 * Covers the two "more" lists of the shop tab: the most popular goods in a ListView and the
 * recommended goods in a GridView. Both load 20 rows first and fetch the next page when an idle
 * scroll state is reported while the last row is selected. The expected order and totals come from
 * the test server's "items" rows, and clicking a row starts ShopHm_ItemDetailActivity with the
 * item id.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.domain.ShopInfo;
import com.galriren.store.domain.ShopRenqiInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The shop tab's "more" pages: the most popular goods and the recommended ones. */
public class ShopMoreTest extends StoreTestBase {

    @Test
    public void mostPopularPagesBySalesAndOpensAnItem() {
        ShopHm_MoreRenqi_mainActivity renqi = Robolectric.buildActivity(ShopHm_MoreRenqi_mainActivity.class).setup().get();
        ListView list = (ListView) renqi.findViewById(R.id.lv_renqi);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        ListAdapter rows = list.getAdapter();
        List<JsonObject> bySales = new ArrayList<JsonObject>(server.store.rows("items"));
        // Sorting on the negated salesVolume puts the largest first, so row 0 must be the best
        // seller.
        bySales.sort(Comparator.comparingInt((JsonObject row) -> -row.get("salesVolume").getAsInt()));
        assertEquals(bySales.get(0).get("id").getAsString(), ((ShopRenqiInfo.DatasBean) rows.getItem(0)).getId());
        // Two pages of 20 give at most 40 rows; with fewer items, the list should hold all of
        // them.
        int all = Math.min(40, bySales.size());

        // at the bottom the next page comes, once
        list.setSelection(19);
        list.layout(0, 0, 720, 1280);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> rows.getCount() == all);
        settle();
        assertEquals(all, rows.getCount());
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            ids.add(((ShopRenqiInfo.DatasBean) rows.getItem(i)).getId());
        }
        // After settling, the count stays at all and every id is distinct, so the next page was
        // added once and without repeats.
        assertEquals(all, ids.size());

        // Position 21 lies on the second page, so the click also checks the ids of the appended
        // rows.
        list.performItemClick(null, 21, 21);
        Intent detail = shadowOf(renqi).getNextStartedActivity();
        assertEquals(ShopHm_ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((ShopRenqiInfo.DatasBean) rows.getItem(21)).getId(), detail.getStringExtra("itemId"));
        renqi.findViewById(R.id.img_accep_back).performClick();
        assertTrue(renqi.isFinishing());
    }

    @Test
    public void recommendedListsPagesAndOpensAnItem() {
        ShopHm_MoreTuiJian_mainActivity tuijian = Robolectric.buildActivity(ShopHm_MoreTuiJian_mainActivity.class).setup().get();
        GridView grid = (GridView) tuijian.findViewById(R.id.gv_more_tuijian);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
        // The fourth recommended item is "204", both in the started intent and in the adapter.
        grid.performItemClick(null, 3, 3);
        Intent detail = shadowOf(tuijian).getNextStartedActivity();
        assertEquals(ShopHm_ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("204", detail.getStringExtra("itemId"));
        assertEquals("204", ((ShopInfo.DatasBean) grid.getAdapter().getItem(3)).getId());

        // scrolled to the end, the next page follows the first
        grid.setSelection(19);
        grid.layout(0, 0, 720, 1280);
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        int all = server.store.where("items", "referral", "Y").size();
        idleUntil(() -> grid.getAdapter().getCount() == all);
        // Row 20, the first of the second page, must match the 21st "referral" = "Y" row in store
        // order, so the pages join without a gap or an overlap.
        assertEquals(server.store.where("items", "referral", "Y").get(20).get("id").getAsString(),
                ((ShopInfo.DatasBean) grid.getAdapter().getItem(20)).getId());
    }
}
