package com.galriren.store.domain;

import java.util.List;

/** actLike.do?method=getMyLikeAct: the like activities the user takes part in. */
public class MyLikeActInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    /** One activity: its good, its dates, the likes it asks for and those gathered so far. */
    public static class DatasBean {
        private String itemName;
        private String previewPic;
        private String activityStartDate;
        private String activityEndDate;
        /**
         * likeNumber is the target and currentNumber the count so far. Progress is currentNumber /
         * likeNumber, e.g. 30 of 50 is 60%. Guard against a likeNumber of 0.
         */
        private int likeNumber;
        private int currentNumber;

        public String getItemName() { return itemName; }
        public String getPreviewPic() { return previewPic; }
        public String getActivityStartDate() { return activityStartDate; }
        public String getActivityEndDate() { return activityEndDate; }
        public int getLikeNumber() { return likeNumber; }
        public int getCurrentNumber() { return currentNumber; }
    }
}
