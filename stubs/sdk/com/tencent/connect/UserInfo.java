// Stand-in for the QQ SDK's user-info request (the SDK is not served by any registry here): it
// answers with the profile of the signed-in account (Tencent.ACCOUNT) as QQ's open API does.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("msg", "");
            for (String key : new String[] {"nickname", "city", "gender", "figureurl_qq_1", "figureurl_qq_2"}) {
                answer.put(key, Tencent.ACCOUNT.getString(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Answers synchronously here; the SDK fetches the profile over the network.
        listener.onComplete(answer);
    }
}
