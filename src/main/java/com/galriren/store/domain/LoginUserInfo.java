/*
 * Carries a login reply. The top-level fields say how the login went, and userBaseInfo, a nested
 * bean read through getters only, holds the account's profile, from phone number and nickname to
 * avatar, background picture and creation time.
 */
package com.galriren.store.domain;

/**
 * The server's answer to a log-in (userBase.do login, thirdUser.do login and bind): status "1"
 * with the user in userBaseInfo; for a QQ account not yet bound, status "2" and nickExist ("1"
 * when its QQ nickname is already taken, else "0").
 */
public class LoginUserInfo {
    private String status;
    private String errMsg;
    /**
     * Only meaningful next to status "2"; compare it as text with "1" or "0".
     */
    private String nickExist;
    /**
     * May be null when the reply leaves it out, so read status before using it; nothing in this
     * class links the two.
     */
    private UserBaseInfoBean userBaseInfo;

    public String getStatus() { return status; }
    public String getErrMsg() { return errMsg; }
    public String getNickExist() { return nickExist; }
    public UserBaseInfoBean getUserBaseInfo() { return userBaseInfo; }

    public static class UserBaseInfoBean {
        private String id;
        private String mobileNumber;
        private String nickName;
        private String gender;
        private String age;
        private String city;
        private String motto;
        private String school;
        private String profession;
        private String sign;
        /**
         * The bean's only numeric field. state is an int and reads 0 when unset, while age and
         * every other field are Strings that read null when unset.
         */
        private int state;
        private String type;
        private String headPicUrl;
        private String backPicUrl;
        private String createTime;

        public String getId() { return id; }
        public String getMobileNumber() { return mobileNumber; }
        public String getNickName() { return nickName; }
        public String getGender() { return gender; }
        public String getAge() { return age; }
        public String getCity() { return city; }
        public String getMotto() { return motto; }
        public String getSchool() { return school; }
        public String getProfession() { return profession; }
        public String getSign() { return sign; }
        public int getState() { return state; }
        public String getType() { return type; }
        public String getHeadPicUrl() { return headPicUrl; }
        public String getBackPicUrl() { return backPicUrl; }
        public String getCreateTime() { return createTime; }
    }
}
