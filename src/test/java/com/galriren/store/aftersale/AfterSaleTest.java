package com.galriren.store.aftersale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.StoreTestBase;
import com.galriren.store.mainactivity.ShopHm_CheckStand_main;
import com.galriren.store.mainactivity.ShopHm_OrderLogisticsTrack_oder;
import com.galriren.store.mainactivity.ShopHm_Order_AfterSaleActivity;
import com.galriren.store.mainactivity.ShopHm_shouhou_DetailListActivity;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class AfterSaleTest extends StoreTestBase {

    private static void login(String id) {
        BxzApplication.getInstance().setId(id);
        UrlAdress.setUserId(id);
    }

    @After
    public void logout() {
        UrlAdress.setUserId(null);
    }

    private ShopHm_Order_AfterSaleActivity openForm(String detailId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHm_Order_AfterSaleActivity.class);
        intent.putExtra("orderId", "o3").putExtra("detailId", detailId).putExtra("flag", "2");
        ShopHm_Order_AfterSaleActivity form = Robolectric.buildActivity(ShopHm_Order_AfterSaleActivity.class, intent).setup().get();
        TextView title = (TextView) form.findViewById(R.id.tv_aftersale_th_title);
        idleUntil(() -> title.getText().length() > 0);
        return form;
    }

    private void apply(String detailId, int service, String problem) {
        ShopHm_Order_AfterSaleActivity form = openForm(detailId);
        ((EditText) form.findViewById(R.id.edt_order_aftersale)).setText(problem);
        form.findViewById(service).performClick();
        form.findViewById(R.id.tv_order_aftersale_tijiao).performClick();
        idleUntil(form::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
    }

    private String detail(String detailId, String field) {
        for (com.google.gson.JsonElement d : server.store.first("orders", "id", "o3").getAsJsonArray("details")) {
            if (Store.str(d.getAsJsonObject(), "id").equals(detailId)) {
                return Store.str(d.getAsJsonObject(), field);
            }
        }
        return null;
    }

    @Test
    public void returnAndExchangeAreRecorded() {
        login("3");
        apply("d3", R.id.cb_order_tuihuo, "尺码偏小");
        apply("d4", R.id.cb_order_huanhuo, "想换M码");
        assertEquals("1", detail("d3", "afterType"));
        assertEquals("尺码偏小", detail("d3", "description"));
        assertEquals("2", detail("d4", "afterType"));
        assertEquals("4", Store.str(server.store.first("orders", "id", "o3"), "state"));
    }

    @Test
    public void formWithoutProblemOrServiceSendsNothing() {
        ShopHm_Order_AfterSaleActivity form = openForm("d3");
        assertEquals("纯棉圆领T恤", ((TextView) form.findViewById(R.id.tv_aftersale_th_title)).getText().toString());
        assertEquals("x1", ((TextView) form.findViewById(R.id.tv_orderconfirm_amount)).getText().toString());
        form.findViewById(R.id.tv_order_aftersale_tijiao).performClick();
        assertEquals("请填写详细问题！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_order_aftersale)).setText("有污渍");
        form.findViewById(R.id.tv_order_aftersale_tijiao).performClick();
        assertEquals("请勾选服务类型！", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(form.isFinishing());
        assertFalse(server.log.toString().contains("apply"));
        assertEquals(null, detail("d3", "afterType"));
    }

    @Test
    public void afterSaleListShowsTheApplications() {
        login("3");
        apply("d3", R.id.cb_order_tuihuo, "尺码偏小");
        ShopHm_shouhou_DetailListActivity list = Robolectric.buildActivity(ShopHm_shouhou_DetailListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_shouhou);
        idleUntil(() -> lv.getAdapter().getCount() > 0);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("纯棉圆领T恤", ((TextView) row.findViewById(R.id.tv_shouhou_name)).getText().toString());
        assertEquals("退货申请中", ((TextView) row.findViewById(R.id.tv_shouhou_type)).getText().toString());
        assertEquals("尺码偏小", ((TextView) row.findViewById(R.id.tv_shouhou_description)).getText().toString());
    }

    @Test
    public void trackingPageCarriesTheCarrierCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopHm_OrderLogisticsTrack_oder.class);
        intent.putExtra("type", "顺丰速运").putExtra("postid", "o1");
        ShopHm_OrderLogisticsTrack_oder page = Robolectric.buildActivity(ShopHm_OrderLogisticsTrack_oder.class, intent).setup().get();
        WebView wb = (WebView) page.findViewById(R.id.wb);
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=o1", shadowOf(wb).getLastLoadedUrl());
        page.findViewById(R.id.img_goback).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void checkoutOpensAndConfirmDoesNothing() {
        ShopHm_CheckStand_main checkout = Robolectric.buildActivity(ShopHm_CheckStand_main.class).setup().get();
        assertEquals("收银台", ((TextView) checkout.findViewById(R.id.tv_accept_title)).getText().toString());
        checkout.findViewById(R.id.btn_shop_orderconfirm).performClick();
        assertFalse(checkout.isFinishing());
        assertEquals(null, shadowOf(checkout).getNextStartedActivity());
    }
}
