/*
 * Shows one shop order fetched by the id passed in the launching intent, and lets the user cancel
 * it, pay for it through Alipay, track its shipping or open a support chat. getData posts the id,
 * parses the reply with Gson into bean and flag, fills the views, then calls setOrderState, which
 * picks the action buttons for the state code and builds or refreshes the item list. Cancelling
 * and payment confirmation both end by calling getData again, so the screen redraws from fresh
 * server data. Payment runs getSign, then pay on a worker thread, then mHandler on the main
 * thread, then checkOder.
 */
package com.galriren.store.mainactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.zaltetro.lib.interfaces.KFAPIs;
import com.zaltetro.lib.interfaces.KFCallBack;
import com.galriren.store.R;
import com.galriren.store.adapter.ShopHm_OrderDetail_Itelist_Adapter;
import com.galriren.store.adapter.ShopHm_OrderDetail_Itelist_Adapter.OnItemClickLisener;
import com.galriren.store.domain.OrderStateInfo;
import com.galriren.store.domain.PayResult;
import com.galriren.store.domain.ShopOrderDetailInfo;
import com.galriren.store.domain.ShopOrderDetailInfo.DatasBean;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.NotScrollListview;
import com.galriren.store.view.OverScrollView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 订单信息界面
 * 
 */
public class ShopHm_OrderDetailActivity extends Activity implements OnClickListener {
	private ImageView img_accep_back;
	private TextView tv_accept_title, btn_address_save, tv_orderdetail_dingdanhao, tv_orderstate, tv_lookwuliu,
			tv_orderdetail_name, tv_orderdetail_tel, tv_orderdetail_address, tv, tv_orderdetail_paymode,
			tv_select_time, tv_orderdetail_price, tv_orderdetail_yunfei, tv_shop_orderdetail_price,
			tv_orderdetail_creattime, tv_quan;
	/**
	 * Last parsed detail response; requestCancelorder reads the order id from it rather than from
	 * bean.
	 */
	private ShopOrderDetailInfo info;
	private RelativeLayout rv2, rv_quan;
	private NotScrollListview lv_shop_orderdetail_list;
	private OverScrollView sv_orderdetail;
	private LinearLayout ll_order_kefu;
	private Button btn_shop_orderdetail;
	private ShopHm_OrderDetail_Itelist_Adapter adapter;
	/**
	 * The same list object handed to the adapter, so later refreshes change its contents instead
	 * of replacing it.
	 */
	private List<DatasBean.DetailsBean> itemdetail;
	/**
	 * flag is the state code copied from the last response; id comes from the intent and is the
	 * only key getData sends.
	 */
	private String flag, id;
	private DatasBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_orderdetail);
		// If the "id" extra is missing, id stays null and the request carries no usable order key.
		id = getIntent().getStringExtra("id");
		initView();
		// getData is asynchronous, so bean and flag stay null until the first response arrives;
		// code that reads them must run after that.
		getData();
	}

	private void initView() {
		img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
		btn_address_save = (TextView) findViewById(R.id.btn_address_save);
		tv_orderdetail_dingdanhao = (TextView) findViewById(R.id.tv_orderdetail_dingdanhao);
		tv_orderstate = (TextView) findViewById(R.id.tv_orderstate);
		tv_lookwuliu = (TextView) findViewById(R.id.tv_lookwuliu);
		tv_orderdetail_name = (TextView) findViewById(R.id.tv_orderdetail_name);
		tv_orderdetail_tel = (TextView) findViewById(R.id.tv_orderdetail_tel);
		tv_orderdetail_address = (TextView) findViewById(R.id.tv_orderdetail_address);
		rv2 = (RelativeLayout) findViewById(R.id.rv2);
		lv_shop_orderdetail_list = (NotScrollListview) findViewById(R.id.lv_shop_orderdetail_list);
		tv = (TextView) findViewById(R.id.tv);
		tv_orderdetail_paymode = (TextView) findViewById(R.id.tv_orderdetail_paymode);
		tv_select_time = (TextView) findViewById(R.id.tv_select_time);
		tv_orderdetail_price = (TextView) findViewById(R.id.tv_orderdetail_price);
		tv_orderdetail_yunfei = (TextView) findViewById(R.id.tv_orderdetail_yunfei);
		sv_orderdetail = (OverScrollView) findViewById(R.id.sv_orderdetail);
		tv_shop_orderdetail_price = (TextView) findViewById(R.id.tv_shop_orderdetail_price);
		btn_shop_orderdetail = (Button) findViewById(R.id.btn_shop_orderdetail);
		tv_orderdetail_creattime = (TextView) findViewById(R.id.tv_orderdetail_creattime);
		ll_order_kefu = (LinearLayout) findViewById(R.id.ll_order_kefu);
		tv_quan = (TextView) findViewById(R.id.tv_quan);
		rv_quan = (RelativeLayout) findViewById(R.id.rv_quan);
		// These four go through onClick, which handles only the back image and the support row;
		// setOrderState replaces the listeners on the button and tracking text for every state but
		// "3".
		btn_shop_orderdetail.setOnClickListener(this);
		tv_lookwuliu.setOnClickListener(this);
		img_accep_back.setOnClickListener(this);
		btn_address_save.setVisibility(View.INVISIBLE);
		ll_order_kefu.setOnClickListener(this);
		lv_shop_orderdetail_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShopHm_OrderDetailActivity.this, ShopHm_ItemDetailActivity.class);
				// position indexes the current bean's details, the same entries the adapter shows
				// after each refresh.
				intent.putExtra("itemId", bean.getDetails().get(position).getItemId());
				startActivity(intent);
			}
		});
	}

	private void getData() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);

		JSONObject jsonObject = new JSONObject(map);

		// Every request here builds its URL from the bxz_web string resource plus an action, and
		// all four use the same prefix.
		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=getDetail";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST, JSONDataUrl, jsonObject,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						L.e("订单详情：" + response.toString());
						Gson gson = new Gson();
						// The whole response maps onto ShopOrderDetailInfo; its datas part carries
						// the order shown here.
						info = gson.fromJson(response.toString(), ShopOrderDetailInfo.class);
						if (info != null) {
							bean = info.getDatas();
							// flag must be set before setOrderState runs below, because that
							// method branches on it.
							flag = bean.getState();
							tv_accept_title.setText("订单详情");
							tv_orderdetail_dingdanhao.setText(bean.getId());
							tv_orderdetail_name.setText(bean.getAcceptor());
							tv_orderdetail_tel.setText(bean.getTel());
							tv_orderdetail_address.setText(bean.getAddrFull());
							// Codes "0" to "8" each map to a label; any other code leaves the
							// previous text and visibility unchanged.
							if (bean.getState().equals("0")) {
								tv_orderstate.setText("待发货");
								tv_orderstate.setVisibility(View.VISIBLE);
							} else if (bean.getState().equals("1")) {
								tv_orderstate.setText("未签收");
								tv_orderstate.setVisibility(View.VISIBLE);
							} else if (bean.getState().equals("2")) {
								tv_orderstate.setText("已签收");
								tv_orderstate.setVisibility(View.VISIBLE);
							} else if (bean.getState().equals("3")) {
								tv_orderstate.setText("交易关闭");
								tv_orderstate.setVisibility(View.VISIBLE);
							} else if (bean.getState().equals("4")) {
								tv_orderstate.setText("申请售后");
								tv_orderstate.setVisibility(View.VISIBLE);
							} else if (bean.getState().equals("5")) {
								tv_orderstate.setText("售后完成");
								tv_orderstate.setVisibility(View.VISIBLE);
							} else if (bean.getState().equals("6")) {
								tv_orderstate.setText("交易完成");
								tv_orderstate.setVisibility(View.VISIBLE);
							} else if (bean.getState().equals("7")) {
								tv_orderstate.setText("售后关闭");
								tv_orderstate.setVisibility(View.VISIBLE);
							} else if (bean.getState().equals("8")) {
								tv_orderstate.setText("待付款");
								tv_orderstate.setVisibility(View.VISIBLE);
							}

							tv_select_time.setText(bean.getSendTime());
							// Runs after bean and flag are set; besides the buttons, it creates or
							// refreshes the item list.
							setOrderState();
							tv_orderdetail_yunfei.setText("￥" + bean.getFreight());
							tv_shop_orderdetail_price.setText("￥" + bean.getOdSum());
							tv_orderdetail_creattime.setText(bean.getCreateTime());

							// A pay mode other than "0" or "1" leaves the earlier text in place.
							if (bean.getPayMode().equals("0")) {
								tv_orderdetail_paymode.setText("货到付款");
							} else if (bean.getPayMode().equals("1")) {
								tv_orderdetail_paymode.setText("在线支付");
							}
							// Discount amounts are summed, e.g. amounts 5 and 5 give quan 10.0 and
							// the text "- ￥10.0"; with no discounts quan stays 0.
							double quan = 0;
							if (info.getDatas().getDiscounts() != null && !info.getDatas().getDiscounts().isEmpty()) {
								for (int I = 0; I < info.getDatas().getDiscounts().size(); I++) {
									quan = quan + info.getDatas().getDiscounts().get(I).getAmount();
								}
								tv_quan.setText("- ￥" + quan);
								// The discount row is only ever made visible here, so once shown
								// it stays shown across reloads.
								if (quan != 0) {
									rv_quan.setVisibility(View.VISIBLE);
								}
							}
							// Adds the discount total back onto odSum, so with a numeric odSum of
							// 90 and discounts of 5 and 5 this line reads ￥100.0 while the total
							// line reads ￥90.
							tv_orderdetail_price.setText("￥" + (bean.getOdSum() + quan));

						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged; on a first load the screen stays empty, and on
						// a reload it keeps the earlier data.
						L.e("错误" + error.toString());

					}
				}) {

			// 重写请求头方法
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The same two JSON headers are sent by all four requests in this class.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		// Volley delivers callbacks on the main thread, which lets the listeners above touch views
		// directly.
		VolleyController.getInstance(this).addToRequestQueue(jsonRequest);

	}

	private void setOrderState() {
		// State "0": the button cancels and the text opens logistics tracking.
		if (flag.equals("0")) {
			btn_shop_orderdetail.setText("取消订单");
			tv_lookwuliu.setText("物流跟踪");
			btn_shop_orderdetail.setVisibility(View.VISIBLE);
			tv_lookwuliu.setVisibility(View.VISIBLE);
			tv_lookwuliu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopHm_OrderDetailActivity.this,
							ShopHm_OrderLogisticsTrack_Activity.class);
					intent.putExtra("OrderId", bean.getId());
					startActivity(intent);
				}
			});
			btn_shop_orderdetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View
                                            v) {
					// The cancel request is sent only after the user confirms; the negative button
					// does nothing, so the dialog just closes.
					AlertDialog.Builder builder = new AlertDialog.Builder(ShopHm_OrderDetailActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确定取消当前订单？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							requestCancelorder();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();

				}
			});
		} else if (flag.equals("1") || flag.equals("2") || flag.equals("4") || flag.equals("5") || flag.equals("6")) {
			tv_lookwuliu.setText("查看物流");
			btn_shop_orderdetail.setVisibility(View.INVISIBLE);
			tv_lookwuliu.setVisibility(View.VISIBLE);
			tv_lookwuliu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShopHm_OrderDetailActivity.this,
							ShopHm_OrderLogisticsTrack_Activity.class);
					intent.putExtra("OrderId", bean.getId());
					startActivity(intent);
				}
			});
		} else if (bean.getState().equals("3")) {
			tv_orderstate.setText("已取消");
			tv_orderstate.setVisibility(View.VISIBLE);
			btn_shop_orderdetail.setVisibility(View.INVISIBLE);
			tv_lookwuliu.setVisibility(View.INVISIBLE);
		} else if (flag.equals("8")) {
			btn_shop_orderdetail.setText("取消订单");
			tv_lookwuliu.setText("立即付款");
			btn_shop_orderdetail.setVisibility(View.VISIBLE);
			tv_lookwuliu.setVisibility(View.VISIBLE);
			btn_shop_orderdetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ShopHm_OrderDetailActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确定取消当前订单？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							requestCancelorder();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
			tv_lookwuliu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// show() comes before setContentView so the custom layout replaces the content
					// the AlertDialog installs while it is created; the views are then looked up
					// in that window.
					final AlertDialog dlg = new AlertDialog.Builder(ShopHm_OrderDetailActivity.this).create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.dialog_fukuancomfirm);
					TextView tv_order_id = (TextView) window.findViewById(R.id.tv_order_id);
					TextView tv_order_acount = (TextView) window.findViewById(R.id.tv_order_acount);
					TextView tv_order_price = (TextView) window.findViewById(R.id.tv_order_price);
					TextView tv_order_cancel = (TextView) window.findViewById(R.id.tv_order_cancel);
					TextView tv_order_ok = (TextView) window.findViewById(R.id.tv_order_ok);

					tv_order_id.setText(bean.getId());
					// Shows the number of detail lines, not a sum of item quantities.
					tv_order_acount.setText(bean.getDetails().size() + "");
					tv_order_price.setText(bean.getOdSum() + "");
					tv_order_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
					tv_order_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Starts the signing request and closes the dialog at once; the
							// outcome is reported later through toasts.
							getSign(bean.getId());
							dlg.dismiss();
						}
					});
				}
			});
		}
		// The adapter is built only on the first load; later loads refill the same list object and
		// notify it.
		if (adapter == null) {
			itemdetail = bean.getDetails();
			adapter = new ShopHm_OrderDetail_Itelist_Adapter(bean.getDetails(), ShopHm_OrderDetailActivity.this,
					bean.getState());
			lv_shop_orderdetail_list.setAdapter(adapter);
			adapter.setOnItemClickListener(new OnItemClickLisener() {
				@Override
				public void itemClick() {
					// The adapter's callback triggers a full reload of the order.
					getData();
				}
			});
		} else {
			// Clearing and refilling itemdetail, rather than assigning a new list, keeps the
			// adapter pointed at the data it displays.
			itemdetail.clear();
			itemdetail.addAll(bean.getDetails());
			adapter.notifyDataSetChanged();
		}
	}

	private void requestCancelorder() {

		Map<String, Object> map = new HashMap<String, Object>();
		// Uses info's order id, the one from the last loaded response.
		map.put("id", info.getDatas().getId());
		JSONObject jsonObject = new JSONObject(map);
		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=cancel";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST, JSONDataUrl, jsonObject,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						L.e("取消订单状态：" + response.toString());
						Gson gson = new Gson();
						StateInfo state = gson.fromJson(response.toString(), StateInfo.class);
						// Status "1" means success; reloading lets setOrderState redraw the
						// buttons for whatever state the server now reports.
						if (state.getStatus().equals("1")) {

							Toast.makeText(ShopHm_OrderDetailActivity.this, "成功取消订单", Toast.LENGTH_SHORT).show();
							getData();
						} else {
							Toast.makeText(ShopHm_OrderDetailActivity.this, "取消订单失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("错误" + error.toString());

					}
				}) {

			// 重写请求头方法
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		VolleyController.getInstance(ShopHm_OrderDetailActivity.this).addToRequestQueue(jsonRequest);

	}

	/**
	 * Asks the server for the signed Alipay order string for this order id; only status "1"
	 * continues to payment.
	 */
	private void getSign(String orderId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		JSONObject params = new JSONObject(map);

		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=getAlipaySign";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST, JSONDataUrl, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						L.e("获取签名：" + response.toString());
						Gson gson = new Gson();
						OrderStateInfo stateInfo = gson.fromJson(response.toString(), OrderStateInfo.class);
						if (stateInfo.getStatus().equals("1")) {
							final String alipaySign = stateInfo.getAlipaySign();
							L.e(alipaySign);
							// Passing the sign on to pay starts the Alipay step.
							pay(alipaySign);
						} else {
							Toast.makeText(ShopHm_OrderDetailActivity.this, "有误", Toast.LENGTH_SHORT).show();
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("错误" + error.toString());

					}
				}) {

			// 重写请求头方法
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its result
	 * string is posted to mHandler.
	 */
	public void pay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ShopHm_OrderDetailActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				// what is set to SDK_PAY_FLAG so handleMessage can tell payment results apart from
				// other messages.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				L.e("支付宝信息" + payResult.getResult() + payResult.getMemo());
				String result = payResult.getResult();
				// memo holds the result status code, not the memo; the branches below compare it,
				// and checkOder sends it on.
				String memo = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(memo, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(ShopHm_OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// All three branches call checkOder, so the server is told of success, pending
					// and failed results alike.
					checkOder(memo, result);
				} else if (TextUtils.equals(memo, "8000")) {
					// 判断resultStatus 为"8000"则代表支付结果确认中
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(ShopHm_OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					checkOder(memo, result);

				} else {
					Toast.makeText(ShopHm_OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					checkOder(memo, result);
				}

				break;
			}
			default:
				break;
			}
		};
	};

	// 核实数据
	private void checkOder(String resultStatus, String result) {
		// Relies on bean from the loaded order; payment can only start after a load, so bean is
		// set by then.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", bean.getId());
		// The logged-in user's id from the application object goes along with the Alipay result
		// for server-side checking.
		map.put("userId", BxzApplication.getInstance().getId());
		map.put("resultStatus", resultStatus);
		map.put("result", result);
		JSONObject params = new JSONObject(map);

		String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=alipaySyn";
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST, JSONDataUrl, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						L.e("核对订单：" + response.toString());
						Gson gson = new Gson();
						StateInfo stateInfo = gson.fromJson(response.toString(), StateInfo.class);
						if (stateInfo.getStatus().equals("1")) {

							Toast.makeText(ShopHm_OrderDetailActivity.this, "付款成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ShopHm_OrderDetailActivity.this, "处理失败", Toast.LENGTH_SHORT).show();
						}
						// Reloads whether or not the server accepted the result, so the displayed
						// state follows the server.
						getData();
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						L.e("错误" + error.toString());
						// Also reloads on a network error, so a payment that did go through can
						// still show up.
						getData();
					}
				}) {

			// 重写请求头方法
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};
		VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_accep_back:
			this.finish();
			break;
		case R.id.ll_order_kefu:
			// The chat names the loaded order, so nothing opens before it has arrived.
			if (bean == null) {
				break;
			}
			// The visitor login must come before the chat opens; setting isLogout afterwards
			// arranges a logout on the next onResume, such as on return from the chat.
			KFAPIs.visitorLogin(this); // 登陆访客账号
			startECChat();
			isLogout = true;
			break;
		}
	}

	private void startECChat() {
		// The opening text gives support staff the user id, nickname, order id and order total.
		KFAPIs.startECChat(this, "shop_support01", "客服小秘书", "订单咨询 用户id:" + BxzApplication.getInstance().getId() + " 用户昵称:"
				+ BxzApplication.getInstance().getNickName() + " 订单id:" + bean.getId() + " 订单总金额:" + bean.getOdSum(),
				false, 5, null, null, false, true,
				// OnECGoodsInfoClicked回调函数的对应变量
				bean.getDetails().isEmpty() ? null : bean.getDetails().get(0).getPicPath(), "订单号:" + bean.getId(), "订单总金额:" + bean.getOdSum(), null,
				"goodsCallbackId", false, new KFCallBack() {
					// 回调函数结果的处理，默认返回true
					public Boolean useTopRightBtnDefaultAction() {
						// Returning true keeps the chat screen's default top-right button
						// behaviour.
						return true;
					}

					// 右上角按钮点击事件
					public void OnChatActivityTopRightButtonClicked() {
						L.d("右上角回调接口调用");
						Toast.makeText(ShopHm_OrderDetailActivity.this, "右上角回调接口调用", Toast.LENGTH_SHORT).show();
					}

					public void OnECGoodsImageViewClicked(String imageViewURL) {
						L.d("OnECGoodsImageViewClicked" + imageViewURL);
					}

					public void OnECGoodsTitleDetailClicked(String titleDetailString) {
						L.d("OnECGoodsIntroductionClicked" + titleDetailString);
					}

					public void OnECGoodsPriceClicked(String priceString) {
						L.d("OnECGoodsPriceClicked" + priceString);
					}

					public void OnEcGoodsInfoClicked(String callbackId) {
						// 如果回调函数中无客户（开发者）自己的参数，可以忽略不写
						L.d("OnEcGoodsInfoClicked" + callbackId);
					}

					// Returning false means OnFaqButtonClicked below is not used as the FAQ
					// action.
					public Boolean userSelfFaqAction() {
						// 这里是控制是否要客户自己的回调函数可以在下面的public void
						// OnFaqButtonClicked()中实现回调的内容
						// 如果不想使用客户的回调函数，可以忽略不写这个函数，或者直接返回false
						return false;
					}

					public void OnFaqButtonClicked() {
						L.d("OnFaqButtonClicked");
					}
				});
	}

	/**
	 * Set only after a chat opens; onResume consumes it once.
	 */
	private boolean isLogout = false; // 是否登出客服系统，以方便再次登陆

	@Override
	protected void onResume() {
		super.onResume();
		// 如果登陆过后，再次进入客服界面
		if (isLogout == true) {
			KFAPIs.Logout(this); // 登出登陆账号
			isLogout = false;
		}
	}

}
