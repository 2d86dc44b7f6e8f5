/*
 * Registers a designer account: the user enters a phone number, a password twice, a nickname and
 * an SMS code, and picks one review picture. The form is posted as JSON to the register endpoint,
 * and a status of "1" triggers a login request with the same phone and hashed password. The
 * nickname is checked on the server when its field loses focus, and the answer is kept in isCheck,
 * which isAllwrite requires before anything is sent. The picture comes from a popup offering
 * camera or gallery; onActivityResult compresses it into picData, which is Base64-encoded into the
 * request. A successful login saves the user id, copies the profile into the application object,
 * notifies listeners and a broadcast, opens the personal settings screen and finishes.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.domain.LoginUserInfo;
import com.galriren.store.event.LookBigPic;
import com.galriren.store.event.OnCloseListener;
import com.galriren.store.event.UpdateAlias;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.Base64;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.CompressBitmapUtil;
import com.galriren.store.util.GetPathToUri;
import com.galriren.store.util.JudgePhoneNum;
import com.galriren.store.util.MD5Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick switch serves the form's views and the popup's three
 * buttons, which initPopuptWindow wires to this same listener.
 */
public class User_Information_DesignerRegisterActivity extends Activity implements View.OnClickListener {

    private TextView tv_accept_title;
    private TextView btn_address_save;
    private ImageView img_accep_back;
    private ImageView img_designer_shili, img_designerR_shili;
    private EditText edt_registered_inputtel;
    private EditText edt_registered_inputpasswd;
    private EditText edt_registered_querenpasswd;
    private EditText edt_registered_inputcode;
    private EditText edt_registered_inputnickName;
    private TextView tv_registered_flag;
    private Button btn_registered_ok;
    private Button btn_registered_get;
    /**
     * MD5 hash of the entered password, set just before the register request is built.
     */
    private String Passwd;
    private BxzApplication application;
    private ProgressDialog dialog;
    /**
     * JPEG bytes of the chosen review picture; null until onActivityResult fills it, and
     * isAllwrite refuses to register while it is null.
     */
    private byte[] picData;
    /**
     * Created on the first tap of the picture view and reused afterwards.
     */
    private PopupWindow mPopupWindow;
    private Button item_popupwindows_camera;
    private Button item_popupwindows_Photo;
    private Button item_popupwindows_cancel;
    private int mScreenWidth;//获取当前屏幕的宽
    /**
     * File name only, not a full path, of the camera output, made by getpath as current
     * milliseconds plus ".jpg"; onActivityResult rebuilds the file location from it.
     */
    private String picpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_infomation_designerregistered);
        application = BxzApplication.getInstance();
        // Restored before anything else so a camera result that arrives after the activity was
        // recreated can still find its file.
        if (savedInstanceState != null) {
            picpath = savedInstanceState.getString("picpath");
        }
        initView();
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file name across recreation while the camera app is in front.
        outState.putString("picpath", picpath);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_registered_flag = (TextView) findViewById(R.id.tv_registered_flag);
        edt_registered_inputtel = (EditText) findViewById(R.id.edt_registered_inputtel);
        edt_registered_inputpasswd = (EditText) findViewById(R.id.edt_registered_inputpasswd);
        edt_registered_querenpasswd = (EditText) findViewById(R.id.edt_registered_querenpasswd);
        edt_registered_inputcode = (EditText) findViewById(R.id.edt_registered_inputcode);
        edt_registered_inputnickName = (EditText) findViewById(R.id.edt_registered_inputnickName);
        btn_registered_ok = (Button) findViewById(R.id.btn_registered_ok);
        btn_registered_get = (Button) findViewById(R.id.btn_registered_get);
        img_designer_shili=(ImageView)findViewById(R.id.img_designer_shili);
        img_designerR_shili=(ImageView)findViewById(R.id.img_designerR_shili);

        tv_accept_title.setText("设计师注册");
        // The shared title bar's save button has no role on this screen, so it is hidden but still
        // takes up its space.
        btn_address_save.setVisibility(View.INVISIBLE);

        btn_registered_get.setOnClickListener(this);
        img_accep_back.setOnClickListener(this);
        btn_registered_ok.setOnClickListener(this);
        img_designer_shili.setOnClickListener(this);
        img_designerR_shili.setOnClickListener(this);
        // Checks only when focus leaves a non-empty field; clearing the field leaves isCheck as it
        // was, but isAllwrite rejects an empty nickname anyway.
        edt_registered_inputnickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!edt_registered_inputnickName.getText().toString().isEmpty()) {
                        checkNickname();
                    }

                }
            }
        });
    }


    /**
     * Observers added through setOnUserLoginListener; notifyclose calls each in insertion order
     * after a successful login.
     */
    ArrayList<OnCloseListener> closeListeners = new ArrayList<OnCloseListener>();

    protected void notifyclose() {
        // 通知所有的"注册了登陆监听器的人
        for (OnCloseListener observer : closeListeners) {
            observer.handleclose(); // 触发登陆监听器的事件处理方法
        }
    }

    /**
     * The list keeps duplicates, so adding the same observer twice makes it fire twice.
     */
    public void setOnUserLoginListener(OnCloseListener observer) {
        this.closeListeners.add(observer);
    }

    @Override
    /**
     * 实现onclick方法
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_accep_back:
                // Back goes explicitly to the ordinary register screen and finishes this one
                // instead of relying on the back stack.
                Intent inte = new Intent(this, User_Information_RegisterActivity.class);
                startActivity(inte);
                finish();
                break;
            case R.id.item_popupwindows_camera:
                // getpath creates the directory and sets picpath; because EXTRA_OUTPUT is given,
                // the camera writes the full image to this file, which onActivityResult later
                // rebuilds from picpath.
                imageUri = Uri.fromFile(getpath());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request codes come from User_Infomation_settouxiang_set, so onActivityResult
                // must compare against the same constants.
                startActivityForResult(intent, User_Infomation_settouxiang_set.CAMERA_REQUEST_CODE);
                mPopupWindow.dismiss();
                break;
            case R.id.item_popupwindows_Photo:
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, User_Infomation_settouxiang_set.GALLERY_REQUEST_CODE);
                mPopupWindow.dismiss();
                break;
            case R.id.item_popupwindows_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.img_designerR_shili:
                // Shows the bundled sample picture enlarged, addressed as an android.resource URI
                // built from the package name and drawable id.
                new LookBigPic(this,"android.resource://" + getPackageName() + "/" + R.drawable.designer_example,v);
                break;
            case R.id.img_designer_shili:
                // getPopupWindowInstance either builds the popup or dismisses the existing one,
                // and it is shown again right after; the 0.5 dimming is undone by
                // poponDismissListener when the popup closes.
                getPopupWindowInstance();
                mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.5f);
                break;
            case R.id.btn_registered_get:
                // Locked at once to block repeat taps; getCode unlocks it on a bad number, a
                // server refusal or a network error, while on success the countdown keeps it
                // locked until onFinish.
                btn_registered_get.setClickable(false);
                getCode();
                break;
            case R.id.btn_registered_ok://注册
                // Checked on trimmed text, so padding spaces don't count toward the six
                // characters; isAllwrite checks again on the untrimmed text.
                if (edt_registered_inputpasswd.getText().toString().trim().length() < 6) {
                    Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only a number accepted by JudgePhoneNum and a form passing isAllwrite reach the
                // request; otherwise nothing is sent.
                if (JudgePhoneNum.judgePhoneNums(edt_registered_inputtel.getText().toString())) {
                    if (isAllwrite()) {
                        // The code button stays locked during registration and is unlocked by
                        // either callback.
                        btn_registered_get.setClickable(false);
                        // On success the same dialog stays up through the follow-up login, whose
                        // callbacks dismiss it; here it closes only on refusal or network error.
                        dialog = new ProgressDialog(this);
                        dialog.setMessage("注册中，请稍等哒~");
                        dialog.show();
                        // The password is hashed untrimmed, while nickname and code are sent
                        // trimmed.
                        Passwd = MD5Utils.MD5(edt_registered_inputpasswd.getText().toString());
                        // picData is non-null at this point because isAllwrite checked it.
                        String Pic = Base64.encode(picData);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("mobileNumber", edt_registered_inputtel.getText().toString());//手机号
                        map.put("password", Passwd);//密码
                        map.put("nickName", edt_registered_inputnickName.getText().toString().trim());//昵称
                        map.put("code", edt_registered_inputcode.getText().toString().trim());//验证码
                        map.put("type", "1");//是否是设计师
                        map.put("designPic", Pic);//设计师审核图
                        JSONObject params = new JSONObject(map);
                        // The base address comes from the bxz_web string resource, shared by all
                        // four endpoints used here.
                        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=register";// 网址
                        // 提交数据到服务器，并在返回中获取数据
                        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                                JSONDataUrl, params, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                L.e("注册：" + response.toString());
                                // 处理返回的响应
                                try {
                                    // Only status "1" counts as success; any other value shows the
                                    // server's errMsg, and a parse failure is printed and skipped,
                                    // with the button still unlocked below.
                                    if (response.getString("status").equals("1")) {
                                        dialog.setMessage("注册成功，登录中...");
                                        // login reads the phone and password again from the form
                                        // fields, not from this response, so the fields must keep
                                        // their text until it runs.
                                        login();
                                    } else {
                                        dialog.dismiss();
                                        Toast.makeText(User_Information_DesignerRegisterActivity.this, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                btn_registered_get.setClickable(true);

                            }
                        },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        com.galriren.store.util.L.e("错误" + error.toString());
                                        btn_registered_get.setClickable(true);
                                        dialog.dismiss();
                                    }
                                }) {
                            @Override
                            public Map<String, String> getHeaders() {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Accept", "application/json");
                                headers.put("Content-Type", "application/json; charset=UTF-8");
                                return headers;
                            }
                        };
                        // 加入到请求序列中，这时候，才会发送这条请求
                        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
                    }
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Same phone validation as registration; a rejected number unlocks the button and shows a
        // toast instead of sending.
        if (JudgePhoneNum.judgePhoneNums(edt_registered_inputtel.getText().toString())) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tel", edt_registered_inputtel.getText().toString().trim());
            // "tp" is sent as the fixed string shown, with the trimmed phone number.
            map.put("tp", "00");
            JSONObject params = new JSONObject(map);
            String JSONDataUrl = getResources().getString(R.string.bxz_web) + "sms.do?method=send";// 网址
            // 提交数据到服务器，并在返回中获取数据
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    JSONDataUrl, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    L.e("验证码：" + response.toString());
                    // 处理返回的响应
                    try {
                        if (response.getString("status").equals("1")) {
                            // Starts a 60000 ms countdown ticking every 1000 ms; with 59400 ms
                            // left, onTick shows 59400 / 1000 = 59 seconds.
                            time = new TimeCount(60000, 1000);
                            time.start();
                            Toast.makeText(User_Information_DesignerRegisterActivity.this, "验证码已发送到您手机", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(User_Information_DesignerRegisterActivity.this, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
                            btn_registered_get.setClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            com.galriren.store.util.L.e("错误" + error.toString());
                            btn_registered_get.setClickable(true);

                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            // 加入到请求序列中，这时候，才会发送这条请求
            VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
        } else {
            btn_registered_get.setClickable(true);
            Toast.makeText(this, "手机号码输入有误!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册之后自动登录
     */
    private void login() {


        // Uses the confirmation field; isAllwrite made it equal to the password field, so this
        // hash matches the Passwd sent at registration.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobileNumber", edt_registered_inputtel.getText().toString());//手机号
        map.put("password", MD5Utils.MD5(edt_registered_querenpasswd.getText().toString()));//密码
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=login";// 网址
        // 提交数据到服务器，并在返回中获取数据
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("登陆：" + response.toString());
                // The whole response is parsed into LoginUserInfo before the status check, but its
                // profile bean is read only when status is "1".
                Gson gson = new Gson();
                LoginUserInfo bxzUserInfo = gson.fromJson(response.toString(), LoginUserInfo.class);
                // 处理返回的响应
                try {
                    if (response.getString("status").equals("1")) {
                        LoginUserInfo.UserBaseInfoBean userbeaninfo = bxzUserInfo.getUserBaseInfo();
                        // The user id is saved under "id" in the private "userinfo" preferences;
                        // commit writes it synchronously before the screen changes.
                        SharedPreferences preferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("id", userbeaninfo.getId());
                        editor.commit();
                        // Passes the new user id to UpdateAlias together with this activity.
                        new UpdateAlias(User_Information_DesignerRegisterActivity.this, userbeaninfo.getId());

                        //存储userinfo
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
                        // Order on success: open the settings screen with flag "0", notify close
                        // observers, broadcast, set the UrlAdress user, then finish this activity.
                        Intent intent = new Intent(User_Information_DesignerRegisterActivity.this, User_Infomation_person_setActivity.class);
                        intent.putExtra("flag", "0");
                        startActivity(intent);
                        notifyclose();//通知页面登陆成功，结束登陆页面
                        notifyLogin();//通知侧拉页面登陆成功

                        UrlAdress.setUserId(userbeaninfo.getId());
                        UrlAdress.setUserName(userbeaninfo.getNickName());
                        User_Information_DesignerRegisterActivity.this.finish();
                    } else {
                        Toast.makeText(User_Information_DesignerRegisterActivity.this, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog closes for success, refusal or a response that
                // fails to parse.
                dialog.dismiss();

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.galriren.store.util.L.e("错误" + error.toString());
                        // The dialog also closes on a network error, leaving the user on the
                        // filled form.
                        dialog.dismiss();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // 加入到请求序列中，这时候，才会发送这条请求
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * True only after the latest ckNick response had status "2"; it starts false, so registration
     * is refused until one check has passed.
     */
    private Boolean isCheck = false;

    /**
     * Its result only changes tv_registered_flag and isCheck; a network error leaves both as they
     * were.
     */
    private void checkNickname() {


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("nickName", edt_registered_inputnickName.getText().toString());//昵称
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=ckNick";// 网址
        // 提交数据到服务器，并在返回中获取数据
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("登陆：" + response.toString());
                // 处理返回的响应
                try {
                    // Three outcomes: "2" shows a green available mark and sets isCheck; "0" shows
                    // the server's errMsg and hides the mark; any other status shows a red taken
                    // mark; the last two clear isCheck.
                    String state = response.getString("status");
                    if (state.equals("2")) {
                        tv_registered_flag.setVisibility(View.VISIBLE);
                        tv_registered_flag.setTextColor(Color.GREEN);
                        tv_registered_flag.setText("√ 可用");
                        isCheck = true;
                    } else if (state.equals("0")) {
                        Toast.makeText(User_Information_DesignerRegisterActivity.this, response.getString("errMsg"), Toast.LENGTH_SHORT).show();
                        tv_registered_flag.setVisibility(View.INVISIBLE);
                        isCheck = false;
                    } else {
                        tv_registered_flag.setVisibility(View.VISIBLE);
                        tv_registered_flag.setTextColor(Color.RED);
                        tv_registered_flag.setText("X 已存在");
                        isCheck = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.galriren.store.util.L.e("错误" + error.toString());

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // 加入到请求序列中，这时候，才会发送这条请求
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * 判断设计师验证信息是否完整
     *
     * @return
     */
    private boolean isAllwrite() {
        // Checks run in order and stop at the first failure with a single toast; flag turns true
        // only if all pass. For example, "abc12" typed twice passes the equality check but fails
        // the six-character rule.
        boolean flag = false;
        if (edt_registered_inputtel.getText().toString().isEmpty()) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (edt_registered_inputpasswd.getText().toString().isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (edt_registered_querenpasswd.getText().toString().isEmpty()
                ) {
            Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
        } else if (!edt_registered_inputpasswd.getText().toString()
                .equals(edt_registered_querenpasswd.getText().toString())) {
            Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
        } else if (edt_registered_inputpasswd.getText().toString().length() < 6) {
            Toast.makeText(this, "密码不可以小于六位", Toast.LENGTH_SHORT).show();
        } else if (edt_registered_inputnickName.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else if (!isCheck) {
            Toast.makeText(this, "请输入一个可用的昵称！", Toast.LENGTH_SHORT).show();
        } else if (picData == null) {
            Toast.makeText(this, "请上传一张设计师审核图！", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Broadcasts the action "com.galriren.notify" with extra flag "1" to any receiver registered
     * for it.
     */
    private void notifyLogin() {
        Intent intent = new Intent("com.galriren.notify");
        intent.putExtra("flag", "1");
        sendBroadcast(intent);
    }

    /**
     * Latest countdown; onDestroy cancels it so its callbacks stop touching this screen's button.
     */
    private TimeCount time;

    // 倒计时类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the text, style and clickability that onTick changed.
            btn_registered_get.setText("重新获取");
            btn_registered_get.setBackgroundResource(R.drawable.user_button_style);
            btn_registered_get.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick locks and greys the button again and shows whole seconds left.
            btn_registered_get.setClickable(false);
            btn_registered_get.setBackgroundColor(Color.parseColor("#C9C7CD"));
            btn_registered_get.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from ActivityCollector before stopping the countdown and calling super.
        ActivityCollector.removeActivity(this);
        if (time != null) {
            time.cancel();
            time = null;
        }
        super.onDestroy();
    }

    /**
     * 调用调用相机、图库requestcode处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds the camera file from picpath under the external storage SendImageDemo
        // directory, the path getpath returns when storage is mounted.
        if (requestCode == User_Infomation_settouxiang_set.CAMERA_REQUEST_CODE) {      // 判断请求码是否为相机请求码
            File f = new File(Environment.getExternalStorageDirectory()
                    + "/SendImageDemo/" + picpath);
            Uri u = null;
            try {
                // The photo is inserted into MediaStore to get a content URI, which GetPathToUri
                // resolves to a path for CompressBitmapUtil to decode within 1200 by 1400; a
                // missing file makes insertImage throw FileNotFoundException, which is printed and
                // leaves picData unchanged.
                u = Uri.parse(MediaStore.Images.Media.insertImage(
                        getContentResolver(), f.getAbsolutePath(), null, null));
                final Bitmap bitmap1 = CompressBitmapUtil.getBitmapFromFile(GetPathToUri.getImageAbsolutePath(this, u), 1200, 1400);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Camera photos are saved as JPEG at quality 30; gallery pictures below use 70
                // with smaller 800 by 1000 bounds.
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                picData = baos.toByteArray();
                // The preview is decoded from the compressed bytes, so the user sees the quality
                // that will be uploaded.
                img_designer_shili.setImageBitmap(BitmapFactory.decodeByteArray(picData, 0, picData.length));
                bitmap1.recycle();
                int bitmapWidth = bitmap1.getWidth();
                int bitmapHeight = bitmap1.getHeight();
                L.e("宽高：" + bitmapWidth + bitmapHeight);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == User_Infomation_settouxiang_set.GALLERY_REQUEST_CODE) {
            // Null data skips everything; a path GetPathToUri cannot resolve leaves picData
            // unchanged but still closes the popup.
            if (data != null) {
                Uri uri = data.getData();
                String path = GetPathToUri.getImageAbsolutePath(this, uri);
                if (path != null) {
                    Bitmap bitmap = CompressBitmapUtil.getBitmapFromFile(path, 800, 1000);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    picData = baos.toByteArray();
                        img_designer_shili.setImageBitmap(BitmapFactory.decodeByteArray(picData, 0, picData.length));
                }
                // The popup was already dismissed in onClick; the null guard covers a result
                // arriving before any popup was created.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Camera output URI built from getpath's file and passed as EXTRA_OUTPUT.
     */
    Uri imageUri;

    //弹出窗口初始化
    private void initPopuptWindow() {
        // 获取LayoutInflater实例
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent, since the PopupWindow supplies its own container.
        View popupWindow = layoutInflater.inflate(R.layout.photo_item_popupwindows, null);

        item_popupwindows_camera = (Button) popupWindow.findViewById(R.id.item_popupwindows_camera);
        item_popupwindows_camera.setOnClickListener(this);
        item_popupwindows_Photo = (Button) popupWindow.findViewById(R.id.item_popupwindows_Photo);
        item_popupwindows_Photo.setOnClickListener(this);
        item_popupwindows_cancel = (Button) popupWindow.findViewById(R.id.item_popupwindows_cancel);
        item_popupwindows_cancel.setOnClickListener(this);
        // The popup spans the full screen width and wraps its content in height.
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(popupWindow, mScreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.mystyle);
        // Lets the soft keyboard show with the popup and resize the window around it.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        // A non-null background with focus enabled lets a tap outside or the back key close the
        // popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every dismissal, however caused, restores the window's full opacity.
        mPopupWindow.setOnDismissListener(new poponDismissListener());


    }

    /**
     * The first call builds the popup; later calls dismiss the existing one, and the caller then
     * shows it again.
     */
    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    /**
     * Restores the opacity that the click handler lowered to 0.5 when showing the popup.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window: 0.5 while the popup is open, 1 once
        // it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 获取图片的路径
     *
     * @return
     */
    private File getpath() {

        File tmpDir;
        // Uses external storage when mounted and otherwise falls back to a root-level
        // SendImageDemo directory.
        if (Environment.getExternalStorageState().equals(// 判断外部设备能否用
                Environment.MEDIA_MOUNTED)) {
            tmpDir = new File(Environment.getExternalStorageDirectory()
                    + "/SendImageDemo");
        } else {
            tmpDir = new File("/SendImageDemo");
        }
        // mkdirs also creates any missing parent directories; its result is not checked.
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        // Every call makes a new name in the form of milliseconds plus ".jpg" and stores it in
        // picpath, so it is saved across recreation and onActivityResult reads the same file.
        picpath = System.currentTimeMillis() + ".jpg";
        File img = new File(tmpDir, picpath);

        L.e("路径为：" + img.getPath());
        return img;
    }

}
