/*
 * Lets a signed-in user change their password. The user id comes from the BxzApplication
 * singleton. Tapping OK locks the button, then submit checks the old, new and confirmation fields
 * in order and stops at the first failure. When all checks pass, it calls updatePwd, which posts
 * the id and the MD5 digests of the old and new passwords to updatePwd. On status "1" the screen
 * closes; otherwise the server's errMsg is shown.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.MD5Utils;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Information_ModifyPasswdActivity extends Activity implements OnClickListener {
	private TextView tv_accept_title;
	private TextView btn_address_save;
	private ImageView img_accep_back;
	private EditText edt_updatapasswd_inputoldpasswd;// 旧密码
	private ImageView img_updata_oldempty;
	private EditText edt_updatapasswd_inputnewpasswd;// 新密码
	private ImageView img_updata_newmempty;
	private EditText edt_updatapasswd_confirmnewpasswd;// 确认新密码
	private ImageView img_updata_confirmempty;
	private Button btn_updatapasswd_ok;
	/**
	 * Shared application object. A null id from it means no user is signed in, and submit stops
	 * before any validation.
	 */
	private BxzApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information_modifypasswd_main);
		initView();
	}
	
	
	/**
	 * Binds the views and hides the title bar's save button. Only the back and OK buttons get a
	 * click listener.
	 */
	private void initView() {
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
		btn_address_save = (TextView) findViewById(R.id.btn_address_save);
		img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
		edt_updatapasswd_inputoldpasswd = (EditText) findViewById(R.id.edt_updatapasswd_inputoldpasswd);
		img_updata_oldempty = (ImageView) findViewById(R.id.img_updata_oldempty);
		edt_updatapasswd_inputnewpasswd = (EditText) findViewById(R.id.edt_updatapasswd_inputnewpasswd);
		img_updata_newmempty = (ImageView) findViewById(R.id.img_updata_newmempty);
		edt_updatapasswd_confirmnewpasswd = (EditText) findViewById(R.id.edt_updatapasswd_confirmnewpasswd);
		img_updata_confirmempty = (ImageView) findViewById(R.id.img_updata_confirmempty);
		btn_updatapasswd_ok = (Button) findViewById(R.id.btn_updatapasswd_ok);
		
		// 从 Application 中获取当前用户 id
		application = BxzApplication.getInstance();
		tv_accept_title.setText("修改密码");
		btn_address_save.setVisibility(View.GONE);
		img_accep_back.setOnClickListener(this);
		btn_updatapasswd_ok.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_accep_back:// 返回
			finish();
			break;
		case R.id.btn_updatapasswd_ok:// 确定
			// The lock is set before validation, so each early return in submit, and each callback
			// in updatePwd, must set it back.
			btn_updatapasswd_ok.setClickable(false);
			submit();
			break;
		}
	}


	/**
	 * Checks run in a fixed order: login, old password, new password, length of at least 6 after
	 * trimming, confirmation present, confirmation equal. Only the first failing check shows a
	 * toast.
	 */
	private void submit() {
		// 必须已登录
		if (application.getId() != null) {
			// 旧密码
			String inputoldpasswd = edt_updatapasswd_inputoldpasswd.getText().toString().trim();
			if(TextUtils.isEmpty(inputoldpasswd)){
				Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
				btn_updatapasswd_ok.setClickable(true);
				return;
			}
			
			// 新密码
			String inputnewpasswd = edt_updatapasswd_inputnewpasswd.getText().toString().trim();
			if(TextUtils.isEmpty(inputnewpasswd)){
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				btn_updatapasswd_ok.setClickable(true);
				return;
			}else{
				if(edt_updatapasswd_inputnewpasswd.getText().toString().trim().length()<6){
					Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT).show();
					btn_updatapasswd_ok.setClickable(true);
					return;
				}
			}
			
			// 确认新密码
			String confirmnewpasswd = edt_updatapasswd_confirmnewpasswd.getText().toString().trim();
			if(TextUtils.isEmpty(confirmnewpasswd)){
				Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
				btn_updatapasswd_ok.setClickable(true);
				return;
			}
			// The comparison uses the trimmed texts. "abc123 " and "abc123" therefore count as
			// equal here.
			if(!confirmnewpasswd.equals(inputnewpasswd)){
				Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
				btn_updatapasswd_ok.setClickable(true);
				return;
			}
			
			// 提交
			updatePwd();
		} else {
			Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
			btn_updatapasswd_ok.setClickable(true);
		}
		
	}


	/**
	 * Shows a modal progress dialog and sends the request. Both the success and error listeners
	 * dismiss the dialog and unlock the button.
	 */
	private void updatePwd() {
			final ProgressDialog dialog = new ProgressDialog(
					User_Information_ModifyPasswdActivity.this);
			dialog.setMessage("正在处理..");
			dialog.show();
			// 请求参数，密码经 MD5 处理
			Map<String, Object> map = new HashMap<String, Object>();

			// The server looks up the account by the id held in the application.
			map.put("id", application.getId());
			map.put("oldPwd", MD5Utils.MD5(edt_updatapasswd_inputoldpasswd
					.getText().toString()));
			// newPwd is hashed from the confirmation field. submit has already matched that
			// field's trimmed text to the new password.
			map.put("newPwd",MD5Utils.MD5(edt_updatapasswd_confirmnewpasswd.getText().toString()));
			JSONObject params = new JSONObject(map);

			// url
			String JSONDataUrl = getResources().getString(R.string.bxz_web)
					+ "userBase.do?method=updatePwd";

			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
					Request.Method.POST, JSONDataUrl, params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							L.e("修改密码：" + response.toString());
							dialog.dismiss();

							try {
								// The JSON is read directly, not through Gson. A missing status or
								// errMsg key throws JSONException, which is only printed, so no
								// toast appears.
								if (response.getString("status").equals("1")) {
									Toast.makeText(
													User_Information_ModifyPasswdActivity.this,
													"修改成功",
												Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(
											User_Information_ModifyPasswdActivity.this,
											response.getString("errMsg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after the try block, so the button is unlocked whether the
							// status was "1", another value, or unreadable.
							btn_updatapasswd_ok.setClickable(true);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							com.galriren.store.util.L.e("错误" + error.toString());
							// On a network error the dialog closes and the button unlocks, but the
							// user sees no message.
							btn_updatapasswd_ok.setClickable(true);
							dialog.dismiss();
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
			VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
	}
}
