/*
 * Drives the cart screen end to end against the in-process server, for a logged-in user whose cart
 * lives on the server and for a guest whose cart lives in the local database. Each test taps the
 * screen's views and then checks the shown totals, the server's stored rows or the local table.
 * Network-bound taps are wrapped in sends and followed by idleUntil and settle, so that answers
 * have landed before anything is read. Two tests hold the server store's lock so that answers
 * arrive only after the screen is destroyed.
 */
package com.galriren.store.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galriren.store.R;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.mainactivity.ShopHm_CarItemListActivity;
import com.galriren.store.mainactivity.ShopHm_OrderConfirmActivity;
import com.galriren.store.mainactivity.User_Information_LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CartTest extends ShopTestBase {

    /**
     * Opens the cart screen with an empty intent through the base class, which runs it until it is
     * ready to be checked.
     */
    private ShopHm_CarItemListActivity open() {
        return open(ShopHm_CarItemListActivity.class, new Intent());
    }

    @Test
    public void theServersCartWithItsTotalChangesAndSettles() {
        // User "1" has two server cart rows, which the list shows in the order k2, k1.
        logIn("1");
        ShopHm_CarItemListActivity cart = open();
        ListView list = (ListView) cart.findViewById(R.id.lv_shop_caritemlist);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("真丝连衣裙", text(row(list, 0), R.id.tv_caritem_name));
        assertEquals("￥76.0", text(row(list, 0), R.id.tv_caritem_price));
        // The footer total counts every ticked row: 76 for the dress row plus 2 × 59 for the
        // T-shirt row gives 194.
        assertEquals("￥194.0", text(cart, R.id.tv_all_price));

        // at the bottom the next page is asked for, not the first again
        sends(() -> shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        // The scroll-idle callback at the bottom sends a page request, and the count stays at 2,
        // so the rows already shown are not repeated.
        assertEquals(2, list.getAdapter().getCount());

        // untick the T-shirts: the total follows
        row(list, 1).findViewById(R.id.cb_caritem_check).performClick();
        // The main looper is drained so the check-change handler updates the total before it is
        // read: 194 − 118 leaves 76, and the select-all box clears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥76.0", text(cart, R.id.tv_all_price));
        assertEquals(false, ((CheckBox) cart.findViewById(R.id.cb_all_check)).isChecked());

        // change the T-shirts to black, size S, three of them
        sends(() -> row(list, 1).findViewById(R.id.tv_caritem_edit).performClick());
        // The newest popup window is the edit sheet that the edit tap has just opened.
        PopupWindow edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The colour is picked first and the looper drained, so that the size grid is rebuilt for
        // black before size index 0 is tapped.
        row((GridView) edit.getContentView().findViewById(R.id.color_mgv), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row((GridView) edit.getContentView().findViewById(R.id.size_mgv), 0).performClick();
        // One tap on the plus button raises the amount from 2 to 3.
        edit.getContentView().findViewById(R.id.imb_addshop).performClick();
        sends(() -> edit.getContentView().findViewById(R.id.btn_shop_addcar).performClick());
        // The test waits for at least four logged requests, so that the saved change has reached
        // the server before its cart row is read.
        idleUntil(() -> server.log.size() >= 4);
        settle();
        assertEquals("c2012", field("carts", "k1", "colId"));
        assertEquals("c2012S", field("carts", "k1", "sizeId"));
        assertEquals("3", field("carts", "k1", "amount"));
        // The total again counts both rows: 76 + 3 × 59 = 253.
        assertEquals("￥253.0", text(cart, R.id.tv_all_price));

        cart.findViewById(R.id.btn_shop_caritemadd).performClick();
        // Settling starts the confirm screen and passes the ids of the ticked rows in list order,
        // k2 and then k1.
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(ShopHm_OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(Arrays.asList("k2", "k1"), confirm.getStringArrayListExtra("ids"));

        sends(() -> row(list, 0).findViewById(R.id.tv_caritem_delete).performClick());
        // Deleting row 0 removes it from the list and from the server store, which leaves 3 × 59 =
        // 177.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(null, server.store.first("carts", "id", "k2"));
        assertEquals("￥177.0", text(cart, R.id.tv_all_price));
    }

    @Test
    public void theLocalCartForAGuestWhoMustLogInToSettle() {
        // No user is logged in, so the cart reads and writes the local database instead of the
        // server.
        logIn(null);
        // Seeds one local row for a white M T-shirt at 59.0 with an amount of "2", so the screen
        // opens with 2 × 59 = 118.
        new CarItemSqlOpreate(RuntimeEnvironment.getApplication()).add("100", "201", "纯棉圆领T恤", "白色",
                "http://www.shop.example/pic/item201_c2011.png", "59.0", "M", "100", "2", "c2011", "c2011M");
        ShopHm_CarItemListActivity cart = Robolectric.buildActivity(ShopHm_CarItemListActivity.class).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.lv_shop_caritemlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("￥118.0", text(cart, R.id.tv_all_price));

        // changed to black, size L: the row takes that size's price
        sends(() -> row(list, 0).findViewById(R.id.tv_caritem_edit).performClick());
        PopupWindow edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row((GridView) edit.getContentView().findViewById(R.id.color_mgv), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Size index 2 is L, whose price is 65, so the total becomes 2 × 65 = 130 and the stored
        // local row takes the new price.
        row((GridView) edit.getContentView().findViewById(R.id.size_mgv), 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.getContentView().findViewById(R.id.btn_shop_addcar).performClick();
        assertEquals("￥130.0", text(cart, R.id.tv_all_price));
        assertEquals(65.0, new CarItemSqlOpreate(RuntimeEnvironment.getApplication()).foundall().get(0).getItemPrice(), 0);

        cart.findViewById(R.id.btn_shop_caritemadd).performClick();
        // For a guest, the settle button starts the login screen instead of the order confirm
        // screen.
        assertEquals(User_Information_LoginActivity.class.getName(),
                shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        row(list, 0).findViewById(R.id.tv_caritem_delete).performClick();
        // The delete empties the local table.
        assertEquals(0, new CarItemSqlOpreate(RuntimeEnvironment.getApplication()).foundall().size());
    }

    @Test
    public void theEditSheetStartsOnTheRowsOwnColour() {
        logIn(null);
        // The white L size is removed from the server, so white offers only two sizes when the
        // sheet is opened later.
        server.store.rows("itemSizes").remove(server.store.first("itemSizes", "id", "c2011L"));
        new CarItemSqlOpreate(RuntimeEnvironment.getApplication()).add("100", "201", "纯棉圆领T恤", "黑色",
                "http://www.shop.example/pic/item201_c2012.png", "59.0", "M", "100", "1", "c2012", "c2012M");
        ShopHm_CarItemListActivity cart = Robolectric.buildActivity(ShopHm_CarItemListActivity.class).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.lv_shop_caritemlist);
        sends(() -> row(list, 0).findViewById(R.id.tv_caritem_edit).performClick());
        PopupWindow edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The stock shown before any tap already belongs to the row's colour, black.
        assertEquals("库存 12件", text(edit.getContentView(), R.id.tv_shop_shuliang));

        // a size tapped first: black S's stock, not white S's
        row((GridView) edit.getContentView().findViewById(R.id.size_mgv), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With black still selected, size index 0 shows black S's stock of 8 rather than the stock
        // of white S.
        assertEquals("库存 8件", text(edit.getContentView(), R.id.tv_shop_shuliang));

        // black L kept; then the sheet again, white, which has no L here, and no size picked
        GridView sizes = (GridView) edit.getContentView().findViewById(R.id.size_mgv);
        row(sizes, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.getContentView().findViewById(R.id.btn_shop_addcar).performClick();
        sends(() -> row(list, 0).findViewById(R.id.tv_caritem_edit).performClick());
        row((GridView) edit.getContentView().findViewById(R.id.color_mgv), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After switching to white, the grid lists only the two white sizes left on the server.
        assertEquals(2, sizes.getAdapter().getCount());
        edit.getContentView().findViewById(R.id.btn_shop_addcar).performClick();
        assertEquals("请选择一个尺寸", ShadowToast.getTextOfLatestToast());
        // The save is refused with a toast asking for a size, and the local row keeps the L saved
        // before.
        assertEquals("L", new CarItemSqlOpreate(RuntimeEnvironment.getApplication()).foundall().get(0).getItemSize());
    }

    @Test
    public void aGuestWhoLogsInToAnEmptyCartSeesItEmpty() {
        logIn(null);
        new CarItemSqlOpreate(RuntimeEnvironment.getApplication()).add("100", "201", "纯棉圆领T恤", "白色",
                "http://www.shop.example/pic/item201_c2011.png", "59.0", "M", "100", "1", "c2011", "c2011M");
        // The controller is kept so that the screen can be paused and resumed after the login.
        ActivityController<ShopHm_CarItemListActivity> screen = Robolectric.buildActivity(ShopHm_CarItemListActivity.class).setup();
        screen.get().findViewById(R.id.btn_shop_caritemadd).performClick();
        // Logging in as user "3" and cycling pause and resume makes the screen reload its rows
        // from the server.
        logIn("3");
        screen.pause().resume();
        idleUntil(() -> server.log.contains("carIt.do?getList"));
        settle();
        ListView list = (ListView) screen.get().findViewById(R.id.lv_shop_caritemlist);
        row(list, 0);
        // User "3" has no server rows, so the list stays empty and the empty-cart hint is visible
        // even though the guest's local row still exists.
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.tv_caritem_tishi).getVisibility());
    }

    @Test
    public void leavingWhileTheCartOrItsEditSheetLoads() {
        logIn("1");
        // Holding the store's lock delays the server's answer, so the screen is already destroyed
        // when the list answer arrives.
        synchronized (server.store) {// the server answers once the screen is left
            Robolectric.buildActivity(ShopHm_CarItemListActivity.class).setup().pause().stop().destroy();
        }
        // The test waits until the request is logged and then settles; it passes as long as the
        // late answer throws nothing.
        idleUntil(() -> server.log.contains("carIt.do?getList"));
        settle();
        ActivityController<ShopHm_CarItemListActivity> screen = Robolectric.buildActivity(ShopHm_CarItemListActivity.class).setup();
        settle();
        synchronized (server.store) {
            // The edit tap asks for the colours while the lock is held, and the screen is
            // destroyed before that answer can arrive.
            row((ListView) screen.get().findViewById(R.id.lv_shop_caritemlist), 0).findViewById(R.id.tv_caritem_edit).performClick();
            screen.pause().stop().destroy();
        }
        idleUntil(() -> server.log.contains("item.do?getCols"));
        settle();
    }
}
