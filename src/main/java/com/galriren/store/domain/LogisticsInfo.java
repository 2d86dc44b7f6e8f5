package com.galriren.store.domain;

import java.util.List;

/** An order's shipment: the carrier and the steps it has gone through, newest first. */
public class LogisticsInfo extends StateInfo {
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }

    public static class DatasBean {
        /** The carrier's name. */
        private String type;
        /**
         * Newest step first, so index 0 is the latest state.
         */
        private List<DetailListBean> detailList;

        public String getType() { return type; }
        public List<DetailListBean> getDetailList() { return detailList; }

        public static class DetailListBean {
            /**
             * time is text as sent. Ordering comes from the list itself, not from sorting on time.
             */
            private String time;
            private String context;

            public String getTime() { return time; }
            public String getContext() { return context; }
        }
    }
}
