package com.galriren.store.domain;

/** The promotion an item takes part in, with the server's date and time for comparing. */
public class ItDtActInfo extends StateInfo {
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        /** 00 limited-time sale, 01 weekend, 02 share, 03 likes, 04 special offer. */
        private String acType;
        /**
         * acDate/acTime and nowDate/nowTime both come from the server, so start checks use the
         * server's clock rather than the phone's.
         */
        private String acDate;
        private String acTime;
        private String nowDate;
        private String nowTime;
        /**
         * A primitive, so it reads 0.0 when the reply has none.
         */
        private double price;

        public String getId() { return id; }
        public String getAcType() { return acType; }
        public String getAcDate() { return acDate; }
        public String getAcTime() { return acTime; }
        public String getNowDate() { return nowDate; }
        public String getNowTime() { return nowTime; }
        public double getPrice() { return price; }
    }
}
