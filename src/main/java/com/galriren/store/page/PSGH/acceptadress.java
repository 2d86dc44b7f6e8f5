/*
 * Lets the user create a new delivery address or edit an existing one, and sends it to the server
 * as a JSON POST. onCreate reads an index from the intent. In edit mode, setAllText fills the form
 * from the passed record and resolves its region codes against a province-city-area table read
 * from assets; in add mode the form is left unfilled with the default switch on. The region is
 * picked in a bottom popup whose single list is refilled level by level, with flag, the tag
 * indices and the shared name list tracking the current level and path. On save, the phone and
 * required fields are checked, an add or update request is queued through VolleyController, and a
 * success status returns RESULT_OK and closes the page.
 */
package com.galriren.store.page.PSGH;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.AcceptAddress_SelectCity_Adapter;
import com.galriren.store.domain.AddressInfo;
import com.galriren.store.domain.AllCityInfo;
import com.galriren.store.domain.CityInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.mainactivity.ShopHm_AcceptAddressListActivity;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.InputHide;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改收货地址和新增收货地址页
 */
public class acceptadress extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {
	private EditText edt_address_username;// 收货人名称
	private EditText edt_address_phonenumber;// 收货人手机号
	private TextView tv_address_select_sheng;// 选择省
	private TextView tv_address_select_shi;// 选择市
	private TextView tv_address_select_qu;// 选择区
	private EditText edt_address_ads;// 详细地址
	/**
	 * Default-address switch; onCheckedChanged mirrors its state into isCheck, which is the value
	 * actually sent.
	 */
	private SwitchCompat swit_selectads;
	private TextView btn_address_save;
	private ImageView img_accep_back;
	private TextView tv_accept_title;// 标题
	private LinearLayout ll_accept_selectaddress;
	/**
	 * Stays empty until a full province-city-area path is known, either chosen in the picker or
	 * resolved from an edited record; isAllWrite only tests it for emptiness, so its exact format
	 * does not matter.
	 */
	private String checkAddress = "";// 用来检查是否选择了地址
	// 以下控件用于pupwindow菜单显示提示位置
	private PopupWindow mPopupWindow;// 弹出对话框
	private ImageView img_address_back;// pupwindow顶部返回箭头
	private TextView tv_sheng;
	private TextView tv_shi;
	private TextView tv_qu;

	private String select_sheng;// 选中的省
	private String select_shi;
	private String select_qu;
	private String select_shengCode;// 获取字段编号
	private String select_shiCode;
	private String select_quCode;
	/**
	 * onItemClick reads this to decide whether a tapped row is a province, city or area, so every
	 * list rebuild must set it to match the rows put into name.
	 */
	private int flag = 0;// 选择省flag=0,选择市flag=1,选择区flag=2
	private int tag = 0;// 记录选择的是哪个省
	private int tag1 = 0;// 记录选择的是哪个市
	private int tag2 = 0;// 记录选择的是哪个区
	private int isCheck = 0;// 选中为1，未选中为0
	private ListView lv_address_list;
	private AcceptAddress_SelectCity_Adapter adapter;
	/**
	 * Backing list handed once to the adapter; every level change clears and refills this same
	 * instance and calls notifyDataSetChanged, so the adapter keeps seeing the current rows.
	 */
	private List<CityInfo> name = new ArrayList<>();

	private int mScreenWidth;// 屏幕宽
	private int mScreenHeight;// 屏幕高

	/**
	 * Parsed from cityJson only when first needed; tag, tag1 and tag2 are indices into its
	 * province, city and area lists.
	 */
	private AllCityInfo info;// 解析全国地区
	private BxzApplication application;
	private Gson gson;
	// 下面的参数用于存放上级页面传进来的参数
	private int mposition = 0;
	private InputHide inputHide;// 隐藏软键获取对象
	private String cityJson = "";


