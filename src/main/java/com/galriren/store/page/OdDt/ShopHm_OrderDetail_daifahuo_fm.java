package com.galriren.store.page.OdDt;

/** The "待发货" tab of the order list: the orders in state "0". */
public class ShopHm_OrderDetail_daifahuo_fm extends ShopHm_OrderDetail_daifukuan_fm {

    @Override
    protected String state() {
        return "0";
    }

    @Override
    protected int tab() {
        // Reloads only when the refresh broadcast's "flag" extra is 1.
        return 1;
    }
}
