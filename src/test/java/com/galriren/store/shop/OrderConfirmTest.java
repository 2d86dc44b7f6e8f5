/*
 * Places orders through the order confirm screen against the in-process server. The first test
 * orders from cart ids with a coupon and an unpaid payment. The second test buys directly with no
 * address, and the last two tests use a same-city address. Each test waits for the screen's
 * loading requests to be logged and settled before reading any text. It then taps the order button
 * and checks the stored order, the coupon and the cart.
 */
package com.galriren.store.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.galriren.store.R;
import com.galriren.store.domain.CarItemInfo;
import com.galriren.store.mainactivity.ShopHm_OrderConfirmActivity;
import com.galriren.store.mainactivity.ShopHm_OrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderConfirmTest extends ShopTestBase {

    @Test
    public void anOrderFromTheCartWithACouponStaysUnpaidAfterTheStandInPayment() {
        logIn("1");
        // The pay task is set to report the payment as not completed.
        PayTask.setPaid(false);
        // Flag "1" means the goods are named by cart ids, which the screen loads from the server.
        Intent intent = new Intent().putExtra("flag", "1").putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("k1", "k2")));
        ShopHm_OrderConfirmActivity confirm = open(ShopHm_OrderConfirmActivity.class, intent);
        // The screen's loading takes three requests, so the test waits for all of them before
        // reading any text.
        idleUntil(() -> server.log.size() >= 3);
        settle();
        assertEquals(2, ((ListView) confirm.findViewById(R.id.lv_shop_orderconfirm_list)).getAdapter().getCount());
        assertEquals("小明", text(confirm, R.id.tv_orderconfirm_name));
        assertEquals("浙江 杭州 西湖区文三路100号", text(confirm, R.id.tv_orderconfirm_address));
        assertEquals("第三方物流", text(confirm, R.id.tv_distribution));
        assertEquals("￥194.0", text(confirm, R.id.tv_orderconfirm_price));
        // One of the user's coupons can be used on this order.
        assertEquals("1张可用", text(confirm, R.id.tv_order_quanacount));

        confirm.findViewById(R.id.ll_order_quan).performClick();
        PopupWindow coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) coupons.getContentView().findViewById(R.id.lv_order_quan);
        // The first coupon is picked and then saved.
        list.performItemClick(row(list, 0), 0, 0);
        coupons.getContentView().findViewById(R.id.btn_save).performClick();
        assertEquals("-￥10.0", text(confirm, R.id.tv_order_quanuse));
        assertEquals("+ ￥10.0", text(confirm, R.id.tv_orderconfirm_yunfei));
        // The total is 194 goods − 10 coupon + 10 freight, so it stays 194.
        assertEquals("￥194.0", text(confirm, R.id.tv_shop_orderconfirm_price));

        confirm.findViewById(R.id.btn_shop_orderconfirm).performClick();
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent orders = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ShopHm_OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // After ordering, the order list opens with flag "0".
        assertEquals("0", orders.getStringExtra("flag"));
        List<JsonObject> placed = rows("orders", "userId", "1");
        JsonObject order = placed.get(placed.size() - 1);
        // Because the payment did not complete, the newest order keeps state "8", which the order
        // detail screen shows as unpaid.
        assertEquals("8", order.get("state").getAsString());
        // The order sum is 194 − 10 = 184, without the 10 freight.
        assertEquals(184.0, order.get("odSum").getAsDouble(), 0);
        assertEquals(2, order.getAsJsonArray("details").size());
        assertTrue(PayTask.lastPayInfo.contains(order.get("id").getAsString()));
        // The coupon is marked state "2" once it has been used.
        assertEquals("2", field("coupons", "c1", "state"));
        // an unpaid order leaves its goods in the cart
        assertEquals(2, rows("carts", "userId", "1").size());
    }

    @Test
    public void withoutAnAddressThereIsNoOrder() {
        logIn("3");
        // Builds a single direct-buy item in place of cart ids.
        CarItemInfo item = new CarItemInfo();
        item.setItemId("201");
        item.setItemName("纯棉圆领T恤");
        item.setColId("c2011");
        item.setSizeId("c2011M");
        item.setAmount("1");
        item.setPrice(59.0);
        item.setFreeFreight("1");
        ArrayList<CarItemInfo> rows = new ArrayList<>(Arrays.asList(item));
        // Flag "0" carries the goods and their price in the intent, so no cart rows are loaded.
        Intent intent = new Intent().putExtra("flag", "0").putExtra("price", 59.0).putParcelableArrayListExtra("checkshoplsit", rows);
        ShopHm_OrderConfirmActivity confirm = open(ShopHm_OrderConfirmActivity.class, intent);
        // Two requests are logged for this screen before it settles.
        idleUntil(() -> server.log.size() >= 2);
        settle();
        assertEquals("还没有默认收货地址,请选择添加", text(confirm, R.id.tv_orderconfirm_address));
        confirm.findViewById(R.id.btn_shop_orderconfirm).performClick();
        assertEquals("请选择一个收获地址", ShadowToast.getTextOfLatestToast());
        // Without an address the order is refused with a toast, and no order-add request reaches
        // the server.
        assertEquals(false, server.log.contains("oder.do?add"));
    }

    @Test
    public void aSameCityAddressPaysOnDeliveryInTheChosenSlot() {
        logIn("1");
        Intent intent = new Intent().putExtra("flag", "1").putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("k1")));
        ShopHm_OrderConfirmActivity confirm = open(ShopHm_OrderConfirmActivity.class, intent);
        idleUntil(() -> server.log.size() >= 3);
        settle();
        Intent chosen = new Intent().putExtra("acceptor", "小明妈妈").putExtra("tel", "13900000001")
                .putExtra("provId", "330000").putExtra("cityId", "330100").putExtra("arerId", "180000")
                .putExtra("address", "浙江 杭州 上城区解放路8号");
        // The address row starts the address picker, and the chosen address is handed back as its
        // result.
        confirm.findViewById(R.id.rv2).performClick();
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        // An address in this area switches delivery to same-city delivery.
        assertEquals("同城配送", text(confirm, R.id.tv_distribution));
        confirm.findViewById(R.id.rl_distribution).performClick();
        PopupWindow slots = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the time-slot popup without changing it gives a slot ending in 9:00 to 15:00.
        slots.getContentView().findViewById(R.id.tv_select_ok).performClick();
        assertTrue(text(confirm, R.id.tv_select_time).endsWith("9:00~15:00"));

        confirm.findViewById(R.id.btn_shop_orderconfirm).performClick();
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        List<JsonObject> placed = rows("orders", "acceptor", "小明妈妈");
        // This order is stored with state "0" and pay mode "0" instead of the unpaid state "8",
        // and its cart row k1 is removed.
        assertEquals("0", placed.get(0).get("state").getAsString());
        assertEquals("0", placed.get(0).get("payMode").getAsString());
        assertEquals(null, server.store.first("carts", "id", "k1"));
    }

    @Test
    public void aSameCityAddressPickedBeforeTheGoodsAnswerStaysFreeOfPostage() {
        logIn("1");
        // Clearing the default flag leaves the screen with no address until one is chosen.
        server.store.first("addresses", "id", "a1").addProperty("isDefault", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHm_OrderConfirmActivity.class)
                .putExtra("flag", "1").putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("k2")));
        Intent chosen = new Intent().putExtra("acceptor", "小明妈妈").putExtra("tel", "13900000001")
                .putExtra("provId", "330000").putExtra("cityId", "330100").putExtra("arerId", "180000")
                .putExtra("address", "浙江 杭州 上城区解放路8号");
        // The first, discarded opening means the next opening takes less time.
        open(ShopHm_OrderConfirmActivity.class, intent);// once, so that the next opening is quick
        ShopHm_OrderConfirmActivity confirm;
        // The store lock holds back the goods answer until the address has been chosen.
        synchronized (server.store) {// the goods answer once the address is chosen
            confirm = Robolectric.buildActivity(ShopHm_OrderConfirmActivity.class, intent).setup().get();
            confirm.findViewById(R.id.rv2).performClick();
            shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK, chosen);
        }
        // Six requests are counted across both openings.
        idleUntil(() -> server.log.size() >= 6);
        settle();
        // The goods answer arrives after the same-city address was chosen, and the freight still
        // shows 0.0.
        assertEquals("+ ￥0.0", text(confirm, R.id.tv_orderconfirm_yunfei));
        confirm.findViewById(R.id.btn_shop_orderconfirm).performClick();
        idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The placed order stores a freight of 0.0 as well.
        assertEquals(0.0, rows("orders", "acceptor", "小明妈妈").get(0).get("freight").getAsDouble(), 0);
    }
}
