package com.galriren.store.domain;

import java.util.List;

/** A page of the user's orders, each with its items. */
public class OrderDetailInfo extends StateInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        /** 8 unpaid, 0 paid and waiting, 1 shipped, 2 received, 3 cancelled, 4-7 after-sale and done. */
        private String state;
        /**
         * odSum and freight are doubles, so round them for display: 0.1 + 0.2 prints
         * 0.30000000000000004.
         */
        private double odSum;
        private double freight;
        private String createTime;
        /**
         * This shares the item row type with the single-order and after-sale replies.
         */
        private List<ShopOrderDetailInfo.DatasBean.DetailsBean> details;

        public String getId() { return id; }
        public String getState() { return state; }
        public double getOdSum() { return odSum; }
        public double getFreight() { return freight; }
        public String getCreateTime() { return createTime; }
        public List<ShopOrderDetailInfo.DatasBean.DetailsBean> getDetails() { return details; }
    }
}
