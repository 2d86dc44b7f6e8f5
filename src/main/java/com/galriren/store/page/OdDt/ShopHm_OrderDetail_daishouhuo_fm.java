package com.galriren.store.page.OdDt;

/** The "待收货" tab of the order list: the orders in state "1". */
public class ShopHm_OrderDetail_daishouhuo_fm extends ShopHm_OrderDetail_daifukuan_fm {

    @Override
    protected String state() {
        return "1";
    }

    @Override
    protected int tab() {
        // Reloads only when the refresh broadcast's "flag" extra is 2.
        return 2;
    }
}
