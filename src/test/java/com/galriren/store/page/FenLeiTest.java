/*
 * Exercises the category tab inside the main StartSliding screen: the top-level list, the detail
 * pane FenLei puts in its content container according to a category's depth, the item-search
 * intents from grid cells, and the retry hint when no categories load. open must run first, since
 * it sets the host activity that pane and clickCell read.
 */
package com.galriren.store.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.mainactivity.BXZ_Search_mainActivity;
import com.galriren.store.mainactivity.ShopHm_ItemSearchActivity;
import com.galriren.store.mainactivity.StartSliding;
import com.galriren.store.page.ShopPinLei.fenlei1;
import com.galriren.store.page.ShopPinLei.fenlei2;
import com.galriren.store.page.ShopPinLei.fulllei;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The category tab, opened from the main screen's bottom bar. */
public class FenLeiTest extends StoreTestBase {
    private Activity host;

    private FenLei open() {
        // The window focus change is sent before the bottom-bar tap; executePendingTransactions
        // then attaches the tab's fragment at once so it can be found by type.
        host = Robolectric.buildActivity(StartSliding.class).setup().windowFocusChanged(true).get();
        host.findViewById(R.id.fenlei).performClick();
        host.getFragmentManager().executePendingTransactions();
        return (FenLei) host.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FenLei).findFirst().get();
    }

    private Fragment pane() {
        // Returns whichever fragment currently fills the content container, so callers can check
        // which kind of pane was chosen.
        return host.getFragmentManager().findFragmentById(R.id.ll_fenlei_content);
    }

    private Intent clickCell(GridView grid, int position) {
        // Fires the grid's item listener with no view and an id equal to the position, then
        // returns the intent the host was asked to start, or null if none.
        grid.performItemClick(null, position, position);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void childrenShowByDepthAndOpenItemSearch() {
        FenLei tab = open();
        ListView first = (ListView) tab.getView().findViewById(R.id.lv_firstlei);
        idleUntil(() -> pane() instanceof fenlei1);
        // Four top-level categories are seeded, and the first, three levels deep, gets the fenlei1
        // pane.
        assertEquals(4, first.getAdapter().getCount());

        // 女装 has three levels: its children in rows, each with a grid of its sons
        ListView rows = (ListView) pane().getView().findViewById(R.id.lv_fenlei1);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1's grid holds that child's own children; its first cell searches with flag HT and
        // the category's name and id.
        GridView sons = (GridView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.gv_fenlei1_sons);
        Intent search = clickCell(sons, 0);
        assertEquals(ShopHm_ItemSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("HT", search.getStringExtra("flag"));
        assertEquals("连衣裙", search.getStringExtra("name"));
        assertEquals("121", search.getStringExtra("categoryId"));

        // 鞋靴 has two levels: a grid of its children
        first.performItemClick(null, 2, 2);
        idleUntil(() -> pane() instanceof fenlei2);
        GridView grid = (GridView) pane().getView().findViewById(R.id.gv_fenlei2);
        assertEquals(3, grid.getAdapter().getCount());
        // Cell 1 carries its own name and id into the search intent.
        search = clickCell(grid, 1);
        assertEquals("皮鞋", search.getStringExtra("name"));
        assertEquals("32", search.getStringExtra("categoryId"));

        tab.getView().findViewById(R.id.edt_search).performClick();
        assertEquals(BXZ_Search_mainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyListOffersRetryAndChildlessCategoryKeepsTheWaitingPane() {
        // The rows are copied first because clear empties the store's own list, which is refilled
        // later.
        List<JsonObject> saved = new ArrayList<JsonObject>(server.store.rows("categories"));
        server.store.rows("categories").clear();
        FenLei tab = open();
        View hint = tab.getView().findViewById(R.id.tv_tishi);
        idleUntil(() -> hint.getVisibility() == View.VISIBLE);
        // With no categories the retry hint shows and the bottom part is hidden.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ll_bottom).getVisibility());

        server.store.rows("categories").addAll(saved);
        // A top-level category (parent 0, level 1) with no children, appended as the fifth entry.
        JsonObject bare = new JsonObject();
        bare.addProperty("id", "5");
        bare.addProperty("name", "配饰");
        bare.addProperty("parentId", "0");
        bare.addProperty("level", "1");
        server.store.insert("categories", bare);
        // Tapping the hint reloads; waiting for five entries and the fenlei1 pane means both the
        // list and the first category's pane are back, and then the hint must be hidden.
        hint.performClick();
        ListView first = (ListView) tab.getView().findViewById(R.id.lv_firstlei);
        idleUntil(() -> first.getAdapter() != null && first.getAdapter().getCount() == 5 && pane() instanceof fenlei1);
        assertEquals(View.GONE, hint.getVisibility());

        // Selecting the childless category at position 4 leaves the fulllei pane showing instead
        // of a children pane.
        first.performItemClick(null, 4, 4);
        settle();
        assertTrue(pane() instanceof fulllei);
    }
}