	/**
	 * Set only in edit mode; stays null when adding.
	 */
	private AddressInfo addressInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acceptaddressedit);
		// initView must run first, because it loads cityJson and creates gson, which setAllText
		// needs to resolve region codes.
		initView();
		// 当前页面分为新增和修改，根据传进来的值判断，给控件赋值
		Bundle bundle = getIntent().getExtras();
		// An index of 1 opens edit mode with a record from the caller; any other value, including
		// a missing key read as 0, opens add mode.
		int index = bundle.getInt("index");
		if (index == 1) {
			addressInfo = bundle.getParcelable("dataBeans");
			mposition = bundle.getInt("position");
			setAllText(addressInfo, mposition);
		} else {
			// The change listener fires only when the state actually changes, so isCheck is also
			// set here in case the switch is already on.
			swit_selectads.setChecked(true);
			isCheck = 1;
		}

	}
	/**
	 * 从assets文件夹下读取文件内容
	 *
	 * @param fileName
	 * @return 文件内容，读取失败时为null
	 */
	public String getFromAsset(String fileName) {
		// Copies the whole asset through a 1024-byte buffer into memory and decodes it as UTF-8;
		// any exception is printed and leaves the result null.
		String result = null;
		try {
			InputStream in = getResources().getAssets().open(fileName);

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer1 = new byte[1024];
			int len = -1;
			while ((len = in.read(buffer1)) != -1) {
				outStream.write(buffer1, 0, len);
			}
			outStream.close();
			in.close();

			result = new String(outStream.toByteArray(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 初始化控件
	private void initView() {
		tv_address_select_shi = (TextView) findViewById(R.id.tv_address_select_shi);
		tv_address_select_sheng = (TextView) findViewById(R.id.tv_address_select_sheng);
		tv_address_select_qu = (TextView) findViewById(R.id.tv_address_select_qu);

		edt_address_username = (EditText) findViewById(R.id.edt_address_username);
		edt_address_phonenumber = (EditText) findViewById(R.id.edt_address_phonenumber);
		edt_address_ads = (EditText) findViewById(R.id.edt_address_ads);
		swit_selectads = (SwitchCompat) findViewById(R.id.swit_selectads);
		btn_address_save = (TextView) findViewById(R.id.btn_address_save);
		img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
		ll_accept_selectaddress = (LinearLayout) findViewById(R.id.ll_accept_selectaddress);

		swit_selectads.setOnCheckedChangeListener(this);
		btn_address_save.setOnClickListener(this);
		img_accep_back.setOnClickListener(this);
		ll_accept_selectaddress.setOnClickListener(this);
		tv_accept_title.setText("新增收货地址");// 默认是新增标题
		gson = new Gson();
		// The region table is read once per page and kept as text; it is parsed into info only
		// when a record is shown or the picker opens.
		cityJson = getFromAsset("file/city.txt");
		inputHide = new InputHide(this);
		application = BxzApplication.getInstance();
		ActivityCollector.addActivity(this);// 添加到活动管理器
	}

	// 给控件赋值
	private void setAllText(AddressInfo addressInfo, int position) {
		// Takes the record at position, resolves its province and city codes to names and list
		// indices through checkSelect, then looks up the area name by code. If the area code is
		// not found in that city, the area text and checkAddress stay empty, so saving will ask
		// for a region.
		if (addressInfo != null) {
			edt_address_username.setText(addressInfo.getDatas().get(position).getAcceptor());
			edt_address_phonenumber.setText(addressInfo.getDatas().get(position).getTel());
			select_shengCode = addressInfo.getDatas().get(position).getProvinceId();
			select_shiCode = addressInfo.getDatas().get(position).getCityId();
			select_quCode = addressInfo.getDatas().get(position).getAreaId();
			edt_address_ads.setText(addressInfo.getDatas().get(position).getAddress());
			if (info == null)
				info = gson.fromJson(cityJson, AllCityInfo.class);
			// checkSelect sets tag, tag1, select_sheng and select_shi, which the following lines
			// and the area loop depend on.
			checkSelect(select_shengCode, select_shiCode);
			tv_address_select_sheng.setText(select_sheng);
			// Codes are kept as view tags so the picker can later reopen on the same city.
			tv_address_select_sheng.setTag(select_shengCode);
			tv_address_select_shi.setText(select_shi);
			tv_address_select_shi.setTag(select_shiCode);
			tv_address_select_qu.setTag(select_quCode);
			for (int i = 0; i < info.getData().get(tag).getCity().get(tag1).getArea().size(); i++) {
				if (info.getData().get(tag).getCity().get(tag1).getArea().get(i).getCode()
						.equals(select_quCode)) {
					tv_address_select_qu.setText(info.getData().get(tag).getCity().get(tag1).getArea()
							.get(i).getName());
					checkAddress = select_sheng + select_shi
							+ info.getData().get(tag).getCity().get(tag1).getArea().get(i).getName();
				}
			}
			tv_accept_title.setText("修改收货地址");
			btn_address_save.setText("修改");
			// Turning the switch on triggers onCheckedChanged, which sets isCheck to 1; otherwise
			// isCheck keeps its initial 0.
			if (addressInfo.getDatas().get(position).getIsDefault().equals("1")) {
				swit_selectads.setChecked(true);
			}
		}

	}

	// 判断收货人、详细地址、地区是否填写
	private boolean isAllWrite() {
		// Checks run in order and only the first missing item is reported; for example, with the
		// name and detail filled but no region chosen, only the region message shows.
		boolean glag = false;
		if (edt_address_username.getText().toString().equals("")) {
			Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
		} else if (edt_address_ads.getText().toString().equals("")) {
			Toast.makeText(this, "请填写详细地址", Toast.LENGTH_SHORT).show();
		} else if (checkAddress.equals("")) {
			Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
		} else {
			glag = true;
		}
		return glag;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_accept_selectaddress:
			if (inputHide.hideornot())
				inputHide.hideInput(v);// 点击选择地址，隐藏键盘
			// Creates the popup on first use; on later taps it only dismisses the current one, and
			// showAtLocation below shows it again.
			getPopupWindowInstance();
			if (info == null) {
				info = gson.fromJson(cityJson, AllCityInfo.class);
			}
			if (!checkAddress.equals("")) {// 已经填写过地址，直接显示该地址的下级列表
				selecttitle(2);
				tv_sheng.setText(tv_address_select_sheng.getText().toString());
				tv_shi.setText(tv_address_select_shi.getText().toString());
				tv_qu.setText(tv_address_select_qu.getText().toString());
				tv_sheng.setVisibility(View.VISIBLE);
				tv_shi.setVisibility(View.VISIBLE);
				tv_qu.setVisibility(View.VISIBLE);
				// Reopens at area level: the codes stored as view tags are turned back into tag
				// and tag1, and the area list of that city is loaded.
				checkSelect(tv_address_select_sheng.getTag(), tv_address_select_shi.getTag());
				name.clear();
				for (int i = 0; i < info.getData().get(tag).getCity().get(tag1).getArea().size(); i++) {
					CityInfo city = new CityInfo();
					city.setName(info.getData().get(tag).getCity().get(tag1).getArea().get(i).getName());
					city.setCode(info.getData().get(tag).getCity().get(tag1).getArea().get(i).getCode());
					name.add(city);
				}
				// The adapter and item listener are set up on the first opening only; later
				// openings just refresh the shared list.
				if (adapter == null) {
					adapter = new AcceptAddress_SelectCity_Adapter(this, name);
					lv_address_list.setAdapter(adapter);
					lv_address_list.setOnItemClickListener(this);
				} else {
					adapter.notifyDataSetChanged();
				}
				flag = 2;
			} else {// 没有填写过，直接显示省的列表并默认选择省地区
				// A picker closed midway (back key) may still hold a city or area list and level.
				flag = 0;
				name.clear();
				if (info != null) {
					for (int i = 0; i < info.getData().size(); i++) {
						CityInfo city = new CityInfo();
						city.setName(info.getData().get(i).getName());
						city.setCode(info.getData().get(i).getCode());
						name.add(city);
					}
				}
				if (adapter == null) {
					adapter = new AcceptAddress_SelectCity_Adapter(this, name);
					lv_address_list.setAdapter(adapter);
					lv_address_list.setOnItemClickListener(this);
				} else {
					adapter.notifyDataSetChanged();
				}
				selecttitle(0);
				tv_sheng.setText("请选择");
			}
			mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			mPopupWindow.setFocusable(true);
			mPopupWindow.update();
			break;
		case R.id.img_accep_back:
			acceptadress.this.finish();
			name = null;
			break;
		case R.id.btn_address_save:
			// judgePhoneNums runs first and && short-circuits, so a bad phone number shows only
			// its own message.
			if (judgePhoneNums(edt_address_phonenumber.getText().toString()) && isAllWrite()) {
				// The button text picks the mode: setAllText relabels the button in edit mode, so
				// only the add label sends method=add.
				if (btn_address_save.getText().toString().equals("保存")) {// 新增保存功能
					Map<String, Object> map = new HashMap<>();
					map.put("userId", application.getId());
					map.put("acceptor", edt_address_username.getText().toString());
					map.put("tel", edt_address_phonenumber.getText().toString());
					map.put("provinceId", select_shengCode);
					map.put("cityId", select_shiCode);
					map.put("areaId", select_quCode);
					map.put("cityName", tv_address_select_shi.getText().toString());
					map.put("areaName", tv_address_select_qu.getText().toString());
					map.put("provinceName", tv_address_select_sheng.getText().toString());
					map.put("address", edt_address_ads.getText().toString());
					// isDefault is sent as the string "1" or "0", taken from isCheck.
					map.put("isDefault", isCheck + "");
					// The map becomes the JSON body; the URL is the base address from string
					// resources plus the addr.do action and method.
					JSONObject params = new JSONObject(map);
					String JSONDataUrl = getResources().getString(R.string.bxz_web) + "addr.do?" + "method=add";
					JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
							JSONDataUrl, params, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									L.e("新增收货地址：" + response.toString());
									StateInfo stateInfo = gson.fromJson(response.toString(), StateInfo.class);
									// Status "1" means success: RESULT_OK is set and the page
									// closes. Any other status shows the server's error message
									// and keeps the form open.
									if (stateInfo.getStatus().equals("1")) {
										Toast.makeText(acceptadress.this, "新增成功", Toast.LENGTH_SHORT).show();
										// 返回上级页面
										Intent intent = new Intent(acceptadress.this,
												ShopHm_AcceptAddressListActivity.class);
										setResult(RESULT_OK, intent);
										acceptadress.this.finish();
									} else {
										Toast.makeText(acceptadress.this, stateInfo.getErrMsg(),
												Toast.LENGTH_SHORT).show();
									}

								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Network or parse failures are only logged; the form stays
									// open and the user sees no message.
									L.e("错误" + error.toString());

								}
							}) {

						/**
						 * Passing some request headers
						 */
						@Override
						public Map<String, String> getHeaders() {
							// Declares that both the body and the reply are JSON in UTF-8.
							HashMap<String, String> headers = new HashMap<>();
							headers.put("Accept", "application/json");
							headers.put("Content-Type", "application/json; charset=UTF-8");
							return headers;
						}
					};

					VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
				} else { // 修改功能和新增功能类似
					Map<String, Object> map = new HashMap<>();
					// The update differs from the add only in carrying the record id and in
					// returning the new values to the caller.
					map.put("id", addressInfo.getDatas().get(mposition).getId());
					map.put("userId", application.getId());
					map.put("acceptor", edt_address_username.getText().toString());
					map.put("tel", edt_address_phonenumber.getText().toString());
					map.put("provinceId", select_shengCode);
					map.put("cityId", select_shiCode);
					map.put("areaId", select_quCode);
					map.put("cityName", tv_address_select_shi.getText().toString());
					map.put("areaName", tv_address_select_qu.getText().toString());
					map.put("provinceName", tv_address_select_sheng.getText().toString());
					map.put("address", edt_address_ads.getText().toString());
					map.put("isDefault", isCheck + "");
					JSONObject params = new JSONObject(map);
					String JSONDataUrl = getResources().getString(R.string.bxz_web) + "addr.do?"
							+ "method=update";

					JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
							JSONDataUrl, params, new Response.Listener<JSONObject>() {
					             @Override
					             public void onResponse(JSONObject response) {
									L.e("修改收货地址：" + response.toString());
									StateInfo stateInfo = gson.fromJson(response.toString(), StateInfo.class);
									if (stateInfo.getStatus().equals("1")) {
										Toast.makeText(acceptadress.this, "修改成功", Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(acceptadress.this,
												ShopHm_AcceptAddressListActivity.class);
										// The edited values and the position travel back in the
										// result intent.
										intent.putExtra("acceptor", edt_address_username.getText().toString());
										intent.putExtra("tel", edt_address_phonenumber.getText().toString());
										intent.putExtra("provinceId", select_shengCode);
										intent.putExtra("cityId", select_shiCode);
										intent.putExtra("areaId", select_quCode);
										intent.putExtra("address", edt_address_ads.getText().toString());
										intent.putExtra("isDefault", isCheck + "");
										intent.putExtra("position", mposition);
										intent.putExtra("provinceName", select_sheng);
										intent.putExtra("cityName", select_shi);
										intent.putExtra("areaName", tv_address_select_qu.getText().toString());

										setResult(RESULT_OK, intent);
										acceptadress.this.finish();
									} else {
										Toast.makeText(acceptadress.this, stateInfo.getErrMsg(),
												Toast.LENGTH_SHORT).show();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									L.e("错误" + error.toString());

								}
							}) {
						/**
						 * Passing some request headers
						 */
						@Override
						public Map<String, String> getHeaders() {
							HashMap<String, String> headers = new HashMap<>();
							headers.put("Accept", "application/json");
							headers.put("Content-Type", "application/json; charset=UTF-8");
							return headers;
						}
					};
					VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
				}
			}
			break;
		// Closing the picker resets the level, list and indices but leaves checkAddress and the
		// form texts, so an earlier completed choice survives.
		case R.id.img_address_back:// 选择地区的上一步
			mPopupWindow.dismiss();
			flag = 0;
			name.clear();
			tv_shi.setVisibility(View.GONE);
			tv_qu.setVisibility(View.GONE);
			// 刷新恢复
			tag = 0;
			tag1 = 0;
			tag2 = 0;
			break;
		// Going back to province level rebuilds the full province list; the city and area tabs
		// hide because their choices no longer apply.
		case R.id.tv_sheng:
			selecttitle(0);
			tv_sheng.setText("请选择");
			tv_shi.setVisibility(View.GONE);
			tv_qu.setVisibility(View.GONE);
			flag = 0;
			name.clear();
			for (int i = 0; i < info.getData().size(); i++) {
				CityInfo city = new CityInfo();
				city.setName(info.getData().get(i).getName());
				city.setCode(info.getData().get(i).getCode());
				name.add(city);
			}
			// The selection jumps to the previously chosen province, then the smooth scroll moves
			// the list to the top.
			lv_address_list.setSelection(tag);
			adapter.notifyDataSetChanged();
			lv_address_list.smoothScrollToPosition(0);
			break;
		// Lists the cities of province tag; the province tab keeps its text and the area tab
		// hides.
		case R.id.tv_shi:
			tv_qu.setVisibility(View.GONE);
			selecttitle(1);
			flag = 1;
			tv_shi.setText("请选择");
			name.clear();
			for (int i = 0; i < info.getData().get(tag).getCity().size(); i++) {
				CityInfo city = new CityInfo();
				city.setName(info.getData().get(tag).getCity().get(i).getName());
				city.setCode(info.getData().get(tag).getCity().get(i).getCode());
				name.add(city);
			}
			lv_address_list.setSelection(tag1);
			adapter.notifyDataSetChanged();
			break;
		// Lists the areas of city tag1 in province tag and selects the previously chosen area at
		// tag2.
		case R.id.tv_qu:
			selecttitle(2);
			flag = 2;
			tv_qu.setText("请选择");
			name.clear();
			for (int i = 0; i < info.getData().get(tag).getCity().get(tag1).getArea().size(); i++) {
				CityInfo city = new CityInfo();
				city.setName(info.getData().get(tag).getCity().get(tag1).getArea().get(i).getName());
				city.setCode(info.getData().get(tag).getCity().get(tag1).getArea().get(i).getCode());
				name.add(city);
			}
			lv_address_list.setSelection(tag2);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	// 判断手机号码
	private boolean judgePhoneNums(String str) {
		// This local flag is unrelated to the picker-level field of the same name.
		boolean flag = false;
		// Both checks must pass; for example, 13912345678 has 11 characters and matches, while
		// 12912345678 fails the second-digit rule.
		if (isMatchLength(str, 11) && isMobileNO(str)) {
			flag = true;
		} else {
			Toast.makeText(acceptadress.this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	// 判断一个字符串的位数
	public static boolean isMatchLength(String str, int length) {
		// An empty string fails before any comparison; otherwise only an exact length match
		// passes.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	// 验证手机号码
	public static boolean isMobileNO(String mobiles) {
		// A 1, then 3 to 9, then nine digits; matches() must cover the whole string, so 11
		// characters in total.
		String telRegex = "[1][3-9]\\d{9}";
		// Empty input is rejected before the pattern is tried.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	// 判断是否含有在列表中，有返回省以及市的编码，编码用来确定区具体的地址
	private void checkSelect(Object sheng, Object shi) {
		// Scans every province and keeps the last code match in tag. If none matches, tag and the
		// selected names keep their previous values, and the city scan then runs inside that
		// province. The parameters are Object because callers pass view tags, and equals matches
		// only when the tag is a String equal to the code.
		int i, j;
		for (i = 0; i < info.getData().size(); i++) {
			if (info.getData().get(i).getCode().equals(sheng)) {
				tag = i;
				select_sheng = info.getData().get(tag).getName();
				select_shengCode = info.getData().get(tag).getCode();

			}
		}
		// The city scan works the same way inside province tag, setting tag1 and the city name and
		// code.
		for (j = 0; j < info.getData().get(tag).getCity().size(); j++) {
			if (info.getData().get(tag).getCity().get(j).getCode().equals(shi)) {
				tag1 = j;
				select_shi = info.getData().get(tag).getCity().get(tag1).getName();
				select_shiCode = info.getData().get(tag).getCity().get(tag1).getCode();
			}
		}
	}

	// 地区选择显示颜色
	private void selecttitle(int flag) {
		// Only recolors the three tabs so the active level gets one color and the other two
		// another. It changes no state, and its parameter shadows the level field.
		switch (flag) {
		case 0:
			tv_sheng.setTextColor(Color.parseColor("#ffa500"));
			tv_shi.setTextColor(Color.parseColor("#8f000000"));
			tv_qu.setTextColor(Color.parseColor("#8f000000"));
			break;
		case 1:
			tv_sheng.setTextColor(Color.parseColor("#8f000000"));
			tv_shi.setTextColor(Color.parseColor("#ffa500"));
			tv_qu.setTextColor(Color.parseColor("#8f000000"));
			break;
		case 2:
			tv_sheng.setTextColor(Color.parseColor("#8f000000"));
			tv_shi.setTextColor(Color.parseColor("#8f000000"));
			tv_qu.setTextColor(Color.parseColor("#ffa500"));
			break;

		default:
			break;
		}

	}

	/**
	 *
	 * @Title: getPopupWindowInstance
	 * @Description: 获取弹出菜单实例
	 */
	private void getPopupWindowInstance() {
		// A second call returns right after dismissing, so the popup and its views are built only
		// once per page.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 *
	 * @Title: initPopuptWindow
	 * @Description: 初始化弹出菜单
	 */
	private void initPopuptWindow() {
		// Inflates the picker and wires its back arrow and three level tabs to onClick, which
		// tells them apart by view id.
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View contentView = mLayoutInflater.inflate(R.layout.adress_select, null);
		tv_sheng = (TextView) contentView.findViewById(R.id.tv_sheng);
		tv_shi = (TextView) contentView.findViewById(R.id.tv_shi);
		tv_qu = (TextView) contentView.findViewById(R.id.tv_qu);
		lv_address_list = (ListView) contentView.findViewById(R.id.lv_address_list);
		img_address_back = (ImageView) contentView.findViewById(R.id.img_address_back);
		img_address_back.setOnClickListener(this);
		tv_sheng.setOnClickListener(this);
		tv_shi.setOnClickListener(this);
		tv_qu.setOnClickListener(this);
		mScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽
		mScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕高
		// The popup spans the screen width and 7/10 of its height in integer math; a 1920-pixel
		// height gives 1920*7/10 = 1344.
		mPopupWindow = new PopupWindow(contentView, mScreenWidth, mScreenHeight * 7 / 10);
	}

	// 地区列表点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		com.nostra13.universalimageloader.utils.L.e("测试点击是否有效");
		// Each case reads the tapped row from name before clearing it, since clearing would make
		// the position invalid.
		switch (flag) {
		case 0:
			com.nostra13.universalimageloader.utils.L.e("测试是否点击");
			tv_sheng.setText(name.get(position).getName());
			// position indexes info's province list directly, because the province rows were
			// filled from it in the same order.
			tag = position;
			select_sheng = name.get(position).getName();
			select_shengCode = name.get(position).getCode();
			tv_shi.setVisibility(View.VISIBLE);
			tv_shi.setText("请选择");
			name.clear();
			for (int i = 0; i < info.getData().get(position).getCity().size(); i++) {
				CityInfo city = new CityInfo();
				city.setName(info.getData().get(position).getCity().get(i).getName());
				city.setCode(info.getData().get(position).getCity().get(i).getCode());
				name.add(city);
			}
			adapter.notifyDataSetChanged();
			selecttitle(1);
			flag = 1;
			break;
		case 1:
			select_shi = name.get(position).getName();
			select_shiCode = name.get(position).getCode();
			// Only the displayed text gets the 市 suffix; select_shi keeps the plain name.
			tv_shi.setText(name.get(position).getName() + "市");
			tag1 = position;
			tv_qu.setText("请选择");
			tv_qu.setVisibility(View.VISIBLE);
			name.clear();
			// Loads the areas of the chosen city, still inside province tag.
			for (int i = 0; i < info.getData().get(tag).getCity().get(position).getArea().size(); i++) {
				CityInfo city = new CityInfo();
				city.setName(info.getData().get(tag).getCity().get(position).getArea().get(i).getName());
				city.setCode(info.getData().get(tag).getCity().get(position).getArea().get(i).getCode());
				name.add(city);
			}
			adapter.notifyDataSetChanged();
			selecttitle(2);
			flag = 2;
			break;
		case 2:
			// Choosing an area completes the path: the popup closes, the level resets, and the
			// choice is copied into the form views and their code tags.
			select_qu = name.get(position).getName();
			select_quCode = name.get(position).getCode();
			mPopupWindow.dismiss();
			flag = 0;
			tag2 = position;
			// Spaces separate the parts here, unlike in setAllText; only the emptiness of
			// checkAddress is ever tested.
			checkAddress = select_sheng + " " + select_shi + " " + select_qu;
			tv_address_select_sheng.setText(select_sheng);
			tv_address_select_shi.setText(select_shi + "市");
			tv_address_select_qu.setText(select_qu);

			tv_address_select_sheng.setTag(select_shengCode);
			tv_address_select_shi.setTag(select_shiCode);
			tv_address_select_qu.setTag(select_quCode);
			// Clearing the list and hiding the lower tabs leaves the picker ready for its next
			// opening, which rebuilds from checkAddress.
			name.clear();
			tv_shi.setVisibility(View.GONE);
			tv_qu.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isCheck holds the switch state as 1 or 0 for the isDefault field.
		if (isChecked) {
			isCheck = 1;
		} else {
			isCheck = 0;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the JSON text and removes the page from ActivityCollector, matching the add in
		// initView.
		cityJson = null;
		ActivityCollector.removeActivity(this);// 退出时从活动管理器中移除
	}

}
