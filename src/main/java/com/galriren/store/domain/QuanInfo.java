package com.galriren.store.domain;

import java.util.List;

/** A list of the user's coupons (userCoupon.do); errMsg is null on success. */
public class QuanInfo {
    private String errMsg;
    private List<DatasBean> datas;

    public String getErrMsg() { return errMsg; }
    public List<DatasBean> getDatas() { return datas; }

    /** One coupon: its amount off, the order sum it needs, and the dates it is valid between. */
    public static class DatasBean {
        private String id;
        private double amount;
        /**
         * The order sum the coupon needs. For example, amount 20 with fullAmount 100 takes 20 off
         * an order that meets the 100 threshold.
         */
        private double fullAmount;
        private String startDate;
        /**
         * startDate and endDate are text. Parse them before comparing them with today.
         */
        private String endDate;

        public String getId() { return id; }
        public double getAmount() { return amount; }
        public double getFullAmount() { return fullAmount; }
        public String getStartDate() { return startDate; }
        public String getEndDate() { return endDate; }
    }
}
