/*
 * Robolectric tests of the ShopHome fragment, reached as the shop tab of the StartSliding main
 * screen. show builds the main screen, taps the third bottom-bar button and pulls the ShopHome out
 * of the framework FragmentManager. open then waits until the header's banner, hot categories,
 * recommendations and popular block are filled and the first page of goods is in. The header is
 * position 0 of the RecyclerView lv, so find only works while that position is laid out, which is
 * why the tests scroll back to 0 after looking lower. next reads the host's started-activity
 * queue, and close removes the fragment after each test.
 */
package com.galriren.store.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.mainactivity.ShopHm_ItemDetailActivity;
import com.galriren.store.mainactivity.ShopHm_ItemSearchActivity;
import com.galriren.store.mainactivity.ShopHm_MoreRenqi_mainActivity;
import com.galriren.store.mainactivity.ShopHm_MoreTuiJian_mainActivity;
import com.galriren.store.mainactivity.StartSliding;
import com.galriren.store.mainactivity.User_Information_LoginActivity;
import com.galriren.store.util.BxzApplication;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The shop tab, opened from the main screen's bottom bar. */
public class ShopHomeTest extends StoreTestBase {
    private ShopHome tab;
    private Activity host;
    private View view;

    private void open() {
        show();
        // The wait expects the header plus one page of at most 20 goods: with 25 items in the
        // store that is 21 positions, with 7 it is 8.
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.lv);
        // the header's blocks are filled once their answers are in
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 + Math.min(20, server.store.rows("items").size())
                && find(R.id.gv_mgv).getVisibility() == View.VISIBLE
                && ((GridView) find(R.id.gv_mgv)).getAdapter() != null
                && ((GridView) find(R.id.gv_mgv_tuijian)).getAdapter() != null
                && find(R.id.rl_renqi).getVisibility() == View.VISIBLE
                && ((ViewPager) find(R.id.vp_home_guanggao)).getAdapter() != null);
        settle();
    }

    /** The main screen on its shop tab, before the tab's answers are in. */
    private void show() {
        // Window focus is sent by hand because setup() does not deliver it.
        host = Robolectric.buildActivity(StartSliding.class).setup().windowFocusChanged(true).get();
        host.findViewById(R.id.third).performClick();
        // Runs the transaction the tab click queued, so the fragment and its view exist before the
        // search below.
        host.getFragmentManager().executePendingTransactions();
        // get() throws if no ShopHome was added.
        tab = (ShopHome) host.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShopHome).findFirst().get();
        view = tab.getView();
    }

    private View find(int id) {
        // findViewByPosition returns null when position 0 is off screen, so find then throws.
        return ((RecyclerView) view.findViewById(R.id.lv)).getLayoutManager().findViewByPosition(0).findViewById(id);
    }

    private Intent next() {
        // Each call takes the next started intent off the queue and returns null once it is empty,
        // as the last test relies on.
        return shadowOf(host).getNextStartedActivity();
    }

    @After
    public void close() {
        // tab is null when a test has already removed the fragment itself, or when show never ran.
        if (tab != null) {
            // the main screen itself is not destroyed: its onDestroy ends the process
            host.getFragmentManager().beginTransaction().remove(tab).commitNow();
        }
    }

    @Test
    public void blocksShowAndOpenWhatTheyName() {
        open();
        assertEquals(2, ((ViewPager) find(R.id.vp_home_guanggao)).getAdapter().getCount());
        // The grid shows one cell per category whose hot flag is "Y".
        assertEquals(server.store.where("categories", "hot", "Y").size(), ((GridView) find(R.id.gv_mgv)).getAdapter().getCount());
        assertNotNull(((ImageView) find(R.id.img_shop_girl)).getDrawable());
        assertEquals("￥59.00", ((TextView) find(R.id.tv_shop_tuijian1)).getText().toString());

        // a banner of an item opens it
        ViewPager banner = (ViewPager) find(R.id.vp_home_guanggao);
        banner.getChildAt(0).performClick();
        assertEquals("203", next().getStringExtra("itemId"));
        // the waterfall's first item (position 1, after the header): the newest
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.lv);
        // Scrolls the first good into view and lets it lay out before tapping its picture.
        rv.scrollToPosition(1);
        settle();
        rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv).performClick();
        Intent detail = next();
        assertEquals(ShopHm_ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        List<JsonObject> newest = new ArrayList<JsonObject>(server.store.rows("items"));
        // createTime strings are compared as text, which orders them by time as long as they share
        // one fixed-width format; reversed puts the newest first.
        newest.sort(Comparator.comparing((JsonObject row) -> row.get("createTime").getAsString()).reversed());
        assertEquals(newest.get(0).get("id").getAsString(), detail.getStringExtra("itemId"));
        rv.scrollToPosition(0);
        settle();
        // a hot category opens item search for it, a zone picture with its zone flag
        GridView hot = (GridView) find(R.id.gv_mgv);
        // A null view, position 0 and id 0 are enough to reach the grid's item click listener.
        hot.performItemClick(null, 0, 0);
        Intent search = next();
        assertEquals(ShopHm_ItemSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("111", search.getStringExtra("categoryId"));
        find(R.id.img_shop_xie).performClick();
        assertEquals("03", next().getStringExtra("flag"));
        // recommended: the big pictures are items 0 and 1, the grid starts at item 2
        find(R.id.img_shop_tuijian2).performClick();
        assertEquals("202", next().getStringExtra("itemId"));
        ((GridView) find(R.id.gv_mgv_tuijian)).performItemClick(null, 0, 0);
        assertEquals("203", next().getStringExtra("itemId"));
        find(R.id.rl_tuijian_more).performClick();
        assertEquals(ShopHm_MoreTuiJian_mainActivity.class.getName(), next().getComponent().getClassName());
        find(R.id.tv_renqi_more).performClick();
        assertEquals(ShopHm_MoreRenqi_mainActivity.class.getName(), next().getComponent().getClassName());
        find(R.id.img_shop_popular).performClick();
        // The popular block opens some item; only the presence of an id is checked.
        assertNotNull(next().getStringExtra("itemId"));
    }

    @Test
    public void moreGoodsLoadAtTheBottom() {
        open();
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.lv);
        // Position 20 is the last good of the first page, so reaching it asks for the next page;
        // the count then allows up to 40 goods.
        rv.smoothScrollToPosition(20);
        idleUntil(() -> rv.getAdapter().getItemCount() == 1 + Math.min(40, server.store.rows("items").size()));
    }

    @Test
    public void favouriteNeedsLogInThenReachesTheServer() {
        open();
        find(R.id.img_shouchangshop).performClick();
        // With no user id set, the favourite button opens the login screen instead.
        assertEquals(User_Information_LoginActivity.class.getName(), next().getComponent().getClassName());

        // Only the application's id is set here, not UrlAdress's.
        BxzApplication.getInstance().setId("1");
        // The popular block's title is the item's name, used to find its id in the store.
        String popular = ((TextView) find(R.id.yifu_title)).getText().toString();
        find(R.id.img_shouchangshop).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject item = server.store.first("items", "itemName", popular);
        assertEquals(1, server.store.where("favorites", row -> "1".equals(row.get("userId").getAsString())
                && item.get("id").getAsString().equals(row.get("itemId").getAsString())).size());
    }

    @Test
    public void leftEarlyOrWithoutRecommendationsNothingBreaks() {
        show();
        // Removes the tab before any answer can arrive; settle then lets those answers land on a
        // fragment without a view.
        host.getFragmentManager().beginTransaction().remove(tab).commitNow();
        tab = null;
        settle();

        // With no item carrying "referral" there are no recommendations, so open's wait would not
        // be met; this waits only for the header view.
        server.store.rows("items").forEach(item -> item.remove("referral"));
        show();
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.lv);
        idleUntil(() -> rv.getAdapter() != null && rv.getLayoutManager().findViewByPosition(0) != null);
        settle();
        find(R.id.img_shop_tuijian1).performClick();
        // The empty recommendation slot starts nothing.
        assertNull(next());
    }
}
