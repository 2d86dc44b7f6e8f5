package com.galriren.store.domain;

import java.util.List;

/** userCoupon.do?method=initPage: how many coupons the user holds in each state. */
public class QuanAcountInfo {
    private List<CountsBean> counts;

    public List<CountsBean> getCounts() { return counts; }

    /** One state ("0" expired, "1" unused, "2" used) and its count; the screen reuses state as a tab title. */
    public static class CountsBean {
        private String state;
        private int count;

        public String getState() { return state; }
        /**
         * The screen overwrites state with a tab title, after which it no longer holds "0", "1" or
         * "2".
         */
        public void setState(String state) { this.state = state; }
        public int getCount() { return count; }
    }
}
