/*
 * Shows the signed-in user's profile from fields cached in BxzApplication, and opens other screens
 * to edit the profile, change the avatar or background, or apply to be a designer. onCreate binds
 * the views and then fills them through setText only when the launching intent's "flag" extra is
 * "0". setText runs again when the edit screen returns OK, and after a pull-down refresh. That
 * refresh (getUpdateUserInfo) posts the user id to the server with Volley, copies the returned
 * profile into the shared application object and UrlAdress, and redraws the page. Tapping the
 * avatar or the background opens one shared bottom PopupWindow, and results from the other screens
 * come back through onActivityResult, keyed by request codes 0 to 3.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galriren.store.R;
import com.galriren.store.domain.BxzUserInfo;
import com.galriren.store.event.LookBigPic;
import com.galriren.store.helper.StringFactory;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.CircleImageView;
import com.galriren.store.view.OverScrollView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so one onClick dispatches by view id for both the page's
 * views and the popup's four items; any id without its own branch falls through to the edit
 * screen.
 */
public class User_Infomation_person_mainActivity extends Activity implements
		OnClickListener {

	// 用户信息界面控件
	private ImageView img_user_touxiang, img_user_bg, img_sex, img_person_back;
	private TextView tv_user_information_name, tv_city, tv_motto, tv_profesion,
			tv_age, tv_designer_to, tv_topsign;
	private RelativeLayout rl_user_1, rl_user_2, rl_user_3, rl_user_4,
			rl_user_5, rl_user_6, rl_user_7, rl_user_sign;
	private TextView tv_user_nickName, tv_user_age, tv_user_sex, tv_user_city,
			tv_user_motto, tv_user_profesion, tv_user_school, tv_user_designer,
			tv_user_sign;
	// 头像弹出框控件
	private TextView tv_touxiang_set_lookpic, tv_touxiang_set_pic,
			tv_touxiang_set_bg, tv_touxiang_set_quxiao;

	/**
	 * Scroll container whose header over-scroll (pull down at the top) reloads the profile from
	 * the server.
	 */
	private OverScrollView sv_orderconfirm;
	private AlertDialog dialog;

	// 弹出框
	private PopupWindow mPopupWindow;
	/**
	 * Measured each time the popup is built; only used to size it to 19/20 of the screen width.
	 */
	private int mScreenWidth;
	private BxzApplication application;

	/**
	 * Launch extra read in onCreate; only "0" fills the page from the cached profile.
	 */
	private String flag;
	/**
	 * 0 when the popup was opened from the avatar, 1 when opened from the background; set before
	 * the popup shows and read only by the view-large branch.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information_person_profile_main);
		application = BxzApplication.getInstance();
		// Callers must supply the "flag" extra, because setData calls equals on it directly.
		flag = getIntent().getStringExtra("flag");
		initView();
		setData(flag);
		// Registered here and removed in onDestroy, so ActivityCollector tracks this screen for as
		// long as it exists.
		ActivityCollector.addActivity(this);
	}

	private void initView() {
		// 用户简介
		tv_user_information_name = (TextView) findViewById(R.id.tv_user_information_name);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_motto = (TextView) findViewById(R.id.tv_motto);
		tv_profesion = (TextView) findViewById(R.id.tv_profesion);
		// 用户资料
		tv_user_nickName = (TextView) findViewById(R.id.tv_user_nickName);
		tv_user_age = (TextView) findViewById(R.id.tv_user_aage);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_motto = (TextView) findViewById(R.id.tv_user_motto);
		tv_user_city = (TextView) findViewById(R.id.tv_user_city);
		tv_user_school = (TextView) findViewById(R.id.tv_user_school);
		tv_user_profesion = (TextView) findViewById(R.id.tv_user_profesion);

		// 年龄
		tv_age = (TextView) findViewById(R.id.tv_age);
		// 设计师
		tv_designer_to = (TextView) findViewById(R.id.tv_designer_to);
		tv_user_designer = (TextView) findViewById(R.id.tv_user_designer);

		tv_user_sign = (TextView) findViewById(R.id.tv_user_sign);
		tv_topsign = (TextView) findViewById(R.id.tv_topsign);

		rl_user_1 = (RelativeLayout) findViewById(R.id.rl_user_1);
		rl_user_2 = (RelativeLayout) findViewById(R.id.rl_user_2);
		rl_user_3 = (RelativeLayout) findViewById(R.id.rl_user_3);
		rl_user_4 = (RelativeLayout) findViewById(R.id.rl_user_4);
		rl_user_5 = (RelativeLayout) findViewById(R.id.rl_user_5);
		rl_user_6 = (RelativeLayout) findViewById(R.id.rl_user_6);
		rl_user_7 = (RelativeLayout) findViewById(R.id.rl_user_7);
		rl_user_sign = (RelativeLayout) findViewById(R.id.rl_user_sign);

		img_sex = (ImageView) findViewById(R.id.img_sex);
		img_person_back = (ImageView) findViewById(R.id.img_person_back);
		img_user_bg = (ImageView) findViewById(R.id.img_user_bg);
		img_user_touxiang = (CircleImageView) findViewById(R.id.img_user_touxiang);

		sv_orderconfirm = (OverScrollView) findViewById(R.id.sv_orderconfirm);
		// The demo image shows until setText replaces it with the loaded head picture or the
		// default userhead drawable.
		img_user_touxiang.setImageResource(R.drawable.demo);

		// None of the seven rows or the sign row has its own branch in onClick, so a tap on any of
		// them takes the fallback branch that opens the edit screen.
		rl_user_1.setOnClickListener(this);
		rl_user_2.setOnClickListener(this);
		rl_user_3.setOnClickListener(this);
		rl_user_4.setOnClickListener(this);
		rl_user_5.setOnClickListener(this);
		rl_user_6.setOnClickListener(this);
		rl_user_7.setOnClickListener(this);
		rl_user_sign.setOnClickListener(this);
		img_person_back.setOnClickListener(this);
		img_user_touxiang.setOnClickListener(this);
		img_user_bg.setOnClickListener(this);
		tv_designer_to.setOnClickListener(this);

		// Only the header pull does any work; the footer pull just logs.
		sv_orderconfirm
				.setOverScrollListener(new OverScrollView.OverScrollListener() {

					@Override
					public void headerScroll() {
						L.e("拉头部了");
						getUpdateUserInfo();
					}

					@Override
					public void footerScroll() {
						L.e("拉底部了");
					}
				});
	}

	private void setData(String flag) {
		// Any value other than "0" leaves the layout's default texts until a refresh or an edit
		// result calls setText.
		if (flag.equals("0")) {
			setText();
		}
	}

	// 设置文本
	private void setText() {
		// Each field is written only when its cached value is present (and, for most, non-empty),
		// so a value that comes back null leaves the text already shown in place.
		if (application.getNickName() != null) {
			tv_user_information_name.setText(application.getNickName());
			tv_user_nickName.setText(application.getNickName());
		}
		if (application.getGender() != null
				&& !TextUtils.isEmpty(application.getGender())) {
			// Gender "0" selects the girl icon; any other non-empty value selects the boy icon.
			if (application.getGender().equals("0")) { // 女性
				img_sex.setImageResource(R.drawable.girl);
				tv_user_sex.setText("女");
			} else { // 男性
				img_sex.setImageResource(R.drawable.boy);
				tv_user_sex.setText("男");
			}
		}
		if (application.getAge() != null
				&& !TextUtils.isEmpty(application.getAge())) {
			// The header line adds a years suffix, so an age of "25" shows as "25岁" there while
			// the detail row shows just "25".
			tv_age.setText(application.getAge() + "岁");
			tv_user_age.setText(application.getAge());
		}

		if (application.getSign() != null
				&& !TextUtils.isEmpty(application.getSign())) {
			// The stored sign goes through StringFactory.getSignString before it is shown; the
			// header copy is prefixed with " | ".
			tv_topsign.setText(" | "
					+ StringFactory.getSignString(application.getSign()));
			tv_user_sign.setText(StringFactory.getSignString(application
					.getSign()));
		}

		if (application.getCity() != null
				&& !TextUtils.isEmpty(application.getCity())) {
			tv_city.setText(" | " + application.getCity());
			tv_user_city.setText(application.getCity());
		}
		if (application.getMotto() != null
				&& !TextUtils.isEmpty(application.getMotto())) {
			tv_motto.setText(application.getMotto());
			tv_user_motto.setText(application.getMotto());
		} else {
			// This fallback applies only to the header line; the motto detail row keeps whatever
			// text it already had.
			tv_motto.setText("还未有签名!");
		}
		if (application.getProfession() != null
				&& !TextUtils.isEmpty(application.getProfession())) {
			tv_profesion.setText(" | " + application.getProfession());
			tv_user_profesion.setText(application.getProfession());
		}
		if (application.getSchool() != null) {
			tv_user_school.setText(application.getSchool());
		}
		// State "2" is checked first, so an application under review overrides the type. Type "0"
		// keeps the apply button visible, type "1" hides it, and any other type leaves the row
		// untouched. The state is consulted only when a type is cached.
		if (application.getType() != null) {
			// 状态为2表示设计师申请审核中
			if ("2".equals(application.getState())) {
				tv_user_designer.setText("审核中");
				tv_designer_to.setVisibility(View.GONE);
			} else if (application.getType().equals("0")) { // 是否是设计师
				tv_user_designer.setText("否");
			} else if (application.getType().equals("1")) {
				tv_user_designer.setText("是");
				tv_designer_to.setVisibility(View.GONE);
			}
		}

		if (application.getHeadPicUrl() != null) {
			// The image is decoded as a bitmap capped at 100×100 and handed to the SimpleTarget
			// callback, which sets it on the avatar; Glide.with(this) ties the load to this
			// activity's lifecycle.
			Glide.with(this).load(application.getHeadPicUrl()).asBitmap()
					.fitCenter()
					.placeholder(R.drawable.loading)
					.error(R.drawable.img_load_erorr)
					.override(100, 100)
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap,
								GlideAnimation glideAnimation) {
							img_user_touxiang.setImageBitmap(bitmap);
						}
					});
		} else {
			// With no head picture URL cached, the default head drawable replaces the demo image.
			img_user_touxiang.setImageResource(R.drawable.userhead);
		}

		if (application.getBackPicUrl() != null) {
			// Unlike the avatar, this load has no override, so the background bitmap is not capped
			// at 100×100.
			Glide.with(this).load(application.getBackPicUrl()).asBitmap()
					.fitCenter().placeholder(R.drawable.loading)
					.error(R.drawable.img_load_erorr)
					.into(new SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap,
								GlideAnimation glideAnimation) {
							img_user_bg.setImageBitmap(bitmap);
						}
					});
		}
	}

	// 按钮点击事件处理
	@Override
	public void onClick(View v) {
		// index is set before the popup is shown so that the view-large item later knows which
		// picture to open.
		if (v.getId() == R.id.img_user_touxiang) {
			index = 0;
			// The first call builds the popup. Later calls dismiss the existing one, and the next
			// line shows it again at the bottom of the screen.
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			// Dims the window to half opacity; poponDismissListener restores it to 1 whenever the
			// popup is dismissed.
			backgroundAlpha(0.5f);
		} else if (v.getId() == R.id.img_user_bg) {
			index = 1;
			getPopupWindowInstance();
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5f);
		} else if (v.getId() == R.id.tv_touxiang_set_quxiao) {
			mPopupWindow.dismiss();
		} else if (v.getId() == R.id.tv_touxiang_set_lookpic) { // 查看大图
			mPopupWindow.dismiss();
			// Index 0 shows the head picture and anything else shows the background; if the chosen
			// URL is missing, the popup simply closes.
			if (index == 0) {
				if (application.getHeadPicUrl() != null) {
					new LookBigPic(User_Infomation_person_mainActivity.this,
							application.getHeadPicUrl(), v);
				}
			} else {
				if (application.getBackPicUrl() != null) {
					new LookBigPic(User_Infomation_person_mainActivity.this,
							application.getBackPicUrl(), v);
				}
			}

		} else if (v.getId() == R.id.tv_touxiang_set_pic) { // 更换头像
			// Avatar change uses flag "0" and request code 1; the background branch below uses
			// flag "1" and request code 2, and both return a bitmap through onActivityResult.
			Intent intent = new Intent(this,
					User_Infomation_settouxiang_set.class);
			intent.putExtra("flag", "0");
			startActivityForResult(intent, 1);
			mPopupWindow.dismiss();
		} else if (v.getId() == R.id.tv_touxiang_set_bg) { // 更换背景
			Intent intent = new Intent(this,
					User_Infomation_settouxiang_set.class);
			intent.putExtra("flag", "1");
			startActivityForResult(intent, 2);
			mPopupWindow.dismiss();
		} else if (v.getId() == R.id.img_person_back) { // 返回
			finish();
		} else if (v.getId() == R.id.tv_designer_to) {// 申请做外部设计师
			Intent intent = new Intent(this,
					User_Infomation_ApplyForDesigner.class);
			// Request code 3: on RESULT_OK, onActivityResult redraws only the designer row from
			// the cached type and state.
			startActivityForResult(intent, 3);
		} else { // 跳转到编辑资料界面
			// The fallback for the profile rows. It passes the texts currently on screen, while
			// age and sign come from the application object, sign without the getSignString
			// conversion. Request code 0 redraws the whole page on RESULT_OK.
			Intent intent = new Intent(this,
					User_Infomation_person_setActivity.class);
			intent.putExtra("flag", "1"); // 包含数据
			intent.putExtra("nickName", tv_user_nickName.getText().toString());
			intent.putExtra("age", application.getAge());
			intent.putExtra("motto", tv_user_motto.getText().toString());
			intent.putExtra("city", tv_user_city.getText().toString());
			intent.putExtra("profesion", tv_user_profesion.getText().toString());
			intent.putExtra("school", tv_user_school.getText().toString());
			intent.putExtra("sex", tv_user_sex.getText().toString());
			intent.putExtra("sign", application.getSign());
			startActivityForResult(intent, 0);
		}
	}

	// 创建弹出框的实例
	private void getPopupWindowInstance() {
		// Reuses the single popup instead of inflating a new one for each tap.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	// 创建PopupWindow
	private void initPopuptWindow() {
		// 获取弹出框布局的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.user_touxiang_set_dialog, null);

		tv_touxiang_set_lookpic = (TextView) popupWindow_view
				.findViewById(R.id.tv_touxiang_set_lookpic);
		tv_touxiang_set_pic = (TextView) popupWindow_view
				.findViewById(R.id.tv_touxiang_set_pic);
		tv_touxiang_set_bg = (TextView) popupWindow_view
				.findViewById(R.id.tv_touxiang_set_bg);
		tv_touxiang_set_quxiao = (TextView) popupWindow_view
				.findViewById(R.id.tv_touxiang_set_quxiao);

		// 获取屏幕宽度
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// 创建PopupWindow实例，宽度为屏幕的19/20
		mPopupWindow = new PopupWindow(popupWindow_view, (mScreenWidth * 19)
				/ 20, LayoutParams.WRAP_CONTENT);
		// 设置动画效果
		mPopupWindow.setAnimationStyle(R.style.mystyle);
		mPopupWindow
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Focusable with a background drawable, so a touch outside the popup or the Back key
		// dismisses it, which in turn fires the dismiss listener.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The listener is what undoes the dimming, whichever way the popup closes.
		mPopupWindow.setOnDismissListener(new poponDismissListener());
		tv_touxiang_set_lookpic.setOnClickListener(this);
		tv_touxiang_set_pic.setOnClickListener(this);
		tv_touxiang_set_bg.setOnClickListener(this);
		tv_touxiang_set_quxiao.setOnClickListener(this);

	}

	/**
	 * Restores full window opacity when the popup closes.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Activity背景变暗
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Setting alpha on the window attributes fades the whole activity window: 0.5f dims it, 1f
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// 返回数据处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes: 0 is the edit screen, 1 the avatar, 2 the background and 3 the designer
		// application.
		if (requestCode == 0 && resultCode == RESULT_OK) { // 从编辑界面返回
			setText();
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			// 更换头像返回
			if (data == null)
				return;
			// Expects the encoded image bytes under the "bitmap" extra and decodes them straight
			// into the avatar view.
			byte[] bitmapBytes = data.getByteArrayExtra("bitmap");
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
					bitmapBytes.length);
			img_user_touxiang.setImageBitmap(bitmap);
		} else if (requestCode == 2 && resultCode == 10) {
			// 更换背景返回
			if (data == null)
				return;
			// The background branch is entered only for result code 10, not RESULT_OK.
			byte[] bitmapBytes = data.getByteArrayExtra("bitmap");
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
					bitmapBytes.length);
			img_user_bg.setImageBitmap(bitmap);
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// Repeats setText's designer logic, because the application screen can only have
			// changed this row.
			if (application.getType() != null) {
				if ("2".equals(application.getState())) {
					tv_user_designer.setText("审核中");
					tv_designer_to.setVisibility(View.GONE);
				} else if (application.getType().equals("0")) { // 是否是设计师
					tv_user_designer.setText("否");
				} else if (application.getType().equals("1")) {
					tv_user_designer.setText("是");
					tv_designer_to.setVisibility(View.GONE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ----------------------------------------用户基本信息
	private void getUpdateUserInfo() {
		// The request body is the JSON object {"userId": id}, posted to the bxz_web string
		// resource followed by the getDetail path.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", application.getId());

		JSONObject jsonObject = new JSONObject(params);
		String JSONDataUrl = getResources().getString(R.string.bxz_web)
				+ "userBase.do?method=getDetail";
		JsonRequest<JSONObject> mJsonRequest = new JsonObjectRequest(
				Request.Method.POST, JSONDataUrl, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						L.e("用户信息：" + response.toString());
						// Gson maps the whole response onto BxzUserInfo; if it has no datas part,
						// nothing is cached and no success toast appears. Network errors are only
						// logged.
						Gson gson = new Gson();
						BxzUserInfo userInfos = gson.fromJson(
								response.toString(), BxzUserInfo.class);
						if (userInfos != null && userInfos.getDatas() != null) {
							// Every cached profile field is overwritten from the response,
							// including nulls, before setText redraws the screen if it is still open.
							application.setId(userInfos.getDatas().getId());
							application.setMobileNumber(userInfos.getDatas()
									.getMobileNumber());
							application.setGender(userInfos.getDatas()
									.getGender());
							application.setNickName(userInfos.getDatas()
									.getNickName());
							application.setCreateTime(userInfos.getDatas()
									.getCreateTime());
							application.setMotto(userInfos.getDatas()
									.getMotto());
							application.setState(userInfos.getDatas()
									.getState());
							application.setSign(userInfos.getDatas().getSign());
							application.setProfession(userInfos.getDatas()
									.getProfession());
							application.setSchool(userInfos.getDatas()
									.getSchool());
							application.setBackPicUrl(userInfos.getDatas()
									.getBackPicUrl());
							application.setHeadPicUrl(userInfos.getDatas()
									.getHeadPicUrl());
							application
									.setCity(userInfos.getDatas().getCity());
							application
									.setAge(userInfos.getDatas().getAge());
							application.setType(userInfos.getDatas().getType());
							L.e("数据" + userInfos.getDatas().getId());
							// UrlAdress also keeps the user id and nickname, so it is updated
							// alongside the application cache.
							UrlAdress.setUserId(userInfos.getDatas().getId());
							UrlAdress.setUserName(userInfos.getDatas()
									.getNickName());
							// Volley delivers the response on the main thread, possibly after this
							// activity has been destroyed, so the redraw is skipped in that case.
							if (!isDestroyed()) {
								setText();
							}
							Toast.makeText(User_Infomation_person_mainActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("错误" + error.toString());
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
		// Queued on the app-wide Volley queue returned by VolleyController.getInstance.
		VolleyController.getInstance(this).addToRequestQueue(mJsonRequest);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the screen from ActivityCollector before the framework tears it down.
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
}
