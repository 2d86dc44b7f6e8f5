package com.galriren.store.domain;

/** userReferrer.do?method=getMyReferrer: the user's referrer, datas null while there is none. */
public class CommedInfo {
    /**
     * errMsg comes alongside datas. Test datas for null before reading the referrer's fields.
     */
    private String errMsg;
    private DatasBean datas;

    public String getErrMsg() { return errMsg; }
    public DatasBean getDatas() { return datas; }

    /** The referrer and when it was bound. */
    public static class DatasBean {
        private String nickName;
        private String headPicUrl;
        /**
         * The bind time, as text exactly as sent.
         */
        private String rtTime;

        public String getNickName() { return nickName; }
        public String getHeadPicUrl() { return headPicUrl; }
        public String getRtTime() { return rtTime; }
    }
}
