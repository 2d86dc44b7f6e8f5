package com.galriren.store.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galriren.store.R;
import com.galriren.store.mainactivity.ShopHm_OrderDetailActivity;
import com.galriren.store.mainactivity.ShopHm_OrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends ShopTestBase {

    /** The order cards of the current tab. */
    private static RecyclerView cards(ShopHm_OrderListActivity orders) {
        // Asks the pager's adapter for the current item's fragment and finds its list by id, so
        // the tab's fragment view must already exist.
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return (RecyclerView) tab.getView().findViewById(R.id.lv_shop_orderdetail);
    }

    private static View card(RecyclerView cards, int position) {
        // Nothing lays the list out by itself here, so it is measured and laid out at 1080x2000.
        // findViewByPosition gives null for a position that was not laid out.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 2000);
        return cards.getLayoutManager().findViewByPosition(position);
    }

    /** User 1's orders on the all-orders tab, loaded. */
    private ActivityController<ShopHm_OrderListActivity> allOrders() {
        logIn("1");
        // Flag "4" opens the all-orders tab, the same one the last test reaches with
        // setCurrentItem(4).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHm_OrderListActivity.class).putExtra("flag", "4");
        ActivityController<ShopHm_OrderListActivity> screen = Robolectric.buildActivity(ShopHm_OrderListActivity.class, intent).setup();
        // The adapter is set only once the list has been filled, which makes this the signal that
        // the first answer has landed.
        idleUntil(() -> cards(screen.get()).getAdapter() != null);
        settle();
        return screen;
    }

    private JsonObject copyOf(String id, String newId, String state, String createTime) {
        // Deep-copies the row so that changing the new order leaves the original untouched. insert
        // returns the row as it is stored.
        JsonObject order = server.store.first("orders", "id", id).deepCopy();
        order.addProperty("id", newId);
        order.addProperty("state", state);
        order.addProperty("createTime", createTime);
        return server.store.insert("orders", order);
    }

    @Test
    public void theOrderAskedAboutIsCancelledThoughTheListChangedMeanwhile() {
        // Asks to cancel the first card, then adds o9 and reloads the list before answering the
        // dialog. The reload gives 3 cards: the 2 seeded orders shown on this tab plus o9.
        // Confirming must still cancel o2, the order that was asked about, and leave o9 as it was.
        ActivityController<ShopHm_OrderListActivity> screen = allOrders();
        RecyclerView all = cards(screen.get());
        card(all, 0).findViewById(R.id.tv_order_cancel).performClick();
        copyOf("o2", "o9", "8", "2016-06-01 10:00:00");
        sends(() -> screen.get().sendBroadcast(new Intent("com.galriren.reflesh").putExtra("flag", 4)));
        assertEquals(3, all.getAdapter().getItemCount());
        sends(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("3", field("orders", "o2", "state"));
        assertEquals("8", field("orders", "o9", "state"));

        // a cancel answered after the screen is left (the server held until then)
        card(all, 0).findViewById(R.id.tv_order_cancel).performClick();
        // Holding the store's lock confirms the cancel and lets the request go out, but keeps its
        // answer back until the screen is destroyed. settle then lets it complete.
        synchronized (server.store) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.pause().stop().destroy();
        }
        settle();
        // The first card clicked after the reload was o9, and its cancel still lands although the
        // screen is gone.
        assertEquals("3", field("orders", "o9", "state"));
    }

    @Test
    public void allOrdersPageOnWithEveryState() {
        // Twenty extra orders are added, so the first load shows 20 cards. Scrolling to the last
        // card fetches the rest, bringing the count to the 22 orders stored.
        for (int i = 0; i < 20; i++) {
            copyOf("o1", "p" + i, "6", "2016-05-01 10:00:00");
        }
        RecyclerView all = cards(allOrders().get());
        assertEquals(20, all.getAdapter().getItemCount());
        // A 400-pixel list lays out only a few cards, so scrolling to position 19 really moves the
        // list to its end.
        all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 1080, 400);
        sends(() -> all.smoothScrollToPosition(19));
        assertEquals(22, all.getAdapter().getItemCount());
    }

    @Test
    public void theTabsListOrdersByStateAndAnUnpaidOneIsCancelled() {
        logIn("1");
        // Flag "0" opens the unpaid tab, where o2 is the only order.
        ShopHm_OrderListActivity orders = open(ShopHm_OrderListActivity.class, new Intent().putExtra("flag", "0"));
        RecyclerView unpaid = cards(orders);
        assertEquals(1, unpaid.getAdapter().getItemCount());
        View o2 = card(unpaid, 0);
        assertEquals("订单号：o2", text(o2, R.id.tv_order_id));
        assertEquals("待付款", text(o2, R.id.tv_order_state));
        o2.findViewById(R.id.tv_order_cancel).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        sends(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // sends returns after the first new log entry. Waiting for four entries also covers
        // requests that follow the cancel, before the toast and the emptied list are checked.
        idleUntil(() -> server.log.size() >= 4);
        settle();
        assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());
        assertEquals("3", field("orders", "o2", "state"));
        assertEquals(0, unpaid.getAdapter().getItemCount());

        // Tab 2 shows o1 waiting to be received. Clicking it starts the detail screen with o1's
        // id.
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
