/*
 * Runs the login screen, which offers two ways in. Phone-and-password login posts the phone number
 * and an MD5 hash of the password to the server's login endpoint. QQ login first authorizes
 * through the QQ SDK, then loads the QQ profile and asks the server whether that QQ identity
 * already has an account. An identity the server already knows is logged in at once. Otherwise a
 * dialog collects a phone number, an SMS code and a nickname, checks the nickname remotely,
 * encodes the QQ avatar as Base64 and posts everything to the bind endpoint. Each success stores
 * the user id in the "userinfo" preferences, copies the profile into BxzApplication and UrlAdress,
 * and calls notifyLogin, which broadcasts and closes the screen.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galriren.store.R;
import com.galriren.store.domain.GetCodeInfo;
import com.galriren.store.domain.LoginUserInfo;
import com.galriren.store.domain.QQInfo;
import com.galriren.store.event.OnCloseListener;
import com.galriren.store.event.UpdateAlias;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.Base64;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.JudgePhoneNum;
import com.galriren.store.util.MD5Utils;
import com.galriren.store.util.ProgressDialogUtil;
import com.galriren.store.util.ToastUtil;
import com.galriren.store.view.Shimmer;
import com.galriren.store.view.ShimmerTextView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class User_Information_LoginActivity extends Activity implements
        View.OnClickListener {
    /**
     * Views of the main login layout, bound in initView; img_lookpasswd flips password visibility
     * through setChange.
     */
    private ImageView img_accep_back, img_user_qqlogin, img_user_weixinlogin,
            img_login_weibo,img_lookpasswd;
    private TextView tv_accept_title,btn_address_save;
    private ShimmerTextView shimmer_tv;
    private Button btn_userlogin_login;
    private Shimmer shimmer;
    private EditText edt_userlogin_inputtel, edt_userlogin_inputpasswd;
    private BxzApplication application;
    private TextView tv_userlogin_forgetpasswd;//忘记密码
    /**
     * Created in initView so that a close listener can be attached to it; that listener finishes
     * this screen when handleclose fires.
     */
    private User_Information_RegisterActivity register;

    //QQ相关
    private Tencent mTencent;
    /**
     * Built in onCreate from the token of qqAuth, so qqAuth has to exist before this is created.
     */
    QQShare qqShare;
    QQAuth qqAuth;
    /**
     * Receives the result of the QQ authorization step; QQlistener builds a new one on every
     * login() call, just before mTencent.login uses it.
     */
    private IUiListener iuilisten;
    private AlertDialog alertDialog;
    /**
     * Views of the phone-binding dialog. They stay null until checkNumber inflates that dialog, so
     * getCode, submit and qqLoginToBxz can only work after the dialog has been shown.
     */
    private TextView tv_checknumber_getcode, tv_checknumber_queren,tv_checknumber_state,tv_tishi;
    private EditText edt_checknumber_inputnumber, edt_checknumber_inputcode,edt_checknumber_nickname;
    /**
     * The binding dialog built by checkNumber; the close icon dismisses it through onClick.
     */
    private Dialog ad;
    /**
     * Status string of the last bindMsg reply, copied at the end of getCode's response handler and
     * sent as opType by qqLoginToBxz.
     */
    private String stateCode;
    /**
     * Parsed bindMsg reply; qqLoginToBxz reads its status and, when that status is "2", also its
     * userId.
     */
    private GetCodeInfo state;
    private ImageView img_checknumber_close;
    /**
     * Countdown that keeps the get-code button locked for 60 seconds. onDestroy cancels it so no
     * further tick writes to the dialog's views.
     */
    private TimeCount time;
    /**
     * isOk blocks repeated QQ login taps. onClick clears it when a QQ login starts, and it is set
     * back to true on cancel, on error, on an empty or null QQ response, when the server sends the
     * flow to the binding dialog, or when the server check fails. isUse records whether the
     * current nickname was accepted, and submit refuses to continue while it is false.
     */
    private boolean isOk = true,isUse = false;
    private CarItemSqlOpreate opreate;
    /**
     * Set by getCode only when the server reports that a code was sent (status "1" or "2"); the
     * confirm button calls submit only while this is true.
     */
    private boolean isToCheck = false;
    /**
     * Holds the MD5 hash of the typed password; this hash, not the plain text, goes into the login
     * request.
     */
    private String passwd;
    /**
     * While this is true, every edit of the nickname triggers checkNickname. getCode sets it to
     * false for status "2", where the nickname comes from the server and the field is locked.
     */
    private boolean isCode2 = true;
    /**
     * A value of true means the next tap reveals the password; setChange flips it on every tap.
     */
    private boolean isclick = true; // 切换密码可见
    /**
     * QQ profile parsed in getyh. It supplies the nickname for sendQQInfo and checkNumber, and the
     * avatar URLs, city and gender for submit and qqLoginToBxz.
     */
    private QQInfo qqInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_information_login);
        // mTencent has to exist before any QQ login tap, and onActivityResult forwards every
        // result to it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                this.getApplicationContext());
        qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
                getApplicationContext());
        // Uses the token of the qqAuth instance created on the line above, so these two steps must
        // stay in this order.
        qqShare = new QQShare(this, qqAuth.getQQToken());
        application = BxzApplication.getInstance();
        // Runs after the QQ objects exist, so the listeners it installs can trigger login()
        // safely.
        initView();
    }

    /**
     * Binds the main views and routes all their clicks to onClick. It also registers the activity
     * with ActivityCollector, and onDestroy removes it again.
     */
    private void initView() {
        edt_userlogin_inputtel = (EditText) findViewById(R.id.edt_userlogin_inputtel);
        edt_userlogin_inputpasswd = (EditText) findViewById(R.id.edt_userlogin_inputpasswd);
        tv_userlogin_forgetpasswd = (TextView) findViewById(R.id.tv_userlogin_forgetpasswd);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        img_user_qqlogin = (ImageView) findViewById(R.id.img_user_qqlogin);
        img_login_weibo = (ImageView) findViewById(R.id.img_login_weibo);
        img_user_weixinlogin = (ImageView) findViewById(R.id.img_user_weixinlogin);
        btn_userlogin_login = (Button) findViewById(R.id.btn_userlogin_login);
        shimmer_tv = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        img_lookpasswd = (ImageView) findViewById(R.id.img_lookpasswd);
        tv_accept_title.setText("登录");
        btn_address_save.setText("注册");
        btn_address_save.setOnClickListener(this);
        btn_userlogin_login.setOnClickListener(this);
        img_accep_back.setOnClickListener(this);
        tv_userlogin_forgetpasswd.setOnClickListener(this);
        img_user_qqlogin.setOnClickListener(this);
        img_login_weibo.setOnClickListener(this);
        img_user_weixinlogin.setOnClickListener(this);
        // Paired with ActivityCollector.removeActivity in onDestroy; removing either call leaves
        // the two out of step.
        ActivityCollector.addActivity(this);
        register = new User_Information_RegisterActivity();
        // Finishes this login screen when the listener's handleclose callback fires.
        register.setOnUserLoginListener(new OnCloseListener() {

            @Override
            public void handleclose() {
                L.e("注册了，我将关闭");
                finish();
            }
        });
        img_lookpasswd.setOnClickListener(this);
    }

    /**
     * A single handler serves both the main layout and the binding dialog. The dialog's ids reach
     * it only after checkNumber has set this activity as their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
            // The register text opens the registration screen and finishes this one, so Back does
            // not return to the login screen.
            case R.id.btn_address_save:
                Intent intent = new Intent(this,
                        User_Information_RegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.img_checknumber_close:
                // ad is non-null here, because this id exists only inside the dialog that
                // checkNumber built.
                ad.dismiss();
                break;
            case R.id.tv_checknumber_getcode:
                getCode();
                break;
            case R.id.tv_checknumber_queren:
                // Taps on confirm are ignored until a getCode reply reports that a code was sent.
                if (isToCheck) {
                    submit();
                }
                break;
            case R.id.img_lookpasswd:
                setChange();
                break;
            case R.id.tv_userlogin_forgetpasswd:
                Intent f_intent = new Intent(this, User_Information_ForgetPasswd.class);
                startActivity(f_intent);
                break;
            case R.id.btn_userlogin_login:
                bxzLogin();
                break;
            case R.id.img_login_weibo://微博登录
                Toast.makeText(this, "暂未开放，目前只支持QQ登录,更多方式敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_user_weixinlogin://微信登录
                Toast.makeText(this, "暂未开放，目前只支持QQ登录,更多方式敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_user_qqlogin:
                // isOk stops a second QQ login while one is running. The shimmer text shows
                // progress and is stopped by the QQ listener, by onResume or by onDestroy.
                if (isOk) {
                    isOk = false;
                    shimmer = new Shimmer();
                    shimmer.start(shimmer_tv);
                    shimmer_tv.setVisibility(View.VISIBLE);
                    login();
                }
                break;
        }
    }

    /**
     * 手机号密码登录
     */
    private void bxzLogin() {
        // allTextIsFull only shows a toast for the first empty field. The if below is what
        // actually stops the request when either field is empty.
        allTextIsFull();
        if (!edt_userlogin_inputtel.getText().toString().isEmpty() && !edt_userlogin_inputpasswd.getText().toString().isEmpty()) {

            // The password passes through MD5Utils.MD5 before it is sent, so only its hash appears
            // in the request body.
            passwd = MD5Utils.MD5(edt_userlogin_inputpasswd.getText().toString());

            // 创建登录请求
            Map<String, Object> map = new HashMap<>();
            map.put("mobileNumber", edt_userlogin_inputtel.getText().toString());
            map.put("password", passwd);
            // The request body is a JSON object with mobileNumber set to the phone text and
            // password set to the hash.
            JSONObject params = new JSONObject(map);
            // The server base comes from the bxz_web string resource, and the endpoint path is
            // appended to it.
            String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=login";
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                    Request.Method.POST, JSONDataUrl, params,

                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            L.e("登陆：" + response.toString());
                            Gson gson = new Gson();
                            // The whole reply is parsed into LoginUserInfo before its status is
                            // checked, so failure replies are parsed as well.
                            final LoginUserInfo userInfo = gson.fromJson(response.toString(),
                                    LoginUserInfo.class);//解析网络信息
                            try {
                                // Only the status "1" counts as success; any other value shows the
                                // server's errMsg text as a toast.
                                if (response.getString("status").equals("1")) {
                                    L.e("id:" + userInfo.getUserBaseInfo().getId());
                                    Toast.makeText(User_Information_LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    LoginUserInfo.UserBaseInfoBean userbeaninfo = userInfo.getUserBaseInfo();
                                    L.e("id:" + userbeaninfo.getId());
                                    /**
                                     * 设置别名
                                     */
                                    new UpdateAlias(User_Information_LoginActivity.this, userbeaninfo.getId());

                                    // 将userid用SharedPreferences保存起来
                                    SharedPreferences preferences = User_Information_LoginActivity.this.getSharedPreferences("userinfo", MODE_PRIVATE);
                                    // Keeps the id under the key "id" in the private "userinfo"
                                    // preferences; apply() updates memory at once and writes to
                                    // disk in the background.
                                    SharedPreferences.Editor editor = preferences.edit();
                                    L.e("获得id" + userbeaninfo.getId());
                                    editor.putString("id", userbeaninfo.getId());
                                    editor.apply();

                                    // Copies each profile field into the application singleton.
                                    // The state value is turned into a String by concatenating it
                                    // with "".
                                    application.setId(userbeaninfo.getId());
                                    application.setMobileNumber(userbeaninfo.getMobileNumber());
                                    application.setGender(userbeaninfo.getGender());
                                    application.setNickName(userbeaninfo.getNickName());
                                    application.setCreateTime(userbeaninfo.getCreateTime());
                                    application.setMotto(userbeaninfo.getMotto());
                                    application.setState(userbeaninfo.getState() + "");
                                    application.setAge(userbeaninfo.getAge());
                                    application.setHeadPicUrl(userbeaninfo.getHeadPicUrl());
                                    application.setBackPicUrl(userbeaninfo.getBackPicUrl());
                                    application.setSchool(userbeaninfo.getSchool());
                                    application.setSign(userbeaninfo.getSign());
                                    application.setProfession(userbeaninfo.getProfession());
                                    application.setCity(userbeaninfo.getCity());
                                    application.setType(userbeaninfo.getType());
                                    // UrlAdress also receives the id and nickname, before
                                    // notifyLogin closes the screen.
                                    UrlAdress.setUserId(userbeaninfo.getId());
                                    UrlAdress.setUserName(userbeaninfo.getNickName());
                                    notifyLogin();
                                } else {
                                    Toast.makeText(User_Information_LoginActivity.this, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.galriren.store.util.L.e("错误" + error.toString());
                    Toast.makeText(User_Information_LoginActivity.this, "登录失败,稍后重试!", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            // Goes to the shared queue held by VolleyController, with Volley's default retry
            // policy because none is set here.
            VolleyController.getInstance(User_Information_LoginActivity.this).addToRequestQueue(jsonRequest);
        }
    }

    /**
     * 密码可见
     */
    private void setChange() {
        // HideReturnsTransformationMethod shows the text as typed, and
        // PasswordTransformationMethod masks it; the eye icon changes along with it.
        if (isclick) {
            img_lookpasswd.setImageResource(R.drawable.lookpasswd_yes);
            edt_userlogin_inputpasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
            isclick = false;
        } else {
            img_lookpasswd.setImageResource(R.drawable.lookpasswd_no);
            edt_userlogin_inputpasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
            isclick = true;
        }
        // 切换后将EditText光标置于末尾
        Selection.setSelection(edt_userlogin_inputpasswd.getText(),
                edt_userlogin_inputpasswd.getText().toString().length());
    }

    /**
     * 发送本地通知登录成功
     */
    private void notifyLogin() {
        // Sends a global broadcast with the action "com.galriren.notify" and the extra flag "1",
        // then finishes. Every login path that reaches this call therefore closes the screen.
        Intent intent = new Intent("com.galriren.notify");
        // 添加额外的信息
        intent.putExtra("flag", "1");
        User_Information_LoginActivity.this.sendBroadcast(intent);
        finish();
    }

    /**
     * Only warns and returns nothing, so callers still have to check the fields themselves. The
     * phone is checked first, so with both fields empty only the phone warning appears.
     */
    private void allTextIsFull() {
        if (edt_userlogin_inputtel.getText().toString().equals("")) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (edt_userlogin_inputpasswd.getText().toString().equals("")) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh listener and then starts QQ authorization with the scope "all". The SDK
     * reports back to iuilisten, and onActivityResult forwards activity results to mTencent.
     */
    public void login() {
        QQlistener();
        mTencent.login(this, "all", iuilisten);
    }

    /**
     * On completion the listener stops the shimmer, stores the openid and moves on to getyh.
     * Cancel and error only set isOk back to true so the QQ button works again.
     */
    private void QQlistener() {
        iuilisten = new IUiListener() {

            @Override
            public void onCancel() {
                L.e("取消了");
                isOk = true;
            }

            @Override
            public void onComplete(Object response) {
                // A null response ends the attempt and sets isOk back to true.
                if (response == null) {
                    L.e("返回为空登录失败");
                    isOk = true;
                    return;
                } else {
                    JSONObject jsonResponse = (JSONObject) response;
                    // An empty JSON object counts as a failed login: the shimmer stops and the QQ
                    // button is enabled again.
                    if (jsonResponse != null && jsonResponse.length() == 0) {
                        L.e("返回为空登录失败");
                        if (shimmer != null && shimmer.isAnimating()) {
                            shimmer_tv.setVisibility(View.INVISIBLE);
                            shimmer.cancel();
                        }
                        isOk = true;
                        return;
                    } else {
                        L.e("登录成功");
                        // 结束动画
                        if (shimmer != null && shimmer.isAnimating()) {
                            shimmer_tv.setVisibility(View.INVISIBLE);
                            shimmer.cancel();
                        }
                        try {
                            // The openid is stored only when the response contains one. getyh
                            // later checks application.getOpenid() before contacting the server.
                            if (jsonResponse.has("openid")) {
                                String qqOpenId = jsonResponse
                                        .getString("openid");
                                application.setOpenid(qqOpenId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 获取QQ用户信息
                        getyh();
                        return;
                    }
                }

            }

            @Override
            public void onError(UiError arg0) {
                L.e("错误：=" + arg0.errorMessage.toString());
                isOk = true;
            }
        };
    }

    /**
     * 提交
     */
    private void submit() {
        // 验证手机号
        String inputnumber = edt_checknumber_inputnumber.getText().toString().trim();
        // The checks run in order: phone, then code, then whether the nickname was accepted. The
        // first failure shows a toast and returns before anything is sent.
        if (TextUtils.isEmpty(inputnumber)) {
            Toast.makeText(this, "输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // 验证码
        String inputcode = edt_checknumber_inputcode.getText().toString().trim();
        if (TextUtils.isEmpty(inputcode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // 判断昵称是否可用
        if (!isUse) {
            Toast.makeText(this, "请输入可用的昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        // The avatar URL comes from qqInfo. submit is reached only after sendQQInfo ran, and
        // sendQQInfo runs only when qqInfo was parsed.
        String pathPic;//图片路径
        if (qqInfo.getFigureurl_qq_2() != null) {//不存在时取小图标的
            pathPic = qqInfo.getFigureurl_qq_2();
        } else {
            pathPic = qqInfo.getFigureurl_qq_1();
        }
        //异步获取图片信息
        Glide.with(this).load(pathPic).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                String PicInfo = Base64.encode( bytes);
                L.e("图片信息:" + PicInfo);
                qqLoginToBxz(PicInfo);
            }
        });
    }

    /**
     * qq获取用户信息
     */
    public void getyh() {
        // Uses the token that mTencent holds after authorization, so it must run after the login
        // listener's onComplete.
        UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());
        IUiListener userInfoListener = new IUiListener() {

            @Override
            public void onError(UiError arg0) {
                // On error or cancel the QQ button is enabled again, and nothing more happens.
                isOk = true;
            }

            @Override
            public void onComplete(Object arg0) {
                ToastUtil.showToast(
                        User_Information_LoginActivity.this,
                        "授权成功");
                JSONObject response = (JSONObject) arg0;
                Gson gson = new Gson();
                // The profile is kept in qqInfo for the dialog and the bind request. sendQQInfo
                // runs only when both the nickname and the stored openid are non-null.
                qqInfo = gson.fromJson(response.toString(), QQInfo.class);
                if (qqInfo.getNickname() != null && application.getOpenid() != null) {
                    sendQQInfo();
                }
                L.e("qq返回的数据：" + response.toString());
            }

            @Override
            public void onCancel() {
                isOk = true;
            }
        };
        userInfo.getUserInfo(userInfoListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result so the QQ SDK can deliver the authorization outcome to iuilisten.
        mTencent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Stops the shimmer whenever the screen comes back to the front, for example after
        // returning from the QQ authorization screen.
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
            shimmer_tv.setVisibility(View.INVISIBLE);
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the animation and the countdown and clears both references, so no later callback
        // touches this screen's views. Then the activity is removed from ActivityCollector.
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
            shimmer = null;
        }
        if (time != null) {
            time.cancel();
            time = null;
        }
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 开始登陆网站并绑定QQ信息
     */
    private void qqLoginToBxz(String headPic) {
        // 禁用Button
        tv_checknumber_queren.setClickable(false);
        // The confirm button stays disabled and this dialog stays up until either listener runs.
        // Both listeners dismiss the dialog and re-enable the button.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在处理，请稍等哒~");
        dialog.show();
        //发送数据
        Map<String, Object> map = new HashMap<>();
        // The body combines the openid, the dialog's nickname, phone and code, the Base64 avatar,
        // and the QQ city (an empty string when missing) and gender.
        map.put("thirdId", application.getOpenid());
        map.put("nickName", edt_checknumber_nickname.getText().toString().trim());
        // The source is fixed to "00" here, while getCode sends "01".
        map.put("source", "00");
        map.put("tel", edt_checknumber_inputnumber.getText().toString().trim());
        map.put("code", edt_checknumber_inputcode.getText().toString().trim());
        map.put("headPic", headPic);
        map.put("city", qqInfo.getCity() == null ? "" : qqInfo.getCity());
        map.put("gender", qqInfo.getGender());
        // opType repeats the status of the last bindMsg reply, for example "1" or "2".
        map.put("opType", stateCode);
        // state is non-null here, because submit runs only after getCode's response handler set
        // isToCheck. For status "2" the server's userId is added so the bind targets that existing
        // account.
        if (state.getStatus().equals("2")) {
            map.put("userId", state.getUserId());
        }
        JSONObject params = new JSONObject(map);

        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "thirdUser.do?method=bind";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("设置：" + response.toString());
                        // The progress dialog is dismissed and confirm is re-enabled before the
                        // reply is read, so a failed bind can be retried from the same dialog.
                        dialog.dismiss();
                        //重新打开
                        tv_checknumber_queren.setClickable(true);

                        Gson gson = new Gson();
                        final LoginUserInfo bxzUserInfo = gson.fromJson(response.toString(),
                                LoginUserInfo.class);//解析网络信息
                        // On status "1" the same storage steps as the other login paths run, and
                        // the person-settings screen opens with the flag "0".
                        if (bxzUserInfo.getStatus().equals("1")) {
                            LoginUserInfo.UserBaseInfoBean userbeaninfo = bxzUserInfo.getUserBaseInfo();
                            // 将userid用SharedPreferences保存起来
                            SharedPreferences preferences = User_Information_LoginActivity.this.getSharedPreferences("userinfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("id", userbeaninfo.getId());
                            editor.apply();
                            /**
                             * 设置别名
                             */
                            new UpdateAlias(User_Information_LoginActivity.this, userbeaninfo.getId());

                            application.setId(userbeaninfo.getId());
                            application.setMobileNumber(userbeaninfo.getMobileNumber());
                            application.setGender(userbeaninfo.getGender());
                            application.setNickName(userbeaninfo.getNickName());
                            application.setCreateTime(userbeaninfo.getCreateTime());
                            application.setMotto(userbeaninfo.getMotto());
                            application.setState(userbeaninfo.getState() + "");
                            application.setAge(userbeaninfo.getAge());
                            application.setHeadPicUrl(userbeaninfo.getHeadPicUrl());
                            application.setBackPicUrl(userbeaninfo.getBackPicUrl());
                            application.setSchool(userbeaninfo.getSchool());
                            application.setSign(userbeaninfo.getSign());
                            application.setProfession(userbeaninfo.getProfession());
                            application.setCity(userbeaninfo.getCity());
                            application.setType(userbeaninfo.getType());

                            Intent intent = new Intent(User_Information_LoginActivity.this, User_Infomation_person_setActivity.class);
                            intent.putExtra("flag", "0");
                            startActivity(intent);

                            // notifyLogin broadcasts and finishes. The UrlAdress calls after it
                            // still run, because finish() does not stop the current method.
                            notifyLogin();
                            UrlAdress.setUserId(userbeaninfo.getId());
                            UrlAdress.setUserName(userbeaninfo.getNickName());
                            finish();
                        } else {
                            // For any status other than "1", the server's errMsg is shown and the
                            // dialog stays open.
                            Toast.makeText(User_Information_LoginActivity.this, bxzUserInfo.getErrMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.galriren.store.util.L.e("错误" + error.toString());
                        // A network failure only logs the error, closes the progress dialog and
                        // re-enables confirm; no message is shown.
                        dialog.dismiss();
                        //打开
                        tv_checknumber_queren.setClickable(true);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // 超时10秒，不重试
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * 验证手机号弹框
     */
    private void checkNumber(String nickExist) {
        // The dialog is shown first, then its window content is replaced. All dialog views are
        // looked up from that window, which is why they are valid only after this method.
        ad = new Dialog(this);
        ad.show();

        Window window = ad.getWindow();
        // The transparent window background lets the layout draw its own shape without the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.login_checknumber_dialog);
        edt_checknumber_inputnumber = (EditText) window.findViewById(R.id.edt_checknumber_inputnumber);
        edt_checknumber_inputcode = (EditText) window.findViewById(R.id.edt_checknumber_inputcode);
        tv_checknumber_state = (TextView) window.findViewById(R.id.tv_checknumber_state);
        edt_checknumber_nickname = (EditText) window.findViewById(R.id.edt_checknumber_nickname);
        tv_tishi = (TextView) window.findViewById(R.id.tv_tishi);
        img_checknumber_close = (ImageView) window.findViewById(R.id.img_checknumber_close);
        tv_checknumber_getcode = (TextView) window.findViewById(R.id.tv_checknumber_getcode);
        // The get-code, confirm and close controls all report to this activity's onClick.
        tv_checknumber_getcode.setOnClickListener(this);
        tv_checknumber_queren = (TextView) window.findViewById(R.id.tv_checknumber_queren);
        tv_checknumber_queren.setOnClickListener(this);
        img_checknumber_close.setOnClickListener(this);
        // The field is prefilled with the QQ nickname. nickExist "0" marks the name as available
        // and "1" marks it as taken; any other value leaves isUse as it was.
        edt_checknumber_nickname.setText(qqInfo.getNickname());
        if (nickExist.equals("0")) {
            tv_checknumber_state.setText("√可用");
            tv_checknumber_state.setTextColor(Color.parseColor("#008000"));
            isUse = true;
        } else if (nickExist.equals("1")) {
            tv_checknumber_state.setText("已存在");
            tv_checknumber_state.setTextColor(Color.parseColor("#ff0000"));
            isUse = false;
        }

        //失去焦点
        edt_checknumber_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, a non-empty nickname is checked again remotely, and
                // an empty one only triggers a warning.
                if (!hasFocus) {
                    if (edt_checknumber_nickname.getText().toString().isEmpty()) {
                        Toast.makeText(User_Information_LoginActivity.this, "昵称为空了", Toast.LENGTH_SHORT).show();
                    } else {
                        checkNickname(edt_checknumber_nickname.getText().toString());
                    }
                }
            }
        });
        // The watcher is added after the prefill, so filling the field does not trigger a check.
        // From here on each edit calls checkNickname while isCode2 is true.
        edt_checknumber_nickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            /**
             * 输入内容后
             */
            @Override
            public void afterTextChanged(Editable s) {
                if (edt_checknumber_nickname.getText().toString().isEmpty()) {
                    Toast.makeText(User_Information_LoginActivity.this, "昵称为空了", Toast.LENGTH_SHORT).show();
                } else if (isCode2) {
                    checkNickname(edt_checknumber_nickname.getText().toString());
                }
            }
        });
        // Back presses and outside taps no longer close the dialog, so the close icon is the only
        // way out.
        ad.setCancelable(false); //设置对话框点击不能隐藏
        ad.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key; all other keys are passed through.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {//屏蔽搜索键
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // 验证手机号
        if (JudgePhoneNum.judgePhoneNums(edt_checknumber_inputnumber.getText().toString())) {
            // 禁用按钮
            tv_checknumber_getcode.setClickable(false);
            // The button is disabled before the request is sent. It is enabled again by a network
            // error, by a status other than "1" or "2", or by TimeCount.onFinish after 60 seconds.
            Map<String, Object> map = new HashMap<>();
            map.put("tel", edt_checknumber_inputnumber.getText().toString().trim());
            // The source "01" marks this as the bindMsg call; the bind request itself sends "00".
            map.put("source", "01");
            JSONObject params = new JSONObject(map);

            String JSONDataUrl = getResources().getString(R.string.bxz_web) + "thirdUser.do?method=bindMsg";
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                    Request.Method.POST, JSONDataUrl, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            L.e("验证码：" + response.toString());
                            Gson gson = new Gson();
                            // The reply is kept in state for qqLoginToBxz, and the nickname field
                            // is enabled again for every reply, whatever its status.
                            state = gson.fromJson(response.toString(), GetCodeInfo.class);
                            edt_checknumber_nickname.setEnabled(true);

                            if (state.getStatus().equals("1")) {//注册
                                //60秒倒计时
                                time = new TimeCount(60000, 1000);
                                time.start();
                                Toast.makeText(User_Information_LoginActivity.this, "验证码已发送到您手机", Toast.LENGTH_SHORT).show();
                                tv_tishi.setVisibility(View.GONE);
                                isToCheck = true;
                                isCode2 = true;
                            } else if (state.getStatus().equals("0")) {
                                Toast.makeText(User_Information_LoginActivity.this, state.getErrMsg(), Toast.LENGTH_SHORT).show();
                                //打开按钮
                                tv_checknumber_getcode.setClickable(true);
                                isToCheck = false;
                                isCode2 = true;
                            } else if (state.getStatus().equals("2")) {//登录
                                //60秒倒计时
                                time = new TimeCount(60000, 1000);
                                time.start();
                                Toast.makeText(User_Information_LoginActivity.this, "验证码已发送到您手机", Toast.LENGTH_SHORT).show();
                                tv_tishi.setText(state.getErrMsg());
                                tv_tishi.setVisibility(View.VISIBLE);
                                // isCode2 is cleared before setText, so the watcher does not call
                                // checkNickname for the server's nickname.
                                isCode2 = false;
                                edt_checknumber_nickname.setText(state.getNickName());
                                edt_checknumber_nickname.setEnabled(false);
                                tv_checknumber_state.setVisibility(View.INVISIBLE);
                                isToCheck = true;
                                // The nickname is marked as usable, because it belongs to the
                                // existing account and was not checked with checkNickname.
                                isUse = true;
                            } else {
                                Toast.makeText(User_Information_LoginActivity.this, state.getErrMsg(), Toast.LENGTH_SHORT).show();
                                //打开按钮
                                tv_checknumber_getcode.setClickable(true);
                                isToCheck = false;
                                isCode2 = true;
                            }
                            // The status is copied for every reply, including failures, so opType
                            // always matches the latest reply.
                            stateCode = state.getStatus();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure only logs the error and enables the button again;
                            // no countdown runs.
                            L.e("错误" + error.toString());
                            //打开按钮
                            tv_checknumber_getcode.setClickable(true);
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
        } else {
            //打开按钮
            tv_checknumber_getcode.setClickable(true);
            Toast.makeText(this, "手机号码输入有误!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送QQ账号信息
     */
    private void sendQQInfo() {
        // The progress dialog from ProgressDialogUtil is dismissed in both the success and the
        // error listener.
        final ProgressDialog progressDialog = ProgressDialogUtil.getProgressDialog(this, "正在验证用户信息，请稍等~");

        //发送数据
        Map<String, Object> map = new HashMap<>();
        // The server receives only the openid and the QQ nickname at this stage.
        map.put("thirdId", application.getOpenid());
        map.put("nickName", qqInfo.getNickname());
        L.e("id:" + application.getOpenid() + " 昵称" + qqInfo.getNickname());
        JSONObject params = new JSONObject(map);

        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "thirdUser.do?method=login";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("登录还是注册：" + response.toString());
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        //QQ用户信息
                        final LoginUserInfo userInfo = gson.fromJson(response.toString(),
                                LoginUserInfo.class);//解析网络信息
                        //判断是注册还是登录
                        if (userInfo.getStatus().equals("2")) {
                            //注册
                            checkNumber(userInfo.getNickExist());
                            isOk = true;
                        } else if (userInfo.getStatus().equals("1")) {
                            //登录
                            Toast.makeText(User_Information_LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            LoginUserInfo.UserBaseInfoBean userbeaninfo = userInfo.getUserBaseInfo();
                            /**
                             * 设置别名
                             */
                            new UpdateAlias(User_Information_LoginActivity.this, userbeaninfo.getId());

                            // 将userid用SharedPreferences保存起来
                            SharedPreferences preferences = User_Information_LoginActivity.this.getSharedPreferences("userinfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            L.e("获得id" + userbeaninfo.getId());
                            editor.putString("id", userbeaninfo.getId());
                            editor.apply();
                            application.setId(userbeaninfo.getId());
                            application.setMobileNumber(userbeaninfo.getMobileNumber());
                            application.setGender(userbeaninfo.getGender());
                            application.setNickName(userbeaninfo.getNickName());
                            application.setCreateTime(userbeaninfo.getCreateTime());
                            application.setMotto(userbeaninfo.getMotto());
                            application.setState(userbeaninfo.getState() + "");
                            application.setAge(userbeaninfo.getAge());
                            application.setHeadPicUrl(userbeaninfo.getHeadPicUrl());
                            application.setBackPicUrl(userbeaninfo.getBackPicUrl());
                            application.setSchool(userbeaninfo.getSchool());
                            application.setSign(userbeaninfo.getSign());
                            application.setProfession(userbeaninfo.getProfession());
                            application.setCity(userbeaninfo.getCity());
                            application.setType(userbeaninfo.getType());
                            UrlAdress.setUserId(userbeaninfo.getId());
                            UrlAdress.setUserName(userbeaninfo.getNickName());
                            notifyLogin();
                        } else {
                            // Any other status shows the server's errMsg and enables the QQ button
                            // again.
                            Toast.makeText(User_Information_LoginActivity.this, userInfo.getErrMsg(), Toast.LENGTH_SHORT).show();
                            isOk = true;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("错误" + error.toString());
                        progressDialog.dismiss();
                        ToastUtil.showToast(User_Information_LoginActivity.this, "处理出错");
                        // A network failure shows a generic error and enables the QQ button again.
                        isOk = true;
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * 判断昵称是否可用
     */
    private void checkNickname(String nickName) {
        // Called both on focus loss and on each text change, so every edit of the nickname sends
        // one request.
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", nickName);
        JSONObject params = new JSONObject(map);

        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=ckNick";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("验证：" + response.toString());
                        try {
                            String state = response.getString("status");
                            //显示提醒语
                            tv_checknumber_state.setVisibility(View.VISIBLE);
                            // Here status "2" means available and "0" means a processing error;
                            // anything else is treated as taken. This mapping differs from the
                            // nickExist values that checkNumber reads.
                            if (state.equals("2")) {
                                tv_checknumber_state.setText("√可用");
                                tv_checknumber_state.setTextColor(Color.parseColor("#008000"));
                                isUse = true;
                            } else if (state.equals("0")) {
                                // Status "0" shows a toast but changes neither the label text nor
                                // isUse; the label is still made visible just above.
                                Toast.makeText(User_Information_LoginActivity.this, "处理出错", Toast.LENGTH_SHORT).show();
                            } else {
                                tv_checknumber_state.setText("已存在");
                                tv_checknumber_state.setTextColor(Color.parseColor("#ff0000"));
                                isUse = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; the label and isUse keep their previous values.
                        com.galriren.store.util.L.e("错误" + error.toString());
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * 定时器，按钮点击后60s不能再点击
     *
     */
    class TimeCount extends CountDownTimer {

        /**
         * The first argument is the total duration in milliseconds, and the second is the interval
         * between onTick calls.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Runs once the full duration has passed; the button shows the retry text and becomes
            // clickable again.
            tv_checknumber_getcode.setText("重新获取");
            tv_checknumber_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the remainder, so 45300 ms left shows "45秒" and 999 ms shows
            // "0秒".
            tv_checknumber_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
