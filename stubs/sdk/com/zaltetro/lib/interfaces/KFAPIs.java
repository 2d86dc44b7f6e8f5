// Stand-in for the customer-service chat SDK's entry points: it signs in and opens a chat as the
// installed SDK would, keeping who is signed in and the chat's opening message and goods.
package com.zaltetro.lib.interfaces;

import android.content.Context;

public class KFAPIs {
    public static String HOST = "kefu.shop.example";
    public static int Port = 5222;

    /** Who is signed in: "visitor", a user id, or null. */
    public static volatile String loginUser;
    public static volatile String chatWorkgroup;
    public static volatile String chatMessage;
    public static volatile String chatGoodsTitle;
    public static volatile KFCallBack chatCallBack;

    public static void visitorLogin(Context context) {
        loginUser = "visitor";
    }

    public static void loginWithUserID(String userId, Context context) {
        loginUser = userId;
    }

    public static void Logout(Context context) {
        loginUser = null;
    }

    public static void startECChat(Context context, String workgroupName, String chatTitle, String firstMessage,
                                   boolean showInputBar, int historyCount, String faqWorkgroup, String robotWorkgroup,
                                   boolean showFaq, boolean showGoods, String goodsImage, String goodsTitle,
                                   String goodsPrice, String goodsUrl, String goodsCallbackId, boolean showTopRight,
                                   KFCallBack callBack) {
        // Only records the chat here; the SDK opens its chat screen.
        chatWorkgroup = workgroupName;
        chatMessage = firstMessage;
        chatGoodsTitle = goodsTitle;
        chatCallBack = callBack;
    }
}
