package com.galriren.store.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galriren.store.R;
import com.galriren.store.mainactivity.ShopHm_OrderDetailActivity;
import com.galriren.store.mainactivity.ShopHm_OrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends ShopTestBase {

    /** The order cards of the current tab. */
    private static RecyclerView cards(ShopHm_OrderListActivity orders) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return (RecyclerView) tab.getView().findViewById(R.id.lv_shop_orderdetail);
    }

    private static View card(RecyclerView cards, int position) {
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 2000);
        return cards.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void theTabsListOrdersByStateAndAnUnpaidOneIsCancelled() {
        logIn("1");
        ShopHm_OrderListActivity orders = open(ShopHm_OrderListActivity.class, new Intent().putExtra("flag", "0"));
        RecyclerView unpaid = cards(orders);
        assertEquals(1, unpaid.getAdapter().getItemCount());
        View o2 = card(unpaid, 0);
        assertEquals("订单号：o2", text(o2, R.id.tv_order_id));
        assertEquals("待付款", text(o2, R.id.tv_order_state));
        o2.findViewById(R.id.tv_order_cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        sends(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idleUntil(() -> server.log.size() >= 4);
        settle();
        assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());
        assertEquals("3", field("orders", "o2", "state"));
        assertEquals(0, unpaid.getAdapter().getItemCount());

        sends(() -> ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(2));
        View shipped = card(cards(orders), 0);
        assertEquals("待收货", text(shipped, R.id.tv_order_state));
        shipped.performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(ShopHm_OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("o1", detail.getStringExtra("id"));

        sends(() -> ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(4));
        assertEquals(2, cards(orders).getAdapter().getItemCount());
    }
}
