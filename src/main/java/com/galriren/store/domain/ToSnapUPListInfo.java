/*
 * Holds one flash-sale round's goods as Gson maps it. It includes the server's current time, the
 * round's title, and each item's sale price and original price, all as strings.
 */
package com.galriren.store.domain;

import java.util.List;

/** 一个场次的抢购商品 */
public class ToSnapUPListInfo {
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }

    public static class DatasBean {
        /** 服务器当前时间 yyyy-MM-dd HH:mm:ss */
        private String nowTime;
        private String parentTitle;
        private List<ItemsBean> items;

        public String getNowTime() { return nowTime; }
        public String getParentTitle() { return parentTitle; }
        public List<ItemsBean> getItems() { return items; }

        public static class ItemsBean {
            private String itId;
            private String itName;
            private String prePic;
            /** 抢购价 */
            private String price;
            /** 原价 */
            private String ogPrice;

            public String getItId() { return itId; }
            public String getItName() { return itName; }
            public String getPrePic() { return prePic; }
            public String getPrice() { return price; }
            public String getOgPrice() { return ogPrice; }
        }
    }
}
