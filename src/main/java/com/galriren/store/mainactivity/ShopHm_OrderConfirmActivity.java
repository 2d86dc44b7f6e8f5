/*
 * Shows an order confirmation screen for goods that either come from the cart as ids fetched from
 * the server (flag "1") or are passed in directly with a ready total (flag "0"). The screen lets
 * the shopper pick an address, a delivery slot, a payment method and a coupon, and then submits
 * the order. onCreate fires independent Volley POST requests for the default address, the goods
 * and the usable coupons. Their callbacks can finish in any order and share allPrice, postage,
 * oldpostage and huiPrice, which setPrice combines into the shown total. Submitting posts the
 * order; an Alipay order runs PayTask on a worker thread, hands the result to mHandler and reports
 * it through checkOrder. Cart orders then batch-delete their cart rows before the order list
 * opens.
 */
package com.galriren.store.mainactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.Quan_Order_ListAdapter;
import com.galriren.store.adapter.ShopHm_OrderConfirm_List_Adapter;
import com.galriren.store.adapter.ShopHm_OrderConfirm_List_Adapter2;
import com.galriren.store.domain.CarItemInfo;
import com.galriren.store.domain.CarItemListInfo;
import com.galriren.store.domain.ConfirmQuanInfo;
import com.galriren.store.domain.DefaultAddressInfo;
import com.galriren.store.domain.OrderStateInfo;
import com.galriren.store.domain.PayResult;
import com.galriren.store.domain.QuanInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.LoopListener;
import com.galriren.store.view.LoopView;
import com.galriren.store.view.NotScrollListview;
import com.google.gson.Gson;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick switch serves the main screen views and the
 * views inside both popups, which register this activity as their listener when they are built.
 */
