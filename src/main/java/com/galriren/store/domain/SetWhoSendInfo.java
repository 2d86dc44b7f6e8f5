/*
 * Carries like-collecting activities as a two-level list. Each DatasBean is one activity with an
 * id, titles, a background and a state, and it holds ItemsBean goods, each with an id, name,
 * preview picture, like target and original price.
 */
package com.galriren.store.domain;

import java.util.List;

/** 集赞送活动；state "0" 已结束 */
public class SetWhoSendInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String parentTitle;
        private String childTitle;
        private String bg;
        /**
         * A String; compare it as text with "0".
         */
        private String state;
        /**
         * Null when unset; getItems returns it unchanged, so code that loops over it must check
         * for null first.
         */
        private List<ItemsBean> items;

        public String getId() { return id; }
        public String getParentTitle() { return parentTitle; }
        public String getChildTitle() { return childTitle; }
        public String getBg() { return bg; }
        public String getState() { return state; }
        public List<ItemsBean> getItems() { return items; }

        public static class ItemsBean {
            private String itId;
            private String itName;
            private String prePic;
            /** 需集赞数 */
            private String likeNum;
            /**
             * ogPrice, like likeNum, is a String, so both must be parsed before they can be
             * compared or added up.
             */
            private String ogPrice;

            public String getItId() { return itId; }
            public String getItName() { return itName; }
            public String getPrePic() { return prePic; }
            public String getLikeNum() { return likeNum; }
            public String getOgPrice() { return ogPrice; }
        }
    }
}
