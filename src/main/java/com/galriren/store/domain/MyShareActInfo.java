package com.galriren.store.domain;

import java.util.List;

/** actShare.do?method=getUserPart: the share activities the user takes part in, one row per bought good. */
public class MyShareActInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    /** actState "1" while the activity runs, "0" once it has ended; shareTime empty until shared. */
    public static class DatasBean {
        private String actId;
        /**
         * odDtId ties the row to one bought good, so one activity can appear in several rows.
         */
        private String odDtId;
        private String itemId;
        private String itemName;
        private String picPath;
        /**
         * Test shareTime for empty as well as null to tell whether the good has been shared.
         */
        private String shareTime;
        private String endDate;
        /**
         * Compare actState as text, "1" or "0".
         */
        private String actState;

        public String getActId() { return actId; }
        public String getOdDtId() { return odDtId; }
        public String getItemId() { return itemId; }
        public String getItemName() { return itemName; }
        public String getPicPath() { return picPath; }
        public String getShareTime() { return shareTime; }
        public String getEndDate() { return endDate; }
        public String getActState() { return actState; }
    }
}
