package com.galriren.store.domain;

import java.util.List;

/** uFavorIt.do?method=getList: a page of the goods the user keeps as favourites. */
public class CollectionInfo {
    /**
     * Null when the reply has no datas.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    /** One favourite; state "0" not yet on sale, "1" on sale, "2" off the shelf. */
    public static class DatasBean {
        private String itemId;
        private String itemName;
        private String previewPic;
        /**
         * minPrice and faTime arrive as text. Parse them before summing or ordering.
         */
        private String minPrice;
        private String faTime;
        /**
         * Compare state as the strings "0", "1" and "2", not as numbers.
         */
        private String state;

        public String getItemId() { return itemId; }
        public String getItemName() { return itemName; }
        public String getPreviewPic() { return previewPic; }
        public String getMinPrice() { return minPrice; }
        public String getFaTime() { return faTime; }
        public String getState() { return state; }
    }
}
