/*
 * Lets a user reset a forgotten password using an SMS verification code. The user first taps the
 * get-code button: getCode checks the phone number with JudgePhoneNum and posts it to the sms.do
 * endpoint. When the server answers status "1", a 60-second TimeCount keeps that button locked.
 * The submit button runs submit, which validates the phone, code and new password in that order.
 * It then calls checkData, which posts the phone, the code and the MD5 of the new password to
 * resetPwd and closes the screen on status "1".
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.JudgePhoneNum;
import com.galriren.store.util.MD5Utils;
import com.galriren.store.util.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 重置密码（通过短信验证码）
 */
public class User_Information_ForgetPasswd extends Activity implements
		OnClickListener {
	private TextView tv_accept_title;
	private TextView btn_address_save;
	private ImageView img_accep_back;
	private EditText edt_forgetpasswd_inputtel;// 手机号
	private EditText edt_uforgetpasswd_inputnewpasswd;// 新密码
	private EditText edt_uforgetpasswd_inputpasswd;// 验证码
	private ImageView img_lookpasswd;// 显示/隐藏密码
	/**
	 * Its clickable flag serves as the send-code lock. getCode clears it, the failure and error
	 * callbacks restore it, and TimeCount holds it off until the countdown ends.
	 */
	private Button btn_fgpasswd_get;
	private Button btn_fgpasswd_next;
	private boolean isclick = true; // true 表示当前密码为隐藏状态
	/**
	 * Created only after the server confirms an SMS was sent, so it stays null until the first
	 * successful request. onDestroy sets it back to null.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information_forgetpasswd);
		initView();
	}

	/**
	 * Binds every view, hides the unused save button of the shared title bar, and registers this
	 * activity as the single click listener.
	 */
	private void initView() {
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
		btn_address_save = (TextView) findViewById(R.id.btn_address_save);
		img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
		edt_uforgetpasswd_inputnewpasswd = (EditText) findViewById(R.id.edt_uforgetpasswd_inputnewpasswd);
		img_lookpasswd = (ImageView) findViewById(R.id.img_lookpasswd);

		tv_accept_title.setText("重置密码");
		btn_address_save.setVisibility(View.GONE);
		btn_address_save.setOnClickListener(this);
		img_accep_back.setOnClickListener(this);
		edt_forgetpasswd_inputtel = (EditText) findViewById(R.id.edt_forgetpasswd_inputtel);
		edt_forgetpasswd_inputtel.setOnClickListener(this);
		btn_fgpasswd_get = (Button) findViewById(R.id.btn_fgpasswd_get);
		btn_fgpasswd_get.setOnClickListener(this);
		edt_uforgetpasswd_inputpasswd = (EditText) findViewById(R.id.edt_uforgetpasswd_inputpasswd);
		edt_uforgetpasswd_inputpasswd.setOnClickListener(this);
		btn_fgpasswd_next = (Button) findViewById(R.id.btn_fgpasswd_next);
		btn_fgpasswd_next.setOnClickListener(this);
		img_lookpasswd.setOnClickListener(this);
		// Paired with removeActivity in onDestroy, so the collector holds this screen only while
		// it exists.
		ActivityCollector.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		// Only the four ids below do anything. Clicks from any other view that has this listener
		// fall through the switch and are ignored.
		switch (v.getId()) {
		case R.id.img_accep_back:// 返回
			finish();
			break;
		// 获取验证码
		case R.id.btn_fgpasswd_get:
			getCode();
			break;
		// 显示/隐藏密码
		case R.id.img_lookpasswd:
			setChange();
			break;
		// 提交新密码
		case R.id.btn_fgpasswd_next:
			submit();
			break;
		}
	}

	// 提交
	private void submit() {
		// All three inputs are trimmed, so input made only of spaces counts as empty for the
		// checks below.
		String inputtel = edt_forgetpasswd_inputtel.getText().toString().trim();
		String code = edt_uforgetpasswd_inputpasswd.getText().toString().trim();// 验证码
		String passwd = edt_uforgetpasswd_inputnewpasswd.getText().toString().trim();// 新密码
		if (TextUtils.isEmpty(inputtel)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(passwd)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else {
			// Length is counted after trimming. For example, "  ab123  " trims to five characters
			// and is rejected, while "abc123" passes.
			if (edt_uforgetpasswd_inputnewpasswd.getText().toString()
					.trim().length() < 6) {
				Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
			} else {
				checkData(inputtel, code, passwd);
			}
		}
	}

	/**
	 * 切换新密码的明文/密文显示，并把光标移到末尾
	 */
	private void setChange() {
		// isclick true means the password is currently masked. Each tap swaps the transformation
		// method, the eye icon and the flag together, so they stay in step.
		if (isclick) {
			img_lookpasswd.setImageResource(R.drawable.lookpasswd_yes);// 显示密码
			edt_uforgetpasswd_inputnewpasswd
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			isclick = false;
		} else {
			img_lookpasswd.setImageResource(R.drawable.lookpasswd_no);// 隐藏密码
			edt_uforgetpasswd_inputnewpasswd
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			isclick = true;
		}
		// Changing the transformation method resets the cursor. This moves it back to the end of
		// the text so the user can keep typing.
		Selection.setSelection(edt_uforgetpasswd_inputnewpasswd.getText(),
				edt_uforgetpasswd_inputnewpasswd.getText().toString().length());
	}

	// 获取短信验证码
	private void getCode() {
		// Only a number accepted by JudgePhoneNum triggers a request. Otherwise a toast is shown
		// and no network call is made.
		if (JudgePhoneNum.judgePhoneNums(edt_forgetpasswd_inputtel.getText().toString())) {
			// Locking the button before the request goes out stops repeated taps from sending
			// several SMS requests while the first is still pending.
			btn_fgpasswd_get.setClickable(false);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tel", edt_forgetpasswd_inputtel.getText().toString().trim());
			// The SMS type code is sent exactly as given, and the server decides which message
			// template it refers to.
			map.put("tp", "03");// 短信类型
			JSONObject params = new JSONObject(map);
			// url
			String JSONDataUrl = getResources().getString(R.string.bxz_web)
					+ "sms.do?method=send";
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
					Request.Method.POST, JSONDataUrl, params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							L.e("验证码：" + response.toString());
							Gson gson = new Gson();
							StateInfo stateinfo = gson.fromJson(response.toString(), StateInfo.class);

							// Status "1" is the only value treated as success. Any other status
							// shows the server's errMsg and unlocks the button so the user can
							// retry.
							if (stateinfo.getStatus().equals("1")) {
								// 60000 ms total with a 1000 ms interval gives about sixty ticks.
								// The button stays locked until onFinish runs.
								time = new TimeCount(60000, 1000);
								time.start();
								Toast.makeText(User_Information_ForgetPasswd.this, "验证码已发送到您手机", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(User_Information_ForgetPasswd.this, stateinfo.getErrMsg(), Toast.LENGTH_SHORT).show();
								btn_fgpasswd_get.setClickable(true);
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							L.e("错误" + error.toString());
							// On a network or HTTP error the button is unlocked without any toast;
							// only a log line is written.
							btn_fgpasswd_get.setClickable(true);
						}
					}) {
				/**
				 * 设置请求头
				 */
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type",
							"application/json; charset=UTF-8");
					return headers;
				}
			};
			// The request runs asynchronously on the shared queue, so both listeners run later on
			// the main thread, after getCode has returned.
			VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
		} else {
			btn_fgpasswd_get.setClickable(true);
			Toast.makeText(this, "手机号码输入有误!", Toast.LENGTH_SHORT).show();
		}
	}

	// 提交重置密码请求
	private void checkData(String tel, String code, String passwd) {
		// Locks the submit button and shows a modal dialog while the request is in flight. Both
		// callbacks undo these steps.
		btn_fgpasswd_next.setClickable(false);
		final ProgressDialog dialog = new ProgressDialog(User_Information_ForgetPasswd.this);
		dialog.setMessage("正在处理...");
		dialog.show();
		// Only the MD5 digest of the trimmed password leaves the device, under the key newPwd.
		String Md5passwd = MD5Utils.MD5(passwd);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("tel", tel);// 手机号
		map.put("code", code);// 验证码
		map.put("newPwd", Md5passwd);// 新密码
		JSONObject params = new JSONObject(map);
		// url
		String JSONDataUrl = getResources().getString(R.string.bxz_web)
				+ "userBase.do?method=resetPwd";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.POST, JSONDataUrl, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						L.e("设置新密码：" + response.toString());
						btn_fgpasswd_next.setClickable(true);
						Gson gson = new Gson();
						StateInfo stateinfo = gson.fromJson(response.toString(), StateInfo.class);

						// On success the activity finishes before the toast is shown. The toast
						// still appears because it does not depend on this screen staying open.
						if (stateinfo.getStatus().equals("1")) {
							finish();
							Toast.makeText(User_Information_ForgetPasswd.this, "重置密码成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(User_Information_ForgetPasswd.this, stateinfo.getErrMsg(), Toast.LENGTH_SHORT).show();
						}
						// The dialog is dismissed on both the success and the failure branch.
						// Otherwise a failed reset would leave the screen blocked.
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						com.galriren.store.util.L.e("错误" + error.toString());
						btn_fgpasswd_next.setClickable(true);
						dialog.dismiss();
						ToastUtil.showToast(User_Information_ForgetPasswd.this, "网络出错");
					}
				}) {
			/**
			 * 设置请求头
			 */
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
		 * Cancels a running countdown so that onTick and onFinish do not update the button of a
		 * destroyed activity.
		 */
		@Override
		protected void onDestroy() {
			ActivityCollector.removeActivity(this);
			if (time != null) { // 取消倒计时
		        time.cancel();
		        time = null;
		    }
			super.onDestroy();
		}

		/**
		 * 验证码重新获取倒计时
		 */
	    class TimeCount extends CountDownTimer {
		    /**
		     * Takes the total duration and the tick interval, both in milliseconds. getCode passes
		     * 60000 and 1000.
		     */
		    public TimeCount(long millisInFuture, long countDownInterval) {
		        super(millisInFuture, countDownInterval);// 总时长, 计时间隔
		    }

		    /**
		     * Restores the button's label, background and clickability, which lets the user
		     * request another code.
		     */
		    @Override
		    public void onFinish() {// 计时结束，恢复按钮
		    	btn_fgpasswd_get.setText("重新获取");
		    	btn_fgpasswd_get.setBackgroundResource(R.drawable.user_button_style);
		    	btn_fgpasswd_get.setClickable(true);
		    }

		    /**
		     * Each tick re-locks the button and greys it out, then shows the whole seconds left.
		     * For example, 42500 ms left becomes 42, shown as "42秒", because integer division
		     * truncates.
		     */
		    @Override
		    public void onTick(long millisUntilFinished) {// 计时中，显示剩余秒数
		    	btn_fgpasswd_get.setClickable(false);
		    	btn_fgpasswd_get.setBackgroundColor(Color.parseColor("#C9C7CD")); 
		    	btn_fgpasswd_get.setText(millisUntilFinished / 1000 + "秒");
		    }
	    }


}
