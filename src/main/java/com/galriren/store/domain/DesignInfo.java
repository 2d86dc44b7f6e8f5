/*
 * Carries a designer search result: datas lists the matches, and each DatasBean exposes a
 * designer's id, nickname, avatar URL, gender and motto through getters.
 */
package com.galriren.store.domain;

import java.util.List;

/** userBase.do?method=search: one page of designers found by name. */
public class DesignInfo {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }

    public static class DatasBean {
        private String id;
        private String nickName;
        private String headPicUrl;
        /**
         * A String, so its values are whatever text the server sends.
         */
        private String gender;
        private String motto;

        public String getId() { return id; }
        public String getNickName() { return nickName; }
        public String getHeadPicUrl() { return headPicUrl; }
        public String getGender() { return gender; }
        public String getMotto() { return motto; }
    }
}
