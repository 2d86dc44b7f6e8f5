/*
 * Robolectric tests for the item search screen, checking result ids after keyword and category
 * searches, sort presses, the filter panel, the search panel with its history and designer option,
 * paging at the list bottom and hot keyword tags. Each screen is opened by open(), which builds an
 * intent from key/value pairs and waits for the first answer. press() and click() wait the same
 * way after a tap. ids() reads the ids the list adapter holds, so assertions compare exact order
 * as strings such as "[205, 206, 207, 208]".
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.domain.ItemSearchBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ItemSearchTest extends StoreTestBase {

    /**
     * Extras are read as pairs, key then value, so ("flag", "00", "values", "裙") puts two extras.
     * An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private ShopHm_ItemSearchActivity open(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ShopHm_ItemSearchActivity page = Robolectric.buildActivity(ShopHm_ItemSearchActivity.class, intent).setup().get();
        // The screen starts its first search during setup, so the page is returned only after
        // answered() sees the dialog closed.
        answered();
        return page;
    }

    private static List<String> ids(ShopHm_ItemSearchActivity page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcv_itst_list);
        List<String> ids = new ArrayList<String>();
        // A missing adapter, or a list that is not visible as on a search with no results, gives
        // an empty list instead of a failure.
        if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
            try {
                // The adapter's rows are read by reflection from its declared field named list,
                // and each row is cast to ItemSearchBean.DatasBean. A missing or unreadable field
                // becomes an AssertionError, so the test fails here rather than further on.
                Field field = list.getAdapter().getClass().getDeclaredField("list");
                field.setAccessible(true);
                for (Object bean : (List<?>) field.get(list.getAdapter())) {
                    ids.add(((ItemSearchBean.DatasBean) bean).getId());
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return ids;
    }

    private static void press(ShopHm_ItemSearchActivity page, int id) {
        click(page.findViewById(id));
    }

    private static void click(View view) {
        // After the tap, answered() waits for the latest dialog to be closed. A tap that starts no
        // search leaves that dialog already closed, which is why press() is also used to open
        // popups.
        view.performClick();
        answered();
    }

    /** Waits until the search that is showing its progress dialog has its answer. */
    private static void answered() {
        // The check dereferences the latest dialog, so it relies on the screen having shown a
        // dialog before the first call.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void resultsForAKeywordOrACategory() {
        // The two flags come with different extras, values for "00" and categoryId with name for
        // "HT", and each gives its own id list in the order of the first answer.
        assertEquals("[205, 206, 207, 208]", ids(open("flag", "00", "values", "裙")).toString());
        assertEquals("[201, 202]", ids(open("flag", "HT", "categoryId", "111", "name", "T恤")).toString());
    }

    @Test
    public void eachSortOrderChangesTheOrder() {
        ShopHm_ItemSearchActivity page = open("flag", "00", "values", "裙");
        press(page, R.id.tv_paixu_xiaoliang);
        assertEquals("[206, 208, 205, 207]", ids(page).toString());
        // Two presses on tv_paixu_jiage give opposite orders, [205, 206, 207, 208] and then [208,
        // 207, 206, 205], so the second press reverses the first.
        press(page, R.id.tv_paixu_jiage);
        assertEquals("[205, 206, 207, 208]", ids(page).toString());
        press(page, R.id.tv_paixu_jiage);
        assertEquals("[208, 207, 206, 205]", ids(page).toString());
        // after another sort, 综合 first goes back to its own order, then offers its choices
        press(page, R.id.tv_paixu_zonghe);
        assertEquals("[205, 206, 207, 208]", ids(page).toString());
        press(page, R.id.tv_paixu_zonghe);
        // choices is looked up only once, so the later press on tv_paixu_zonghe must show this
        // same popup content for performItemClick to reach it.
        ListView choices = (ListView) popup().getContentView().findViewById(R.id.lv_tishi_list);
        shadowOf(choices).performItemClick(1);
        answered();
        // Picking choice 1 puts its text on tv_paixu_zonghe and reorders the results.
        assertEquals("新品", ((TextView) page.findViewById(R.id.tv_paixu_zonghe)).getText().toString());
        assertEquals("[208, 207, 206, 205]", ids(page).toString());
        press(page, R.id.tv_paixu_zonghe);
        assertTrue(popup().isShowing());
        shadowOf(choices).performItemClick(2);
        answered();
        assertEquals("[205, 207, 206, 208]", ids(page).toString());
    }

    @Test
    public void theFilterPanelNarrowsTheResults() {
        ShopHm_ItemSearchActivity page = open("flag", "00", "values", "");
        // An empty keyword fills a first page of 20 rows.
        assertEquals(20, ids(page).size());
        press(page, R.id.tv_paixu_shaixuan);
        View panel = popup().getContentView();
        ExpandableListView categories = (ExpandableListView) panel.findViewById(R.id.eplv_lei);
        // Before any choice is made, the panel's category list holds 4 groups.
        assertEquals(4, categories.getExpandableListAdapter().getGroupCount());
        panel.findViewById(R.id.tv_screen_chang).performClick();
        ((EditText) panel.findViewById(R.id.edt_minprice)).setText("100");
        ((EditText) panel.findViewById(R.id.edt_maxprice)).setText("200");
        click(panel.findViewById(R.id.tv_shaixuan_ok));
        // With tv_screen_chang clicked and price bounds of 100 and 200, six of the twenty rows
        // remain.
        assertEquals("[206, 208, 209, 211, 213, 215]", ids(page).toString());
    }

    @Test
    public void panelChoicesCombineAPressedCategoryIsDroppedAndResetClearsAll() {
        ShopHm_ItemSearchActivity page = open("flag", "00", "values", "");
        press(page, R.id.tv_paixu_shaixuan);
        View panel = popup().getContentView();
        ExpandableListView categories = (ExpandableListView) panel.findViewById(R.id.eplv_lei);
        ExpandableListView properties = (ExpandableListView) panel.findViewById(R.id.eplv_shuxing);
        // Picking child 2 of group 0 twice turns it on and then off again. Only child 3 of that
        // group, together with property child 1 of group 0, narrows the results to 207.
        pick(categories, 0, 2);
        pick(categories, 0, 2);
        pick(categories, 0, 3);
        // The property row is built by the adapter's getChildView and clicked as a plain view,
        // without expanding its group first.
        properties.getExpandableListAdapter().getChildView(0, 1, false, null, properties).performClick();
        click(panel.findViewById(R.id.tv_shaixuan_ok));
        assertEquals("[207]", ids(page).toString());

        press(page, R.id.tv_paixu_shaixuan);
        // Reset in the panel brings back the full first page of 20.
        click(popup().getContentView().findViewById(R.id.tv_shaixuan_reset));
        assertEquals(20, ids(page).size());
    }

    private static void pick(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        // performItemClick takes a flat position that counts group rows and the rows of expanded
        // children, so the group is expanded first and the packed child position is converted.
        // With group 0 at flat position 0, its child 2 sits at flat position 3.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, child);
    }

    @Test
    public void nothingFoundSaysSoAndTheSearchPanelSearchesGoodsOrDesigners() {
        ShopHm_ItemSearchActivity page = open("flag", "00", "values", "没有这种东西");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_itemsearch_nothing).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rcv_itst_list).getVisibility());
        press(page, R.id.tv_paixu_shaixuan);
        // With no results, pressing the filter opens no popup, so no popup has been shown and the
        // latest one is still null.
        assertEquals(null, popup());

        press(page, R.id.edt_itemsearch);
        View panel = popup().getContentView();
        EditText input = (EditText) panel.findViewById(R.id.edt_itemsearch_input);
        // The search panel's input starts with the keyword the screen was opened with.
        assertEquals("没有这种东西", input.getText().toString());
        input.setText("卫衣");
        click(panel.findViewById(R.id.tv_itemsearch_search));
        assertEquals("[211, 212]", ids(page).toString());
        assertEquals("卫衣", ((EditText) page.findViewById(R.id.edt_itemsearch)).getText().toString());

        press(page, R.id.edt_itemsearch);
        // Two history rows are expected after the first panel search, and three after the designer
        // search below, so that search is saved as well.
        assertEquals(2, ((ListView) panel.findViewById(R.id.lv_search_history)).getAdapter().getCount());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.btn_reset).getVisibility());
        ((Spinner) panel.findViewById(R.id.sp_select)).setSelection(1);
        input.setText("阿兰");
        // With sp_select at 1, the search starts BXZ_SearchDesign_mainActivity with the input as
        // its values extra, and no result list on this screen is awaited. For that reason
        // performClick is used here rather than click().
        panel.findViewById(R.id.tv_itemsearch_search).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(BXZ_SearchDesign_mainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("阿兰", next.getStringExtra("values"));
        assertEquals(3, ((ListView) panel.findViewById(R.id.lv_search_history)).getAdapter().getCount());
    }

    @Test
    public void moreResultsLoadAtTheBottomAndAResultOpensItsDetail() {
        ShopHm_ItemSearchActivity page = open("flag", "00", "values", "");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcv_itst_list);
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling to the last of the first 20 rows loads another page, and the wait ends once
        // the adapter holds 24 rows.
        list.smoothScrollToPosition(19);
        idleUntil(() -> list.getAdapter().getItemCount() == 24);
        list.scrollToPosition(0);
        // Row 0 is scrolled back and laid out by settle() so that a view holder exists for it to
        // be clicked.
        settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ShopHm_ItemDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("itemId"));
        assertTrue(page.findViewById(R.id.ll_itemsearch_nothing).getVisibility() != View.VISIBLE);
    }

    @Test
    public void laterPagesKeepTheFirstPagesFilters() {
        ShopHm_ItemSearchActivity page = open("flag", "00", "values", "");
        press(page, R.id.tv_paixu_shaixuan);
        View panel = popup().getContentView();
        ExpandableListView properties = (ExpandableListView) panel.findViewById(R.id.eplv_shuxing);
        properties.getExpandableListAdapter().getChildView(0, 1, false, null, properties).performClick();
        click(panel.findViewById(R.id.tv_shaixuan_ok));
        // confirmed again with no property, then a category and a source picked but not confirmed
        press(page, R.id.tv_paixu_shaixuan);
        click(panel.findViewById(R.id.tv_shaixuan_ok));
        press(page, R.id.tv_paixu_shaixuan);
        pick((ExpandableListView) panel.findViewById(R.id.eplv_lei), 0, 2);
        panel.findViewById(R.id.tv_screen_chang).performClick();
        // The category and tv_screen_chang choices were made but never confirmed, and the panel is
        // dismissed. The next page must still load to 24 rows.
        popup().dismiss();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcv_itst_list);
        list.smoothScrollToPosition(19);
        idleUntil(() -> list.getAdapter().getItemCount() == 24);
    }

    @Test
    public void aHotKeywordSearchesInTheChosenOrderOnEveryPage() {
        JsonObject hoodie = server.store.first("items", "id", "211");
        // Twenty copies of item 211 are added with ids 910 to 929 and salesVolume 100 to 119. For
        // i = 19 that gives id 929 with salesVolume 119, the largest among the copies.
        for (int i = 0; i < 20; i++) {
            JsonObject copy = hoodie.deepCopy();
            copy.addProperty("id", "" + (910 + i));
            copy.addProperty("salesVolume", "" + (100 + i));
            server.store.insert("items", copy);
        }
        ShopHm_ItemSearchActivity page = open("flag", "00", "values", "");
        press(page, R.id.tv_paixu_xiaoliang);
        press(page, R.id.edt_itemsearch);
        ArrayList<View> tags = new ArrayList<View>();
        // The hot keyword tags show up only after their own reply, so the search for a view with
        // that text is repeated inside the wait. findViewsWithText adds to tags, and the wait ends
        // once a match is found.
        idleUntil(() -> {
            popup().getContentView().findViewById(R.id.tab_content_linearLayout)
                    .findViewsWithText(tags, "卫衣", View.FIND_VIEWS_WITH_TEXT);
            return !tags.isEmpty();
        });
        click(tags.get(0));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcv_itst_list);
        // Id 929, the copy with the largest salesVolume, is expected first, so the order chosen
        // with tv_paixu_xiaoliang before the tag search still applies.
        assertEquals("929", ids(page).get(0));
        list.smoothScrollToPosition(19);
        idleUntil(() -> list.getAdapter().getItemCount() == 22);
        // The 20 copies plus items 211 and 212 make 22 rows. A set of the same size shows that the
        // second page repeats nothing from the first.
        assertEquals(22, new HashSet<String>(ids(page)).size());
    }
}
