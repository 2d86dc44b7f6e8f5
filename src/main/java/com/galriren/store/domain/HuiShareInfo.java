/*
 * Carries share-promotion activities as a two-level list. Each DatasBean is one activity with a
 * title, a background and a state, and it holds ItemsBean goods, each with an id, name, picture,
 * price, original price and memo.
 */
package com.galriren.store.domain;

import java.util.List;

/** 惠分享活动；state "0" 已结束 */
public class HuiShareInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String parentTitle;
        private String bg;
        /**
         * A String, so checks must compare it as text such as "0", not as a number.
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
            private String actPic;
            /**
             * price and ogPrice are both Strings and must be parsed before any arithmetic, such as
             * working out ogPrice minus price.
             */
            private String price;
            private String ogPrice;
            private String memo;

            public String getItId() { return itId; }
            public String getItName() { return itName; }
            public String getActPic() { return actPic; }
            public String getPrice() { return price; }
            public String getOgPrice() { return ogPrice; }
            public String getMemo() { return memo; }
        }
    }
}
