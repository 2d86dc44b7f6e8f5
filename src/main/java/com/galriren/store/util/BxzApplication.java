/*
 * The system creates the one instance when the process starts, and onCreate publishes it, so
 * getInstance returns null before that. Every field except id and the two counters lives only in
 * memory, so after a restart those fields are null until some screen sets them again. No setter
 * writes back to the preferences: a value set here lasts only as long as the process, unless it
 * was also saved elsewhere.
 */
package com.galriren.store.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The application: holds the logged-in user's fields that every screen reads and writes. Only the
 * user id is kept across starts, in the "userinfo" preferences where the log-in screens write it;
 * the unread message counters are kept in "pushinfo" under "0" and "1", where the push receiver
 * writes them.
 */
public class BxzApplication extends Application {

    /**
     * Set in onCreate and never cleared; null before the application is created.
     */
    private static BxzApplication instance;

    /**
     * Read by request code, e.g. the order list sends it as "userId"; null when nothing is saved
     * and no screen has set it.
     */
    private String id;
    private String mobileNumber;
    private String nickName;
    private String headPicUrl;
    private String backPicUrl;
    private String gender;
    private String age;
    private String birthday;
    private String city;
    private String motto;
    private String school;
    private String profession;
    private String sign;
    private String state;
    private String type;
    private String createTime;
    private String serialNum;
    private String openid;
    private int netState;
    /**
     * Unread counters for the two message kinds, loaded from the "pushinfo" keys "0" and "1".
     */
    private int type0;
    private int type1;

    public static BxzApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A missing or empty saved id leaves id null rather than an empty string.
        String savedId = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("id", null);
        if (!TextUtils.isEmpty(savedId)) {
            id = savedId;
        }
        SharedPreferences push = getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
        // Counters that were never written start at 0.
        type0 = push.getInt("0", 0);
        type1 = push.getInt("1", 0);
    }

    public String getId() { return id; }
    /**
     * Changes only the in-memory id; the next start reads back whatever "userinfo" holds.
     */
    public void setId(String id) { this.id = id; }
    public String getMobileNumber() { return mobileNumber; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getHeadPicUrl() { return headPicUrl; }
    public void setHeadPicUrl(String headPicUrl) { this.headPicUrl = headPicUrl; }
    public String getBackPicUrl() { return backPicUrl; }
    public void setBackPicUrl(String backPicUrl) { this.backPicUrl = backPicUrl; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getMotto() { return motto; }
    public void setMotto(String motto) { this.motto = motto; }
    public String getSchool() { return school; }
    public void setSchool(String school) { this.school = school; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getSerialNum() { return serialNum; }
    public void setSerialNum(String serialNum) { this.serialNum = serialNum; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public void setNetState(int netState) { this.netState = netState; }
    public int getType0() { return type0; }
    /**
     * Updates memory only; the next start reloads type0 from "pushinfo", so a counter that is not
     * also written there reverts on restart.
     */
    public void setType0(int type0) { this.type0 = type0; }
    public int getType1() { return type1; }
    public void setType1(int type1) { this.type1 = type1; }
}
