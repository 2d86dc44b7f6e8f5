/*
 * Checks the order detail screen against the in-process server. The tests cover an unpaid order
 * that fails to pay and is then cancelled, chat before and after the order has loaded, and opening
 * logistics for a shipped order. One view doubles as the pay button for an unpaid order and as the
 * logistics button for a shipped one.
 */
package com.galriren.store.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galriren.store.R;
import com.galriren.store.mainactivity.ShopHm_OrderDetailActivity;
import com.galriren.store.mainactivity.ShopHm_OrderLogisticsTrack_Activity;
import com.google.gson.JsonArray;
import com.zaltetro.lib.interfaces.KFAPIs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailTest extends ShopTestBase {

    /**
     * Opens the detail screen for the order id passed as the "id" extra.
     */
    private ShopHm_OrderDetailActivity open(String id) {
        return open(ShopHm_OrderDetailActivity.class, new Intent().putExtra("id", id));
    }

    @Test
    public void anUnpaidOrderStaysUnpaidAfterTheStandInPaymentThenIsCancelled() {
        logIn("1");
        PayTask.setPaid(false);
        ShopHm_OrderDetailActivity detail = open("o2");
        assertEquals("待付款", text(detail, R.id.tv_orderstate));
        assertEquals("小明", text(detail, R.id.tv_orderdetail_name));
        assertEquals("浙江 杭州 西湖区文三路100号", text(detail, R.id.tv_orderdetail_address));
        // Order o2 shows a price of 109 and a freight of 10.
        assertEquals("￥109.0", text(detail, R.id.tv_shop_orderdetail_price));
        assertEquals("￥10.0", text(detail, R.id.tv_orderdetail_yunfei));
        assertEquals("在线支付", text(detail, R.id.tv_orderdetail_paymode));
        ListView items = (ListView) detail.findViewById(R.id.lv_shop_orderdetail_list);
        assertEquals("真丝连衣裙", text(row(items, 0), R.id.tv_goods_name));

        // On an unpaid order, this view opens a pay dialog that shows the order id.
        detail.findViewById(R.id.tv_lookwuliu).performClick();
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("o2", ((TextView) pay.findViewById(R.id.tv_order_id)).getText().toString());
        pay.findViewById(R.id.tv_order_ok).performClick();
        // Confirming the payment sends a sync request once the pay task returns, so the test waits
        // for that request and settles.
        idleUntil(() -> server.log.contains("oder.do?alipaySyn"));
        settle();
        assertTrue(PayTask.lastPayInfo.contains("o2"));
        assertEquals("处理失败", ShadowToast.getTextOfLatestToast());
        assertEquals("8", field("orders", "o2", "state"));
        // The payment fails, the toast reports it, and the order keeps state "8" and its unpaid
        // label.
        assertEquals("待付款", text(detail, R.id.tv_orderstate));

        detail.findViewById(R.id.ll_order_kefu).performClick();
        assertTrue(KFAPIs.chatMessage.contains("订单id:o2"));

        detail.findViewById(R.id.btn_shop_orderdetail).performClick();
        // Cancelling asks for confirmation, and the positive button sends the cancel request.
        sends(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        idleUntil(() -> "已取消".equals(text(detail, R.id.tv_orderstate)));
        assertEquals("成功取消订单", ShadowToast.getTextOfLatestToast());
        assertEquals("3", field("orders", "o2", "state"));
        assertEquals("已取消", text(detail, R.id.tv_orderstate));
        // The cancelled order is stored with state "3", and the pay or logistics view is hidden.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_lookwuliu).getVisibility());
    }

    @Test
    public void supportWaitsForTheOrderAndTakesOneWithoutLines() {
        logIn("1");
        // Order o1's detail lines are replaced with an empty array.
        server.store.first("orders", "id", "o1").add("details", new JsonArray());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHm_OrderDetailActivity.class).putExtra("id", "o1");
        // The first, discarded opening means the next opening takes less time.
        open("o1");// once, so that the next opening is quick
        ShopHm_OrderDetailActivity detail;
        // Support is tapped while the lock holds back the order's answer, so the tap comes before
        // the order has loaded.
        synchronized (server.store) {// the server answers only once support was tapped
            detail = Robolectric.buildActivity(ShopHm_OrderDetailActivity.class, intent).setup().get();
            detail.findViewById(R.id.ll_order_kefu).performClick();
        }
        // The test waits until the loaded order's state is shown and then taps support again.
        idleUntil(() -> "未签收".equals(text(detail, R.id.tv_orderstate)));
        settle();
        detail.findViewById(R.id.ll_order_kefu).performClick();
        // The message sent names order o1 even though the order has no lines.
        assertTrue(KFAPIs.chatMessage.contains("订单id:o1"));
    }

    @Test
    public void aShippedOrderOpensItsLogistics() {
        logIn("1");
        ShopHm_OrderDetailActivity detail = open("o1");
        assertEquals("未签收", text(detail, R.id.tv_orderstate));
        // For a shipped order, the same view is labelled as the logistics button.
        assertEquals("查看物流", text(detail, R.id.tv_lookwuliu));
        detail.findViewById(R.id.tv_lookwuliu).performClick();
        ShopHm_OrderLogisticsTrack_Activity logistics = next(detail, ShopHm_OrderLogisticsTrack_Activity.class);
        assertEquals("查看物流", text(logistics, R.id.tv_accept_title));
        ListView steps = (ListView) logistics.findViewById(R.id.lv_shop_orderlogisticstrack);
        // The logistics list has four steps, and the last of them is the shipping step.
        assertEquals(4, steps.getAdapter().getCount());
        assertEquals("顺丰速运", text(row(steps, 0), R.id.tv_logistics_type));
        assertEquals("杭州西湖区派件中，派件员：王师傅", text(row(steps, 0), R.id.tv_logistics_context));
        assertEquals("商家已发货", text(row(steps, 3), R.id.tv_logistics_context));
    }
}
