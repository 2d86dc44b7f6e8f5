// Stand-in for the QQ SDK's entry point (the SDK is not served by any registry here): it takes a
// share as an installed QQ client would and reports it complete, and signs in as the QQ account
// that ACCOUNT names, handing back its openid and token. The last shared bundle is kept.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The QQ account the client is signed in as: openid, nickname, city, gender, figure URLs. */
    public static final Bundle ACCOUNT = new Bundle();

    static {
        ACCOUNT.putString("openid", "QQ7F3A9C21");
        ACCOUNT.putString("nickname", "QQ小鱼");
        ACCOUNT.putString("city", "杭州");
        ACCOUNT.putString("gender", "女");
        ACCOUNT.putString("figureurl_qq_1", "http://www.shop.example/pic/qq_head_40.png");
        ACCOUNT.putString("figureurl_qq_2", "http://www.shop.example/pic/qq_head_100.png");
    }

    private final String appId;
    private final QQToken token;
    public Bundle lastShare;

    private Tencent(String appId) {
        this.appId = appId;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        // Completes at once without opening QQ, unlike the SDK.
        listener.onComplete(new JSONObject());
    }

    /** Signs in as ACCOUNT and hands back what the client does: openid, access token, expiry. */
    public void login(Activity activity, String scope, IUiListener listener) {
        token.openId = ACCOUNT.getString("openid");
        token.accessToken = "token-" + token.openId;
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", token.openId);
            answer.put("access_token", token.accessToken);
            answer.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Answers at once; the SDK answers only after QQ's sign-in screen returns.
        listener.onComplete(answer);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Empty here, since login and share have already answered their listeners.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
