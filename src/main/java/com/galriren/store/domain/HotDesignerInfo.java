/*
 * Carries the list of popular designers, each with an id, a nickname and an avatar URL read
 * through getters.
 */
package com.galriren.store.domain;

import java.util.List;

/** 热门设计师 */
public class HotDesignerInfo {
    /**
     * Null when unset; getDatas returns it unchanged.
     */
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String nickName;
        private String headPicUrl;

        public String getId() { return id; }
        public String getNickName() { return nickName; }
        public String getHeadPicUrl() { return headPicUrl; }
    }
}
