/*
 * Robolectric tests for the delivery-address screens, built on ShopTestBase helpers that open
 * screens, fetch rows and read the fake server's store. The list is opened with a "flag" extra,
 * where "2" picks an address for an order and "1" manages addresses. The tests also cover deleting
 * after a confirmation popup, adding through the region picker, editing, and reloading the list
 * once the add screen returns. Assertions check toasts, result intents and the stored rows.
 */
package com.galriren.store.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galriren.store.R;
import com.galriren.store.mainactivity.ShopHm_AcceptAddressListActivity;
import com.galriren.store.page.PSGH.acceptadress;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends ShopTestBase {

    /**
     * settle lets the list's load finish before the test reads its rows.
     */
    private ShopHm_AcceptAddressListActivity open(String flag) {
        ShopHm_AcceptAddressListActivity list = open(ShopHm_AcceptAddressListActivity.class, new Intent().putExtra("flag", flag));
        settle();
        return list;
    }

    @Test
    public void choosesAnAddressForTheOrder() {
        logIn("1");
        // With flag "2", tapping a row closes the list with RESULT_OK and returns that address:
        // its receiver, area id and joined address text.
        ShopHm_AcceptAddressListActivity addresses = open("2");
        ListView list = (ListView) addresses.findViewById(R.id.lv_shop_acceptaddresslist);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(addresses.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        Intent chosen = shadowOf(addresses).getResultIntent();
        assertEquals("小明妈妈", chosen.getStringExtra("acceptor"));
        assertEquals("180000", chosen.getStringExtra("arerId"));
        assertEquals("浙江 杭州 上城区解放路8号", chosen.getStringExtra("address"));
    }

    @Test
    public void deletesAnAddressAfterAsking() {
        logIn("1");
        // With flag "1", delete asks through a popup. Confirming removes a2 from the store and
        // leaves one row.
        ShopHm_AcceptAddressListActivity addresses = open("1");
        ListView list = (ListView) addresses.findViewById(R.id.lv_shop_acceptaddresslist);
        row(list, 1).findViewById(R.id.tv_address_delete).performClick();
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sends(() -> ask.getContentView().findViewById(R.id.btn_dialog_queren).performClick());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(null, server.store.first("addresses", "id", "a2"));
    }

    @Test
    public void afterAReloadTheRowsEditedAndEmptiedAreTheShownOnes() {
        logIn("1");
        // A deep copy of a1, taken before any change, is used later as the body of a new address.
        // Changing its id then leaves the stored a1 alone.
        JsonObject added = server.store.first("addresses", "id", "a1").deepCopy();
        ShopHm_AcceptAddressListActivity addresses = open("1");
        ListView list = (ListView) addresses.findViewById(R.id.lv_shop_acceptaddresslist);
        addresses.findViewById(R.id.tv_accpt_add).performClick();
        Intent toAdd = shadowOf(addresses).getNextStartedActivity();
        // Returning RESULT_OK from the add screen reloads the list before the deletions start.
        sends(() -> shadowOf(addresses).receiveResult(toAdd, Activity.RESULT_OK, null));
        for (int i = 0; i < 2; i++) {
            // Row 0 is deleted twice. After the first deletion, editing row 0 must open the
            // remaining address (the one in 上城区), so the rows must match the list as reloaded, not
            // its earlier order.
            row(list, 0).findViewById(R.id.tv_address_delete).performClick();
            PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            sends(() -> ask.getContentView().findViewById(R.id.btn_dialog_queren).performClick());
            if (i == 0) {
                row(list, 0).findViewById(R.id.tv_address_edit).performClick();
                assertEquals("上城区", text(shown(addresses, acceptadress.class), R.id.tv_address_select_qu));
            }
        }
        // With no addresses left, the list is hidden.
        assertEquals(View.GONE, list.getVisibility());

        added.addProperty("id", "a3");
        server.store.insert("addresses", added);
        // Another reload after a3 is stored must show the list again, now with that one row.
        sends(() -> shadowOf(addresses).receiveResult(toAdd, Activity.RESULT_OK, null));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void addsOneWithTheRegionPickerAfterCatchingAnEmptyField() {
        logIn("1");
        ShopHm_AcceptAddressListActivity addresses = open("1");
        addresses.findViewById(R.id.tv_accpt_add).performClick();
        // peek, unlike get, leaves the intent queued for shown on the next line. The same intent
        // is later handed back as the add screen's result.
        Intent toAdd = shadowOf(addresses).peekNextStartedActivity();
        acceptadress edit = shown(addresses, acceptadress.class);
        assertEquals("新增收货地址", text(edit, R.id.tv_accept_title));
        ((EditText) edit.findViewById(R.id.edt_address_phonenumber)).setText("17712345678");
        ((EditText) edit.findViewById(R.id.edt_address_ads)).setText("文一路5号");
        // The name field is still empty, so saving only shows the name toast.
        edit.findViewById(R.id.btn_address_save).performClick();
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.edt_address_username)).setText("小刚");
        edit.findViewById(R.id.ll_accept_selectaddress).performClick();
        ListView regions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_address_list);
        // a province picked, the picker closed (back key) and opened again: provinces only
        int provinces = regions.getAdapter().getCount();
        regions.performItemClick(row(regions, 0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        edit.findViewById(R.id.ll_accept_selectaddress).performClick();
        assertEquals(provinces, regions.getAdapter().getCount());
        // Picking province 0, city 0 and district 2 fills the three labels with 浙江, 杭州市 and 滨江区.
        regions.performItemClick(row(regions, 0), 0, 0);
        regions.performItemClick(row(regions, 0), 0, 0);
        regions.performItemClick(row(regions, 2), 2, 2);
        assertEquals("浙江", text(edit, R.id.tv_address_select_sheng));
        assertEquals("杭州市", text(edit, R.id.tv_address_select_shi));
        assertEquals("滨江区", text(edit, R.id.tv_address_select_qu));
        sends(() -> edit.findViewById(R.id.btn_address_save).performClick());
        assertTrue(edit.isFinishing());
        JsonObject added = rows("addresses", "acceptor", "小刚").get(0);
        // The new address is stored with that district's area id and as the default, and a1 loses
        // its default mark.
        assertEquals("330108", added.get("areaId").getAsString());
        assertEquals("1", added.get("isDefault").getAsString());
        assertEquals("0", field("addresses", "a1", "isDefault"));

        sends(() -> shadowOf(addresses).receiveResult(toAdd, Activity.RESULT_OK, null));
        // Three rows after the reload: the two seeded addresses plus the new one.
        assertEquals(3, ((ListView) addresses.findViewById(R.id.lv_shop_acceptaddresslist)).getAdapter().getCount());
    }

    @Test
    public void editsOne() {
        logIn("1");
        ShopHm_AcceptAddressListActivity addresses = open("1");
        ListView list = (ListView) addresses.findViewById(R.id.lv_shop_acceptaddresslist);
        // Row 0 is a1. The edit screen opens with its district already filled in, and saving keeps
        // a1 as the default.
        row(list, 0).findViewById(R.id.tv_address_edit).performClick();
        acceptadress edit = shown(addresses, acceptadress.class);
        assertEquals("修改收货地址", text(edit, R.id.tv_accept_title));
        assertEquals("西湖区", text(edit, R.id.tv_address_select_qu));
        ((EditText) edit.findViewById(R.id.edt_address_ads)).setText("文三路200号");
        sends(() -> edit.findViewById(R.id.btn_address_save).performClick());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("文三路200号", field("addresses", "a1", "address"));
        assertEquals("1", field("addresses", "a1", "isDefault"));
    }
}
