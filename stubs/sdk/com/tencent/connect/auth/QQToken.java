// Stand-in for the QQ SDK's sign-in token (the SDK is not served by any registry here).
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId;
    public String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
