/*
 * Runs a settings screen that sends six tappable views to one click handler, shows the app version
 * and the cache directory size, and routes each tap by view id. The password-change and logout
 * rows both check for a non-null id on the shared BxzApplication object first; without one they
 * only show a toast. Logging out takes two steps: a confirm dialog calls Logout, which POSTs the
 * user id as JSON through the shared Volley queue. The stored id, profile fields and URL user id
 * are cleared, the logged-out broadcast is sent and the login screen opens only when the response
 * status is "1". onDestroy unregisters the PgyUpdateManager.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.event.UpdateManager;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.DataCleanManager;
import com.galriren.store.util.L;
import com.google.gson.Gson;
import com.pgyersdk.activity.FeedbackActivity;
import com.pgyersdk.feedback.PgyFeedback;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BXZ_System_Setting extends Activity implements View.OnClickListener{

	private RelativeLayout rl_system_xiugaimima;
	private RelativeLayout rl_system_fankui;
	private Button btn_system_Logout;
	private TextView btn_address_save;
	private ImageView img_accep_back;
	private TextView tv_accept_title;
	private SwitchCompat sct_select;
	private TextView tv_system_huancun;
	private RelativeLayout rl_system_qingli;
	private RelativeLayout rl_system_banben;
	private TextView tv_set_banben;
	/**
	 * Shared application object. A null id here means logged out for both guarded rows, and Logout
	 * clears the id after a successful response.
	 */
	private BxzApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bxz_system_setting);
		initView();
	}

	/**
	 * Must run after setContentView, because every findViewById here searches the inflated layout;
	 * the save view is hidden on this screen.
	 */
	private void initView() {
		img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
		btn_address_save = (TextView) findViewById(R.id.btn_address_save);
		rl_system_xiugaimima = (RelativeLayout) findViewById(R.id.rl_system_xiugaimima);
		rl_system_fankui = (RelativeLayout) findViewById(R.id.rl_system_fankui);
		sct_select = (SwitchCompat) findViewById(R.id.sct_select);
		tv_system_huancun = (TextView) findViewById(R.id.tv_system_huancun);
		rl_system_qingli = (RelativeLayout) findViewById(R.id.rl_system_qingli);
		rl_system_banben = (RelativeLayout)findViewById(R.id.rl_system_banben);
		btn_system_Logout = (Button) findViewById(R.id.btn_system_Logout);
		tv_set_banben = (TextView) findViewById(R.id.tv_set_banben);
		btn_address_save.setVisibility(View.GONE);
		tv_accept_title.setText("系统设置");
		tv_set_banben.setText(getVersion());
		// The cast only works if the running application object is a BxzApplication, otherwise a
		// ClassCastException is thrown. It is set before the listeners below are attached, and
		// they read it.
		application = (BxzApplication) getApplicationContext();
		// The size lookup may throw. The failure is only printed, and the text view keeps whatever
		// text the layout gave it.
		try {
			tv_system_huancun.setText(DataCleanManager
					.getCacheSize(getCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		img_accep_back.setOnClickListener(this);
		btn_system_Logout.setOnClickListener(this);
		rl_system_xiugaimima.setOnClickListener(this);
		rl_system_fankui.setOnClickListener(this);
		rl_system_qingli.setOnClickListener(this);
		rl_system_banben.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatch by view id. Only the six views registered in initView reach this method, and
		// any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.img_accep_back:
			finish();
			break;
		case R.id.rl_system_xiugaimima:
			if (application.getId() != null) {
				intent = new Intent(BXZ_System_Setting.this,User_Information_ModifyPasswdActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(BXZ_System_Setting.this, "请先登录！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_system_fankui:
			// The immersive bar flag is set before showActivity, while the three colour setters
			// are static calls made after it.
			FeedbackActivity.setBarImmersive(true);
			PgyFeedback.getInstance().showActivity(BXZ_System_Setting.this);
			FeedbackActivity.setBarBackgroundColor("#ff0000");
			FeedbackActivity.setBarButtonPressedColor("#ff0000");
			FeedbackActivity.setColorPickerBackgroundColor("#ff0000");
			break;
		case R.id.rl_system_qingli:
			// Clears the cache, then reads the size again from getCacheDir so the label shows what
			// remains after clearing.
			DataCleanManager.clearAllCache(getApplicationContext());
			try {
				tv_system_huancun.setText(DataCleanManager
						.getCacheSize(getCacheDir()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_system_banben:
			// A new UpdateManager is built with true on every tap, and checkUpdate runs each time.
			new UpdateManager(this, true).checkUpdate();
			L.e("点击有效");
			break;			
		case R.id.btn_system_Logout:
			if (application.getId() != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("确定退出当前账号？");
	
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Logout();
					}
				});
	
				// Empty listener: cancelling only dismisses the dialog, and no request is sent.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				Toast.makeText(BXZ_System_Setting.this, "尚未登录！", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	// Broadcast the logged-out state to other screens
	private void notifyLogin() {
        // A "flag" extra of "0" marks logged out for receivers of "com.galriren.notify".
        Intent intent = new Intent("com.galriren.notify");
        intent.putExtra("flag", "0");
        sendBroadcast(intent);
	}
	
	/**
	 * Sends the request asynchronously, and nothing local changes until onResponse sees status
	 * "1". A network error reaches only the error listener, so the session and all stored fields
	 * stay as they were.
	 */
	private void Logout() {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("userId", application.getId());
		final JSONObject jsonObject = new JSONObject(map);
		// The endpoint is the bxz_web string resource with the logout method appended as a query
		// parameter.
		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=logout";	
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,JSONDataUrl, jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						L.e("退出登录："+response.toString());
						Gson gson = new Gson();
						// The whole response is parsed into StateInfo and its status is compared
						// to "1". Any other value shows the failure toast and keeps the session.
						StateInfo stateInfo = gson.fromJson(response.toString(), StateInfo.class);
						if (stateInfo.getStatus().equals("1")) {
							// The id in the userinfo preferences is overwritten, and commit writes
							// it synchronously before the in-memory fields are cleared.
							SharedPreferences preferencessave = getSharedPreferences("userinfo",MODE_PRIVATE);
							SharedPreferences.Editor editor = preferencessave.edit();
							editor.putString("id", "");
							editor.commit();
							Toast.makeText(BXZ_System_Setting.this, "退出成功", Toast.LENGTH_SHORT).show();
							application.setId(null);
							application.setBirthday(null);
							application.setSign(null);
							application.setAge(null);
							application.setProfession(null);
							application.setBackPicUrl(null);
							application.setCreateTime(null);
							application.setState(null);
							application.setGender(null);
							application.setMotto(null);
							application.setSchool(null);
							application.setCity(null);
							application.setNickName(null);
							application.setHeadPicUrl(null);
							application.setType0(0);
							application.setType1(0);
							// UrlAdress keeps its own static user id, so it must be cleared
							// separately from the application object.
							UrlAdress.setUserId(null);
							// The broadcast is sent before the login screen starts and before this
							// activity finishes, so receivers learn of the logout first.
							notifyLogin();
							Intent intent = new Intent(BXZ_System_Setting.this,User_Information_LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(BXZ_System_Setting.this, "注销失败，稍后重试~", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("错误"+error.toString());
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

		// The request is queued on the VolleyController singleton, and the listeners above run
		// when it completes.
		VolleyController.getInstance(this).addToRequestQueue(jsonRequest);

	}
	
	  /**
	   * Returns the versionName with "V " in front, so a versionName of 1.2 gives "V 1.2". If the
	   * package lookup throws, a fixed fallback label is returned instead.
	   */
	  public String getVersion() {
		  String version ;
			try {
				PackageManager manager = this.getPackageManager();
				PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
				version = info.versionName;
				version = "V " + version;
			} catch (Exception e) {
				e.printStackTrace();
				version = "未知";
			} 
			 return version;
		    }
	  
	  @Override
      protected void onDestroy() {
              super.onDestroy();
              // Runs on every destroy, whether or not the version row was tapped.
              PgyUpdateManager.unregister();// 注销
      }	 
}
