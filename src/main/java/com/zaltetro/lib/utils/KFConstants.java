/*
 * Gathers the SDK's shared constants: action strings, XMPP namespaces, and service subdomains and
 * account suffixes built from KFAPIs.HOST. It also holds REST and upload endpoints built from two
 * base URLs, plus lookup names and audio and session settings. The final fields are fixed, while
 * the plain static ones are computed once when the class is initialized and can be reassigned
 * afterwards. Reassigning one of them never recomputes another.
 */
package com.zaltetro.lib.utils;

import com.zaltetro.lib.interfaces.KFAPIs;

public class KFConstants {
    /**
     * Receivers and senders match these strings exactly. Most share the com.zaltetro.lib.action
     * prefix followed by the name, but some insert a .kefu or .XMPP segment, so a value cannot be
     * rebuilt from its constant name.
     */
    public static final String ACTION_BROADCAST_STATUS = "com.zaltetro.lib.action.BROADCAST_STATUS";
    public static final String ACTION_CONNECT = "com.zaltetro.lib.action.CONNECT";
    public static final String ACTION_DISCONNECT = "com.zaltetro.lib.action.DISCONNECT";
    public static final String ACTION_KEFU_ACK_MESSAGE_RECEIVED = "com.zaltetro.lib.action.ACK_MESSAGE_RECEIVED";
    public static final String ACTION_KEFU_CHECK_KEFU_IS_ONLINE = "com.zaltetro.lib.action.kefu.CHECK_ONLINE";
    public static final String ACTION_KEFU_CLOSE_CHAT_SESSION = "com.zaltetro.lib.action.KEFU_CLOSE_CHAT_SESSION";
    public static final String ACTION_KEFU_JOIN_CHAT_SESSION = "com.zaltetro.lib.action.KEFU_JOIN_CHAT_SESSION";
    public static final String ACTION_KEFU_LEAVEMESSAGE = "com.zaltetro.lib.action.LEAVE_MESSAGE";
    public static final String ACTION_KEFU_LEAVE_CHAT_SESSION = "com.zaltetro.lib.action.KEFU_LEAVE_CHAT_SESSION";
    public static final String ACTION_KEFU_LOGIN_WITH_OPENUDID = "com.zaltetro.lib.action.kefu.LOGIN_WITH_OPENUDID";
    public static final String ACTION_KEFU_LOGIN_WITH_USERID = "com.zaltetro.lib.action.kefu.LOGIN_WITH_USERID";
    public static final String ACTION_KEFU_LOGIN_WITH_USERNAME_AND_PASSWORD = "com.zaltetro.lib.action.LOGIN_WITH_USERNAME_AND_PASSWORD";
    public static final String ACTION_KEFU_MSGPREKNOW = "com.zaltetro.lib.action.MSG_PRE_KNOW";
    public static final String ACTION_KEFU_MSGPREKNOWBACK = "com.zaltetro.lib.action.MSG_PRE_KNOWBACK";
    public static final String ACTION_KEFU_ONLINE_CHECK_RESULT = "com.zaltetro.lib.action.kefu.ONLINE_CHECK_RESULT";
    public static final String ACTION_KEFU_QUERY_FAQ = "com.zaltetro.lib.action.kefu.QUERY_FAQ";
    public static final String ACTION_KEFU_QUERY_FAQ_ITEMS = "com.zaltetro.lib.action.kefu.QUERY_FAQ_ITEMS";
    public static final String ACTION_KEFU_QUERY_MENU = "com.zaltetro.lib.action.KEFU_QUERY_MENU";
    public static final String ACTION_KEFU_RATE_AGENT = "com.zaltetro.lib.action.KEFU_RATE_AGENT";
    /**
     * A separate action from ACTION_KEFU_RATE_AGENT; the two values differ only in the trailing 5,
     * so a listener for one does not hear the other.
     */
    public static final String ACTION_KEFU_RATE_AGENT5 = "com.zaltetro.lib.action.KEFU_RATE_AGENT5";
    public static final String ACTION_KEFU_REGISTER_WITH_USERNAME_AND_PASSWORD = "com.zaltetro.lib.action.kefu.REGISTER_WITH_USERNAME_AND_PASSWORD";
    public static final String ACTION_KEFU_ROBOT_JOIN_CHAT = "com.zaltetro.lib.action.KEFU_ROBOT_JOIN_CHAT";
    public static final String ACTION_KEFU_ROBOT_JOIN_CHAT_RESPONSE = "com.zaltetro.lib.action.KEFU_ROBOT_JOIN_CHAT_RESPONSE";
    public static final String ACTION_KEFU_ROBOT_QUERY_ANSWER = "com.zaltetro.lib.action.KEFU_ROBOT_QUERY_ANSWER";
    public static final String ACTION_KEFU_ROBOT_QUERY_ANSWER_BYMSG = "com.zaltetro.lib.action.KEFU_ROBOT_QUERY_ANSWER_BYMSG";
    public static final String ACTION_KEFU_ROBOT_QUERY_ANSWER_BYMSG_RESPONSE = "com.zaltetro.lib.action.KEFU_ROBOT_QUERY_ANSWER_BYMSG_RESPONSE";
    public static final String ACTION_KEFU_ROBOT_QUERY_ANSWER_RESPONSE = "com.zaltetro.lib.action.KEFU_ROBOT_QUERY_ANSWER_RESPONSE";
    public static final String ACTION_KEFU_ROBOT_RATE_ANSWER = "com.zaltetro.lib.action.KEFU_ROBOT_RATE_ANSWER";
    public static final String ACTION_KEFU_ROBOT_RATE_ANSWER_RESPONSE = "com.zaltetro.lib.action.KEFU_ROBOT_RATE_ANSWER_RESPONSE";
    public static final String ACTION_KEFU_SET_USER_TAG_CITY = "com.zaltetro.lib.action.SET_USER_TAG_CITY";
    public static final String ACTION_KEFU_SET_USER_TAG_COUNTRY = "com.zaltetro.lib.action.SET_USER_TAG_COUNTRY";
    public static final String ACTION_KEFU_SET_USER_TAG_EMAIL = "com.zaltetro.lib.action.SET_USER_TAG_EMAIL";
    public static final String ACTION_KEFU_SET_USER_TAG_LANGUAGE = "com.zaltetro.lib.action.SET_USER_TAG_LANGUAGE";
    public static final String ACTION_KEFU_SET_USER_TAG_MOBILE = "com.zaltetro.lib.action.SET_USER_TAG_MOBILE";
    public static final String ACTION_KEFU_SET_USER_TAG_NICKNAME = "com.zaltetro.lib.action.SET_USER_TAG_NICKNAME";
    public static final String ACTION_KEFU_SET_USER_TAG_OTHER = "com.zaltetro.lib.action.SET_USER_TAG_OTHER";
    public static final String ACTION_KEFU_SET_USER_TAG_PROVINCE = "com.zaltetro.lib.action.SET_USER_TAG_PROVINCE";
    public static final String ACTION_KEFU_SET_USER_TAG_QQ = "com.zaltetro.lib.action.SET_USER_TAG_QQ";
    public static final String ACTION_KEFU_SET_USER_TAG_SEX = "com.zaltetro.lib.action.SET_USER_TAG_SEX";
    public static final String ACTION_KEFU_SET_VCARD_FIELD_RESULT = "com.zaltetro.lib.action.kefu.SET_VCARD_FIELD_RESULT";
    public static final String ACTION_KEFU_UPDATE_DEVICE_INFO = "com.zaltetro.lib.action.UPDATE_DEVICE_INFO";
    public static final String ACTION_KEFU_UPDATE_USER_LOGINTIME = "com.zaltetro.lib.action.UPDATE_USER_LOGINTIME";
    public static final String ACTION_NETWORK_STATUS_CHANGED = "com.zaltetro.lib.action.NETWORK_STATUS_CHANGED";
    public static final String ACTION_SEND = "com.zaltetro.lib.action.SEND";
    /**
     * The value extends the ACTION_SEND string with .VOICE_PICTURE yet is a distinct action, so an
     * exact-match filter for ACTION_SEND does not catch it.
     */
    public static final String ACTION_SENDING_VOICE_PICTURE = "com.zaltetro.lib.action.SEND.VOICE_PICTURE";
    public static final String ACTION_SEND_WORKGROUP_MESSAGE = "com.zaltetro.lib.action.SEND_WORKGROUP_MESSAGE";
    public static final String ACTION_TOGGLE = "com.zaltetro.lib.action.TOGGLE";
    public static final String ACTION_XMPPP_WORKGROUP_NO_AGENT_AVAILABLE = "com.zaltetro.lib.action.XMPP.WORKGROUP_NO_AGENT_AVAILABLE";
    public static final String ACTION_XMPP_CONNECTION_CHANGED = "com.zaltetro.lib.action.XMPP.CONNECTION_CHANGED";
    public static final String ACTION_XMPP_FAQ_SECTION_ITEMS_RECEIVED = "com.zaltetro.lib.action.FAQ_SECTION_ITEMS_RECEIVED";
    public static final String ACTION_XMPP_FAQ_SECTION_RECEIVED = "com.zaltetro.lib.action.FAQ_SECTION_RECEIVED";
    public static final String ACTION_XMPP_MESSAGE_RECEIVED = "com.zaltetro.lib.action.XMPP.MESSAGE_RECEIVED";
    public static final String ACTION_XMPP_REGISTER_RESULT = "com.zaltetro.lib.action.XMPP.REGISTER_RESULT";
    /**
     * The value here ends in KEFU_ACCEPT_CHAT_SESSION, without the XMPP or WORKGROUP words of the
     * constant name, and code must compare against the value.
     */
    public static final String ACTION_XMPP_WORKGROUP_ACCEPT_CHAT_SESSION = "com.zaltetro.lib.action.KEFU_ACCEPT_CHAT_SESSION";
    public static final String ACTION_XMPP_WORKGROUP_AGENT_OFFLINE = "com.zaltetro.lib.action.WORKGROUP_AGENT_OFFLINE";
    public static final String ACTION_XMPP_WORKGROUP_AGENT_QUIT = "com.zaltetro.lib.action.WORKGROUP_AGENT_QUIT";
    public static final String ACTION_XMPP_WORKGROUP_CLOSE_SESSION = "com.zaltetro.lib.action.WORKGROUP_CLOSE_SESSION";
    /**
     * Likewise the value ends in KEFU_JOIN_CHAT_SESSION_RESPONSE, so by text it pairs with
     * ACTION_KEFU_JOIN_CHAT_SESSION above.
     */
    public static final String ACTION_XMPP_WORKGROUP_JOIN_CHAT_SESSION_RESPONSE = "com.zaltetro.lib.action.KEFU_JOIN_CHAT_SESSION_RESPONSE";
    public static final String ACTION_XMPP_WORKGROUP_LEAVE_CHAT_SESSION = "com.zaltetro.lib.action.WORKGROUP_LEAVE_CHAT_SESSION";
    public static final String ACTION_XMPP_WORKGROUP_MESSAGE_ACK = "com.zaltetro.lib.action.WORKGROUP_MESSAGE_ACK";
    public static final String ACTION_XMPP_WORKGROUP_ONLINESTATUS = "com.zaltetro.lib.action.XMPP.WORKGROUP_ONLINESTATUS";
    public static final String ACTION_XMPP_WORKGROUP_QUEUESTATUS_RECEIVED = "com.zaltetro.lib.action.XMPP.WORKGROUP_QUEUESTATUS_RECEIVED";
    public static final String ACTION_XMPP_WORKGROUP_REQUEST_MENU = "com.zaltetro.lib.action.WORKGROUP_REQUEST_MENU";
    public static final String ACTION_XMPP_WORKGROUP_REQUEST_RATE = "com.zaltetro.lib.action.XMPP.WORKGROUP_REQUEST_RATE";
    public static final String ACTION_XMPP_WORKGROUP_TRANSFERCHAT_AGENTINFO = "com.zaltetro.lib.action.WORKGROUP_TRANSFERCHAT_AGENTINFO";
    /**
     * Namespace URIs in the jabber.org/protocol form, one per service; they are not final, so code
     * can reassign them.
     */
    public static String ZALTETRO_FAQ_NAMESPACE = "http://jabber.org/protocol/faq";
    public static String ZALTETRO_MENU_NAMESPACE = "http://jabber.org/protocol/menu";
    /**
     * Service domains put a subdomain in front of KFAPIs.HOST while KFConstants is initialized;
     * for a host of chat.example this gives robot.chat.example. The result is stored, not
     * recomputed.
     */
    public static String ZALTETRO_ROBOT_DOMAIN = ("robot." + KFAPIs.HOST);
    public static String ZALTETRO_ROBOT_NAME = "zaltetro_robot_name";
    public static String ZALTETRO_ROBOT_NAMESPACE = "http://jabber.org/protocol/robot";
    public static String ZALTETRO_SHOW_FAQ_DOMAIN = ("faq." + KFAPIs.HOST);
    public static String ZALTETRO_SHOW_MENU_DOMAIN = ("menu." + KFAPIs.HOST);
    public static String ZALTETRO_TAG_DOMAIN = ("tag." + KFAPIs.HOST);
    public static String ZALTETRO_TAG_NAMESPACE = "http://jabber.org/protocol/tag";
    /**
     * Paired with ZALTETRO_VALIDATE_APPKEY_DOMAIN below.
     */
    public static String ZALTETRO_VALIATE_NAMESPACE = "http://jabber.org/protocol/validate";
    public static String ZALTETRO_VALIDATE_APPKEY_DOMAIN = ("validate." + KFAPIs.HOST);
    public static String ZALTETRO_WORKGROUP_NAMESPACE = "http://jabber.org/protocol/workgroup";
    /**
     * Suffixes for the user@host form: appending APP_AT_DOMAIN to a name such as alice gives
     * alice@ plus the host. APP_AT_WORKGROUP_DOMAIN gives the same form under the workgroup
     * subdomain.
     */
    public static String APP_AT_DOMAIN = ("@" + KFAPIs.HOST);
    public static String APP_AT_WORKGROUP_DOMAIN = ("@workgroup." + KFAPIs.HOST);
    public static String APP_DOMAIN = KFAPIs.HOST;
    public static String APP_NAME = "android_kefu_sdk";
    /**
     * Copied from KFAPIs.Port at class initialization.
     */
    public static int APP_PORT = KFAPIs.Port;
    public static final int BITRATE_AMR = 16384;
    public static final String DBNAME = "zaltetro4.db";
    public static final String FILE_EXTENSION_AMR = ".amr";
    public static final int JOIN_CHAT_COUNTDOWN_INTERVAL = 1000;
    /**
     * Thirty ticks of the interval above make 30 × 1000 = 30000 in the interval's unit.
     */
    public static final int JOIN_CHAT_COUNTDOWN_NUM = 30;
    public static final String MAX_FILE_SIZE_KEY = "max_file_size";
    public static final String NEW_MESSAGE_VIBRATE = "new_message_vibrate";
    public static final String NEW_MESSAGE_VOICE = "new_message_voice";
    /**
     * The quiet-time window needs four of these names: an hour and a minute for its start, and an
     * hour and a minute for its stop.
     */
    public static final String QUIET_TIME_START_HOUR = "quiet_time_start_hour";
    public static final String QUIET_TIME_START_MINUTE = "quiet_time_start_minute";
    public static final String QUIET_TIME_STOP_HOUR = "quiet_time_stop_hour";
    public static final String QUIET_TIME_STOP_MINUTE = "quiet_time_stop_minute";
    /**
     * Holds the same text as APP_NAME but is a separate field, so changing one leaves the other as
     * it is.
     */
    public static String RESOURCE = "android_kefu_sdk";
    /**
     * Endpoints are formed by plain concatenation, so the base must keep its trailing slash. With
     * it, the base plus updateTagSex.php yields a path ending in apis/updateTagSex.php; without
     * it, apis and the file name would fuse.
     */
    public static String RESTAPI_BASEURL = "https://restapi.helpdesk.example/HelpDesk/apis/";
    /**
     * Static fields are initialized in declaration order, so each derived URL must stay below its
     * base; naming the base by simple name before its declaration does not compile. Reassigning
     * RESTAPI_BASEURL later leaves these values unchanged.
     */
    public static String RESTAPI_DEVICEINFO = (RESTAPI_BASEURL + "updateAndroidDeviceInfo.php");
    public static String RESTAPI_UPDATECITY = (RESTAPI_BASEURL + "updateTagCity.php");
    public static String RESTAPI_UPDATECOUNTRY = (RESTAPI_BASEURL + "updateTagCountry.php");
    public static String RESTAPI_UPDATELANGUAGE = (RESTAPI_BASEURL + "updateTagLanguage.php");
    public static String RESTAPI_UPDATELOGINTIME = (RESTAPI_BASEURL + "updateLoginTime.php");
    public static String RESTAPI_UPDATENICKNAME = (RESTAPI_BASEURL + "updateTagNickname.php");
    public static String RESTAPI_UPDATEOTHER = (RESTAPI_BASEURL + "updateTagOther.php");
    public static String RESTAPI_UPDATEPROVINCE = (RESTAPI_BASEURL + "updateTagProvince.php");
    public static String RESTAPI_UPDATESEX = (RESTAPI_BASEURL + "updateTagSex.php");
    public static final String RECORDER_STATE_KEY = "recorder_state";
    /**
     * The same rule holds for uploads: UPLOAD_IMAGE and UPLOAD_VOICE append their script names
     * directly to this base, which therefore ends in a slash.
     */
    public static String UPLOAD_BASEURL = "https://upload.helpdesk.example/HelpDesk/uploadoss/";
    public static String UPLOAD_IMAGE = (UPLOAD_BASEURL + "uploadAndroidImage.php");
    public static String UPLOAD_VOICE = (UPLOAD_BASEURL + "uploadAndroidVoice.php");
}
