/*
 * Holds the weekend-only activities as Gson maps them. Each activity has a title, a background, a
 * state, and its items with their sale price, original price and note, all as strings.
 */
package com.galriren.store.domain;

import java.util.List;

/** 周末专享活动；state "1" 进行中，"2" 未开始，其他已结束 */
public class WeenkendInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String parentTitle;
        private String bg;
        /**
         * The state is compared as text, so "1" and "2" must match exactly, and any other value
         * counts as ended.
         */
        private String state;
        private List<ItemsBean> items;

        public String getParentTitle() { return parentTitle; }
        public String getBg() { return bg; }
        public String getState() { return state; }
        public List<ItemsBean> getItems() { return items; }

        public static class ItemsBean {
            private String itId;
            private String itName;
            private String prePic;
            /**
             * Both prices are strings and must be parsed before any arithmetic.
             */
            private String price;
            private String ogPrice;
            private String memo;

            public String getItId() { return itId; }
            public String getItName() { return itName; }
            public String getPrePic() { return prePic; }
            public String getPrice() { return price; }
            public String getOgPrice() { return ogPrice; }
            public String getMemo() { return memo; }
        }
    }
}
