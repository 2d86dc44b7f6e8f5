/*
 * Drives the phone-number sign-up screen: it requests an SMS code, checks whether the nickname is
 * free when that field loses focus, validates the form, posts a registration request, and after a
 * successful registration logs in right away with the same number and password. Every server call
 * is a Volley JSON POST to a path appended to the bxz_web string resource, and results are
 * reported through toasts. The isCheck flag set by the nickname check gates registration. The code
 * button's clickability is switched by onClick, getCode, the TimeCount countdown and the register
 * callbacks. After a successful login, user data goes into shared preferences and the application
 * object, closeListeners are notified, a broadcast is sent and the screen finishes.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.domain.LoginUserInfo;
import com.galriren.store.event.OnCloseListener;
import com.galriren.store.event.UpdateAlias;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.JudgePhoneNum;
import com.galriren.store.util.MD5Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Information_RegisterActivity extends Activity implements View.OnClickListener {

	private ImageView img_accep_back;
	private TextView tv_registered_flag,tv_accept_title;
	private EditText edt_registered_inputtel,
			edt_registered_inputpasswd, edt_registered_querenpasswd,
			edt_registered_inputcode,edt_registered_inputnickName;
	private Button btn_registered_ok, btn_registered_get;
    private TextView btn_address_save;
	/**
	 * Countdown started only after the server confirms a code was sent; held so onDestroy can
	 * cancel it.
	 */
	private TimeCount time;
	/**
	 * Becomes true only when the nickname check returns status "2" and false on any other status;
	 * isAllwrite refuses to register while it is false.
	 */
	private Boolean isCheck = false;
	/**
	 * Created in the register branch of onClick and dismissed by the register error callback, by a
	 * failed register status, or by login's callbacks.
	 */
	private ProgressDialog dialog;
	/**
	 * MD5 digest of the password field, sent as the registration password.
	 */
	private String Passwd;

	private BxzApplication application;

	/**
	 * Notified in order by notifyclose after a successful login; entries are only added, never
	 * removed here.
	 */
	ArrayList<OnCloseListener> closeListeners = new ArrayList<OnCloseListener>(); // 用来保存监听登陆的Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_infomation_registered);
		application = BxzApplication.getInstance();
        initView();
		ActivityCollector.addActivity(this);
    }

    private void initView() {
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
		btn_address_save = (TextView) findViewById(R.id.btn_address_save);

        img_accep_back=(ImageView) findViewById(R.id.img_accep_back);
		tv_registered_flag=(TextView) findViewById(R.id.tv_registered_flag);
        edt_registered_inputtel=(EditText) findViewById(R.id.edt_registered_inputtel);
        edt_registered_inputpasswd = (EditText) findViewById(R.id.edt_registered_inputpasswd);
        edt_registered_querenpasswd = (EditText) findViewById(R.id.edt_registered_querenpasswd);
		edt_registered_inputcode = (EditText) findViewById(R.id.edt_registered_inputcode);
		edt_registered_inputnickName = (EditText) findViewById(R.id.edt_registered_inputnickName);
        btn_registered_ok = (Button) findViewById(R.id.btn_registered_ok);
		btn_registered_get=(Button) findViewById(R.id.btn_registered_get);

		tv_accept_title.setText("注册");
		btn_address_save.setText("注册设计师 ");

		btn_address_save.setOnClickListener(this);
		btn_registered_get.setOnClickListener(this);
		img_accep_back.setOnClickListener(this);
        btn_registered_ok.setOnClickListener(this);

		// The nickname is checked only when focus leaves a non-empty field, so typing does not
		// fire one request per keystroke.
		edt_registered_inputnickName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus&&!edt_registered_inputnickName.getText().toString().isEmpty()) {
					checkNickname();
				}
			}
		});
    }
	/**
	 * 注册页面关闭接口回调
	 */
	protected void notifyclose() {
		for (OnCloseListener observer : closeListeners) {
			observer.handleclose();
		}
	}
	/**
	 * 添加监听关闭Activity的注册界面的
	 */
	public void setOnUserLoginListener(OnCloseListener observer) {
		closeListeners.add(observer);
	}

    @Override
    public void onClick(View v) {
	    // The back icon and the hardware back key both open the login screen before finishing,
	    // rather than only finishing.
	    switch (v.getId()) {
		case R.id.img_accep_back://返回

			 Intent in=new Intent(this,User_Information_LoginActivity.class);
			 startActivity(in);
			 finish();
			break;
			case R.id.btn_address_save://注册设计师

				Intent intent = new Intent(this, User_Information_DesignerRegisterActivity.class);
				startActivity(intent);
				finish();
				break;
			case  R.id.btn_registered_get://获取验证码
				// Disabled before the request so repeated taps cannot send more SMS requests;
				// getCode's failure paths or TimeCount.onFinish enable it again.
				btn_registered_get.setClickable(false);
				 getCode();
				break;
			case R.id.btn_registered_ok://注册
				// This check uses the trimmed length, so "abc  " counts as 3 characters and is
				// rejected.
				if(edt_registered_inputpasswd.getText().toString().trim().length()<6){
					Toast.makeText(this,"密码不能小于6位", Toast.LENGTH_SHORT).show();
					return;
				}
				// An invalid number stops registration here without a toast from this method.
				if (!JudgePhoneNum.judgePhoneNums(edt_registered_inputtel.getText().toString())) {
					return;
				}

				if(!isAllwrite()){
					return;
				}
				//注册接口
			    btn_registered_get.setClickable(false);
				dialog = new ProgressDialog(this);
				dialog.setMessage("注册中，请稍等哒~");
				dialog.show();
				// The password leaves the device only as the digest from MD5Utils, never as typed.
				Passwd = MD5Utils.MD5(edt_registered_inputpasswd.getText().toString());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("mobileNumber", edt_registered_inputtel.getText().toString());
				map.put("password", Passwd);
				map.put("nickName", edt_registered_inputnickName.getText().toString().trim());
				map.put("code", edt_registered_inputcode.getText().toString().trim());
				map.put("type", "0");

				JSONObject params = new JSONObject(map);
				// Endpoint URL is the bxz_web resource followed by the register path.
				String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=register";
				JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
						JSONDataUrl, params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						L.e( "注册："+response.toString());
						try {
							// Status "1" keeps the dialog open with a new message while login()
							// runs; login's callbacks dismiss it.
							if(response.getString("status").equals("1")){
								dialog.setMessage("注册成功，登录中...");
								login();
							}else{
								dialog.dismiss();
								Toast.makeText(User_Information_RegisterActivity.this,response.getString("errMsg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					btn_registered_get.setClickable(true);
					}
				}, new Response.ErrorListener() {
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

				// Queued on the shared VolleyController queue; onClick returns at once and the
				// callbacks run when the response arrives.
				VolleyController.getInstance(this).addToRequestQueue(jsonRequest);

				break;
		default:
			break;
		}

    }

	private void getCode(){
		// On an invalid number the button is enabled again, since onClick disabled it before
		// calling here.
		if (!JudgePhoneNum.judgePhoneNums(edt_registered_inputtel.getText().toString())) {
			btn_registered_get.setClickable(true);
			Toast.makeText(this,"手机号码输入有误!",Toast.LENGTH_SHORT).show();
		return;
		}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tel", edt_registered_inputtel.getText().toString().trim());
			map.put("tp", "00");

			JSONObject params = new JSONObject(map);
			String JSONDataUrl = getResources().getString(R.string.bxz_web) + "sms.do?method=send";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
					JSONDataUrl, params, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					L.e( "验证码："+response.toString());
					try {
						// The timer runs 60000 ms with a tick every 1000 ms, so the button counts
						// down for about a minute before TimeCount.onFinish frees it.
						if(response.getString("status").equals("1")){
							time=new TimeCount(60000, 1000);
							time.start();
							Toast.makeText(User_Information_RegisterActivity.this,"验证码已发送到您手机", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(User_Information_RegisterActivity.this,response.getString("errMsg"), Toast.LENGTH_SHORT).show();
							// On a refused request the button is freed at once so the user can
							// retry; the error callback below does the same for network failures.
							btn_registered_get.setClickable(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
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
			VolleyController.getInstance(this).addToRequestQueue(jsonRequest);

	}

	/**
	 * 登陆操作
	 */
	private void login(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobileNumber", edt_registered_inputtel.getText().toString());
		// Digests the confirm field; isAllwrite has already required it to equal the password
		// field, so this matches the digest sent at registration.
		map.put("password", MD5Utils.MD5(edt_registered_querenpasswd.getText().toString()));
		JSONObject params = new JSONObject(map);
		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=login";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
				JSONDataUrl, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.e("登陆："+response.toString());
				Gson gson = new Gson();
				// Gson maps the whole response onto LoginUserInfo; only status "1" is treated as a
				// successful login.
				LoginUserInfo bxzUserInfo = gson.fromJson(response.toString(), LoginUserInfo.class);
				if(bxzUserInfo.getStatus().equals("1")){
					LoginUserInfo.UserBaseInfoBean userbeaninfo=bxzUserInfo.getUserBaseInfo();

					// Only the user id is persisted in the private "userinfo" preferences; the
					// other profile fields are kept in the application object below.
					SharedPreferences preferences = getSharedPreferences("userinfo",
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("id",userbeaninfo.getId());
					editor.commit();

					new UpdateAlias(User_Information_RegisterActivity.this, userbeaninfo.getId());
					application.setId(userbeaninfo.getId());
					application.setMobileNumber(userbeaninfo.getMobileNumber());
					application.setGender(userbeaninfo.getGender());
					application.setNickName(userbeaninfo.getNickName());
					application.setCreateTime(userbeaninfo.getCreateTime());
					application.setMotto(userbeaninfo.getMotto());
					application.setState(""+userbeaninfo.getState());
					application.setAge(userbeaninfo.getAge());
					application.setHeadPicUrl(userbeaninfo.getHeadPicUrl());
					application.setBackPicUrl(userbeaninfo.getBackPicUrl());
					application.setSchool(userbeaninfo.getSchool());
					application.setSign(userbeaninfo.getSign());
					application.setProfession(userbeaninfo.getProfession());
					application.setCity(userbeaninfo.getCity());
					application.setType(userbeaninfo.getType());

					// Opens the personal settings screen with flag "0", then notifies close
					// listeners, broadcasts the login, updates UrlAdress and finishes this screen.
					Intent intent=new Intent(User_Information_RegisterActivity.this,User_Infomation_person_setActivity.class);
					intent.putExtra("flag","0");
					startActivity(intent);
					notifyclose();
					notifyLogin();
					UrlAdress.setUserId(userbeaninfo.getId());
					UrlAdress.setUserName(userbeaninfo.getNickName());
					finish();
				}else{
					try {
						Toast.makeText(User_Information_RegisterActivity.this,response.getString("errMsg"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after either branch, so the progress dialog closes whether login succeeded
				// or not.
				dialog.dismiss();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				com.galriren.store.util.L.e("错误" + error.toString());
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
		VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
	}

	/**
	 * 判断昵称是否可用
	 */
	private void checkNickname(){

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nickName",edt_registered_inputnickName.getText().toString());

		JSONObject params = new JSONObject(map);
		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=ckNick";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
				JSONDataUrl, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				L.e("验证："+response.toString());
				String state;
				try {
					// Status "2" marks the name free (green tick), "0" shows the server's errMsg
					// and hides the marker, and any other status marks it taken in red.
					state = response.getString("status");
					if(state.equals("2")){
						tv_registered_flag.setVisibility(View.VISIBLE);
						tv_registered_flag.setTextColor(Color.GREEN);
						tv_registered_flag.setText("√ 可用");
						isCheck=true;
					}else if(state.equals("0")){
						Toast.makeText(User_Information_RegisterActivity.this,response.getString("errMsg"), Toast.LENGTH_SHORT).show();
						tv_registered_flag.setVisibility(View.INVISIBLE);
						isCheck=false;
					}else{
						tv_registered_flag.setVisibility(View.VISIBLE);
						tv_registered_flag.setTextColor(Color.RED);
						tv_registered_flag.setText("X 已存在");
						isCheck=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves isCheck and the marker unchanged.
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
		VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
	}

	/**
	 * Tests run in this order and only the first failure is shown, e.g. mismatched passwords are
	 * reported before a short one; returns true only when every test passes.
	 */
	private boolean isAllwrite(){
		if(edt_registered_inputtel.getText().toString().isEmpty()){
			Toast.makeText(this,"手机号码不能为空", Toast.LENGTH_SHORT).show();
		}else if(edt_registered_inputpasswd.getText().toString().isEmpty()){
			Toast.makeText(this,"密码不能为空", Toast.LENGTH_SHORT).show();
		}else if(edt_registered_querenpasswd.getText().toString().isEmpty()){
			Toast.makeText(this,"请确认密码", Toast.LENGTH_SHORT).show();
		}else if(!edt_registered_inputpasswd.getText().toString().equals(edt_registered_querenpasswd.getText().toString())){
			Toast.makeText(this,"两次输入的密码不同", Toast.LENGTH_SHORT).show();
		}else if(edt_registered_inputpasswd.getText().toString().length()<6){
			Toast.makeText(this,"密码不可以小于六位", Toast.LENGTH_SHORT).show();
		}else if(edt_registered_inputnickName.getText().toString().trim().isEmpty()){
			Toast.makeText(this,"昵称不能为空", Toast.LENGTH_SHORT).show();
		}else if(!isCheck){
			Toast.makeText(this,"请输入一个可用的昵称！",Toast.LENGTH_SHORT).show();
		}else{
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) jumps to login; repeats from a held key
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent in=new Intent(this,User_Information_LoginActivity.class);
			startActivity(in);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void notifyLogin() {
		// Sends the app's notify broadcast with flag "1" so receivers registered for that action
		// learn that a login happened.
		Intent intent = new Intent("com.galriren.notify");
		intent.putExtra("flag", "1");
		sendBroadcast(intent);
	}

	/**
	 * Drives the code button during the countdown: each tick greys and locks it and shows the
	 * remaining whole seconds, and onFinish restores its style, sets the "重新获取" text and unlocks
	 * it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			btn_registered_get.setText("重新获取");
			btn_registered_get.setBackgroundResource(R.drawable.user_button_style);
			btn_registered_get.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){
			// Locking on every tick keeps the button disabled even if the register callbacks
			// unlock it mid-countdown.
			btn_registered_get.setClickable(false);
			btn_registered_get.setBackgroundColor(Color.parseColor("#C9C7CD"));
			// Integer division gives whole seconds, e.g. 45200 ms shows "45秒".
			btn_registered_get.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		// Cancelling stops further ticks from touching views after the activity is destroyed.
		if(time!=null){
			time.cancel();
			time=null;
		}
		super.onDestroy();
	}
}
