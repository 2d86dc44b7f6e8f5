package com.galriren.store.domain;

import java.util.List;

/** The user's coupons. */
public class QuanInfo extends StateInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String name;
        private double amount;
        /** The least order sum the coupon needs. */
        private double limitSum;
        private String endTime;

        public String getId() { return id; }
        public String getName() { return name; }
        public double getAmount() { return amount; }
        public double getLimitSum() { return limitSum; }
        public String getEndTime() { return endTime; }
    }
}
