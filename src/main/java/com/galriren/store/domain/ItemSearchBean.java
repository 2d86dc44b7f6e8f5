package com.galriren.store.domain;

import java.util.List;
import java.util.Map;

/**
 * item.do?method=search: one page of goods, the properties they can be narrowed by (each val a
 * JSON array in a string), and their categories (first-level name to "id:name" entries).
 */
public class ItemSearchBean {
    private List<DatasBean> datas;
    private List<PropListBean> propList;
    /**
     * Keyed by first-level name. Each entry is "id:name", so split at the first colon: "12:Shirts"
     * gives id 12 and name Shirts.
     */
    private Map<String, List<String>> categories;

    public List<DatasBean> getDatas() { return datas; }
    public List<PropListBean> getPropList() { return propList; }
    public Map<String, List<String>> getCategories() { return categories; }

    public static class DatasBean {
        private String id;
        private String itemName;
        /**
         * minPrice and salesVolume are text. Parse them before sorting or doing sums.
         */
        private String minPrice;
        private String previewPic;
        private String salesVolume;

        public String getId() { return id; }
        public String getItemName() { return itemName; }
        public String getMinPrice() { return minPrice; }
        public String getPreviewPic() { return previewPic; }
        public String getSalesVolume() { return salesVolume; }
    }

    public static class PropListBean {
        private String name;
        /**
         * val is a JSON array written inside a string. proplist is the only field with a setter
         * and holds the parsed list once it has been set.
         */
        private String val;
        private List<String> proplist;

        public String getName() { return name; }
        public String getVal() { return val; }
        public List<String> getProplist() { return proplist; }
        public void setProplist(List<String> proplist) { this.proplist = proplist; }
    }
}
