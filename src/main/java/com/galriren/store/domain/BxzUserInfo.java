/*
 * Carries one user's profile as string fields with getters only, so whatever reads the server's
 * answer has to set the fields directly by name.
 */
package com.galriren.store.domain;

/** The server's answer to userBase.do?method=getDetail: the user's profile under "datas". */
public class BxzUserInfo {
    private DatasBean datas;

    public DatasBean getDatas() { return datas; }

    /**
     * Every field, including age and createTime, is a String; callers convert as needed and get
     * null for any field the answer leaves out.
     */
    public static class DatasBean {
        private String id;
        private String mobileNumber;
        private String gender;
        private String nickName;
        private String createTime;
        private String motto;
        private String state;
        private String sign;
        private String profession;
        private String school;
        private String backPicUrl;
        private String headPicUrl;
        private String city;
        private String age;
        private String type;

        public String getId() { return id; }
        public String getMobileNumber() { return mobileNumber; }
        public String getGender() { return gender; }
        public String getNickName() { return nickName; }
        public String getCreateTime() { return createTime; }
        public String getMotto() { return motto; }
        public String getState() { return state; }
        public String getSign() { return sign; }
        public String getProfession() { return profession; }
        public String getSchool() { return school; }
        public String getBackPicUrl() { return backPicUrl; }
        public String getHeadPicUrl() { return headPicUrl; }
        public String getCity() { return city; }
        public String getAge() { return age; }
        public String getType() { return type; }
    }
}
