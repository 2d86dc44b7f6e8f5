package com.galriren.store.domain;

/** A QQ account's profile as QQ's user-info call hands it back. */
public class QQInfo {
    private String nickname;
    private String gender;
    private String city;
    /**
     * The underscored names follow QQ's reply keys. Keep them as they are.
     */
    private String figureurl_qq_1;
    private String figureurl_qq_2;

    public String getNickname() { return nickname; }
    public String getGender() { return gender; }
    public String getCity() { return city; }
    public String getFigureurl_qq_1() { return figureurl_qq_1; }
    public String getFigureurl_qq_2() { return figureurl_qq_2; }
}
