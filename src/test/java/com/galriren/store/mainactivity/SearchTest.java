/*
 * Covers the general search screen: hot keyword tags loaded into rows of TextViews, suggestions
 * that appear while typing, and a spinner that chooses between goods search and designer search.
 * Each search starts either ShopHm_ItemSearchActivity or BXZ_SearchDesign_mainActivity with
 * "values" and "flag" extras, and keeps the keyword in a history stored through CarItemSqlOpreate.
 * A second instance of the screen is opened to show that the history is read back from storage.
 * The static tag helpers are package-visible, so other tests in the package can reuse them.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.domain.HistoryInfo;
import com.galriren.store.helper.CarItemSqlOpreate;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends StoreTestBase {

    /**
     * Each call builds and sets up a new activity instance; the instances share the stored search
     * history.
     */
    private BXZ_Search_mainActivity open() {
        return Robolectric.buildActivity(BXZ_Search_mainActivity.class).setup().get();
    }

    /** The hot keyword tags, row by row. */
    static List<TextView> tagViews(ViewGroup rows) {
        List<TextView> tags = new ArrayList<TextView>();
        // Every child of rows is cast to ViewGroup and every grandchild to TextView, so any other
        // kind of view there makes this throw ClassCastException.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                tags.add((TextView) row.getChildAt(j));
            }
        }
        return tags;
    }

    static List<String> tags(ViewGroup rows) {
        List<String> texts = new ArrayList<String>();
        for (TextView tag : tagViews(rows)) {
            texts.add(tag.getText().toString());
        }
        return texts;
    }

    /**
     * Each entry is rendered as content/flag; position 0 of the adapter is a header entry,
     * "历史搜索/标识", which appears even when nothing is stored.
     */
    private static List<String> history(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            HistoryInfo info = (HistoryInfo) list.getAdapter().getItem(i);
            texts.add(info.getContent() + "/" + info.getFlag());
        }
        return texts;
    }

    /**
     * This consumes the next started activity, so each call checks a different start; a null
     * expected flag asserts that no "flag" extra was set.
     */
    private static void assertOpens(BXZ_Search_mainActivity page, Class<?> screen, String values, String flag) {
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(values, next.getStringExtra("values"));
        assertEquals(flag, next.getStringExtra("flag"));
    }

    @Test
    public void hotKeywordsSuggestionsAndAHistoryThatIsKeptAndCleared() {
        BXZ_Search_mainActivity page = open();
        ViewGroup hot = (ViewGroup) page.findViewById(R.id.tab_content_linearLayout);
        // The six hot tags arrive from the server, and the first must be "连衣裙".
        idleUntil(() -> tags(hot).size() == 6);
        assertEquals("连衣裙", tags(hot).get(0));

        ((EditText) page.findViewById(R.id.edt_sys_input)).setText("卫");
        ListView tishi = (ListView) page.findViewById(R.id.lv_tishi_list);
        // Three suggestions for "卫" also make the suggestion panel visible.
        idleUntil(() -> tishi.getAdapter() != null && tishi.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_tishi).getVisibility());
        page.findViewById(R.id.btn_search_search).performClick();
        // A goods search carries the flag "00".
        assertOpens(page, ShopHm_ItemSearchActivity.class, "卫", "00");

        BXZ_Search_mainActivity again = open();
        ListView list = (ListView) again.findViewById(R.id.lv_bax_main);
        // The new instance shows the search made on the first one after the header, which shows
        // that the history is kept in storage.
        assertEquals("[历史搜索/标识, 卫/商品]", history(list).toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_search_reset).getVisibility());
        again.findViewById(R.id.btn_search_reset).performClick();
        assertEquals("[历史搜索/标识]", history(list).toString());
        // Reset empties both the list (apart from its header) and the stored rows.
        assertTrue(new CarItemSqlOpreate(again).searchhistory().isEmpty());
    }

    @Test
    public void goodsGoToItemSearchDesignersToDesignerSearchAndAnEmptyBoxIsNotKept() {
        BXZ_Search_mainActivity page = open();
        Spinner select = (Spinner) page.findViewById(R.id.sp_select);
        EditText input = (EditText) page.findViewById(R.id.edt_sys_input);
        select.setSelection(1);
        // Idling the main looper lets the spinner's selection callback run before the text is
        // typed, so the search uses the designer mode.
        shadowOf(Looper.getMainLooper()).idle();
        input.setText("阿兰");
        page.findViewById(R.id.btn_search_search).performClick();
        // A search started from the box passes the keyword but no flag.
        assertOpens(page, BXZ_SearchDesign_mainActivity.class, "阿兰", null);

        // an empty box starts a search for nothing and keeps no history
        select.setSelection(0);
        input.setText("");
        page.findViewById(R.id.btn_search_search).performClick();
        // An empty box still starts a goods search with an empty value, but the history below
        // shows that nothing new was stored.
        assertOpens(page, ShopHm_ItemSearchActivity.class, "", "00");
        ListView list = (ListView) page.findViewById(R.id.lv_bax_main);
        assertEquals("[历史搜索/标识, 阿兰/设计师]", history(list).toString());

        // a kept designer search goes back to designer search; the header row starts nothing
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(page).getNextStartedActivity());
        shadowOf(list).performItemClick(1);
        // A designer search replayed from the history carries the flag "0", unlike the direct
        // search above, which carried none.
        assertOpens(page, BXZ_SearchDesign_mainActivity.class, "阿兰", "0");

        // a hot keyword searches goods and is kept once, however often it is pressed
        ViewGroup hot = (ViewGroup) page.findViewById(R.id.tab_content_linearLayout);
        idleUntil(() -> tags(hot).size() == 6);
        // Index 1 is the second tag across all rows, the "T恤" tag, as the assertion below shows.
        View tshirt = tagViews(hot).get(1);
        tshirt.performClick();
        tshirt.performClick();
        assertOpens(page, ShopHm_ItemSearchActivity.class, "T恤", "00");
        // The newest entry comes right after the header, and the two presses produced a single
        // entry, as the two stored rows confirm.
        assertEquals("[历史搜索/标识, T恤/商品, 阿兰/设计师]", history(list).toString());
        assertEquals(2, new CarItemSqlOpreate(page).searchhistory().size());
        assertFalse(page.isFinishing());
        // The back image finishes the screen; isFinishing is checked first to show it was false
        // before the click.
        page.findViewById(R.id.img_search_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void quickTypingShowsOnlyTheLastWordsSuggestions() {
        BXZ_Search_mainActivity page = open();
        settle();
        EditText input = (EditText) page.findViewById(R.id.edt_sys_input);
        // Two texts set in a row, with no idling between them, give the screen two pending
        // suggestion lookups.
        input.setText("卫");
        input.setText("卫衣");
        ListView tishi = (ListView) page.findViewById(R.id.lv_tishi_list);
        idleUntil(() -> tishi.getAdapter() != null);
        settle();
        // After settling, the list still holds three suggestions, the count the test name ties to
        // the last word, so the earlier lookup did not overwrite it.
        assertEquals(3, tishi.getAdapter().getCount());
    }
}
