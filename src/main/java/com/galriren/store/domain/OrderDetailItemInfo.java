package com.galriren.store.domain;

/** One item of an order, as the after-sale form shows it. */
public class OrderDetailItemInfo extends StateInfo {
    /**
     * The same row type as an order's details list.
     */
    private ShopOrderDetailInfo.DatasBean.DetailsBean datas;

    public ShopOrderDetailInfo.DatasBean.DetailsBean getDatas() { return datas; }
}
