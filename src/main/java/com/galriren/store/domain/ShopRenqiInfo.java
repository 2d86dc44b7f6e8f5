/*
 * Holds the list of the most popular goods as Gson maps it. Each entry has only an id, a name, a
 * preview picture and a price.
 */
package com.galriren.store.domain;

import java.util.List;

/** The most popular goods (item.do?method=getHot). */
public class ShopRenqiInfo {
    private String status;
    private String errMsg;
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String itemName;
        private String previewPic;
        /**
         * The price is a String as received and must be parsed before any arithmetic.
         */
        private String minPrice;

        public String getId() { return id; }
        public String getItemName() { return itemName; }
        public String getPreviewPic() { return previewPic; }
        public String getMinPrice() { return minPrice; }
    }
}
