/*
 * Holds a page of goods as Gson maps it. Each entry carries an id, name, preview picture, price,
 * counts and promotion type, and every one of these is a String.
 */
package com.galriren.store.domain;

import java.util.List;

/** A page of goods (item.do?method=getGood, getReferral). */
public class ShopInfo {
    private String status;
    private String errMsg;
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String itemName;
        private String previewPic;
        /**
         * This and the two counts are strings as received, so callers must parse them before doing
         * arithmetic. Parsing can fail if the text is not numeric.
         */
        private String minPrice;
        private String salesVolume;
        private String evaluateVolume;
        /** The promotion the item is in ("00" to "04"), or null. */
        private String actType;

        public String getId() { return id; }
        public String getItemName() { return itemName; }
        public String getPreviewPic() { return previewPic; }
        public String getMinPrice() { return minPrice; }
        public String getSalesVolume() { return salesVolume; }
        public String getEvaluateVolume() { return evaluateVolume; }
        public String getActType() { return actType; }
    }
}
