/*
 * Shows one shop item's detail screen. onCreate reads the item id from the launching intent, wires
 * the views and queues two independent POST requests: one for the item's current promotion and one
 * for the item detail. The promotion response sets whatAct, actPrice and the flag label, and may
 * start a countdown. The detail response fills name, prices, pictures, colour and size lists and
 * attributes, and is kept in bean, which share, chat, favourite, cart and buy either check or
 * read. Colour and size taps arrive as broadcasts that rebuild the size list or the shown price.
 * Two copies of the detail/review tab bar, one inline and one pinned by onScroll, stay in step and
 * switch between two fragments.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.zaltetro.lib.interfaces.KFAPIs;
import com.zaltetro.lib.interfaces.KFCallBack;
import com.zaltetro.smack.util.StringUtils;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.adapter.AdvAdapter;
import com.galriren.store.adapter.MyPageAdapter;
import com.galriren.store.adapter.ShopHm_ItDt_LookBigPic_vp_Adapter;
import com.galriren.store.adapter.ShopHm_Itdt_Shuxing_gvAdapter;
import com.galriren.store.adapter.ShopHm_ItemDetail_Color_Adapter;
import com.galriren.store.adapter.ShopHm_ItemDetail_Size_Adapter;
import com.galriren.store.adapter.ShopHm_itemPics_GriViewAdapter;
import com.galriren.store.domain.ColorInfo;
import com.galriren.store.domain.ItDtActInfo;
import com.galriren.store.domain.ShopDetail;
import com.galriren.store.domain.SizeInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.event.OnLookItemClickListener;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.ShareMethod;
import com.galriren.store.page.ItDet.ShopHm_ItemDatail_itemFragment;
import com.galriren.store.page.ItDet.ShopHm_ItemReViewListFragment;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.DataAndTimeUtil;
import com.galriren.store.util.L;
import com.galriren.store.view.MyGridView;
import com.galriren.store.view.MyScrollView;
import com.galriren.store.view.MyScrollView.OnScrollListener;
import com.galriren.store.view.MyViewPager;
import com.galriren.store.view.ScrollViewContainer;
import com.galriren.store.view.ScrollViewContainer.OnScrollChangeListener;
import com.google.gson.Gson;
import com.readystatesoftware.viewbadger.BadgeView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class ShopHm_ItemDetailActivity extends Activity implements OnClickListener, OnItemSelectedListener,
		OnLookItemClickListener, OnScrollListener {
	/**
	 * Passed to both the colour and size adapters; the activity itself never reads an entry.
	 */
	private static final String[] colorSelectedList = { "#3C3779", "#88354C", "#613E70", "#00677D" };

	private LinearLayout mBuyLayout;// 上面的线性布局

	/**
	 * Positioned by onScroll so it sticks once the inline bar scrolls away; its buttons repeat
	 * mBuyLayout's.
	 */
	private LinearLayout mTopBuyLayout;// 底下跟随的线性布局

	/**
	 * Promotion price as text, stored for every promotion type but shown and passed on only while
	 * whatAct is true.
	 */
	private String actPrice = "";

	/**
	 * True while a promotion price applies: set for type 00 after the sale has started and for
	 * types 01 and 04, cleared when the countdown finishes.
	 */
	private boolean whatAct = false;

	/**
	 * actId and actType are copied from the promotion response and sent only by the buy-now path.
	 */
	private String actId;

	private String actType;

	private TextView tv_curpic;

	private TextView tv_resoure;

	/**
	 * 购物车图标上的提示
	 */
	private TextView tv_red_tishi;

	/**
	 * 收藏数量
	 */
	private TextView tv_shoucang_amount;

	/**
	 * 是否免运费 0-不免运费，1-免运费
	 */
	private ImageView img_freeFreight;

	private RelativeLayout rl_2;

	private RelativeLayout rl_act;

	private MyViewPager vp_lookbigpic;

	private PopupWindow mPopupWindow;

	private MyPageAdapter myPageAdapter;

	private ShopHm_ItDt_LookBigPic_vp_Adapter lookpicAdapter;

	/**
	 * 分享
	 */
	private ImageView img_share;

	private TextView tv_act_yugao;

	private LinearLayout ll_kefu;

	/**
	 * Detail text from the detail response, handed to the detail fragment only when that fragment
	 * is first created.
	 */
	private String itemDetail;

	private LinearLayout ll_itemdetail_uFavorIt;

	private TextView tv_xiaoliang;

	private TextView tv_flag;

	private LinearLayout ll_act_yugao;

	private TextView tv_oldPrice;

	public static final int ADDSHOP_TYPE = 1;

	private Toast mToast;

	/**
	 * Set when the chat is opened so that onResume logs out of the chat service when the user
	 * returns.
	 */
	private boolean isLogout = false;

	/**
	 * Whether the item is in the user's favourites; it decides between delete and add on the
	 * favourite tap.
	 */
	private boolean istrue = false;

	private ImageView img_shop_car;

	private ImageView img_shoucang;

	private TextView tv_shoucang;

	private RelativeLayout rl_price;

	private TextView tv_itemdetail_qianggoutitle;

	/**
	 * 微商团的是否活动事件,抢购时使用（包括周末专享）
	 */
	private ItDtActInfo.DatasBean itdtAct;

	private TextView tv_itemdetail_addshopcar;

	private TextView tv_itemdetail_time;

	private SimpleDateFormat formatter;

	private ScrollViewContainer parent_layout;

	private ScrollView sv_itemdetail;

	private MyScrollView sv_itemdetail2;

	/**
	 * Countdown for a running flash sale; cancelled in onDestroy.
	 */
	private TimeCountBegin time;

	private Button btn_buynow;

	private ShopHm_Itdt_Shuxing_gvAdapter shuxing_gvAdapter;

	private Button btn_addshopcar;

	private MyGridView gv_shuxing;

	private Gallery gv_mgv;

	private MyGridView color_mgv;

	private MyGridView size_mgv;

	private ShopHm_ItemDetail_Size_Adapter size_madapter;

	private TextView tv_Price;

	private TextView tv_itemName;

	// 商品的id
	private String id;

	/**
	 * 是底部的商品详情，商品评价的状态标记
	 */

	int preTab = 0;

	/**
	 * preTab and currentTab are tab indexes, 0 for details and 1 for reviews; preTab is where the
	 * indicator slide starts.
	 */
	int currentTab = 0;

	private ImageView igbtn_detail;

	private ImageView igbtn_detail1;

	private View loading;

	private FragmentManager fm;

	private ShopHm_ItemDatail_itemFragment itemfm;

	private ShopHm_ItemReViewListFragment itemreviewfm;

	private ImageView igbtn_review;

	private ImageView igbtn_review1;

	private ImageView img_ShopItemDetail_goback;

	private BadgeView badgeView;

	private BxzApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_itemdetail);
		// Item id from the launching intent, read by both requests and by the review fragment.
		id = getIntent().getStringExtra("itemId");
		// initview must run first because it creates formatter, application and the fragment
		// manager that the requests and tab code use.
		initview();
		loading.setVisibility(View.VISIBLE);
		// Both requests are queued without waiting for each other, so their responses may arrive
		// in either order.
		getActDatas();
		getDatas();
		IntentFilter filter = new IntentFilter("com.galriren.colorItemClick");
		IntentFilter filter2 = new IntentFilter("com.galriren.sizeItemClick");
		// One receiver serves both actions; onReceive tells them apart by the action string.
		registerReceiver(receiver, filter);
		registerReceiver(receiver, filter2);
		setadapter();
		// Needs ivCurrFlag and ivCurrFlag1, which initview looks up.
		initCurrFlag();
		setRefresh();
	}

	/*** 微商团的活动事件 */
	private void getActDatas() {
		// Sends only the item id. When the response has no datas part nothing changes, and the
		// item keeps its normal price.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("itemId", id);
		JSONObject jsonObject = new JSONObject(map);
		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "actCommon.do?method=getItemAct";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST, JSONDataUrl, jsonObject,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						L.e("活动状态：" + response.toString());
						Gson gson = new Gson();
						ItDtActInfo info = gson.fromJson(response.toString(), ItDtActInfo.class);
						if (info != null && info.getDatas() != null) {
							itdtAct = info.getDatas();
							String type = itdtAct.getAcType();
							actId = itdtAct.getId();
							actType = type;
							// Type 00 is the timed sale: depending on dates and times in the
							// response it shows either a running countdown or a start notice.
							if (type.equals("00")) {
								ll_act_yugao = (LinearLayout) findViewById(R.id.ll_act_yugao);
								tv_act_yugao = (TextView) findViewById(R.id.tv_act_yugao);
								// 比较系统时间和限时抢发布当天的时间,判断能否进行抢价后的日期比较

								String twoData = DataAndTimeUtil.getTwoDay(info.getDatas().getAcDate(), info
										.getDatas().getNowDate());
								// Splits acDate on '-'; the third field, dd[2], is used as the day
								// in the notice text.
								String[] dd = itdtAct.getAcDate().split("-");
								// Same-day case, when getTwoDay gives "0"; the "1" case below only
								// shows the start notice.
								if (twoData.equals("0")) {
									ParsePosition pos2 = new ParsePosition(0);
									ParsePosition pos3 = new ParsePosition(0);
									// nowTime is parsed as HH:mm:ss, and acTime gets ":00"
									// appended, so "10:00" parses as 10:00:00.
									Date systemcurdata = formatter.parse(itdtAct.getNowTime(), pos2);

									Date actend = formatter.parse(itdtAct.getAcTime() + ":00", pos3);
									if (systemcurdata.getTime() > actend.getTime()) {// 系统时间晚于活动开始时间
										ParsePosition pos = new ParsePosition(0);
										String acTime = itdtAct.getAcTime();
										L.e("字符串为空吗" + acTime);
										String[] spStr = acTime.split(":");
										L.e(spStr[0]);
										String endTime = null;
										// The end time follows from the start hour: a start hour
										// of 00 ends at 8:00:00, 20 ends at 23:59:59, and any
										// other hour ends four hours later, so 10 gives 14:00:00.
										if (spStr[0].equals("00")) {
											endTime = (Integer.parseInt(spStr[0]) + 8) + ":00:00";
										} else if (spStr[0].equals("20")) {
											endTime = (Integer.parseInt(spStr[0]) + 3) + ":59:59";
										} else {
											endTime = (Integer.parseInt(spStr[0]) + 4) + ":00:00";
										}

										// 把时间变成数值
										long end = formatter.parse(endTime, pos).getTime();
										ParsePosition pos1 = new ParsePosition(0);
										long curr = formatter.parse(itdtAct.getNowTime(), pos1).getTime();
										// Remaining milliseconds: an end of 14:00:00 minus a now
										// of 12:30:00 gives 5,400,000, so the countdown runs 90
										// minutes and ticks each second.
										long jishi = end - curr;
										time = new TimeCountBegin(jishi, 1000);
										time.start();
										tv_flag.setText("限时抢");
										tv_flag.setVisibility(View.VISIBLE);
										// Shows the promotion price in the sale banner and hides
										// the normal price row; onFinish restores that row.
										tv_itemdetail_qianggoutitle.setText("" + itdtAct.getPrice());
										rl_act.setVisibility(View.VISIBLE);
										rl_price.setVisibility(View.GONE);
										whatAct = true;
									} else {
										L.e("显示预告");
										tv_act_yugao.setText("将于" + dd[2] + "日" + itdtAct.getAcTime() + "开始");
										ll_act_yugao.setVisibility(View.VISIBLE);
									}
								} else if (twoData.equals("1")) {
									L.e("显示预告");
									tv_act_yugao.setText("将于" + dd[2] + "日" + itdtAct.getAcTime() + "开始");
									ll_act_yugao.setVisibility(View.VISIBLE);
								}
							} else if (type.equals("01")) {
								tv_flag.setText("周末专享");
								tv_flag.setVisibility(View.VISIBLE);
								rl_act.setVisibility(View.GONE);
								whatAct = true;
							} else if (type.equals("02")) {
								tv_flag.setText("惠分享");
								tv_flag.setVisibility(View.VISIBLE);
								rl_act.setVisibility(View.GONE);
							} else if (type.equals("03")) {
								tv_flag.setText("集赞送");
								tv_flag.setVisibility(View.VISIBLE);
								rl_act.setVisibility(View.GONE);
							} else if (type.equals("04")) {
								tv_flag.setText("特惠");
								tv_flag.setVisibility(View.VISIBLE);
								rl_act.setVisibility(View.GONE);
								whatAct = true;
							}
							// Stored for every type, but read only while whatAct is true.
							actPrice = itdtAct.getPrice() + "";
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("错误" + error.toString());
					}
				}) {
			// Both headers declare JSON; the same override appears on all four requests in this
			// class.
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
	 * Registers the tab and cart clicks. The copied bar's two buttons get their own listeners that
	 * repeat the steps of the igbtn_detail and igbtn_review cases in onClick.
	 */
	private void setadapter() {
		img_shop_car.setOnClickListener(this);
		btn_addshopcar.setOnClickListener(this);
		igbtn_detail.setOnClickListener(this);
		igbtn_review.setOnClickListener(this);
		igbtn_detail1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// preTab must be saved before currentTab changes, because moveCurrFlag slides the
				// indicator from preTab to currentTab.
				preTab = currentTab;
				currentTab = 0;
				moveCurrFlag();
				setTabsecection(0);
			}
		});
		igbtn_review1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				preTab = currentTab;
				currentTab = 1;
				moveCurrFlag();
				setTabsecection(1);
			}
		});
	}

	private void initFragment() {
		setTabsecection(0);
	}

	private void getDatas() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("itemId", id);
		L.e("请求的id" + id);
		// userId and serialNum come from the application object; the response's extend part
		// carries the favourite state and counts.
		map.put("userId", application.getId());
		map.put("serialNum", application.getSerialNum());
		JSONObject params = new JSONObject(map);
		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "item.do?method=getDetail";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST, JSONDataUrl, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						L.e("请求成功" + response.toString());
						bean = gson.fromJson(response.toString(), ShopDetail.class);
						if (bean != null && bean.getDatas() != null) {
							// Buy and add-to-cart become usable only once detail data exists.
							btn_buynow.setEnabled(true);
							btn_addshopcar.setBackgroundColor(Color.parseColor("#ffa500"));
							btn_addshopcar.setClickable(true);
							tv_itemdetail_time.setVisibility(View.VISIBLE);
							colors = bean.getDatas().getColors();
							itemDetail = bean.getDatas().getItemDetail();
							tv_itemName.setText(bean.getDatas().getItemName());
							// Equal minimum and maximum show one price; otherwise a range, so min
							// 59 and max 99 give ￥59~￥99.
							if (bean.getDatas().getMaxPrice() == bean.getDatas().getMinPrice()) {
								tv_Price.setText("￥" + bean.getDatas().getMaxPrice());
							} else {
								tv_Price.setText("￥" + bean.getDatas().getMinPrice() + "~￥"
										+ bean.getDatas().getMaxPrice());
							}

							tv_oldPrice.setText("原价" + bean.getDatas().getFixedPrice());

							// Replaces the price with the promotion price only if the promotion
							// response arrived first and set whatAct.
							if (whatAct) {
								tv_Price.setText("￥" + actPrice);
								L.e("获取数据后设置的额价格" + actPrice);
							}
							// freeFreight "0" hides the free-shipping badge, any other non-null
							// value shows it, and null leaves it as laid out.
							if (bean.getDatas().getFreeFreight() != null) {
								if (bean.getDatas().getFreeFreight().equals("0")) {// 不免运费
									img_freeFreight.setVisibility(View.GONE);
								} else {
									img_freeFreight.setVisibility(View.VISIBLE);
								}
							}

							// Source "0" labels the item as original; any other value labels it as
							// from the factory.
							if (bean.getDatas().getSource().equals("0")) {
								tv_resoure.setText("原创");
							} else {
								tv_resoure.setText("厂家");
							}
							// 商品大图展示
							if (itemAdapter == null) {
								itemPics = bean.getDatas().getPics();
								itemAdapter = new ShopHm_itemPics_GriViewAdapter(ShopHm_ItemDetailActivity.this,
										itemPics);
								gv_mgv.setAdapter(itemAdapter);
								// With three or more pictures, the gallery starts on the third
								// one, index 2.
								if (itemPics.size() >= 3) {
									gv_mgv.setSelection(2);
								}
							} else {
								itemPics.clear();
								itemPics.addAll(bean.getDatas().getPics());
								itemAdapter.notifyDataSetChanged();
							}

							// 颜色初始化
							colorInfos.clear();
							// Each colour becomes an unchecked ColorInfo, with the colour's id
							// stored as itemId.
							for (int i = 0; i < colors.size(); i++) {
								ColorInfo color_bean = new ColorInfo();
								color_bean.setColor(colors.get(i).getColorRgb());
								color_bean.setIsCheck(false);
								color_bean.setColorName(colors.get(i).getColorName());
								color_bean.setItemId(colors.get(i).getId());
								colorInfos.add(color_bean);
							}
							// 尺码初始化
							sizeInfos.clear();
							// The initial size list always comes from the first colour, before the
							// user picks one. An item without colours has no sizes.
							if (colors != null && !colors.isEmpty() && colors.get(0).getColorSizes() != null) {
								for (int i = 0; i < colors.get(0).getColorSizes().size(); i++) {
									SizeInfo size_bean = new SizeInfo();
									size_bean.setSize(colors.get(0).getColorSizes().get(i).getSize());
									size_bean.setIsCheck(false);
									size_bean.setAmount(bean.getDatas().getColors().get(0).getColorSizes().get(i)
											.getAmount());
									size_bean.setItemId(bean.getDatas().getColors().get(0).getColorSizes().get(i)
											.getId());

									sizeInfos.add(size_bean);
								}
							}

							// An adapter is created only once its list has entries, so an item
							// with no sizes or colours leaves that grid without an adapter.
							if (size_madapter == null && !sizeInfos.isEmpty()) {
								size_madapter = new ShopHm_ItemDetail_Size_Adapter(ShopHm_ItemDetailActivity.this,
										sizeInfos, colorSelectedList);
								size_mgv.setAdapter(size_madapter);

							} else if (size_madapter != null) {
								size_madapter.notifyDataSetChanged();
							}

							if (color_madapter == null && !colorInfos.isEmpty()) {
								color_madapter = new ShopHm_ItemDetail_Color_Adapter(ShopHm_ItemDetailActivity.this,
										colorInfos, colorSelectedList);
								color_mgv.setAdapter(color_madapter);
							} else if (color_madapter != null) {
								color_madapter.notifyDataSetChanged();
							}

							// initViewPager reads itemPics, so it must follow the picture setup
							// above.
							initViewPager();
							loading.setVisibility(View.INVISIBLE);
							// properties holds a JSON array of text lines. Style, brand and
							// year-season are each inserted at index 0, so they end up reversed:
							// year-season, brand, style, then the properties.
							ArrayList<String> shuxingList = gson.fromJson(bean.getDatas().getProperties(), ArrayList.class);
							if (!TextUtils.isEmpty(bean.getDatas().getStyle())) {
								if (!TextUtils.isEmpty(bean.getDatas().getStyleSec())) {
									// Style and secondary style are joined with a slash, for
									// example 风格:A/B.
									shuxingList.add(0, "风格:" + bean.getDatas().getStyle() + "/" + bean.getDatas().getStyleSec());
								} else {
									shuxingList.add(0, "风格:" + bean.getDatas().getStyle());
								}
							}
							if (!TextUtils.isEmpty(bean.getDatas().getBrandName())) {
								shuxingList.add(0, "品牌:" + bean.getDatas().getBrandName());
							}
							if (!TextUtils.isEmpty(bean.getDatas().getYearSeason())) {
								shuxingList.add(0, "年份季节:" + bean.getDatas().getYearSeason());
							}

							if (shuxing_gvAdapter == null) {
								shuxing_gvAdapter = new ShopHm_Itdt_Shuxing_gvAdapter(ShopHm_ItemDetailActivity.this,
										shuxingList);
								gv_shuxing.setAdapter(shuxing_gvAdapter);
							} else {
								shuxing_gvAdapter.notifyDataSetChanged();
							}
							// isFavor "1" marks the item as already favourited, so the next tap
							// deletes it.
							if (bean.getExtend() != null) {
								if (bean.getExtend().getIsFavor().equals("1")) {
									istrue = true;
									img_shoucang.setImageResource(R.drawable.shouchang_yes);
									tv_shoucang.setTextColor(Color.parseColor("#ffa500"));
								}

								tv_xiaoliang.setText("销量 " + bean.getExtend().getSalesVolume());
								tv_shoucang_amount.setText("收藏 " + bean.getExtend().getFavorVolume());

							}

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("错误" + error.toString());
						showToast("出错了");
						loading.setVisibility(View.INVISIBLE);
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
	 * 底部按钮1，商品详情，评论 底部按钮2： 购物车，收藏
	 */
	private void initview() {
		// Both bars use the same child ids, so each lookup is scoped to its own bar.
		mBuyLayout = (LinearLayout) findViewById(R.id.top_buy);
		igbtn_detail = (ImageView) mBuyLayout.findViewById(R.id.igbtn_detail);
		igbtn_review = (ImageView) mBuyLayout.findViewById(R.id.igbtn_review);
		ivCurrFlag = (ImageView) mBuyLayout.findViewById(R.id.img_curr_flag);
		mTopBuyLayout = (LinearLayout) findViewById(R.id.top_buy_layout);
		igbtn_detail1 = (ImageView) mTopBuyLayout.findViewById(R.id.igbtn_detail);
		igbtn_review1 = (ImageView) mTopBuyLayout.findViewById(R.id.igbtn_review);
		ivCurrFlag1 = (ImageView) mTopBuyLayout.findViewById(R.id.img_curr_flag);
		loading = findViewById(R.id.ll_rublish_sms_info_loading);
		advPager = (ViewPager) findViewById(R.id.adv_pager);
		btn_addshopcar = (Button) findViewById(R.id.btn_addshopcar);
		btn_buynow = (Button) findViewById(R.id.btn_buynow);
		img_shop_car = (ImageView) findViewById(R.id.img_shop_car);
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		img_ShopItemDetail_goback = (ImageView) findViewById(R.id.img_ShopItemDetail_goback);
		gv_mgv = (Gallery) findViewById(R.id.gv_mgv);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_act = (RelativeLayout) findViewById(R.id.rl_act);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		ll_itemdetail_uFavorIt = (LinearLayout) findViewById(R.id.ll_itemdetail_uFavorIt);
		ll_kefu = (LinearLayout) findViewById(R.id.ll_kefu);

		color_mgv = (MyGridView) findViewById(R.id.color_mgv);
		tv_red_tishi = (TextView) findViewById(R.id.tv_red_tishi);
		size_mgv = (MyGridView) findViewById(R.id.size_mgv);
		gv_shuxing = (MyGridView) findViewById(R.id.gv_shuxing);
		tv_Price = (TextView) findViewById(R.id.tv_Price);
		tv_itemName = (TextView) findViewById(R.id.tv_itemName);
		sv_itemdetail = (ScrollView) findViewById(R.id.sv_itemdetail);
		sv_itemdetail2 = (MyScrollView) findViewById(R.id.sv_itemdetail2);
		parent_layout = (ScrollViewContainer) findViewById(R.id.parent_layout);
		tv_itemdetail_addshopcar = (TextView) findViewById(R.id.tv_itemdetail_addshopcar);
		tv_itemdetail_time = (TextView) findViewById(R.id.tv_itemdetail_time);
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		tv_oldPrice = (TextView) findViewById(R.id.tv_oldPrice);
		// Draws the original price struck through.
		tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_itemdetail_qianggoutitle = (TextView) findViewById(R.id.tv_itemdetail_qianggoutitle);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_freeFreight = (ImageView) findViewById(R.id.img_freeFreight);
		tv_resoure = (TextView) findViewById(R.id.tv_resoure);
		tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
		tv_shoucang_amount = (TextView) findViewById(R.id.tv_shoucang_amount);
		application = BxzApplication.getInstance();
		imageview_pager = new ArrayList<PhotoView>();
		fm = getFragmentManager();
		// Registers this activity with ActivityCollector; onDestroy removes it again.
		ActivityCollector.addActivity(this);
		// A single HH:mm:ss formatter, with its zone set here, both parses the promotion times and
		// formats the countdown.
		formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
		// Selecting a gallery picture moves the pager to the same index; see onItemSelected.
		gv_mgv.setOnItemSelectedListener(this);
		img_ShopItemDetail_goback.setOnClickListener(this);
		ll_itemdetail_uFavorIt.setOnClickListener(this);
		btn_buynow.setOnClickListener(this);
		ll_kefu.setOnClickListener(this);
		img_share.setOnClickListener(this);
		// The listener returns false, so the scroll view still handles every touch.
		sv_itemdetail2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// no-op
				return false;
			}
		});

		// onScroll moves the pinned tab bar as this scroll view scrolls.
		sv_itemdetail2.setOnScrollListener(this);
		// Each layout pass re-applies onScroll, since a new layout would put mTopBuyLayout back
		// where its parent places it.
		parent_layout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScroll(sv_itemdetail2.getScrollY());
			}
		});
		// When the container fires this callback, the current tab's fragment is shown, and it is
		// created on first use.
		parent_layout.setOnScrollChangeListener(new OnScrollChangeListener() {
			@Override
			public void onItemClick() {
				setTabsecection(currentTab);
			}
		});
	}

	/**
	 * Tab indicators under each bar; they are always animated together.
	 */
	private ImageView ivCurrFlag;

	private ImageView ivCurrFlag1;

	/**
	 * Half the screen width, set in initCurrFlag, giving one slot per tab.
	 */
	int tabWidth;

	/***
	 * 移动底部导航游标
	 */
	private void moveCurrFlag() {
		// On a 1080 px screen tabWidth is 540, so going from details to reviews slides 0 to 540 px
		// over 200 ms; fillAfter keeps the indicator at its end.
		int fromX = preTab * tabWidth;
		int toX = currentTab * tabWidth;
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, 0, 0);
		anim.setDuration(200);
		anim.setFillAfter(true);
		ivCurrFlag.startAnimation(anim);
		// The same animation object drives both indicators, so they move in step.
		ivCurrFlag1.startAnimation(anim);

	}

	/***
	 * 初始化底部菜单游标的宽度
	 */
	private void initCurrFlag() {
		WindowManager wm = this.getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();// 获取屏幕宽度
		// Two tabs, so each indicator takes half the width.
		tabWidth = screenWidth / 2;
		LayoutParams lp = new LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT);// 获取游标宽度
		ivCurrFlag1.setLayoutParams(lp);
		ivCurrFlag.setLayoutParams(lp);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_share:
			// Share needs the detail response; before it has come, or when it failed, a tap does
			// nothing. An item without pictures shares no picture.
			if (bean == null || bean.getDatas() == null) {
				break;
			}
			String url = "http://www.shop.example/h5/item/itemDetail.html?itemId="+bean.getDatas().getId();
			String title = "这商品很不错噢,推荐给你吧!";
			 new ShareMethod(v, this, "", title, bean.getDatas().getItemName(), url, bean.getDatas().getPics().isEmpty() ? "" : bean.getDatas().getPics().get(0).getPicPath(), false,0);
			break;
		case R.id.img_ShopItemDetail_goback:
			finish();
			onDestroy();
			break;
		case R.id.img_shop_car:
			// Opening the cart clears the red hint that onActivityResult sets.
			tv_red_tishi.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setClass(ShopHm_ItemDetailActivity.this, ShopHm_CarItemListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_kefu:
			// Logs in, listens for chat broadcasts and opens the chat. isLogout makes onResume log
			// out when the user returns. The chat names the item, so it waits for the detail
			// response.
			if (bean == null || bean.getDatas() == null) {
				break;
			}
			KFAPIs.visitorLogin(this); // 以游客身份登录
			// A guest with no user id logs in under "youke".
			KFAPIs.loginWithUserID(application.getId() == null ? "youke" : application.getId(),
					ShopHm_ItemDetailActivity.this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.zaltetro.lib.action.XMPP.CONNECTION_CHANGED");
			intentFilter.addAction("com.zaltetro.lib.action.XMPP.MESSAGE_RECEIVED");
			intentFilter.addAction("com.zaltetro.lib.action.XMPP.WORKGROUP_ONLINESTATUS");
			registerReceiver(mXmppreceiver, intentFilter);
			startECChat();
			isLogout = true;
			break;
		case R.id.ll_itemdetail_uFavorIt:
			// Without a user id the tap only opens login and changes nothing else.
			if (application.getId() == null) {
				Intent intent1 = new Intent(this, User_Information_LoginActivity.class);
				startActivity(intent1);
				return;
			}
			// The control stays unclickable until the add or delete request answers, which stops
			// duplicate requests; both listeners of each request turn it back on.
			ll_itemdetail_uFavorIt.setClickable(false);
			// istrue means the item is favourited: delete it. Otherwise favorItem adds it.
			if (istrue) {
				cancelItem();

			} else {
				favorItem();
			}

			break;
		// 加入购物车
		case R.id.btn_addshopcar:
			// Opens the colour and size picker with flag "0" and the current lists, expecting a
			// result; onActivityResult shows the cart hint on RESULT_OK.
			if (bean != null && bean.getDatas() != null) {
				Intent intent1 = new Intent();
				intent1.setClass(ShopHm_ItemDetailActivity.this, ShopHm_CarAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("colorInfos", colorInfos);
				bundle.putParcelableArrayList("sizeInfos", sizeInfos);
				bundle.putParcelable("bean", bean.getDatas());
				bundle.putString("flag", "0");
				// The promotion price goes along only while whatAct holds; after the countdown
				// ends an empty string is sent.
				if (whatAct) {
					bundle.putString("actPrice", actPrice);
				} else {
					bundle.putString("actPrice", "");
				}
				intent1.putExtras(bundle);
				startActivityForResult(intent1, ADDSHOP_TYPE);
				// Dims this window while the picker is open; onResume sets alpha back to 1.
				backgroundAlpha(0.5f);
			}
			break;

		// 立即购买
		case R.id.btn_buynow:
			if (bean != null) {
				Intent intent2 = new Intent();
				intent2.setClass(ShopHm_ItemDetailActivity.this, ShopHm_CarAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("colorInfos", colorInfos);
				bundle.putParcelableArrayList("sizeInfos", sizeInfos);
				bundle.putParcelable("bean", bean.getDatas());
				if (whatAct) {
					bundle.putString("actPrice", actPrice);
				} else {
					bundle.putString("actPrice", "");
				}
				// Buy now uses flag "1", adds actId and actType, and does not wait for a result.
				bundle.putString("flag", "1");
				bundle.putString("actId", actId);
				bundle.putString("actType", actType);
				intent2.putExtras(bundle);
				startActivity(intent2);
				backgroundAlpha(0.5f);
			}

			break;
		case R.id.igbtn_detail:
			preTab = currentTab;
			currentTab = 0;
			moveCurrFlag();
			setTabsecection(0);
			break;
		case R.id.igbtn_review:
			preTab = currentTab;
			currentTab = 1;
			moveCurrFlag();
			setTabsecection(1);

			break;
		default:
			break;
		}
	}

	private void favorItem() {

		Map<String, Object> map = new HashMap<String, Object>();
		// Posts the user and item ids; status "1" in the reply means success, which sets istrue
		// and switches the icon and text to the favourited look.
		map.put("userId", application.getId());
		map.put("itemId", bean.getDatas().getId());
		JSONObject jsonObject = new JSONObject(map);
		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "uFavorIt.do?method=add";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST, JSONDataUrl, jsonObject,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						L.e("收藏状态：" + response.toString());
						Gson gson = new Gson();
						StateInfo state = gson.fromJson(response.toString(), StateInfo.class);
						if (state.getStatus().equals("1")) {
							Toast.makeText(ShopHm_ItemDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							istrue = true;
							img_shoucang.setImageResource(R.drawable.shouchang_yes);
							tv_shoucang.setTextColor(Color.parseColor("#ffa500"));
						} else {
							// 失败
							Toast.makeText(ShopHm_ItemDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
						}
						ll_itemdetail_uFavorIt.setClickable(true);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("错误" + error.toString());
						ll_itemdetail_uFavorIt.setClickable(true);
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

	private void cancelItem() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", application.getId());
		// Same body as favorItem; on status "1" it clears istrue and restores the grey look.
		map.put("itemId", bean.getDatas().getId());
		JSONObject params = new JSONObject(map);
		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "uFavorIt.do?method=delete";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST, JSONDataUrl, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						L.e("删除：" + response.toString());
						Gson gson = new Gson();
						StateInfo state = gson.fromJson(response.toString(), StateInfo.class);
						if (state.getStatus().equals("1")) {
							Toast.makeText(ShopHm_ItemDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
							istrue = false;
							img_shoucang.setImageResource(R.drawable.shouchang_no);
							tv_shoucang.setTextColor(Color.parseColor("#a9a9a9"));
						} else {
							// 失败
							Toast.makeText(ShopHm_ItemDetailActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
						}
						ll_itemdetail_uFavorIt.setClickable(true);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("错误" + error.toString());
						Toast.makeText(ShopHm_ItemDetailActivity.this, "出现未知错误，稍后再试", Toast.LENGTH_SHORT).show();
						ll_itemdetail_uFavorIt.setClickable(true);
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
		// Timeout of 5000 ms with zero retries, so the delete is sent at most once per tap.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
	}

	private void getPopupWindowInstance() {
		// A second call finds the popup already built and only dismisses it; handleLookItemClick
		// then shows it again.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	/****
	 * 查看大图
	 */
	private void initPopuptWindow() {
		// Builds one PhotoView per entry in path, so the viewer holds whatever pictures
		// initViewPager had collected when the viewer was first built.
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.shop_itemdetail_lookbigpic_pop, null);
		tv_curpic = (TextView) popupWindow.findViewById(R.id.tv_curpic);
		vp_lookbigpic = (MyViewPager) popupWindow.findViewById(R.id.vp_lookbigpic);
		vp_lookbigpic.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: page 0 of five pictures shows 1/5.
				tv_curpic.setText((position + 1) + "/" + path.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		vp_lookbigpic.setClickable(false);

		for (int i = 0; i < path.size(); i++) {
			PhotoView pv = new PhotoView(this);
			pv.setClickable(false);

			Glide.with(ShopHm_ItemDetailActivity.this).load(path.get(i)).thumbnail(0.1f).into(pv);
			imageview_pager.add(pv);
			// Lets the parent pager take over swipes when a zoomed photo reaches its edge.
			pv.setAllowParentInterceptOnEdge(true);

			// A tap on the photo closes the viewer.
			pv.setOnPhotoTapListener(new OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					L.e("测试点击事件");
					mPopupWindow.dismiss();
				}
			});
			pv.setClickable(false);
			pv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					L.e("再测试点击事件");
					mPopupWindow.dismiss();

				}
			});
		}

		myPageAdapter = new MyPageAdapter(imageview_pager);
		vp_lookbigpic.setAdapter(myPageAdapter);
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// Covers the whole screen, using the display size read just above.
		mPopupWindow = new PopupWindow(popupWindow, mScreenWidth, mScreenHeight);
		// 动画和背景
		mPopupWindow.setAnimationStyle(R.style.popupstyle);
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Focusable, so the popup takes key input while it is shown.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	private ShopHm_ItemDetail_Color_Adapter color_madapter;

	/**
	 * Shared with the colour adapter and passed to the cart screen; rebuilt on each detail
	 * response.
	 */
	private ArrayList<ColorInfo> colorInfos = new ArrayList<ColorInfo>();

	/**
	 * Sizes of the selected colour: rebuilt from the first colour on load and from the chosen
	 * colour on each colour broadcast.
	 */
	private ArrayList<SizeInfo> sizeInfos = new ArrayList<SizeInfo>();

	// 接收颜色和尺码点击的广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			switch (intent.getAction()) {
			// 颜色点击
			case "com.galriren.colorItemClick":
				// The tapped index comes in the "position" extra; a missing extra reads as 0.
				int colorIndex = intent.getIntExtra("position", 0);
				// Ignored until detail data exists, or when the index is outside either the colour
				// list or the response's colours.
				if (bean == null || bean.getDatas() == null || bean.getDatas().getColors() == null
						|| colorIndex < 0 || colorIndex >= colorInfos.size()
						|| colorIndex >= bean.getDatas().getColors().size()) {
					break;
				}
				tag = colorIndex;
				colorInfos.get(tag).setIsCheck(true);
				sizeInfos.clear();
				// Rebuilds the sizes of the chosen colour and keeps a size checked when its text
				// matches size1. If M was tapped, switching to another colour that has M leaves M
				// checked.
				for (int i = 0; i < bean.getDatas().getColors().get(tag).getColorSizes().size(); i++) {
					SizeInfo size_bean = new SizeInfo();
					size_bean.setSize(bean.getDatas().getColors().get(tag).getColorSizes().get(i).getSize());

					if (bean.getDatas().getColors().get(tag).getColorSizes().get(i).getSize().equals(size1)
							&& ischeck) {
						size_bean.setIsCheck(true);
					} else {
						size_bean.setIsCheck(false);
					}
					size_bean.setAmount(bean.getDatas().getColors().get(tag).getColorSizes().get(i).getAmount());
					size_bean.setItemId(bean.getDatas().getColors().get(tag).getColorSizes().get(i).getId());
					sizeInfos.add(size_bean);
				}
				size_madapter.notifyDataSetChanged();
				break;
			// 尺码点击
			case "com.galriren.sizeItemClick":
				int sizeIndex = intent.getIntExtra("position", 0);
				// The bounds check applies only without a promotion; with whatAct the promotion
				// price is shown whatever size was tapped.
				if (!whatAct && (bean == null || bean.getDatas() == null || bean.getDatas().getColors() == null
						|| tag < 0 || tag >= bean.getDatas().getColors().size()
						|| bean.getDatas().getColors().get(tag).getColorSizes() == null
						|| sizeIndex < 0 || sizeIndex >= bean.getDatas().getColors().get(tag).getColorSizes().size())) {
					break;
				}
				position = sizeIndex;
				// Remembers the size text so a later colour change can re-check it.
				size1 = intent.getStringExtra("size");
				if (whatAct) {
					tv_Price.setText("￥" + itdtAct.getPrice());
					L.e("活动价：" + actPrice);
				} else {
					// Normal price of the size at index position within colour tag.
					tv_Price.setText("￥" + bean.getDatas().getColors().get(tag).getColorSizes().get(position).getPrice());
					L.e("不走活动价");
				}
				ischeck = true;
				break;
			}
		}
	};

	/**
	 * Text of the last tapped size, compared when a colour change rebuilds the size list.
	 */
	private String size1;

	/**
	 * True once any size has been tapped.
	 */
	private boolean ischeck = false;

	/**
	 * Index of the chosen colour; 0 until a colour is tapped, which matches the first-colour size
	 * list built on load.
	 */
	private int tag = 0;

	/**
	 * Index of the last tapped size within the chosen colour.
	 */
	private int position = 0;

	private int mScreenWidth;

	private int mScreenHeight;

	/**
	 * Last detail response; null before it arrives, after a failed parse and after onDestroy. The
	 * click handlers and broadcasts check it before use.
	 */
	private ShopDetail bean;

	private List<View> advPics;

	private AdvAdapter advadapter;

	private ViewPager advPager = null;

	private ImageView[] imageViews = null;

	private ImageView imageView = null;

	/**
	 * Picture paths gathered by initViewPager for the big-picture viewer and its counter.
	 */
	private List<String> path = new ArrayList<String>();

	private ArrayList<PhotoView> imageview_pager = null;

	// 当前商品的颜色列表
	private List<ShopDetail.DatasBean.ColorsBean> colors;

	// 图片展示
	private List<ShopDetail.DatasBean.PicsBean> itemPics = null;

	private ShopHm_itemPics_GriViewAdapter itemAdapter;

	/**
	 * Counts down the flash sale started in getActDatas, updating tv_itemdetail_time on each tick
	 * and ending the promotion when time runs out.
	 */
	class TimeCountBegin extends CountDownTimer {

		public TimeCountBegin(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing whatAct makes later size taps, add-to-cart and buy use normal prices.
			whatAct = false;
			tv_itemdetail_addshopcar.setText("抢购已结束");
			tv_flag.setVisibility(View.GONE);
			rl_act.setVisibility(View.GONE);
			rl_price.setVisibility(View.VISIBLE);
			L.e("结束了");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining milliseconds are shown through the shared formatter.
			tv_itemdetail_time.setText(formatter.format(millisUntilFinished));

		}

	}

	private void setRefresh() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ADDSHOP_TYPE:
			// A successful add shows the red hint on the cart icon.
			if (resultCode == RESULT_OK) {
				tv_red_tishi.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
		// Wrapped because unregisterReceiver throws when the receiver is no longer registered,
		// which happens when onDestroy runs a second time after the back button calls it directly.
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// Cancelling stops onTick and onFinish from touching views after the screen is gone.
		if (time != null) {
			time.cancel();
			time = null;
		}
		bean = null;
		color_mgv = null;
		size_mgv = null;
		gv_mgv = null;
		if (parent_layout != null) {
			parent_layout.onDestroy();
			parent_layout = null;
		}
		System.gc();
	}

	/**
	 * 使状态栏透明
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and leaves the other window flags as they
		// are.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Gallery and pager share indexes, so picture i in one is page i in the other.
		advPager.setCurrentItem(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void initViewPager() {
		// 轮播图片实现
		if (advPics == null && !itemPics.isEmpty()) {
			ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
			advPics = new ArrayList<View>();
			for (int i = 0; i < itemPics.size(); i++) {
				ImageView img = new ImageView(ShopHm_ItemDetailActivity.this);
				Glide.with(this).load(itemPics.get(i).getPicPath()).centerCrop()
						.placeholder(R.drawable.loading).error(R.drawable.img_load_erorr).thumbnail(0.1f).into(img);
				advPics.add(img);
				path.add(itemPics.get(i).getPicPath());
			}

			imageViews = new ImageView[advPics.size()];
			for (int i = 0; i < advPics.size(); i++) {
				imageView = new ImageView(ShopHm_ItemDetailActivity.this);
				// Each dot is 5x5 px with a 10 px left margin; the margin is set on the same
				// params object after it is assigned, so it still applies.
				LayoutParams params = new LayoutParams(5, 5);
				imageView.setLayoutParams(params);
				params.leftMargin = 10;
				imageViews[i] = imageView;
				// The first dot starts focused, matching page 0.
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				group.addView(imageViews[i]);
			}

			advadapter = new AdvAdapter(advPics);
			// The adapter receives this activity as its OnLookItemClickListener.
			advadapter.setonItemAddressDelListener(this);
			advPager.setAdapter(advadapter);
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			advPager.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					// While a finger moves, the outer scroll view is told not to intercept, so
					// horizontal swipes reach the pager; the hold is released on up or cancel.
					case MotionEvent.ACTION_MOVE:
						sv_itemdetail.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						sv_itemdetail.requestDisallowInterceptTouchEvent(false);
						break;
					default:
						break;
					}
					// Returning false lets the pager handle the touch as well.
					return false;
				}
			});
		} else if (advadapter != null) {
			advadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the index of the selected page.
	 */
	private final AtomicInteger what = new AtomicInteger(0);

	// 指引页面改变监听器
	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);
			// Focuses the selected dot and unfocuses the others; selecting 1 of 3 leaves dots 0
			// and 2 unfocused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}
	}

	@Override
	public void handleLookItemClick(int position) {
		// Builds the viewer on first use, or dismisses it, before opening it at the tapped
		// picture.
		getPopupWindowInstance();
		vp_lookbigpic.setCurrentItem(position);
		mPopupWindow.showAtLocation(advPager, Gravity.CENTER, 0, 0);
		// Set directly because onPageSelected fires only on a page change; position 1 of five
		// pictures shows 2/5.
		tv_curpic.setText((position + 1) + "/" + path.size());
	}

	@Override
	public void onScroll(int scrollY) {
		// Pins the copied bar: it sits on the inline bar until the scroll passes it, then follows
		// the scroll offset. With the inline bar's top at 800, scrollY 300 gives 800 and scrollY
		// 1000 gives 1000.
		int mBuyLayout2ParentTop = Math.max(scrollY, mBuyLayout.getTop());
		mTopBuyLayout.layout(0, mBuyLayout2ParentTop, mTopBuyLayout.getWidth(), mBuyLayout2ParentTop
				+ mTopBuyLayout.getHeight());

	}

	/***
	 * 复用同一个Toast显示文本
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		// Reuses one Toast, so quick messages replace each other instead of queueing.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 如果需要在连续弹出中最后一个消失，则使用此方法在BACK事件中销毁
	 */
	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// Cancels the shown toast so it does not outlive the screen.
		cancelToast();
		super.onBackPressed();
	}

	/**
	 * 设置背景的透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Window alpha from 0 to 1; 0.5 dims the window while a child screen is open.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Hides both fragments, then shows the chosen one, adding it on first use; any index other
	 * than 0 or 1 leaves both hidden.
	 */
	public void setTabsecection(int index) {
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (itemfm == null) {
				itemfm = new ShopHm_ItemDatail_itemFragment();
				Bundle data = new Bundle();
				// The detail text is read only here, so the fragment keeps whatever getDatas had
				// stored when the fragment was created.
				data.putString("itemDetail", itemDetail);
				itemfm.setArguments(data);
				transaction.add(R.id.ll_content, itemfm);
			} else {
				transaction.show(itemfm);
			}
			// Both bars get the same icons, so they always look alike.
			igbtn_detail.setImageResource(R.drawable.shop_detail);
			igbtn_review.setImageResource(R.drawable.shop_review);
			igbtn_detail1.setImageResource(R.drawable.shop_detail);
			igbtn_review1.setImageResource(R.drawable.shop_review);
			break;
		case 1:
			if (itemreviewfm == null) {
				itemreviewfm = new ShopHm_ItemReViewListFragment();
				Bundle data = new Bundle();
				data.putString("itemid", id);
				itemreviewfm.setArguments(data);
				transaction.add(R.id.ll_content, itemreviewfm);
			} else {
				transaction.show(itemreviewfm);
			}
			igbtn_detail.setImageResource(R.drawable.shop_detail_click);
			igbtn_review.setImageResource(R.drawable.shop_review_click);
			igbtn_detail1.setImageResource(R.drawable.shop_detail_click);
			igbtn_review1.setImageResource(R.drawable.shop_review_click);
			break;

		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (itemfm != null) {
			transaction.hide(itemfm);
		}
		if (itemreviewfm != null) {
			transaction.hide(itemreviewfm);
		}
	}

	/**
	 * 打开客服聊天界面
	 */
	private void startECChat() {

		// The chat message includes user, item and first picture, with "游客" as the fallback for a
		// guest. Its caller has the detail response; an item without pictures sends none.
		String pic = bean.getDatas().getPics().isEmpty() ? "" : bean.getDatas().getPics().get(0).getPicPath();
		// Sends a text message with user id, nickname, item name, item id and an img tag for the
		// first picture. The picture, name, minimum price and page address follow as separate
		// arguments.
		KFAPIs.startECChat(this, "YOUR_KEFU_WORKGROUP", // 客服工作组名称
				"客服小秘书",
				"用户id:" + (application.getId() == null ? "游客" : application.getId()) + " 用户昵称:"
						+ (application.getNickName() == null ? "游客" : application.getNickName())
						+ " 商品名称:" + bean.getDatas().getItemName() + " 商品id:" + bean.getDatas().getId() + "  <img src=\""
						+ pic + "\"/>", false,
				5,
				null,
				null,
				false,
				true,
				pic,
				bean.getDatas().getItemName(),
				"" + bean.getDatas().getMinPrice(),
				"http://www.shop.example/h5/item/itemDetail.html?itemId=" + bean.getDatas().getId(),
				"goodsCallbackId", false, new KFCallBack() {

					@Override
					public Boolean useTopRightBtnDefaultAction() {
						return true;
					}

					@Override
					public void OnChatActivityTopRightButtonClicked() {
						L.d("右上角回调接口调用");
						Toast.makeText(ShopHm_ItemDetailActivity.this, "右上角回调接口调用", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void OnECGoodsImageViewClicked(String imageViewURL) {
						L.d("OnECGoodsImageViewClicked" + imageViewURL);

					}

					@Override
					public void OnECGoodsTitleDetailClicked(String titleDetailString) {
						L.d("OnECGoodsIntroductionClicked" + titleDetailString);

					}

					@Override
					public void OnECGoodsPriceClicked(String priceString) {
						L.d("OnECGoodsPriceClicked" + priceString);

					}

					@Override
					public void OnEcGoodsInfoClicked(String callbackId) {
						L.d("OnEcGoodsInfoClicked" + callbackId);

					}

					@Override
					public Boolean userSelfFaqAction() {
						return false;
					}

					@Override
					public void OnFaqButtonClicked() {
						L.d("OnFaqButtonClicked");
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores full opacity after a child screen that was opened with the background dimmed.
		backgroundAlpha(1f);
		// Logs out of the chat service once the user comes back from the chat.
		if (isLogout) {
			KFAPIs.Logout(ShopHm_ItemDetailActivity.this);
			isLogout = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mXmppreceiver.isInitialStickyBroadcast()) {
			unregisterReceiver(mXmppreceiver);
		}
	}

	private BroadcastReceiver mXmppreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Connection changes are ignored; received messages and workgroup status are only
			// logged.
			if (!action.equals("com.zaltetro.lib.action.XMPP.CONNECTION_CHANGED")) { // 连接状态变化时不处理
				if (action.equals("com.zaltetro.lib.action.XMPP.MESSAGE_RECEIVED")) { // 收到SDK发来的消息
					String body = intent.getStringExtra("body");
					String from = StringUtils.parseName(intent.getStringExtra("from"));
					L.d("body:" + body + " from:" + from);
				} else if (action.equals("com.zaltetro.lib.action.XMPP.WORKGROUP_ONLINESTATUS")) { // 客服工作组在线状态发生变化
					String onlineStatus = intent.getStringExtra("onlinestatus");
					L.d("客服工作组:" + onlineStatus);
					if (onlineStatus.equals("online")) {
						L.d("online");
					} else {
						L.d("offline");
					}
				}
			}
		}
	};

}
