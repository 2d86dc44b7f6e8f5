/*
 * Drives the designer search screen under Robolectric, opening it with a "values" extra and
 * reading rows out of its RecyclerView. The tests cover a name search whose row click starts
 * OtherFocus with the designer id, a new search that replaces the list, an empty result that only
 * shows a toast, and a click on the signed-in user's own row that starts nothing. Paging is
 * checked by counting search requests in the server log. The screen's scroll listener is taken out
 * of a private RecyclerView field, so reaching the bottom can be reported without real scrolling.
 * UrlAdress.USER_ID is a static shared by every test, so the @After hook resets it.
 */
package com.galriren.store.mainactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.OthersFocusPage.OtherFocus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchDesignTest extends StoreTestBase {

    /**
     * Passing null leaves the "values" extra null, and the tests that do so get an unfiltered
     * first page of three rows.
     */
    private BXZ_SearchDesign_mainActivity open(String values) {
        Intent intent = new Intent().putExtra("values", values);
        return Robolectric.buildActivity(BXZ_SearchDesign_mainActivity.class, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers first wait for getChildCount to reach the row count.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @After
    public void signOut() {
        UrlAdress.USER_ID = null;
    }

    @Test
    public void designersByNameOpenTheirPage() {
        BXZ_SearchDesign_mainActivity page = open("设计师");
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcv_designsearch_list);
        // The wait needs both rows as children, not only an adapter, so that row can find view
        // holders for positions 0 and 1.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("设计师阿兰", row(list, 0, R.id.tv_search_nickName));
        assertEquals("简约不简单", row(list, 1, R.id.tv_searchdesign_motto));
        // Row 1 is the designer whose motto was just read, and the started intent must carry that
        // designer's id "4" under the key spelled "FoucusId".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(OtherFocus.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("FoucusId"));
    }

    @Test
    public void aNewSearchReplacesTheListNothingFoundSaysSoAndOnesOwnEntryOpensNothing() {
        // Signing in as "5" lets the later click on the single "木子" result start nothing, which
        // the test name ties to that row being the user's own entry.
        UrlAdress.USER_ID = "5";
        BXZ_SearchDesign_mainActivity page = open(null);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcv_designsearch_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        ((EditText) page.findViewById(R.id.edt_designsearch)).setText("木子");
        page.findViewById(R.id.tv_search).performClick();
        // One item in the adapter and one child confirm that the three-row first page was replaced
        // rather than appended to.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("暂未设置个性签名", row(list, 0, R.id.tv_searchdesign_motto));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(page).getNextStartedActivity());

        ((EditText) page.findViewById(R.id.edt_designsearch)).setText("小明");
        page.findViewById(R.id.tv_search).performClick();
        // The search for "小明" finds nobody, so the test waits for the toast instead of a list
        // change.
        idleUntil(() -> "没搜到有设计师".equals(ShadowToast.getTextOfLatestToast()));
        // An empty reply leaves the previous single row in place instead of clearing the list.
        assertEquals(1, list.getAdapter().getItemCount());

        // A click on the input box opens the general search screen rather than editing here.
        page.findViewById(R.id.edt_designsearch).performClick();
        assertEquals(BXZ_Search_mainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * This counts the exact entries "userBase.do?search" in a copy of server.log, so the count
     * iterates a snapshot rather than the live list.
     */
    private int searches() {
        return Collections.frequency(new ArrayList<>(server.log), "userBase.do?search");
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.OnScrollListener bottom(RecyclerView list) throws Exception {
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        return ((List<RecyclerView.OnScrollListener>) listeners.get(list)).get(0);
    }

    @Test
    public void theBottomReachedAgainBeforeTheNextPageAnswersAsksForItOnce() throws Exception {
        BXZ_SearchDesign_mainActivity page = open(null);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcv_designsearch_list);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        settle();
        // The baseline is taken after the first page has settled, so the assertion below counts
        // only the requests made afterwards.
        int asked = searches();
        // a new search, and the bottom reached twice before any answer is taken in
        page.findViewById(R.id.tv_search).performClick();
        // Giving the list a 720x1280 frame lets the listener measure its laid-out children when
        // onScrolled is called by hand.
        list.layout(0, 0, 720, 1280);
        bottom(list).onScrolled(list, 0, 0);
        bottom(list).onScrolled(list, 0, 0);
        settle();
        // The expected two requests are one for the new search and one for the first bottom
        // report; the second report, made before any answer, must add nothing.
        assertEquals(asked + 2, searches());
    }

    @Test
    public void aNewSearchAfterTheLastPagePagesAgain() throws Exception {
        BXZ_SearchDesign_mainActivity page = open(null);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rcv_designsearch_list);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3);
        list.layout(0, 0, 720, 1280);
        bottom(list).onScrolled(list, 0, 0);
        settle();

        // the second page was empty; a new search pages on from its first
        int asked = searches();
        ((EditText) page.findViewById(R.id.edt_designsearch)).setText("设计师");
        page.findViewById(R.id.tv_search).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.layout(0, 0, 720, 1280);
        bottom(list).onScrolled(list, 0, 0);
        settle();
        // Two requests again, the search and its next page, show that an empty last page from the
        // earlier search does not stop paging for a new one.
        assertEquals(asked + 2, searches());
    }
}
