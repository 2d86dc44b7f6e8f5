/*
 * Data holder for a list of user entries, each carrying gender, motto, avatar URL, nickname, user
 * id and fans id as strings. It has no logic: values are whatever a parser or caller sets.
 */
package com.galriren.store.page.BasePsghAndOther.bean;

import java.util.List;

public class fan_focus_bean {

    /**
     * Stays null until setDatas is called, so getDatas can return null rather than an empty list.
     */
    private List<DatasBean> datas;

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * One user entry; each getter returns null until its matching setter has been called.
     */
    public static class DatasBean {

        private String gender;
        private String motto;
        private String headUrl;
        private String nickName;
        private String userId;
        private String fansId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setMotto(String motto) {
            this.motto = motto;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }



        public void setFansId(String fansId) {
            this.fansId = fansId;
        }

        public String getGender() {
            return gender;
        }

        public String getMotto() {
            return motto;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getNickName() {
            return nickName;
        }


        public String getFansId() {
            return fansId;
        }
    }
}
