package com.galriren.store.domain;

import java.util.List;

/** userReferrer.do?method=getMyReferral: the users this user referred. */
public class MyCommInfo {
    /**
     * Null when the reply has no datas. The rows have the same fields as CommedInfo's referrer.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    /** One referred user and when they named this user as referrer. */
    public static class DatasBean {
        private String nickName;
        private String headPicUrl;
        private String rtTime;

        public String getNickName() { return nickName; }
        public String getHeadPicUrl() { return headPicUrl; }
        public String getRtTime() { return rtTime; }
    }
}
