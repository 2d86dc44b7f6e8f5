package com.galriren.store.page.OdDt;

/** The "待评价" tab of the order list: the orders in state "2". */
public class ShopHm_OrderDetail_daipingjia_fm extends ShopHm_OrderDetail_daifukuan_fm {

    @Override
    protected String state() {
        return "2";
    }

    @Override
    protected int tab() {
        // Reloads only when the refresh broadcast's "flag" extra is 3.
        return 3;
    }
}
