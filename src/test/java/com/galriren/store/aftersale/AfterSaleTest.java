/*
 * Exercises after-sale applications on user 3's orders. It opens the application form for one item
 * from the order detail list, fills the problem text and service checkbox, and submits. It then
 * checks both the toasts and what the server's store recorded for the order's detail lines. The
 * helpers chain as orderItems, then formFor, then submit, and each waits on the main looper for
 * the screen's data before the next step. Further tests cover a refused second application, the
 * after-sale list, the logistics tracking page and the checkout screen.
 */
package com.galriren.store.aftersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.mainactivity.ShopHm_CheckStand_main;
import com.galriren.store.mainactivity.ShopHm_OrderDetailActivity;
import com.galriren.store.mainactivity.ShopHm_OrderLogisticsTrack_Activity;
import com.galriren.store.mainactivity.ShopHm_OrderLogisticsTrack_oder;
import com.galriren.store.mainactivity.ShopHm_Order_AfterSaleActivity;
import com.galriren.store.mainactivity.ShopHm_shouhou_DetailListActivity;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.shop.ShopTestBase;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class AfterSaleTest extends ShopTestBase {

    @After
    public void logout() {
        // The logged-in id is static on UrlAdress, so it is cleared after each test.
        UrlAdress.setUserId(null);
    }

    /** An order of user 3's in the order detail screen, its items loaded. */
    private static ListView orderItems(String orderId) {
        // Logs the order's owner in before the screen is built. The wait needs at least one row,
        // not just an adapter, because formFor reads row views right away.
        logIn("3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHm_OrderDetailActivity.class).putExtra("id", orderId);
        Activity detail = Robolectric.buildActivity(ShopHm_OrderDetailActivity.class, intent).setup().get();
        ListView items = (ListView) detail.findViewById(R.id.lv_shop_orderdetail_list);
        idleUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() > 0);
        return items;
    }

    /** Taps the after-sale button of one item and opens the form it asks for, its item loaded. */
    private static ShopHm_Order_AfterSaleActivity formFor(ListView items, int row) {
        // getView builds a fresh row from the adapter's current data. The label check confirms
        // that the item still offers an application.
        View button = items.getAdapter().getView(row, null, items).findViewById(R.id.tv_goods_aftersale);
        assertEquals("申请售后", ((TextView) button).getText().toString());
        button.performClick();
        Intent next = shadowOf((Activity) items.getContext()).getNextStartedActivity();
        ShopHm_Order_AfterSaleActivity form = Robolectric.buildActivity(ShopHm_Order_AfterSaleActivity.class, next).setup().get();
        // The form fetches its item on its own. A non-empty title shows that the item has arrived
        // and the form can be submitted.
        idleUntil(() -> text(form, R.id.tv_aftersale_th_title).length() > 0);
        return form;
    }

    private static void submit(ShopHm_Order_AfterSaleActivity form, String problem, int service) {
        ((EditText) form.findViewById(R.id.edt_order_aftersale)).setText(problem);
        // A service of 0 leaves both checkboxes unticked; otherwise the click ticks the chosen
        // one. The problem text is set first and the submit tap comes last, so each call is one
        // complete attempt.
        if (service != 0) {
            form.findViewById(service).performClick();
        }
        form.findViewById(R.id.tv_order_aftersale_tijiao).performClick();
    }

    private String detail(String detailId, String field) {
        // Reads a field of one detail line of order o3 straight from the server's store, bypassing
        // the app. It returns null when no line has that id, and the validation test expects null
        // for an afterType never set.
        for (JsonElement d : server.store.first("orders", "id", "o3").getAsJsonArray("details")) {
            if (Store.str(d.getAsJsonObject(), "id").equals(detailId)) {
                return Store.str(d.getAsJsonObject(), field);
            }
        }
        return null;
    }

    private void applyFor(int row, int service, String problem) {
        ShopHm_Order_AfterSaleActivity form = formFor(orderItems("o3"), row);
        submit(form, problem, service);
        // Success closes the form. Waiting for isFinishing before reading the toast keeps the
        // toast check from running ahead of the reply.
        idleUntil(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnAndExchangeFromTheOrderDetail() {
        // Row 0 is detail d3 and row 1 is d4, as the store checks below show. A return stores
        // afterType "1" and an exchange stores "2", and the problem text is kept as the
        // description.
        applyFor(0, R.id.cb_order_tuihuo, "尺码偏小");
        applyFor(1, R.id.cb_order_huanhuo, "想换M码");
        assertEquals("1", detail("d3", "afterType"));
        assertEquals("尺码偏小", detail("d3", "description"));
        assertEquals("2", detail("d4", "afterType"));
        // Reopening the order loads it again, so the order state and both item labels now show the
        // pending applications.
        ListView items = orderItems("o3");
        assertEquals("申请售后", text((Activity) items.getContext(), R.id.tv_orderstate));
        assertEquals("退货申请中", text(items.getAdapter().getView(0, null, items), R.id.tv_goods_aftersale));
        assertEquals("换货申请中", text(items.getAdapter().getView(1, null, items), R.id.tv_goods_aftersale));
    }

    @Test
    public void formWithoutProblemOrServiceSendsNothing() {
        ShopHm_Order_AfterSaleActivity form = formFor(orderItems("o3"), 0);
        // a form whose item has not answered yet (the server held until then)
        synchronized (server.store) {
            Intent again = new Intent(form.getIntent());
            submit(Robolectric.buildActivity(ShopHm_Order_AfterSaleActivity.class, again).setup().get(), "有污渍", R.id.cb_order_tuihuo);
        }
        assertEquals("商品信息加载中，请稍候~", ShadowToast.getTextOfLatestToast());

        // The first form has its item (amount x1). Each check below leaves one input bad: first no
        // service is ticked, then the problem is a single space, which counts as empty.
        assertEquals("x1", text(form, R.id.tv_orderconfirm_amount));
        submit(form, "有污渍", 0);
        assertEquals("请勾选服务类型！", ShadowToast.getTextOfLatestToast());
        submit(form, " ", R.id.cb_order_tuihuo);
        assertEquals("请填写详细问题！", ShadowToast.getTextOfLatestToast());
        // settle() waits out any request. After that, no logged request containing "apply" and no
        // afterType in the store show that none of the attempts reached the server.
        settle();
        assertFalse(form.isFinishing());
        assertFalse(server.log.toString().contains("apply"));
        assertNull(detail("d3", "afterType"));
    }

    @Test
    public void secondApplicationForAnItemIsRefusedAndTheFormStays() {
        ListView items = orderItems("o3");
        // Both forms are opened before either submits, so each still offers the application. The
        // server takes the first and refuses the second, which stays open with the failure toast
        // while d3 keeps the return type.
        ShopHm_Order_AfterSaleActivity first = formFor(items, 0);
        ShopHm_Order_AfterSaleActivity second = formFor(items, 0);
        submit(first, "尺码偏小", R.id.cb_order_tuihuo);
        idleUntil(first::isFinishing);
        submit(second, "想换货", R.id.cb_order_huanhuo);
        idleUntil(() -> "申请失败，请稍后重试~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        assertEquals("1", detail("d3", "afterType"));
    }

    @Test
    public void orderNotReceivedOffersNoAfterSale() {
        // Order o1's item hides the after-sale button entirely (GONE), so no application can start
        // from it.
        ListView items = orderItems("o1");
        assertEquals(View.GONE, items.getAdapter().getView(0, null, items).findViewById(R.id.tv_goods_aftersale).getVisibility());
    }

    @Test
    public void afterSaleListShowsTheApplications() {
        applyFor(0, R.id.cb_order_tuihuo, "尺码偏小");
        // The list screen is opened with no extras after one return of d3. It shows exactly that
        // application, with the item name, the pending-return label and the problem text.
        ShopHm_shouhou_DetailListActivity list = Robolectric.buildActivity(ShopHm_shouhou_DetailListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_shouhou);
        idleUntil(() -> lv.getAdapter().getCount() > 0);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("纯棉圆领T恤", text(row, R.id.tv_shouhou_name));
        assertEquals("退货申请中", text(row, R.id.tv_shouhou_type));
        assertEquals("尺码偏小", text(row, R.id.tv_shouhou_description));
    }

    @Test
    public void trackingPageOpensFromTheCarrierWithItsCode() {
        // Opens order o1's logistics list. Tapping the carrier on its first step opens a web page
        // whose loaded URL carries the carrier code as type and the order id o1 as postid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHm_OrderLogisticsTrack_Activity.class).putExtra("OrderId", "o1");
        Activity logistics = Robolectric.buildActivity(ShopHm_OrderLogisticsTrack_Activity.class, intent).setup().get();
        ListView steps = (ListView) logistics.findViewById(R.id.lv_shop_orderlogisticstrack);
        idleUntil(() -> steps.getAdapter() != null);
        steps.getAdapter().getView(0, null, steps).findViewById(R.id.tv_logistics_type).performClick();
        Intent next = shadowOf(logistics).getNextStartedActivity();
        ShopHm_OrderLogisticsTrack_oder page = Robolectric.buildActivity(ShopHm_OrderLogisticsTrack_oder.class, next).setup().get();
        WebView wb = (WebView) page.findViewById(R.id.wb);
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=o1", shadowOf(wb).getLastLoadedUrl());
        page.findViewById(R.id.img_goback).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void checkoutOpensAndConfirmDoesNothing() {
        // The checkout screen's confirm button neither closes the screen nor starts another.
        ShopHm_CheckStand_main checkout = Robolectric.buildActivity(ShopHm_CheckStand_main.class).setup().get();
        assertEquals("收银台", text(checkout, R.id.tv_accept_title));
        checkout.findViewById(R.id.btn_shop_orderconfirm).performClick();
        assertFalse(checkout.isFinishing());
        assertNull(shadowOf(checkout).getNextStartedActivity());
    }
}
