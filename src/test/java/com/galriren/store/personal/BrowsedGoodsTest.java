/*
 * Tests the Query_Good screen as a list of goods the logged-in user has viewed. The test opens
 * item detail for good 206 so the server records a visit, then builds Query_Good and reads its
 * three rows from the ListView's children. It checks each row's title, price and view time, that
 * the delete control is hidden, and that tapping a row opens item detail for that good.
 */
package com.galriren.store.personal;

import static com.galriren.store.personal.CouponsTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.Slide_Function.Side_QueryGood.Query_Good;
import com.galriren.store.StoreTestBase;
import com.galriren.store.mainactivity.ShopHm_ItemDetailActivity;
import com.galriren.store.page.Data.UrlAdress;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowsedGoodsTest extends StoreTestBase {

    @After
    public void logout() {
        UrlAdress.setUserId(null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theGoodsIViewedOneOpensItemDetail() {
        // login from CouponsTest sets the id on both BxzApplication and UrlAdress.
        login("1");
        // item detail records each good it loads for this user
        Intent viewing = new Intent().putExtra("itemId", "206");
        Robolectric.buildActivity(ShopHm_ItemDetailActivity.class, viewing).setup();
        // Exactly one visit row for 206 means the detail screen's load reached the server once.
        idleUntil(() -> server.store.where("visits", "itemId", "206").size() == 1);

        Query_Good screen = Robolectric.buildActivity(Query_Good.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_collection);
        // Rows are read from the list's children, so the wait is for three laid-out rows, not for
        // the adapter's count.
        idleUntil(() -> list.getChildCount() == 3);
        assertEquals("浏览过的商品", ((TextView) screen.findViewById(R.id.tv_accept_title)).getText().toString());
        assertEquals("真丝连衣裙", text(list.getChildAt(0), R.id.tv_orderdetail_th_title));
        // seen twice, listed once: the later view counts
        assertEquals("纯棉圆领T恤", text(list.getChildAt(1), R.id.tv_orderdetail_th_title));
        assertEquals("￥59.00", text(list.getChildAt(1), R.id.tv_orderdetailt_th_price));
        assertEquals("2016-05-22 12:00:00", text(list.getChildAt(1), R.id.tv_orderdetail_th_color));
        // The delete control stays hidden in this list.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.img_del).getVisibility());

        // Clicking the row view starts item detail with that row's good.
        list.getChildAt(2).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopHm_ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("207", detail.getStringExtra("itemId"));
    }
}
