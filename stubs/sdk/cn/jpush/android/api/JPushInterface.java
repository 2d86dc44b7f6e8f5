// Stand-in for JPush's Android client (not served by any registry here): the broadcast names its
// receiver reads, and the alias, which is kept (ALIAS) and reported set.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_STATUS = "cn.jpush.android.STATUS";

    public static String ALIAS;

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        ALIAS = alias;
        // Answers at once with code 0 here; JPush reports the alias result later, asynchronously.
        callback.gotResult(0, alias, null);
    }
}