public class ShopHm_OrderConfirmActivity extends Activity implements
        View.OnClickListener {
    /**
     * img_back lives in the coupon popup and is bound only in initmQuanPopup, so it is null until
     * that popup has been opened once; the other images are bound in initView.
     */
    private ImageView img_back, img_shop_editadrees, img1, img2, img_accep_back;
    private Button btn_shop_orderconfirm;
    /**
     * btn_save also belongs to the coupon popup and is bound in initmQuanPopup; the other views
     * here are bound in initView.
     */
    private TextView tv_showaddress, btn_save, btn_address_save,
            tv_accept_title, tv_pay_daofu, tv_pay_zhifubao,
            tv_orderconfirm_tishi;
    private EditText edt_orderconfirm_memo;
    /**
     * Filled only on the flag "1" path; adapter2 is built around this same list object, so clear
     * plus addAll in getData keeps the adapter in step without a new adapter.
     */
    private List<CarItemListInfo.DatasBean> shoplist;// 查询商品的下单集合
    /**
     * On the flag "0" path onCreate replaces this empty list with the parcelable list from the
     * intent; onDestroy sets it to null.
     */
    private ArrayList<CarItemInfo> checkshoplist = new ArrayList<>();// 来自购物车的商品信息
    /**
     * Date and time wheel popup, built once by initPopuptWindow and reused on every later open.
     */
    private PopupWindow mPopupWindow;
    /**
     * Set from the order-add response just before Alipay starts, and sent to the alipaySyn call in
     * checkOrder.
     */
    private String orderId;
    /**
     * Coupon selection popup, built lazily by initmQuanPopup the first time the coupon row is
     * tapped with coupons available.
     */
    private PopupWindow mQuanPopup;
    private LoopView loopview_date, loopview_time;
    private TextView tv_select_quxiao, tv_select_ok, tv_select_time, tv_quan_title, tv_shop_orderconfirm_price, tv_order_quanacount;
    private TextView tv_orderconfirm_name, tv_orderconfirm_tel,
            tv_orderconfirm_address, tv_orderconfirm_price, tv_distribution,
            tv_orderconfirm_yunfei, tv_order_quanuse;
    private NotScrollListview lv_shop_orderconfirm_list;
    private ListView lv_order_quan;
    private LinearLayout ll_order_quan;
    private Quan_Order_ListAdapter quan_adapter;
    private RelativeLayout rl_distribution, rv2;
    private ShopHm_OrderConfirm_List_Adapter adapter;
    private ShopHm_OrderConfirm_List_Adapter2 adapter2;
    /**
     * Captured once in initView; the date popup uses the full width and the coupon popup covers
     * the whole screen.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Entries behind the date and time wheels, recreated each time the date popup opens; the wheel
     * listeners read these fields, so they always index the lists last shown.
     */
    private ArrayList<String> list, time;
    private LayoutInflater inflater;
    private BxzApplication application;
    /**
     * Parsed default address response from fillData; its datas part is null when the user has no
     * default address.
     */
    private DefaultAddressInfo info;
    /**
     * paymetho "0" means pay on delivery and becomes payMode "0"; "10" means Alipay and becomes
     * payMode "1". sendType "0" is same-city delivery and "1" is third-party logistics. selectdate
     * and selecttime come from the wheels and persist between openings. sendTime holds the last
     * chosen same-city slot text.
     */
    private String provId, cityId, arerId, acceptor, tel, paymetho, selectdate, selecttime, sendTime, actId, actType, sendType, flag;
    /**
     * allPrice is the goods total before freight and coupon, postage is the freight now charged,
     * huiPrice is the committed coupon amount, and huiPriceBei is the amount staged in the coupon
     * popup until the save button is pressed.
     */
    private double allPrice, postage = 0.00, oldpostage = 0.00, huiPrice = 0, huiPriceBei = 0;// oldpostage是配送非同城订单额邮费
    /**
     * Holds 0 or 1 and is the day offset of the first date in the wheel list and in the default
     * slot text.
     */
    private int istoday;// 如果当前时间不早于14点，就从明天开始
    private boolean isbaoyou;// 是否包邮的标志位

    /**
     * ids is rebuilt by SubmitOrders from the ordered items and sent to batchDelete; ids2 arrives
     * in the intent on the flag "1" path and is sent to getListByIds.
     */
    private List<String> ids, ids2; // 存放下单之后可以删除购物车id的集合
    /**
     * Replaced on every coupon response; clickPosition and clickPositionBei index into it.
     */
    private List<QuanInfo.DatasBean> quan_list;// 优惠券清单
    /**
     * Message.what value that tags the Alipay result posted from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * clickPosition is the coupon committed to the order; clickPositionBei is the choice staged
     * while the coupon popup is open.
     */
    private int clickPosition = -1, clickPositionBei = -1; // -1 表示未选择优惠券

    /**
     * The intent extras are read before initView because initView branches on flag to decide where
     * the goods come from; the default address request starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_orderconfirm);
        // 先获取标志位,再判断购物车需要什么商品信息集合
        Bundle mbundle = getIntent().getExtras();
        // The flag extra must be present. "1" brings cart ids; "0" brings the items, their
        // activity id and type, and a total the sender has already worked out.
        flag = mbundle.getString("flag");
        if (flag.equals("1")) {
            ids2 = new ArrayList<>();
            ids2 = mbundle.getStringArrayList("ids");
        } else if (flag.equals("0")) {
            actId = mbundle.getString("actId");
            actType = mbundle.getString("actType");
            // The extra key is spelled "checkshoplsit" and must match the sender's key exactly, or
            // the list comes back null.
            checkshoplist = mbundle.getParcelableArrayList("checkshoplsit");
            L.e("是否为空" + checkshoplist.size());
            // On this path the total is taken as passed in and is not recomputed from the items.
            allPrice = mbundle.getDouble("price");
        }
        initView();

        btn_shop_orderconfirm.setOnClickListener(this);
        img_shop_editadrees.setOnClickListener(this);
        // 加载默认地址
        fillData();

    }

    /**
     * Binds the views, starts loading goods and coupons according to flag, computes the starting
     * freight for directly passed items, sets the default delivery slot and registers the click
     * listeners.
     */
    private void initView() {
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        tv_orderconfirm_tishi = (TextView) findViewById(R.id.tv_orderconfirm_tishi);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        btn_shop_orderconfirm = (Button) findViewById(R.id.btn_shop_orderconfirm);
        img_shop_editadrees = (ImageView) findViewById(R.id.img_shop_editadrees);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        lv_shop_orderconfirm_list = (NotScrollListview) findViewById(R.id.lv_shop_orderconfirm_list);
        tv_shop_orderconfirm_price = (TextView) findViewById(R.id.tv_shop_orderconfirm_price);
        tv_orderconfirm_name = (TextView) findViewById(R.id.tv_orderconfirm_name);
        tv_orderconfirm_tel = (TextView) findViewById(R.id.tv_orderconfirm_tel);
        tv_orderconfirm_address = (TextView) findViewById(R.id.tv_orderconfirm_address);
        tv_showaddress = (TextView) findViewById(R.id.tv_showaddress);
        tv_orderconfirm_price = (TextView) findViewById(R.id.tv_orderconfirm_price);
        tv_select_time = (TextView) findViewById(R.id.tv_select_time);
        edt_orderconfirm_memo = (EditText) findViewById(R.id.edt_orderconfirm_memo);
        tv_orderconfirm_yunfei = (TextView) findViewById(R.id.tv_orderconfirm_yunfei);
        tv_distribution = (TextView) findViewById(R.id.tv_distribution);
        tv_pay_daofu = (TextView) findViewById(R.id.tv_pay_daofu);
        tv_pay_zhifubao = (TextView) findViewById(R.id.tv_pay_zhifubao);
        tv_order_quanacount = (TextView) findViewById(R.id.tv_order_quanacount);
        tv_order_quanuse = (TextView) findViewById(R.id.tv_order_quanuse);
        ll_order_quan = (LinearLayout) findViewById(R.id.ll_order_quan);
        ll_order_quan.setOnClickListener(this);
        // The display size is read once here and later sizes both popups.
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        inflater = LayoutInflater.from(ShopHm_OrderConfirmActivity.this);
        // The application object supplies the user id and nickname that every request body sends.
        application = (BxzApplication) ShopHm_OrderConfirmActivity.this
                .getApplicationContext();
        // 购物车数据传进来需要填充到adapter里面展示
        if (flag.equals("1")) {
            // On the cart path the goods, total, freight and coupon query all wait for the
            // getListByIds response.
            getData();
        } else {
            // Directly passed items are already on hand, so they are shown at once and the coupon
            // query runs now with the passed total.
            adapter = new ShopHm_OrderConfirm_List_Adapter(checkshoplist,
                    ShopHm_OrderConfirmActivity.this);
            lv_shop_orderconfirm_list.setAdapter(adapter);
            tv_orderconfirm_price.setText("￥" + allPrice);
            getQuanData("" + allPrice);
            // Freight is the largest freight among items whose freeFreight is "0"; for example,
            // two such items with freight 8 and 12 give 12, and an item with freeFreight "1" is
            // ignored. oldpostage keeps the value so it can be restored when the shopper switches
            // to Alipay or to a logistics address.
            for (int i = 0; i < checkshoplist.size(); i++) {
                if (checkshoplist.get(i).getFreeFreight().equals("0")) {
                    postage = postage > checkshoplist.get(i).getFreight() ? postage
                            : checkshoplist.get(i).getFreight();
                    oldpostage = postage;
                }
            }

        }
        rl_distribution = (RelativeLayout) findViewById(R.id.rl_distribution);
        rv2 = (RelativeLayout) findViewById(R.id.rv2);

        tv_accept_title.setText("确认订单");
        btn_address_save.setVisibility(View.GONE);

        // isbaoyou stays false until an address callback finds a same-city area, so the payment
        // buttons ignore taps until then.
        isbaoyou = false;
        // checkTime must run before any address callback, because the same-city branch restores
        // the slot text from the sendTime it sets.
        checkTime();
        btn_shop_orderconfirm.setClickable(false);
        rl_distribution.setOnClickListener(this);
        img_accep_back.setOnClickListener(this);
        tv_orderconfirm_tishi.setOnClickListener(this);
        tv_pay_zhifubao.setOnClickListener(this);
        tv_pay_daofu.setOnClickListener(this);
        rv2.setOnClickListener(this);
        // Registered with ActivityCollector here and removed again in onDestroy.
        ActivityCollector.addActivity(this);
    }

    /**
     * 设置配送费用
     */
    private void setPrice() {
        // Shown total is goods plus freight minus coupon; for example 55 + 12 - 5 gives 62. Every
        // path that changes allPrice, postage or huiPrice calls this afterwards.
        tv_shop_orderconfirm_price.setText("￥" + (allPrice + postage - huiPrice));
        tv_orderconfirm_yunfei.setText("+ ￥" + postage);
    }

    /**
     * 根据当前时间设置默认配送时间，返回是否可以当天配送
     */
    private boolean checkTime() {
        // This local flag hides the field of the same name; it turns false only when delivery has
        // to start tomorrow.
        boolean flag = true;
        Date data = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String[] hh = format.format(data).split(":");
        // Only the hour is checked. Before 11 the default is today 9:00~15:00; from 11 to 13 it is
        // today 15:00~19:00; from 14 on, istoday becomes 1 and the default is tomorrow 9:00~15:00.
        // For example, 12:05 yields today's afternoon slot.
        if ((Integer.parseInt(hh[0])) < 14) {
            istoday = 0;
            if (Integer.parseInt(hh[0]) < 11) {
                tv_select_time.setText(getNextDay(getStringDateShort(),
                        istoday + "")
                        + " ["
                        + getWeekStr(getNextDay(getStringDateShort(), istoday
                        + "")) + "]" + " 9:00~15:00");
                // sendTime mirrors the text shown, because the logistics branch overwrites
                // tv_select_time and the same-city branch later restores it from sendTime.
                sendTime = getNextDay(getStringDateShort(), istoday + "")
                        + " ["
                        + getWeekStr(getNextDay(getStringDateShort(), istoday
                        + "")) + "]" + " 9:00~15:00";
            } else {
                tv_select_time.setText(getNextDay(getStringDateShort(),
                        istoday + "")
                        + " ["
                        + getWeekStr(getNextDay(getStringDateShort(), istoday
                        + "")) + "]" + " 15:00~19:00");
                sendTime = getNextDay(getStringDateShort(), istoday + "")
                        + " ["
                        + getWeekStr(getNextDay(getStringDateShort(), istoday
                        + "")) + "]" + " 15:00~19:00";
            }

        } else {
            istoday = 1;// 从明天开始算
            tv_select_time.setText(getNextDay(getStringDateShort(),
                    istoday + "")
                    + " ["
                    + getWeekStr(getNextDay(getStringDateShort(), istoday + ""))
                    + "]" + " 9:00~15:00");
            sendTime = getNextDay(getStringDateShort(), istoday + "")
                    + " ["
                    + getWeekStr(getNextDay(getStringDateShort(), istoday + ""))
                    + "]" + " 9:00~15:00";
            flag = false;
        }
        return flag;
    }

    // 获取购物车传来的数据
    private void getData() {
        // The cart ids from the intent form the body of getListByIds; the callback recomputes the
        // total and freight from the returned items.
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids2);
        JSONObject params = new JSONObject(map);
        // The base address of every request comes from the bxz_web string resource.
        String JSONDataUrl = getResources().getString(R.string.bxz_web)
                + "carIt.do?method=getListByIds";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("返回的商品信息：" + response.toString());
                        Gson gson = new Gson();
                        CarItemListInfo bean = gson.fromJson(
                                response.toString(), CarItemListInfo.class);
                        // An empty datas list leaves the list, total and freight unchanged.
                        if (bean != null) {
                            if (!bean.getDatas().isEmpty()) {
                                // The first response creates adapter2 around shoplist; later
                                // responses refill that same list and notify the adapter.
                                if (adapter2 == null) {
                                    shoplist = bean.getDatas();
                                    adapter2 = new ShopHm_OrderConfirm_List_Adapter2(
                                            shoplist,
                                            ShopHm_OrderConfirmActivity.this);
                                    lv_shop_orderconfirm_list
                                            .setAdapter(adapter2);

                                } else {
                                    shoplist.clear();
                                    shoplist.addAll(bean.getDatas());
                                    adapter2.notifyDataSetChanged();

                                }
                                // The total is reset first so that a repeated response does not
                                // add onto an earlier sum.
                                allPrice = 0;
                                for (int i = 0; i < shoplist.size(); i++) {
                                    if (shoplist.get(i).getActType() != null) {
                                        String type = shoplist.get(i)
                                                .getActType();
                                        // Activity types 00, 01, 02 and 04 charge actPrice, while
                                        // any other type or a null type charges price. For
                                        // example, an "01" item with actPrice 20 and amount 2 plus
                                        // a plain item priced 15 with amount 1 gives 55.
                                        if (type.equals("00") || type.equals("01") || type.equals("02") || type.equals("04")) {
                                            allPrice = allPrice + shoplist.get(i).getActPrice() * shoplist.get(i).getAmount();
                                        } else {
                                            allPrice = allPrice + shoplist.get(i).getPrice() * shoplist.get(i).getAmount();
                                        }


                                    } else {
                                        allPrice = allPrice
                                                + shoplist.get(i).getPrice()
                                                * shoplist.get(i).getAmount();
                                    }
                                    if (shoplist.get(i).getFreeFreight()
                                            .equals("0")) {
                                        // oldpostage becomes the largest freight among items that
                                        // are not free-freight. postage follows it unless the
                                        // address callback has already chosen pay on delivery
                                        // (paymetho "0"), which carries no freight.
                                        oldpostage = shoplist.get(i)
                                                .getFreight() > oldpostage ? shoplist.get(i)
                                                .getFreight() : oldpostage;
                                        // 同城货到付款已免运费，地址可能先于商品返回
                                        postage = "0".equals(paymetho) ? 0.00 : oldpostage;
                                    }
                                    // Each item with store at or below zero opens its own blocking
                                    // dialog, whose only button closes the screen.
                                    if (shoplist.get(i).getStore() <= 0) {

                                        checkStore(i);
                                    }
                                }
                                // Usable coupons depend on the order sum, so they are queried only
                                // once the recomputed total is known.
                                getQuanData("" + allPrice);
                                tv_orderconfirm_price.setText("￥" + allPrice);
                                setPrice();
                            }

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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(ShopHm_OrderConfirmActivity.this)
                .addToRequestQueue(jsonRequest);

    }

    // 获取本订单可用的优惠券
    private void getQuanData(String odSum) {
        // Asks the server which of the user's coupons apply to the given order sum, sent as a
        // string; the callback fills quan_list and the count label.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", application.getId());
        map.put("odSum", odSum);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web)
                + "userCoupon.do?method=getCanUseForOrder";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("用户优惠券：" + response.toString());
                        Gson gson = new Gson();
                        QuanInfo info = gson.fromJson(
                                response.toString(), QuanInfo.class);
                        if (info != null) {
                            // quan_list is replaced wholesale; when it is empty the row reads
                            // "无可用", and the coupon popup refuses to open.
                            quan_list = info.getDatas();
                            tv_order_quanacount.setText(quan_list.size() + "张可用");
                            if (quan_list.size() == 0) {
                                tv_order_quanuse.setText("无可用");
                            }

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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(ShopHm_OrderConfirmActivity.this)
                .addToRequestQueue(jsonRequest);

    }

    // 获取默认地址
    private void fillData() {
        // Loads the user's default address; the retry hint calls this again after a failed load.
        Map<String, String> map = new HashMap<>();
        map.put("userId", application.getId());
        JSONObject jsonObject = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web)
                + "addr.do?method=getDefault";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("请求成功" + response.toString());
                        Gson gson = new Gson();
                        info = gson.fromJson(response.toString(),
                                DefaultAddressInfo.class);
                        L.e("对错" + (info == null));
                        // A successful response hides the retry hint and makes the confirm button
                        // clickable, whether or not an address exists.
                        tv_orderconfirm_tishi.setVisibility(View.GONE);
                        btn_shop_orderconfirm.setClickable(true);
                        // A null datas part means no default address: the name and phone are
                        // hidden and a prompt is shown, and confirmOrder checks the phone text
                        // before it submits anything.
                        if (info.getDatas() != null) {
                            tv_orderconfirm_name.setText(info.getDatas()
                                    .getAcceptor());
                            tv_orderconfirm_tel
                                    .setText(info.getDatas().getTel());
                            tv_orderconfirm_address.setText(info.getDatas()
                                    .getProvinceName()
                                    + " "
                                    + info.getDatas().getCityName()
                                    + " "
                                    + info.getDatas().getAreaName()
                                    + info.getDatas().getAddress());
                            tv_showaddress.setText("配送至："
                                    + info.getDatas().getProvinceName() + " "
                                    + info.getDatas().getCityName() + " "
                                    + info.getDatas().getAreaName()
                                    + info.getDatas().getAddress());
                            tv_showaddress.setVisibility(View.VISIBLE);
                            provId = info.getDatas().getProvinceId();
                            cityId = info.getDatas().getCityId();
                            arerId = info.getDatas().getAreaId();
                            acceptor = info.getDatas().getAcceptor();
                            tel = info.getDatas().getTel();
                            // Area id 180000 takes the same-city branch: freight drops to 0, pay
                            // on delivery is chosen, the slot row is shown with the saved
                            // sendTime, and isbaoyou lets the payment buttons switch. Any other
                            // area uses logistics freight, Alipay only, and hides the slot row.
                            if (arerId.equals("180000")) {// 同城
                                postage = 0.00;
                                paymetho = "0";
                                sendType = "0";
                                tv_distribution.setText("同城配送");
                                tv_select_time.setText(sendTime);
                                tv_pay_daofu.setVisibility(View.VISIBLE);
                                tv_pay_zhifubao
                                        .setBackgroundResource(R.drawable.pay_bg_uncheck);
                                isbaoyou = true;
                                rl_distribution.setVisibility(View.VISIBLE);
                            } else {
                                // If the goods have not arrived yet, oldpostage may still be 0
                                // here; getData then sets postage itself when its response comes
                                // in.
                                postage = oldpostage;
                                paymetho = "10";
                                sendType = "1";
                                tv_distribution.setText("第三方物流");
                                tv_select_time.setText("具体送达时间以第三方物流为主");
                                tv_pay_daofu.setVisibility(View.GONE);
                                tv_pay_zhifubao.setVisibility(View.VISIBLE);
                                tv_pay_daofu
                                        .setBackgroundResource(R.drawable.pay_bg_uncheck);
                                tv_pay_zhifubao
                                        .setBackgroundResource(R.drawable.pay_bg_check);
                                isbaoyou = false;
                                rl_distribution.setVisibility(View.GONE);
                            }
                        } else {
                            img1.setVisibility(View.INVISIBLE);
                            img2.setVisibility(View.INVISIBLE);
                            tv_orderconfirm_name.setVisibility(View.INVISIBLE);
                            tv_orderconfirm_tel.setVisibility(View.INVISIBLE);
                            tv_orderconfirm_address.setText("还没有默认收货地址,请选择添加");
                            rv2.setBackgroundResource(R.drawable.select_address_bg_nopress);
                            tv_showaddress.setVisibility(View.GONE);
                        }
                        setPrice();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the retry hint is shown and the confirm button is made unclickable;
                // tapping the hint runs fillData again.
                tv_orderconfirm_tishi.setVisibility(View.VISIBLE);
                btn_shop_orderconfirm.setClickable(false);
                L.e("错误" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(ShopHm_OrderConfirmActivity.this)
                .addToRequestQueue(jsonRequest);

    }

    /**
     * One dispatcher serves the screen, the date popup and the coupon popup, switching on the id
     * of the tapped view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
            case R.id.img_back:
                // Closes the coupon popup without committing; the dismiss listener then discards
                // the staged choice.
                mQuanPopup.dismiss();
                break;
            case R.id.btn_save:
                // Commits the staged coupon. A staged -1 clears the discount; otherwise the staged
                // index and amount become the committed ones. This must happen before dismiss,
                // because the dismiss listener resets the staged values to -1 and 0.
                if (clickPositionBei == -1) {
                    tv_order_quanuse.setText("未使用");
                    tv_order_quanuse.setTextColor(getResources().getColor(R.color.textcolor));
                    huiPrice = 0;
                } else {
                    clickPosition = clickPositionBei;
                    huiPrice = huiPriceBei;
                    tv_order_quanuse.setText("-￥" + quan_list.get(clickPosition).getAmount());
                    tv_order_quanuse.setTextColor(getResources().getColor(R.color.red));
                }
                setPrice();
                mQuanPopup.dismiss();
                break;
            // Both address entry points open the address list with flag "2" and request code 2,
            // which onActivityResult checks.
            case R.id.img_shop_editadrees:
                Intent intent = new Intent();
                intent.setClass(ShopHm_OrderConfirmActivity.this,
                        ShopHm_AcceptAddressListActivity.class);
                intent.putExtra("flag", "2");
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_shop_orderconfirm:
                confirmOrder();
                break;
            case R.id.rv2:// 查看添加地址的
                Intent toadress = new Intent();
                toadress.setClass(ShopHm_OrderConfirmActivity.this,
                        ShopHm_AcceptAddressListActivity.class);
                toadress.putExtra("flag", "2");
                startActivityForResult(toadress, 2);
                break;
            case R.id.rl_distribution:
                // The first call builds the popup; later calls dismiss the existing one and reuse
                // it.
                getPopupWindowInstance();
                list = new ArrayList<>();
                time = new ArrayList<>();
                if (list != null) {
                    list.clear();
                }
                // Seven consecutive days starting at the istoday offset; with istoday 1 the
                // offsets run from 1 to 7.
                for (int i = istoday; i < istoday + 7; i++) {
                    list.add(getNextDay(getStringDateShort(), i + "") + " ["
                            + getWeekStr(getNextDay(getStringDateShort(), i + ""))
                            + "] ");
                }

                if (time != null) {
                    time.clear();
                }
                time.add("9:00~15:00");
                time.add("15:00~19:00");
                loopview_date.setArrayList(list);
                // The wheels reset to their first entry each time, but selectdate and selecttime
                // keep the last value a listener reported.
                loopview_date.setPosition(0);// 初始位置
                loopview_date.setTextSize(14);
                loopview_time.setArrayList(time);
                loopview_time.setPosition(0);// 初始位置
                loopview_time.setTextSize(14);
                mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                // Dims the window to half alpha; poponDismissListener restores full alpha when the
                // popup closes.
                backgroundAlpha(0.5f);
                break;
            case R.id.tv_pay_daofu:
                // Payment can switch only when the address is same-city; otherwise taps here and
                // on the Alipay button do nothing.
                if (isbaoyou) {
                    paymetho = "0";
                    postage = 0;
                    sendType = "0";
                    tv_distribution.setText("同城配送");
                    tv_pay_daofu.setVisibility(View.VISIBLE);
                    tv_pay_zhifubao.setVisibility(View.VISIBLE);
                    tv_pay_daofu.setBackgroundResource(R.drawable.pay_bg_check);
                    tv_pay_zhifubao
                            .setBackgroundResource(R.drawable.pay_bg_uncheck);
                    setPrice();
                }
                break;
            case R.id.tv_pay_zhifubao:
                if (isbaoyou) {
                    paymetho = "10";
                    // Freight comes back when Alipay is chosen; with oldpostage 12, a total of 55
                    // becomes 67 before any coupon.
                    postage = oldpostage;

                    tv_pay_daofu.setVisibility(View.VISIBLE);
                    tv_pay_zhifubao.setVisibility(View.VISIBLE);
                    tv_pay_daofu
                            .setBackgroundResource(R.drawable.pay_bg_uncheck);
                    tv_pay_zhifubao
                            .setBackgroundResource(R.drawable.pay_bg_check);
                    setPrice();
                }
                break;
            case R.id.ll_order_quan:// 弹出优惠券列表
                // The staged choice is copied from the committed one so that reopening the popup
                // highlights the current coupon.
                if (quan_list != null && quan_list.size() > 0) {
                    clickPositionBei = clickPosition;//赋值给背选
                    huiPriceBei = huiPrice;
                    getQuanPopupInstance();
                    quan_adapter.setclickPosition(clickPositionBei);//更新界面
                    quan_adapter.notifyDataSetChanged();
                    mQuanPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                }

                break;
            case R.id.tv_orderconfirm_tishi:
                fillData();
                break;
            case R.id.tv_select_quxiao:
                mPopupWindow.dismiss();
                break;
            case R.id.tv_select_ok:
                // If the wheels never reported a selection, the first date (offset istoday) and
                // the first slot are used.
                if (selectdate == null) {
                    selectdate = getNextDay(getStringDateShort(), "" + istoday)
                            + " ["
                            + getWeekStr(getNextDay(getStringDateShort(), ""
                            + istoday)) + "] ";
                }
                if (selecttime == null) {
                    selecttime = "9:00~15:00";
                }

                tv_select_time.setText(selectdate + "  " + selecttime);
                // sendTime keeps the chosen slot for later restoring; the order itself sends the
                // text of tv_select_time.
                sendTime = selectdate + "  " + selecttime;
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 确定下单
     */
    private void confirmOrder() {
        // An empty phone text is taken to mean no address has been chosen yet.
        if (tv_orderconfirm_tel.getText().toString().equals("")) {
            Toast.makeText(ShopHm_OrderConfirmActivity.this, "请选择一个收获地址",
                    Toast.LENGTH_SHORT).show();
        } else {
            // paymetho "0" maps to payMode "0" and "10" to payMode "1"; the second argument is the
            // flag handed to the order list screen.
            if (paymetho.equals("0")) {
                SubmitOrders("0", "1");
            } else if (paymetho.equals("10")) {
                SubmitOrders("1", "1");
            }
        }
    }

    /**
     * 提交订单
     */
    private void SubmitOrders(final String payMode, final String page) {
        // ids is rebuilt on every submit so that only the rows of this order are deleted later.
        ids = new ArrayList<>();
        List<Map<String, Object>> list = new ArrayList<>();
        if (flag.equals("0")) {
            for (int i = 0; i < checkshoplist.size(); i++) {
                Map<String, Object> listMap = new HashMap<>();
                listMap.put("colId", checkshoplist.get(i).getColId());
                listMap.put("sizeId", checkshoplist.get(i).getSizeId());
                listMap.put("colName", checkshoplist.get(i).getColor());
                listMap.put("sizeName", checkshoplist.get(i).getSize());
                // Directly passed amounts are strings; a value that is not an integer throws
                // NumberFormatException here.
                listMap.put("amount",
                        Integer.parseInt(checkshoplist.get(i).getAmount()));
                listMap.put("itemId", checkshoplist.get(i).getItemId());
                listMap.put("itemName", checkshoplist.get(i).getItemName());
                listMap.put("picPath", checkshoplist.get(i).getImg_path());
                // The list price is sent even for activity items; actId and actType travel
                // alongside it.
                listMap.put("price", checkshoplist.get(i).getPrice());
                // On the direct-buy path every item carries the same actId and actType from the
                // intent.
                listMap.put("actId", actId);
                listMap.put("actType", actType);
                list.add(listMap);
                ids.add(checkshoplist.get(i).getId());
            }
        } else if (flag.equals("1")) {// 购物车来的
            for (int i = 0; i < shoplist.size(); i++) {
                Map<String, Object> listMap = new HashMap<>();
                listMap.put("colId", shoplist.get(i).getColId());
                listMap.put("sizeId", shoplist.get(i).getSizeId());
                listMap.put("colName", shoplist.get(i).getColorName());
                listMap.put("sizeName", shoplist.get(i).getSize());
                listMap.put("amount", shoplist.get(i).getAmount());
                listMap.put("itemId", shoplist.get(i).getItemId());
                listMap.put("itemName", shoplist.get(i).getItemName());
                listMap.put("picPath", shoplist.get(i).getPicPath());
                listMap.put("price", shoplist.get(i).getPrice());
                // Cart items send actId and actType only when they belong to an activity.
                if (shoplist.get(i).getActType() != null) {

                    listMap.put("actId", shoplist.get(i).getActId());
                    listMap.put("actType", shoplist.get(i).getActType());
                }
                list.add(listMap);
                ids.add(shoplist.get(i).getId());

            }

        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", application.getId());
        // odSum is goods minus coupon, and freight travels as a separate field; for example 55 - 5
        // gives 50 with freight 12.
        map.put("odSum", allPrice - huiPrice);
        map.put("freight", postage);
        map.put("payMode", payMode);
        map.put("provId", provId);
        map.put("cityId", cityId);
        map.put("areaId", arerId);
        map.put("acceptor", acceptor);
        map.put("tel", tel);
        map.put("addrFull", tv_orderconfirm_address.getText().toString());
        map.put("sendTime", tv_select_time.getText().toString());
        map.put("memo", edt_orderconfirm_memo.getText().toString());
        map.put("details", list);
        map.put("nickName", application.getNickName());
        map.put("sendType", sendType);
        // A discounts entry is added only when a coupon is committed; its id comes from quan_list
        // at clickPosition and its type is "00".
        if (huiPrice != 0) {
            List<ConfirmQuanInfo> cou = new ArrayList<>();
            ConfirmQuanInfo conquan = new ConfirmQuanInfo();
            conquan.setAmount(huiPrice);
            conquan.setDiscountId(quan_list.get(clickPosition).getId());
            conquan.setType("00");//00点卷
            cou.add(conquan);
            map.put("discounts", cou);
        }
        Gson gson = new Gson();
        L.e("请求的数据:" + gson.toJson(map));
        String JSONDataUrl = getResources().getString(R.string.bxz_web)
                + "oder.do?method=add";
        // The body is the Gson string of the map, so the nested detail maps and ConfirmQuanInfo
        // objects are serialized by Gson.
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, gson.toJson(map),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("请求成功" + response.toString());
                        Gson gson = new Gson();
                        OrderStateInfo stateInfo = gson.fromJson(
                                response.toString(), OrderStateInfo.class);
                        // Status "1" means the order was created; any other status shows the
                        // server's errMsg and the screen stays open.
                        if (stateInfo.getStatus().equals("1")) {
                            if (payMode.equals("1")) {//调用支付宝接口，调用成功后，将会去删除购物车信息
                                orderId = stateInfo.getOrderId();
                                String alipaySign = stateInfo.getAlipaySign();
                                L.e(alipaySign);
                                pay(alipaySign);
                            } else {
                                if (flag.equals("0")) {// 是立即购买的，就直接跳转
                                    Intent intent = new Intent(
                                            ShopHm_OrderConfirmActivity.this,
                                            ShopHm_OrderListActivity.class);
                                    intent.putExtra("flag", page);
                                    startActivity(intent);
                                    finish();
                                } else {// 来自购物车的删除
                                    // A cart order paid on delivery deletes its cart rows, and
                                    // delCarItem then opens the order list with flag "1".
                                    delCarItem("1");
                                }
                            }
                        } else {
                            Toast.makeText(ShopHm_OrderConfirmActivity.this,
                                    stateInfo.getErrMsg(), Toast.LENGTH_SHORT)
                                    .show();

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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(ShopHm_OrderConfirmActivity.this)
                .addToRequestQueue(jsonRequest);

    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the raw result
     * string is posted to mHandler as an SDK_PAY_FLAG message.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ShopHm_OrderConfirmActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;

                mHandler.sendMessage(msg);//将支付结果返回
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor while the activity is being created, so it is tied to
     * that thread's Looper, the main thread, where the toasts and the next request run.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束后的跳转 */
                    L.e("支付宝信息" + payResult.getResult() + payResult.getMemo());
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ShopHm_OrderConfirmActivity.this,
                                "支付成功", Toast.LENGTH_SHORT).show();

                        // Success passes page "1" and issuccess true; a pending or failed result
                        // passes page "0" and false.
                        checkOrder(resultStatus, resultInfo, "1", true);


                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(ShopHm_OrderConfirmActivity.this,
                                    "支付结果确认中", Toast.LENGTH_SHORT).show();
                            checkOrder(resultStatus, resultInfo, "0", false);
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(ShopHm_OrderConfirmActivity.this,
                                    "支付失败", Toast.LENGTH_SHORT).show();
                            checkOrder(resultStatus, resultInfo, "0", false);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    // 核对订单的支付状态
    private void checkOrder(final String resultStatus, String result, final String page, final boolean issuccess) {
        // Reports the client-side Alipay result for orderId to the alipaySyn endpoint, then
        // decides where to go from the server status, the issuccess flag and whether the goods
        // came from the cart.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", application.getId());
        map.put("result", result);
        map.put("resultStatus", resultStatus);
        JSONObject jsonObject = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web)
                + "oder.do?method=alipaySyn";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("核对成功" + response.toString());
                        Gson gson = new Gson();
                        StateInfo stateInfo = gson.fromJson(
                                response.toString(), StateInfo.class);
                        // On server status "1", direct-buy orders open the order list and cart
                        // orders delete their cart rows first.
                        if (stateInfo.getStatus().equals("1")) {
                            if (flag.equals("0")) {// 是立即购买的，就直接跳转
                                Intent intent = new Intent(
                                        ShopHm_OrderConfirmActivity.this,
                                        ShopHm_OrderListActivity.class);
                                intent.putExtra("flag", page);
                                startActivity(intent);
                                finish();
                            } else {// 来自购物车的删除
                                delCarItem(page);
                            }
                            Toast.makeText(ShopHm_OrderConfirmActivity.this,
                                    "订单同步可能延迟,稍等片刻！",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // If the server did not confirm but Alipay reported success, the flow
                            // still goes on as if paid; otherwise the order list opens with page
                            // "0" and the cart rows are kept.
                            if (issuccess) {
                                if (flag.equals("0")) {// 是立即购买的，就直接跳转
                                    Intent intent = new Intent(
                                            ShopHm_OrderConfirmActivity.this,
                                            ShopHm_OrderListActivity.class);
                                    intent.putExtra("flag", page);
                                    startActivity(intent);
                                    finish();
                                } else {// 来自购物车的删除
                                    delCarItem(page);
                                }
                                Toast.makeText(ShopHm_OrderConfirmActivity.this,
                                        "订单状态刷新可能会出现延迟，请莫惊！",
                                        Toast.LENGTH_SHORT).show();

                            } else {
                                Intent intent = new Intent(
                                        ShopHm_OrderConfirmActivity.this,
                                        ShopHm_OrderListActivity.class);
                                intent.putExtra("flag", page);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
                // When the request itself fails, only a successful payment moves on; a pending or
                // failed payment leaves the screen as it is.
                if (issuccess) {
                    if (flag.equals("0")) {// 是立即购买的，就直接跳转
                        Intent intent = new Intent(
                                ShopHm_OrderConfirmActivity.this,
                                ShopHm_OrderListActivity.class);
                        intent.putExtra("flag", page);
                        startActivity(intent);
                        finish();
                    } else {// 来自购物车的删除
                        delCarItem(page);
                    }
                    Toast.makeText(ShopHm_OrderConfirmActivity.this,
                            "订单状态刷新可能会出现延迟，有延迟的稍后刷新",
                            Toast.LENGTH_SHORT).show();

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(ShopHm_OrderConfirmActivity.this)
                .addToRequestQueue(jsonRequest);

    }

    /**
     * 删除购物车的已经下单的信息
     */
    private void delCarItem(final String index) {
        // ids is filled by SubmitOrders before any call reaches here, and the log line reads its
        // first entry.
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids);
        L.e("购物车id：" + ids.get(0));
        JSONObject jsonObject = new JSONObject(map);
        L.e("数据" + jsonObject.toString());
        String JSONDataUrl = getResources().getString(R.string.bxz_web)
                + "carIt.do?method=batchDelete";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("请求成功" + response.toString());
                        Gson gson = new Gson();
                        StateInfo stateInfo = gson.fromJson(
                                response.toString(), StateInfo.class);
                        // The order list opens only after the server confirms deletion; any other
                        // status shows errMsg and stays on this screen.
                        if (stateInfo.getStatus().equals("1")) {
                            L.e("删除成功");
                            Intent intent = new Intent(
                                    ShopHm_OrderConfirmActivity.this,
                                    ShopHm_OrderListActivity.class);
                            intent.putExtra("flag", index);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(ShopHm_OrderConfirmActivity.this,
                                    stateInfo.getErrMsg(), Toast.LENGTH_SHORT)
                                    .show();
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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(ShopHm_OrderConfirmActivity.this)
                .addToRequestQueue(jsonRequest);

    }

    // 第一个参数当前日期，第二个参数间隔天数
    public String getNextDay(String nowdate, String delay) {
        // Adds delay whole days to a yyyy-MM-dd date through seconds; delay "1" adds 86400
        // seconds. A non-numeric delay, or a date that strToDate cannot parse (it then returns
        // null), is caught and yields an empty string.
        String s = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d = strToDate(nowdate);
            long myTime = (d.getTime() / 1000) + Integer.parseInt(delay)
                    * 24 * 60 * 60;
            d.setTime(myTime * 1000);
            s = format.format(d);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * * 以yyyy-MM-dd格式返回当前日期
     * * @return
     */
    public String getStringDateShort() {
        // Formats the current time in the default time zone; checkTime and the wheel list use it
        // as the base for their day offsets.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        String dateString = formatter.format(currentTime);

        return dateString;
    }

    /**
     * * 将短时间格式字符串转换为时间 yyyy-MM-dd
     * * @param strDate
     * * @return
     */
    public Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        // parse with a ParsePosition returns null on a bad string instead of throwing.
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * * 根据一个日期，返回是星期几的字符串
     * * @param sdate
     * * @return
     */
    public String getWeek(String sdate) {
        // 再转换为时间
        Date date = strToDate(sdate);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The "EEEE" pattern gives the full weekday name in the default locale.
        return new SimpleDateFormat("EEEE").format(c.getTime());
    }

    /**
     * 获取星期几
     *
     * @param sdate
     * @return
     */
    public String getWeekStr(String sdate) {
        String str = getWeek(sdate);
        // Only the strings "1" to "7" are turned into Chinese weekday labels; any other string is
        // returned unchanged.
        if ("1".equals(str)) {
            str = "周日";
        } else if ("2".equals(str)) {
            str = "周一";
        } else if ("3".equals(str)) {
            str = "周二";
        } else if ("4".equals(str)) {
            str = "周三";
        } else if ("5".equals(str)) {
            str = "周四";
        } else if ("6".equals(str)) {
            str = "周五";
        } else if ("7".equals(str)) {
            str = "周六";
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        // Drops the item list and the address reference, swaps the content for an empty View, and
        // unregisters from ActivityCollector before the framework teardown.
        checkshoplist = null;
        info = null;
        ShopHm_OrderConfirmActivity.this.setContentView(new View(
                ShopHm_OrderConfirmActivity.this));
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Creates the date popup on first use; on later calls it dismisses the existing instance, and
     * the caller shows it again.
     */
    private void getPopupWindowInstance() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    private void initPopuptWindow() {
        // Inflated without a parent, so the popup's own width and height decide its size: full
        // screen width and wrapped height.
        View popupWindow = inflater.inflate(R.layout.shop_select_date, null);
        tv_select_quxiao = (TextView) popupWindow
                .findViewById(R.id.tv_select_quxiao);
        tv_select_ok = (TextView) popupWindow.findViewById(R.id.tv_select_ok);
        loopview_date = (LoopView) popupWindow
                .findViewById(R.id.loopview_date);
        loopview_time = (LoopView) popupWindow
                .findViewById(R.id.loopview_time);

        mPopupWindow = new PopupWindow(popupWindow, mScreenWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.mystyle);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        // The background drawable, together with setFocusable, lets the popup close on an outside
        // touch or the back key.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        tv_select_quxiao.setOnClickListener(this);
        tv_select_ok.setOnClickListener(this);
        loopview_date.setNotLoop();
        loopview_time.setNotLoop();
        loopview_date.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                L.e("Item " + item);
                // Stores the chosen entry from the list field as it stands at that moment;
                // tv_select_ok reads it.
                selectdate = list.get(item);
            }
        });
        loopview_time.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                L.e("Item " + item);
                selecttime = time.get(item);
            }
        });
    }

    /**
     * Same lazy pattern as the date popup: build once, otherwise dismiss before the caller shows
     * it again.
     */
    private void getQuanPopupInstance() {
        if (mQuanPopup != null) {
            mQuanPopup.dismiss();
        } else {
            initmQuanPopup();
        }
    }

    private void initmQuanPopup() {
        View popupWindow = inflater.inflate(R.layout.order_quan_list, null);
        img_back = (ImageView) popupWindow.findViewById(R.id.img_back);
        tv_quan_title = (TextView) popupWindow.findViewById(R.id.tv_quan_title);
        btn_save = (TextView) popupWindow.findViewById(R.id.btn_save);
        lv_order_quan = (ListView) popupWindow.findViewById(R.id.lv_order_quan);
        // The adapter receives the quan_list reference that exists when the popup is first built.
        quan_adapter = new Quan_Order_ListAdapter(ShopHm_OrderConfirmActivity.this, quan_list);
        lv_order_quan.setAdapter(quan_adapter);
        lv_order_quan.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 列表点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                L.e("相应点击事件");
                // Tapping the staged item clears the stage to -1, and tapping another stages it
                // along with its amount; with item 2 staged, tapping 2 gives -1 and tapping 0
                // stages 0.
                if (clickPositionBei == position) {// 当前项
                    quan_adapter.setclickPosition(-1);
                    quan_adapter.notifyDataSetChanged();
                    clickPositionBei = -1;
                } else {
                    quan_adapter.setclickPosition(position);
                    quan_adapter.notifyDataSetChanged();
                    clickPositionBei = position;
                    huiPriceBei = quan_list.get(position).getAmount();
                }
            }
        });
        // The coupon popup fills the whole screen and slides in using the rightslide style.
        mQuanPopup = new PopupWindow(popupWindow, mScreenWidth, mScreenHeight);
        mQuanPopup.setAnimationStyle(R.style.rightslide);
        mQuanPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mQuanPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mQuanPopup.setFocusable(true);
        mQuanPopup.setBackgroundDrawable(new BitmapDrawable());
        img_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        mQuanPopup.setOnDismissListener(new huipoponDismissListener());
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the half-alpha dimming applied when the date popup was shown.
            backgroundAlpha(1f);
        }

    }

    class huipoponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, including right after a save, which is why the save handler
            // commits the staged values before it calls dismiss.
            clickPositionBei = -1;//重新设置背选
            huiPriceBei = 0;//重新设置背选

        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes the screen; the method returns false, so the event is reported
        // as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only results from the address list, launched with code 2 and returned with RESULT_OK and
        // data, are applied; the area id comes from the "arerId" extra.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                tv_orderconfirm_name.setText(data.getStringExtra("acceptor"));
                tv_orderconfirm_tel.setText(data.getStringExtra("tel"));
                tv_orderconfirm_address.setText(data.getStringExtra("address"));
                tv_showaddress.setText("配送至：" + data.getStringExtra("address"));
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                tv_orderconfirm_name.setVisibility(View.VISIBLE);
                tv_orderconfirm_tel.setVisibility(View.VISIBLE);
                tv_showaddress.setVisibility(View.VISIBLE);
                rv2.setBackgroundResource(R.drawable.select_address_bg_press);
                provId = data.getStringExtra("provId");
                cityId = data.getStringExtra("cityId");
                arerId = data.getStringExtra("arerId");
                acceptor = data.getStringExtra("acceptor");
                tel = data.getStringExtra("tel");
                // Same branching as fillData, except that the pay-on-delivery button is shown as
                // checked here, matching paymetho "0".
                if (arerId.equals("180000")) {// 同城
                    postage = 0.00;
                    paymetho = "0";
                    sendType = "0";
                    tv_distribution.setText("同城配送");
                    tv_select_time.setText(sendTime);
                    tv_pay_daofu.setVisibility(View.VISIBLE);
                    tv_pay_zhifubao.setVisibility(View.VISIBLE);
                    tv_pay_zhifubao
                            .setBackgroundResource(R.drawable.pay_bg_uncheck);
                    tv_pay_daofu.setBackgroundResource(R.drawable.pay_bg_check);
                    isbaoyou = true;
                    rl_distribution.setVisibility(View.VISIBLE);
                } else {// 算快递费用
                    postage = oldpostage;
                    paymetho = "10";
                    sendType = "1";
                    tv_distribution.setText("第三方物流");
                    tv_select_time.setText("具体送达时间以第三方物流为主");
                    tv_pay_zhifubao.setVisibility(View.VISIBLE);
                    tv_pay_daofu.setVisibility(View.GONE);
                    tv_pay_daofu
                            .setBackgroundResource(R.drawable.pay_bg_uncheck);
                    tv_pay_zhifubao
                            .setBackgroundResource(R.drawable.pay_bg_check);
                    isbaoyou = false;
                    rl_distribution.setVisibility(View.GONE);
                }
                // The freight may have changed with the area, so the total is recalculated.
                setPrice();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a stock-out dialog for one item; its only button finishes the activity.
     */
    private void checkStore(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(shoplist.get(position).getItemName() + " 该商品已没有库存了，我们正在补充库存，请您谅解!");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // Since the dialog cannot be cancelled and the search key is swallowed, only the confirm
        // button closes it, and that also ends the screen.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {// 拦截搜索键(84)，防止对话框被关闭
            @Override

            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }

        });
        alertDialog.show();
    }
}
