/*
 * Robolectric tests for putting item 201 into the cart from its detail screen. The choose helper
 * opens the cart screen, picks a colour and size and raises the amount to two. The tests then
 * check where the item goes: the server's cart when logged in, the local SQLite cart when logged
 * out, or the order-confirmation screen for buy-now. A last test checks that a size and a colour
 * must be chosen first.
 */
package com.galriren.store.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.galriren.store.R;
import com.galriren.store.domain.CarItemInfo;
import com.galriren.store.domain.CarItemdbInfo;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.mainactivity.ShopHm_CarAddActivity;
import com.galriren.store.mainactivity.ShopHm_ItemDetailActivity;
import com.galriren.store.mainactivity.ShopHm_OrderConfirmActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CarAddTest extends ShopTestBase {

    /** The cart screen opened from item 201's detail by the given button, colour 1 and size 0 chosen, two of them. */
    private ShopHm_CarAddActivity choose(int button) {
        // The detail button opens the cart screen. After each grid pick the main looper is idled,
        // so work posted by the pick has run before the next step.
        ShopHm_ItemDetailActivity detail = open(ShopHm_ItemDetailActivity.class, new Intent().putExtra("itemId", "201"));
        detail.findViewById(button).performClick();
        ShopHm_CarAddActivity add = shown(detail, ShopHm_CarAddActivity.class);
        row((GridView) add.findViewById(R.id.color_mgv), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row((GridView) add.findViewById(R.id.size_mgv), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One tap on the plus button raises the amount from 1 to 2. The stock label then shows 8
        // for colour 1 and size 0.
        add.findViewById(R.id.imb_addshop).performClick();
        assertEquals("库存 8件", text(add, R.id.tv_shop_shuliang));
        return add;
    }

    @Test
    public void loggedInTheServersCartHoldsIt() {
        logIn("1");
        ShopHm_CarAddActivity add = choose(R.id.btn_addshopcar);
        sends(() -> add.findViewById(R.id.btn_shop_addcar).performClick());
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Logged in as user 1, the server stores one cart row for size c2012S with amount 2.
        List<JsonObject> carts = rows("carts", "sizeId", "c2012S");
        assertEquals(1, carts.size());
        assertEquals("2", carts.get(0).get("amount").getAsString());
        assertEquals("1", carts.get(0).get("userId").getAsString());
    }

    @Test
    public void loggedOutTheLocalCartHoldsIt() {
        // Logged out, no request is made. The row goes to the local database with colour, size,
        // amount 2 and the unit price 59.
        logIn(null);
        ShopHm_CarAddActivity add = choose(R.id.btn_addshopcar);
        add.findViewById(R.id.btn_shop_addcar).performClick();
        assertTrue(add.isFinishing());
        List<CarItemdbInfo> local = new CarItemSqlOpreate(RuntimeEnvironment.getApplication()).foundall();
        assertEquals(1, local.size());
        assertEquals("黑色", local.get(0).getCheckColor());
        assertEquals("S", local.get(0).getItemSize());
        assertEquals(2, local.get(0).getAmount());
        assertEquals(59.0, local.get(0).getItemPrice(), 0);
    }

    @Test
    public void loggedOutASizePickedOnTheDetailKeepsItsPrice() {
        logIn(null);
        ShopHm_ItemDetailActivity detail = open(ShopHm_ItemDetailActivity.class, new Intent().putExtra("itemId", "201"));
        row((GridView) detail.findViewById(R.id.color_mgv), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The size is picked on the detail screen itself (position 2, "L"). The cart screen and
        // the local row must keep that size's price of 65 rather than the base price.
        row((GridView) detail.findViewById(R.id.size_mgv), 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_addshopcar).performClick();
        ShopHm_CarAddActivity add = shown(detail, ShopHm_CarAddActivity.class);
        assertEquals("￥65.0", text(add, R.id.tv_cardadd_price));
        add.findViewById(R.id.btn_shop_addcar).performClick();
        List<CarItemdbInfo> local = new CarItemSqlOpreate(RuntimeEnvironment.getApplication()).foundall();
        assertEquals("L", local.get(0).getItemSize());
        assertEquals(65.0, local.get(0).getItemPrice(), 0);
    }

    @Test
    public void buyNowGoesToConfirmation() {
        logIn("1");
        ShopHm_CarAddActivity add = choose(R.id.btn_buynow);
        // In buy-now mode the button reads "确认". The confirmation intent carries the chosen row
        // under "checkshoplsit" and a total of 2 × 59 = 118.
        assertEquals("确认", text(add, R.id.btn_shop_addcar));
        add.findViewById(R.id.btn_shop_addcar).performClick();
        Intent confirm = shadowOf(add).getNextStartedActivity();
        assertEquals(ShopHm_OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        CarItemInfo row = confirm.getExtras().<CarItemInfo>getParcelableArrayList("checkshoplsit").get(0);
        assertEquals("c2012S", row.getSizeId());
        assertEquals(118.0, confirm.getDoubleExtra("price", 0), 0);
    }

    @Test
    public void aChoiceIsNeededFirst() {
        logIn("1");
        ShopHm_ItemDetailActivity detail = open(ShopHm_ItemDetailActivity.class, new Intent().putExtra("itemId", "201"));
        detail.findViewById(R.id.btn_addshopcar).performClick();
        ShopHm_CarAddActivity add = shown(detail, ShopHm_CarAddActivity.class);
        // With nothing chosen the size is checked first. Once a size is picked, the colour message
        // appears, and no add request ever reaches the server.
        add.findViewById(R.id.btn_shop_addcar).performClick();
        assertEquals("请选择一个尺寸", ShadowToast.getTextOfLatestToast());
        row((GridView) add.findViewById(R.id.size_mgv), 1).performClick();
        add.findViewById(R.id.btn_shop_addcar).performClick();
        assertEquals("请选择一个颜色", ShadowToast.getTextOfLatestToast());
        assertEquals(false, server.log.contains("carIt.do?add"));
    }
}
