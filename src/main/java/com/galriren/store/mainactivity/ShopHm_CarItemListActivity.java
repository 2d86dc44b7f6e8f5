/*
 * Shows the shopping cart as a list, read from the local store through CarItemSqlOpreate when the
 * application has no user id, or from the server through Volley POST requests when it has one.
 * Each source row becomes a CarItemInfo in shoplist, which the list adapter shows. The total is
 * either recomputed by getAllPrice or moved up and down in the broadcast receiver as single rows
 * are ticked. Editing a row fetches that item's colour and size variants, fills a bottom popup,
 * and its confirm button writes the change back. The shared indices flag, flag1, tag, position and
 * clickPosition tie popup choices to colors and shoplist, and are reset on refresh, on edit start
 * and on return from login.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.adapter.ShopHm_CarItemList_Adapter;
import com.galriren.store.adapter.ShopHm_CarItemList_Color_Adapter;
import com.galriren.store.adapter.ShopHm_CarItemList_Size_Adapter;
import com.galriren.store.domain.CarItemInfo;
import com.galriren.store.domain.CarItemListInfo;
import com.galriren.store.domain.CarItemdbInfo;
import com.galriren.store.domain.ColorInfo;
import com.galriren.store.domain.SizeInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.domain.UpdataInfo;
import com.galriren.store.event.OnItemDelListener;
import com.galriren.store.event.OnItemEditListener;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.ButtonM;
import com.galriren.store.view.MyGridView;
import com.galriren.store.view.MyPullUpListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click handler for the page and popup buttons, as the row edit and delete callback of
 * the cart adapter, and as the pull-up callback that loads further server pages.
 */
public class ShopHm_CarItemListActivity extends Activity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        OnItemEditListener, OnItemDelListener, MyPullUpListView.MyPullUpListViewCallBack {

    /**
     * Created on first use in getSqlData and kept for later reads. Its update path in onClick
     * builds its own instance instead.
     */
    private CarItemSqlOpreate carItemSqlOpreate;
    private Gson gson;
    private CheckBox cb_all_check;
    private Button btn_shop_caritemadd;
    private TextView tv_all_price, tv_caritem_tishi;
    private MyPullUpListView listView; // 购物车列表
    private ImageView img_back, img_shop_queren;
    /**
     * Never reassigned, only cleared and refilled, so every load and page append fills this same
     * list object.
     */
    private ArrayList<CarItemInfo> shoplist = new ArrayList<CarItemInfo>(); // 购物车集合
    /**
     * Rebuilt by checkList just before checkout from the rows whose select_state is true.
     */
    private ArrayList<CarItemInfo> checkshoplist = new ArrayList<CarItemInfo>();// 选中
    private ShopHm_CarItemList_Adapter adapter;
    /**
     * Running total of the selected rows. Load and edit paths reset it from getAllPrice, the
     * "com.galriren.send" broadcast adds or subtracts a single row, and checkout passes it on as
     * "price".
     */
    private double currPrice = 0;// 合计金额
    /**
     * Holds only the last server page. Each response replaces it, and SortingData turns it into
     * CarItemInfo rows.
     */
    private List<CarItemListInfo.DatasBean> datasBeans = new ArrayList<CarItemListInfo.DatasBean>();
    private List<CarItemdbInfo> carItemdbInfos = new ArrayList<CarItemdbInfo>();
    /**
     * Colour variants of the item being edited, as returned by getCols. flag and tag index this
     * list, and flag1 and position index the chosen colour's getColorSizes list.
     */
    private List<UpdataInfo.DatasBean> colors = new ArrayList<UpdataInfo.DatasBean>();
    private ArrayList<ColorInfo> colorInfos = new ArrayList<ColorInfo>(); // 修改商品宝贝颜色信息
    private ArrayList<SizeInfo> sizeInfos = new ArrayList<SizeInfo>(); // 修改商品颜色尺寸信息
    private PopupWindow mPopupWindow;
    private ImageView img_shop_cardadd_back;
    private Button btn_shop_addcar;
    private TextView edt_shop_shuliang, tv_shop_shuliang, tv_cardadd_title,
            tv_cardadd_price; // 显示购买的数量,库存数量,标题价格
    private MyGridView color_mgv, size_mgv; // 颜色选择列表,尺寸选择列表
    private ShopHm_CarItemList_Color_Adapter color_madapter;
    private ShopHm_CarItemList_Size_Adapter size_madapter;
    private ButtonM imb_deleteshop, imb_addshop;
    /**
     * flag is the chosen colour's index in colors and flag1 the chosen size's index inside that
     * colour. The guest update path in onClick reads the new unit price from
     * colors.get(flag).getColorSizes().get(flag1).
     */
    private int flag = 0, flag1 = 0;
    /**
     * checkColor, checkSize and checkColorName are copied by DataIsFull from the popup's ticked
     * entries. size1 is the last size string tapped and is used to keep the same size ticked when
     * the colour changes.
     */
    private String checkColor, checkSize, size1, checkColorName;
    private String checkColorId, checkSizeId;
    /**
     * The field position is the size index shown in the popup and tag the colour index. Both are
     * set by handleItemEdit and by the size and colour broadcasts.
     */
    private int position, tag;// 记录当前size、color点击的位置
    /**
     * Passed to both popup grid adapters.
     */
    private static final String[] colorSelectedList = {"#3C3779", "#88354C",
            "#613E70", "#00677D"};// 选中时的背景颜色
    /**
     * Index in shoplist of the row opened for editing. Both update paths in onClick write to this
     * row.
     */
    private int clickPosition = 0;// 记录点击购物车item 的位置
    private Toast mToast; // 提示框
    private int mScreenWidth, mScreenHeight;
    private SwipeRefreshLayout swipeRefreshLayout;
    public static final int GOTO_CARITEMEDT = 0;
    private BxzApplication application; // 应用程序实例
    private UpdataInfo updataInfo;
    /**
     * Set when checkout sends a guest to the login page, so that onResume knows to reload the cart
     * from the server.
     */
    private boolean islogin = false; // 是否跳转到登录页
    /**
     * Becomes true once a size has been tapped in the popup. Only then does a colour change try to
     * keep that size ticked.
     */
    private boolean ischeck = false;
    /**
     * Guards scrollBottomState against overlapping page requests. A response with an error message
     * or no data sets it to true, so later scroll-to-bottom calls send nothing.
     */
    boolean isLoading = false;
    /**
     * Next page index to request. getdata starts at 1 and sets 2 after a successful first page,
     * and each successful append adds one.
     */
    private int page = 1;
    /**
     * Row ids of the selected lines, rebuilt by checkList and sent to checkout next to
     * checkshoplist.
     */
    private ArrayList<String> ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_caritemlist);
        // Must run first: it sets application, which the next line reads.
        initview();
        // No user id means a guest, so the cart comes from the local store. Otherwise the first
        // server page is requested.
        if (application.getId() == null) {
            getSqlData();
        } else {
            getdata();
        }
        btn_shop_caritemadd.setOnClickListener(this);
        img_back.setOnClickListener(this);
        // All four actions go to the same receiver, and onReceive tells them apart by the action
        // string.
        IntentFilter intentFilter = new IntentFilter("com.galriren.send");
        IntentFilter intentFilter1 = new IntentFilter("com.galriren.CarsizeItemClick");
        IntentFilter intentFilter2 = new IntentFilter("com.galriren.CarcolorItemClick");
        IntentFilter intentFilter3 = new IntentFilter("com.galriren.finish");
        registerReceiver(receiver, intentFilter);
        registerReceiver(receiver, intentFilter1);
        registerReceiver(receiver, intentFilter2);
        registerReceiver(receiver, intentFilter3);
        // onCheckedChanged is empty. The select-all logic lives in the cb_all_check branch of
        // onClick, so it runs on user clicks and not on setChecked calls made from code.
        cb_all_check.setOnCheckedChangeListener(this);
        cb_all_check.setOnClickListener(this);
        setRefresh();
    }

    /**
     * Adds up amount × unit price over the selected rows. Act types "00", "01", "02" and "04" use
     * getActPrice and every other row uses getPrice. Example: one selected row has act type "01",
     * act price 8.5 and amount "2", another has no act type, price 10 and amount "3"; the result
     * is 17 + 30 = 47.0. Amounts are strings read with Integer.parseInt, and an empty list gives
     * 0.
     */
    private double getAllPrice() {
        double AllPricr = 0;
        for (int i = 0; i < shoplist.size(); i++) {
            if (shoplist.get(i).getSelect_state()) {
                if (shoplist.get(i).getActType() != null) {
                    String type = shoplist.get(i).getActType();
                    if (type.equals("00") || type.equals("01")
                            || type.equals("02") || type.equals("04")) {
                        double price = shoplist.get(i).getActPrice();
                        AllPricr += (Integer.parseInt(shoplist.get(i).getAmount()) * price);
                    } else {
                        double price = shoplist.get(i).getPrice();
                        AllPricr += (Integer.parseInt(shoplist.get(i).getAmount()) * price);
                    }
                } else {
                    double price = shoplist.get(i).getPrice();
                    AllPricr += (Integer.parseInt(shoplist.get(i).getAmount()) * price);
                }

            }
        }
        return AllPricr;
    }

    /*
     * 初始化控件
     */
    private void initview() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.switchLayout);
        listView = (MyPullUpListView) findViewById(R.id.lv_shop_caritemlist);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        tv_caritem_tishi = (TextView) findViewById(R.id.tv_caritem_tishi);
        cb_all_check = (CheckBox) findViewById(R.id.cb_all_check);
        btn_shop_caritemadd = (Button) findViewById(R.id.btn_shop_caritemadd);
        img_back = (ImageView) findViewById(R.id.img_back);
        // Adds this activity to ActivityCollector. onDestroy takes it out again.
        ActivityCollector.addActivity(this);
        // Starts checked, which matches local rows and in-stock server rows starting with
        // select_state true.
        cb_all_check.setChecked(true);
        gson = new Gson();
        // Pull-to-refresh is turned on only while the list rests at its first row, so a downward
        // swipe further down scrolls the list rather than refreshing it.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (listView.getFirstVisiblePosition() == 0) {
                            swipeRefreshLayout.setEnabled(true);
                        } else {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != 0) {
                    // 不在顶部时禁止下拉刷新
                    swipeRefreshLayout.setEnabled(false);
                }

            }
        });
        // Must be set before onCreate reads getId.
        application = BxzApplication.getInstance();
    }

    private void getSqlData() {
        if (carItemSqlOpreate == null) {
            carItemSqlOpreate = new CarItemSqlOpreate(
                    ShopHm_CarItemListActivity.this);
        }
        // Reads every stored cart row. Null is handled like an empty result below.
        carItemdbInfos = carItemSqlOpreate.foundall();
        shoplist.clear();
        // Empty local cart: the hint is shown, the total reads "￥0.0" and checkout is disabled.
        if (carItemdbInfos == null || carItemdbInfos.isEmpty()) {
            tv_caritem_tishi.setVisibility(View.VISIBLE);
            tv_all_price.setText("￥" + getAllPrice());
            btn_shop_caritemadd.setBackgroundColor(Color.parseColor("#f4efe9"));
            btn_shop_caritemadd.setEnabled(false);
        } else {
            // Every local row starts buyable and selected. Freight data is not read from the local
            // rows here, so it is set to empty and 0.
            for (int i = 0; i < carItemdbInfos.size(); i++) {
                CarItemInfo shopInfo = new CarItemInfo();
                shopInfo.setIsbuy(true);
                shopInfo.setSelect_state(true);
                shopInfo.setImg_path(carItemdbInfos.get(i).getItemPath());
                shopInfo.setItemName(carItemdbInfos.get(i).getItemName());
                shopInfo.setColor(carItemdbInfos.get(i).getCheckColor());
                shopInfo.setSize(carItemdbInfos.get(i).getItemSize());
                shopInfo.setColId(carItemdbInfos.get(i).getColorId());
                shopInfo.setSizeId(carItemdbInfos.get(i).getSizeId());
                shopInfo.setPrice(carItemdbInfos.get(i).getItemPrice());
                shopInfo.setAddTime(carItemdbInfos.get(i).getAddTime());
                // The stored amount is turned into a string, because CarItemInfo keeps amounts as
                // strings that getAllPrice parses.
                shopInfo.setAmount(carItemdbInfos.get(i).getAmount() + "");
                shopInfo.setItemId(carItemdbInfos.get(i).getItemId());
                shopInfo.setId(carItemdbInfos.get(i).getSqlId());
                shopInfo.setFreeFreight("");
                shopInfo.setFreight(0);
                shoplist.add(shopInfo);
            }
            if (!shoplist.isEmpty()) {
                // The adapter is built once with this activity as its edit and delete listener,
                // and later reloads only notify it. The pull-up callback is not set on this path,
                // so guests get no paging.
                if (adapter == null) {
                    adapter = new ShopHm_CarItemList_Adapter(shoplist,
                            ShopHm_CarItemListActivity.this);
                    listView.setAdapter(adapter);
                    adapter.setonGoodsAddListener(ShopHm_CarItemListActivity.this);
                    adapter.setonGoodsDelListener(ShopHm_CarItemListActivity.this);
                } else {
                    adapter.notifyDataSetChanged();
                }
                tv_all_price.setText("￥" + getAllPrice());
                // A zero total disables checkout, for example when every row's amount is 0.
                if (getAllPrice() == 0) {
                    btn_shop_caritemadd.setBackgroundColor(Color
                            .parseColor("#d3d3d3"));
                    btn_shop_caritemadd.setEnabled(false);
                }
                currPrice = getAllPrice();
            } else {
                tv_caritem_tishi.setVisibility(View.VISIBLE);
                tv_all_price.setText("￥" + getAllPrice());
                btn_shop_caritemadd.setBackgroundColor(Color.parseColor("#d3d3d3"));
                btn_shop_caritemadd.setEnabled(false);
            }

        }
    }

    /**
     * Any message triggers a full reload. onResume sends one 300 ms after a return from login.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            getdata();
        }

    };

    /**
     * Always asks for page 1 with 20 rows and replaces the whole list, so it is used for the first
     * load, pull-to-refresh, a successful edit and the reload after login.
     */
    private void getdata() {
        page = 1;
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("userId", application.getId());
        jsonParams.put("pgIndex", page);
        jsonParams.put("pgSize", "20");
        JSONObject jsonObject = new JSONObject(jsonParams);
        // The endpoint is the base address from the bxz_web string resource plus the cart list
        // path.
        String JSONDataUrl = getResources().getString(R.string.bxz_web)
                + "carIt.do?method=getList";

        final JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 请求成功处理

                        Gson gson = new Gson();
                        L.e("请求成功" + response.toString());
                        CarItemListInfo bean = gson.fromJson(
                                response.toString(), CarItemListInfo.class);
                        // onDestroy sets listView to null, so a response that arrives after the
                        // page is gone returns without touching any view.
                        if (listView == null) {// 页面已销毁
                            return;
                        }
                        // A response counts as a success when it parses and its errMsg is empty.
                        if (bean != null && bean.getErrMsg().isEmpty()) {
                            datasBeans = bean.getDatas();
                            // The first pull-up load will ask for page 2.
                            page = 2;
                            // Must be cleared first: SortingData only appends.
                            shoplist.clear();
                            SortingData();
                            if (!shoplist.isEmpty()) {
                                if (adapter == null) {
                                    adapter = new ShopHm_CarItemList_Adapter(
                                            shoplist,
                                            ShopHm_CarItemListActivity.this);
                                    listView.setAdapter(adapter);
                                    adapter.setonGoodsAddListener(ShopHm_CarItemListActivity.this);
                                    adapter.setonGoodsDelListener(ShopHm_CarItemListActivity.this);
                                    // The pull-up callback is attached only when the adapter is
                                    // first created here, so paging starts after the first
                                    // successful server load.
                                    listView.setMyPullUpListViewCallBack(ShopHm_CarItemListActivity.this);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                tv_all_price.setText("￥" + getAllPrice());
                                if (getAllPrice() == 0) {
                                    btn_shop_caritemadd
                                            .setBackgroundColor(Color
                                                    .parseColor("#d3d3d3"));
                                    btn_shop_caritemadd.setEnabled(false);
                                }
                                currPrice = getAllPrice();
                            } else {
                                // A successful but empty cart still notifies an existing adapter,
                                // so rows from an earlier load disappear.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                tv_caritem_tishi.setVisibility(View.VISIBLE);
                                tv_all_price.setText("￥" + getAllPrice());
                                btn_shop_caritemadd.setBackgroundColor(Color
                                        .parseColor("#d3d3d3"));
                                btn_shop_caritemadd.setEnabled(false);
                            }
                        } else {
                            tv_caritem_tishi.setVisibility(View.VISIBLE);
                            tv_all_price.setText("￥" + getAllPrice());
                            btn_shop_caritemadd.setBackgroundColor(Color
                                    .parseColor("#f4efe9"));
                            btn_shop_caritemadd.setEnabled(false);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求错误处理
                L.e("错误" + error.toString());
                // A network failure leaves the list as it was and only disables checkout.
                btn_shop_caritemadd.setBackgroundColor(Color
                        .parseColor("#d3d3d3"));
                btn_shop_caritemadd.setEnabled(false);
            }
        }) {
            // Sends the body as UTF-8 JSON and asks for JSON back. handleItemEdit, the edit
            // confirm and scrollBottomState use the same header override.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            };

        };
        // Queued on the shared Volley queue. Volley delivers the callbacks on the main thread, so
        // they may touch views.
        VolleyController.getInstance(ShopHm_CarItemListActivity.this)
                .addToRequestQueue(jsonRequest);
    }

    /**
     * 解析数据
     */
    private void SortingData() {
        // Appends one CarItemInfo for each entry of datasBeans without clearing shoplist. getdata
        // clears first and scrollBottomState does not, so pages add up.
        if (datasBeans != null) {
            for (int i = 0; i < datasBeans.size(); i++) {
                CarItemInfo shopInfo = new CarItemInfo();
                // A store value of 0 marks a row as neither buyable nor selected. Select-all in
                // onClick then skips it, and getAllPrice leaves it out.
                if (datasBeans.get(i).getStore() == 0) {
                    shopInfo.setIsbuy(false);
                    shopInfo.setSelect_state(false);
                } else {
                    shopInfo.setIsbuy(true);
                    shopInfo.setSelect_state(true);
                }
                shopInfo.setImg_path(datasBeans.get(i).getPicPath());
                shopInfo.setItemName(datasBeans.get(i).getItemName());
                shopInfo.setColor(datasBeans.get(i).getColorName());
                shopInfo.setSize(datasBeans.get(i).getSize());
                shopInfo.setColId(datasBeans.get(i).getColId());
                shopInfo.setSizeId(datasBeans.get(i).getSizeId());
                shopInfo.setAddTime(datasBeans.get(i).getAddTime());
                shopInfo.setAmount(datasBeans.get(i).getAmount() + "");
                shopInfo.setItemId(datasBeans.get(i).getItemId());
                shopInfo.setId(datasBeans.get(i).getId());
                shopInfo.setPrice(datasBeans.get(i).getPrice());
                shopInfo.setFreeFreight(datasBeans.get(i).getFreeFreight());
                shopInfo.setFreight(datasBeans.get(i).getFreight());
                L.e("判断："
                        + (datasBeans.get(i).getActType() == null ? "1" : "2"));
                // Only act types "00", "01", "02" and "04" are copied. Any other type leaves
                // actType null, so getAllPrice and the receiver use the regular price. Example: a
                // record with act type "03" is priced with getPrice.
                if (datasBeans.get(i).getActType() != null) {
                    String type = datasBeans.get(i).getActType();
                    if (type.equals("00") || type.equals("01")
                            || type.equals("02") || type.equals("04")) {
                        shopInfo.setActType(type);
                        shopInfo.setActPrice(datasBeans.get(i).getActPrice());
                        L.e("是否运行进来");
                    }
                }
                shoplist.add(shopInfo);
            }

        }
    }

    /**
     * Guests only see the spinner stop, because refreshing reloads the server cart only when a
     * user id exists.
     */
    private void setRefresh() {
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (application.getId() != null) {
                            // Clears the popup selection state so that choices from an earlier
                            // edit do not carry into the next one.
                            checkshoplist.clear();
                            checkSize = null;
                            checkColor = null;
                            checkColorName = null;
                            checkColorId = null;
                            checkSizeId = null;
                            flag = 0;
                            flag1 = 0;
                            clickPosition = 0;

                            getdata();
                        }
                        // Stops the spinner at once instead of waiting for the response.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Keeps list order. ids is a new list on each call, so a list already handed to an earlier
     * checkout Bundle stays unchanged.
     */
    private void checkList() {
        checkshoplist.clear();
        ids = new ArrayList<String>();
        for (int i = 0; i < shoplist.size(); i++) {
            if (shoplist.get(i).getSelect_state()) {
                checkshoplist.add(shoplist.get(i));
                ids.add(shoplist.get(i).getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                ShopHm_CarItemListActivity.this.finish();
                break;
            // Decreases the popup quantity but never below 1: "2" becomes "1", and "1" stays "1".
            case R.id.imb_deleteshop:
                String number1 = edt_shop_shuliang.getText().toString();
                if (Integer.parseInt(number1) >= 2) {
                    edt_shop_shuliang.setText((Integer.parseInt(number1) - 1)
                            + "");
                }
                break;
            // Reads the shown quantity as an int and adds one per tap.
            case R.id.imb_addshop:
                String number = edt_shop_shuliang.getText().toString();
                edt_shop_shuliang.setText((Integer.parseInt(number) + 1) + "");
                break;
            case R.id.btn_shop_addcar:
                // Copies the popup's ticked colour and size into the check fields. If nothing is
                // ticked, the fields keep their old values, which is why the reset paths null them
                // first.
                DataIsFull();
                // Size is checked before colour, so when both are missing the size message is the
                // one shown.
                if (checkSize == null || checkSize == "") {
                    showToast("请选择一个尺寸");
                } else if (checkColor == null || checkColor == "") {
                    showToast("请选择一个颜色");
                } else if ((checkSize == null && checkColor == null)
                        || (checkSize == "" && checkColor == "")) {
                } else {
                    // Logged-in path: sends the cart row id, the chosen colour and size ids and
                    // the quantity to the server, then reloads the whole cart on success.
                    if (application.getId() != null) {
                        Map<String, Object> jsonParams = new HashMap<String, Object>();
                        jsonParams.put("id", shoplist.get(clickPosition).getId());
                        jsonParams.put("colId", checkColorId);
                        jsonParams.put("sizeId", checkSizeId);
                        jsonParams.put("amount",
                                Integer.parseInt(edt_shop_shuliang.getText()
                                        .toString()));

                        JSONObject jsonObject = new JSONObject(jsonParams);
                        String JSONDataUrl = getResources().getString(R.string.bxz_web)
                                + "carIt.do?method=update";

                        final JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                                Request.Method.POST, JSONDataUrl, jsonObject,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // 请求成功处理

                                        L.e("修改购物车：" + response.toString());
                                        StateInfo stateInfo = gson.fromJson(
                                                response.toString(), StateInfo.class);
                                        // Status "1" means success. The selection state is cleared
                                        // and getdata refetches page 1, so the edited row and the
                                        // total come back from the server.
                                        if (stateInfo.getStatus().equals("1")) {
                                            showToast("修改成功！");
                                            checkshoplist.clear();
                                            checkSize = null;
                                            checkColor = null;
                                            checkColorName = null;
                                            checkColorId = null;
                                            checkSizeId = null;
                                            flag = 0;
                                            flag1 = 0;
                                            clickPosition = 0;
                                            getdata();
                                        } else {
                                            showToast(stateInfo.getErrMsg());
                                        }

                                        // The popup closes on both success and server-side
                                        // failure. Its dismiss listener restores the window alpha.
                                        mPopupWindow.dismiss();
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // 请求错误处理
                                L.e("错误" + error.toString());
                                mPopupWindow.dismiss();
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Accept", "application/json");
                                headers.put("Content-Type",
                                        "application/json; charset=UTF-8");
                                return headers;
                            }

                            ;

                        };
                        VolleyController.getInstance(
                                ShopHm_CarItemListActivity.this).addToRequestQueue(
                                jsonRequest);
                    } else {
                        // Guest path: writes the edit to the local store, then mirrors it into the
                        // row in memory so the list updates without a reload.
                        CarItemSqlOpreate carSqlOpreate = new CarItemSqlOpreate(
                                ShopHm_CarItemListActivity.this);
                        // The stored price is the chosen size's getPrice, passed as a string. The
                        // act price is not used here.
                        carSqlOpreate.update(
                                shoplist.get(clickPosition).getId(),
                                shoplist.get(clickPosition).getItemName(),
                                checkColorName,
                                shoplist.get(clickPosition).getImg_path(),
                                colors.get(flag).getColorSizes().get(flag1)
                                        .getPrice()
                                        + "",
                                checkSize,
                                shoplist.get(clickPosition).getAddTime(),
                                edt_shop_shuliang.getText().toString(),
                                checkColorId, checkSizeId);

                        shoplist.get(clickPosition).setPrice(
                                colors.get(flag).getColorSizes().get(flag1)
                                        .getPrice());
                        shoplist.get(clickPosition).setColor(checkColorName);
                        shoplist.get(clickPosition).setSize(checkSize);
                        shoplist.get(clickPosition).setAmount(edt_shop_shuliang.getText().toString());
                        shoplist.get(clickPosition).setColId(checkColorId);
                        shoplist.get(clickPosition).setSizeId(checkSizeId);
                        // The total is recomputed from all rows after the edited row changes.
                        mPopupWindow.dismiss();
                        adapter.notifyDataSetChanged();
                        tv_all_price.setText("￥" + getAllPrice());
                        currPrice = getAllPrice();
                        if (getAllPrice() == 0) {
                            btn_shop_caritemadd.setBackgroundColor(Color
                                    .parseColor("#d3d3d3"));
                            btn_shop_caritemadd.setEnabled(false);
                        }
                        showToast("修改成功！");
                    }

                }
                break;
            case R.id.img_shop_cardadd_back:
                mPopupWindow.dismiss();
                break;
            case R.id.cb_all_check: // 所有按钮监听
                // Ticking select-all selects only buyable rows, so out-of-stock server rows stay
                // unselected and outside the total.
                if (((CheckBox) v).isChecked()) {
                    if (shoplist != null && adapter != null) {
                        for (int i = 0; i < shoplist.size(); i++) {
                            if (shoplist.get(i).getIsbuy()) {
                                shoplist.get(i).setSelect_state(true);
                            } else {
                                shoplist.get(i).setSelect_state(false);
                            }

                        }
                        currPrice = getAllPrice();
                        tv_all_price.setText("￥" + currPrice);
                        btn_shop_caritemadd.setBackgroundColor(Color
                                .parseColor("#ff6600"));
                        adapter.notifyDataSetChanged();
                        btn_shop_caritemadd.setEnabled(true);
                    }
                } else {
                    // Unticking clears every row's selection and sets the total straight to zero
                    // without calling getAllPrice.
                    if (shoplist != null && adapter != null) {

                        currPrice = 0;
                        tv_all_price.setText("￥00.00");
                        btn_shop_caritemadd.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        for (int i = 0; i < shoplist.size(); i++) {
                            shoplist.get(i).setSelect_state(false);
                        }

                        adapter.notifyDataSetChanged();
                        btn_shop_caritemadd.setEnabled(false);
                    }
                }
                break;
            case R.id.btn_shop_caritemadd: // 立即购买按钮
                // A guest is sent to log in. islogin makes onResume reload the server cart when
                // they come back.
                if (application.getId() == null) {
                    islogin = true;
                    Intent intent = new Intent(ShopHm_CarItemListActivity.this,
                            User_Information_LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent();
                    checkList();
                    Bundle bundle = new Bundle();
                    // The key "checkshoplsit" is used exactly as spelled, and the confirm page
                    // must read it with the same spelling.
                    bundle.putParcelableArrayList("checkshoplsit", checkshoplist);
                    bundle.putDouble("price", currPrice);
                    bundle.putString("flag", "1");
                    bundle.putStringArrayList("ids", ids);
                    intent2.setClass(ShopHm_CarItemListActivity.this,
                            ShopHm_OrderConfirmActivity.class);
                    intent2.putExtras(bundle);
                    L.e("传的大小" + checkshoplist.size());
                    startActivity(intent2);
                }
                break;

        }
    }

    // CompoundButton的监听
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 广播接收器，处理adapter及弹窗中发送过来的广播
            switch (intent.getAction()) {
                // Sent when a single row is ticked or unticked. The row's amount × unit price is
                // added to or taken from currPrice rather than summing every row again. Example:
                // currPrice 47.0, untick a row with price 10 and amount "3", and the new total is
                // 17.0. The braces keep this local position apart from the field used by the cases
                // below.
                case "com.galriren.send": {
                    int position = intent.getIntExtra("position", 0);
                    boolean isCheck = intent.getBooleanExtra("isCheck", false);
                    L.e("测试广播" + position + isCheck);
                    if (isCheck) {
                        if (shoplist.get(position).getActType() != null) {
                            String type = shoplist.get(position).getActType();
                            if (type.equals("00") || type.equals("01")
                                    || type.equals("02") || type.equals("04")) {
                                currPrice = currPrice
                                        + shoplist.get(position).getActPrice()
                                        * Integer.parseInt(shoplist.get(
                                        position).getAmount());
                            } else {
                                currPrice = currPrice
                                        + shoplist.get(position).getPrice()
                                        * Integer.parseInt(shoplist.get(
                                        position).getAmount());
                            }
                        } else {
                            currPrice = currPrice
                                    + shoplist.get(position).getPrice()
                                    * Integer.parseInt(shoplist.get(position)
                                    .getAmount());
                        }
                        tv_all_price.setText("￥" + currPrice);
                        btn_shop_caritemadd.setBackgroundColor(Color
                                .parseColor("#ff6600"));
                        boolean isAllCheck = intent.getBooleanExtra("isAllCheck",
                                false);
                        // The sender reports whether every row is now ticked. setChecked does not
                        // fire the click listener, so the select-all loop in onClick does not run
                        // here.
                        cb_all_check.setChecked(isAllCheck);
                        btn_shop_caritemadd.setEnabled(true);
                    } else {
                        if (shoplist.get(position).getActType() != null) {
                            String type = shoplist.get(position).getActType();
                            if (type.equals("00") || type.equals("01")
                                    || type.equals("02") || type.equals("04")) {
                                currPrice = currPrice
                                        - shoplist.get(position).getActPrice()
                                        * Integer.parseInt(shoplist.get(
                                        position).getAmount());
                            } else {
                                currPrice = currPrice
                                        - shoplist.get(position).getPrice()
                                        * Integer.parseInt(shoplist.get(
                                        position).getAmount());
                            }
                        } else {
                            currPrice = currPrice
                                    - shoplist.get(position).getPrice()
                                    * Integer.parseInt(shoplist.get(position)
                                    .getAmount());
                        }
                        // Any untick clears the select-all box.
                        cb_all_check.setChecked(false);
                        tv_all_price.setText("￥" + currPrice);
                        // Checkout is disabled only when the running total reaches exactly 0.
                        if (currPrice == 0) {
                            btn_shop_caritemadd.setBackgroundColor(Color
                                    .parseColor("#d3d3d3"));
                            btn_shop_caritemadd.setEnabled(false);
                        }
                    }
                    break;
                }
                // A size was tapped in the popup. This assigns the position field. flag1 follows
                // it so the guest update reads the right price, and stock and price are shown for
                // that size under colour tag.
                case "com.galriren.CarsizeItemClick":
                    position = intent.getIntExtra("position", 0);
                    flag1 = position;
                    size1 = intent.getStringExtra("size");
                    tv_shop_shuliang.setText("库存 "
                            + colors.get(tag).getColorSizes().get(position)
                            .getAmount() + "件");
                    if (colors.get(tag).getColorSizes().get(position)
                            .getActType() != null) {
                        String type = colors.get(tag).getColorSizes()
                                .get(position).getActType();
                        if (type.equals("00") || type.equals("01")
                                || type.equals("02") || type.equals("04")) {
                            tv_cardadd_price.setText("￥"
                                    + colors.get(tag).getColorSizes()
                                    .get(position).getActPrice());
                        } else {
                            tv_cardadd_price.setText("￥"
                                    + colors.get(tag).getColorSizes()
                                    .get(position).getPrice());
                        }
                    } else {
                        tv_cardadd_price.setText("￥"
                                + colors.get(tag).getColorSizes().get(position)
                                .getPrice());
                    }
                    ischeck = true;
                    break;
                // A colour was tapped. tag and flag move to it, the preview image reloads, and the
                // size grid is rebuilt from that colour's sizes.
                case "com.galriren.CarcolorItemClick":
                    tag = intent.getIntExtra("position", 0);
                    flag = tag;
                    com.nostra13.universalimageloader.utils.L.e("测试广播 点击item" + tag);
                    Glide.with(ShopHm_CarItemListActivity.this.getApplication()).load(colors.get(tag).getPicPath() + "_20")
                            .centerCrop().placeholder(R.drawable.loading)
                            .error(R.drawable.img_load_erorr)
                            .into(img_shop_queren);

                    sizeInfos.clear();
                    for (int i = 0; i < colors.get(tag).getColorSizes().size(); i++) {
                        SizeInfo sizeinFo = new SizeInfo();
                        sizeinFo.setSize(colors.get(tag).getColorSizes()
                                .get(i).getSize());
                        // After a size has been tapped, a size with the same name as size1 stays
                        // ticked in the new colour, and position and flag1 point at it. Example:
                        // size1 is "L" and the new colour has S, M and L, so index 2 is ticked and
                        // flag1 becomes 2. If no name matches, nothing is ticked and flag1 keeps
                        // its old value.
                        if (colors.get(tag).getColorSizes().get(i).getSize()
                                .equals(size1)
                                && ischeck) {
                            sizeinFo.setIsCheck(true);
                            position = i;
                            flag1 = i;
                        } else {
                            sizeinFo.setIsCheck(false);
                        }
                        sizeinFo.setAmount(colors.get(tag).getColorSizes()
                                .get(i).getAmount());
                        sizeinFo.setItemId(colors.get(tag).getColorSizes()
                                .get(i).getId());
                        sizeInfos.add(sizeinFo);
                    }
                    size_madapter.notifyDataSetChanged();
                    // Stock and price are refreshed only when the carried-over size really is
                    // ticked in the rebuilt list. The bounds check keeps an old position from
                    // indexing past a shorter size list.
                    if (ischeck && position < sizeInfos.size() && sizeInfos.get(position).isCheck()) {
                        tv_shop_shuliang.setText("库存 "
                                + colors.get(tag).getColorSizes().get(position)
                                .getAmount() + "件");
                        if (colors.get(tag).getColorSizes().get(position)
                                .getActType() != null) {
                            String type = colors.get(tag).getColorSizes()
                                    .get(position).getActType();
                            if (type.equals("00") || type.equals("01")
                                    || type.equals("02") || type.equals("04")) {
                                tv_cardadd_price.setText("￥"
                                        + colors.get(tag).getColorSizes()
                                        .get(position).getActPrice());
                            } else {
                                tv_cardadd_price.setText("￥"
                                        + colors.get(tag).getColorSizes()
                                        .get(position).getPrice());
                            }
                        } else {
                            tv_cardadd_price.setText("￥"
                                    + colors.get(tag).getColorSizes()
                                    .get(position).getPrice());
                        }
                    }
                    break;
                // Lets other screens close the cart with a broadcast.
                case "com.galriren.finish":
                    ShopHm_CarItemListActivity.this.finish();
                    break;
            }

        }
    };

    /**
     * 当activity销毁时调用此方法
     */
    @Override
    protected void onDestroy() {
        // One unregisterReceiver call removes the receiver from all four filters it was registered
        // with.
        ActivityCollector.removeActivity(this);
        unregisterReceiver(receiver);
        // Pending responses in getdata and handleItemEdit test this for null and then return
        // without touching views.
        listView = null;
        setContentView(new View(this));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloads only after a return from login with a user id set. The delay goes through
        // handler, and the selection indices are reset first so the next edit starts clean.
        super.onResume();
        if (application.getId() != null && islogin) {
            checkSize = null;
            checkColor = null;
            checkColorName = null;
            checkColorId = null;
            checkSizeId = null;
            flag = 0;
            flag1 = 0;
            clickPosition = 0;
            handler.sendMessageDelayed(
                    handler.obtainMessage(1),
                    300);
        } else {
            islogin = false;
        }

    }

    // -------------------------------屏幕变暗与还原----------------------------------//

    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Restores the full window alpha that handleItemEdit lowered to 0.5 when it showed the
         * popup.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 修改商品的颜色、尺寸和数量
     *
     */
    @Override
    public void handleItemEdit(int position) {
        // Called with the row's index. It resets the selection state, remembers the row in
        // clickPosition and fetches the item's colour and size variants. The popup is shown only
        // when the response holds at least one colour.
        flag = 0;
        flag1 = 0;
        clickPosition = 0;
        checkSize = null;// 上次本地修改选的尺寸不带到这一件
        checkSizeId = null;
        colorInfos.clear();
        sizeInfos.clear();
        L.e("点击的商品条目为：" + position);
        clickPosition = position;
        Map<String, String> jsonParams = new HashMap<String, String>();
        // The request body holds only the item id taken from the cart row.
        jsonParams.put("itemId", shoplist.get(position).getItemId());

        JSONObject jsonObject = new JSONObject(jsonParams);
        String JSONDataUrl = getResources().getString(R.string.bxz_web)
                + "item.do?method=getCols";

        final JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // 请求成功处理
                        L.e("请求成功" + response.toString());
                        // The same destroyed-page guard as in getdata.
                        if (listView == null) {// 页面已销毁，不再弹窗
                            return;
                        }
                        // The first call builds the popup and its views. A later call dismisses
                        // the one already open, which also restores the alpha, and the same popup
                        // and views are then reused.
                        getPopupWindowInstance();
                        updataInfo = gson.fromJson(response.toString(), UpdataInfo.class);
                        colors = updataInfo.getDatas();
                        if (colors != null && !colors.isEmpty()) {
                            for (int i = 0; i < colors.size(); i++) {
                                ColorInfo colorInfo = new ColorInfo();
                                colorInfo.setColor(colors.get(i).getColorRgb());
                                // The colour whose name matches the cart row's colour is ticked
                                // and its index stored in flag. If none matches, nothing is ticked
                                // and flag stays 0.
                                if (colors.get(i).getColorName().equals(shoplist.get(position).getColor())) {
                                    colorInfo.setIsCheck(true);
                                    flag = i;
                                } else {
                                    colorInfo.setIsCheck(false);
                                }
                                colorInfo.setColorName(colors.get(i)
                                        .getColorName());
                                colorInfo.setItemId(colors.get(i).getId());
                                colorInfos.add(colorInfo);
                            }
                            if (colors != null
                                    && colors.get(flag).getColorSizes() != null) {
                                for (int i = 0; i < colors.get(flag)
                                        .getColorSizes().size(); i++) {
                                    SizeInfo sizeInfo = new SizeInfo();
                                    sizeInfo.setSize(colors.get(flag)
                                            .getColorSizes().get(i).getSize());
                                    // The size whose name matches the cart row's size is ticked
                                    // within colour flag, and flag1 holds its index. If none
                                    // matches, flag1 stays 0.
                                    if (colors.get(flag).getColorSizes().get(i)
                                            .getSize()
                                            .equals(shoplist.get(position)
                                                    .getSize())) {
                                        sizeInfo.setIsCheck(true);
                                        flag1 = i;
                                    } else {
                                        sizeInfo.setIsCheck(false);
                                    }
                                    sizeInfo.setAmount(colors.get(flag)
                                            .getColorSizes().get(i).getAmount());
                                    sizeInfo.setItemId(colors.get(flag)
                                            .getColorSizes().get(i).getId());
                                    sizeInfos.add(sizeInfo);
                                }
                            }
                            // tag and the position field start at the current colour and size, so
                            // the broadcasts and the size carry-over begin from this row's
                            // selection. The parameter named position hides the field, so the
                            // field has to be written through this.
                            tag = flag;
                            ShopHm_CarItemListActivity.this.position = flag1;

                            // The preview URL is the row's image path with "_20" added. Glide uses
                            // the application context.
                            Glide.with(ShopHm_CarItemListActivity.this.getApplication()).load(shoplist.get(position).getImg_path() + "_20")
                                    .centerCrop().placeholder(R.drawable.loading)
                                    .error(R.drawable.img_load_erorr)
                                    .into(img_shop_queren);
                            tv_cardadd_title.setText(shoplist.get(position)
                                    .getItemName());
                            // The popup price follows the same act-type rule as getAllPrice,
                            // applied to the chosen size.
                            if (colors.get(flag).getColorSizes().get(flag1)
                                    .getActType() != null) {
                                String type = colors.get(flag).getColorSizes()
                                        .get(flag1).getActType();
                                if (type.equals("00") || type.equals("01")
                                        || type.equals("02")
                                        || type.equals("04")) {
                                    tv_cardadd_price.setText("￥"
                                            + colors.get(flag).getColorSizes()
                                            .get(flag1).getActPrice());
                                } else {
                                    tv_cardadd_price.setText("￥"
                                            + colors.get(flag).getColorSizes()
                                            .get(flag1).getPrice());
                                }
                            } else {
                                tv_cardadd_price.setText("￥"
                                        + colors.get(flag).getColorSizes()
                                        .get(flag1).getPrice());
                            }
                            tv_shop_shuliang.setText("库存 "
                                    + colors.get(flag).getColorSizes().get(flag1)
                                    .getAmount() + "件");
                            // The quantity field starts at the row's current amount, so the plus
                            // and minus buttons change that value.
                            edt_shop_shuliang.setText(shoplist.get(position)
                                    .getAmount());
                            // Both grid adapters are built once, on the sizeInfos and colorInfos
                            // lists that are cleared and refilled in place, so later edits only
                            // need a notify.
                            if (size_madapter == null) {
                                size_madapter = new ShopHm_CarItemList_Size_Adapter(
                                        ShopHm_CarItemListActivity.this,
                                        sizeInfos, colorSelectedList);
                                size_mgv.setAdapter(size_madapter);
                            } else {
                                size_madapter.notifyDataSetChanged();
                            }
                            if (color_madapter == null) {
                                color_madapter = new ShopHm_CarItemList_Color_Adapter(
                                        ShopHm_CarItemListActivity.this, colorInfos,
                                        colorSelectedList);
                                color_mgv.setAdapter(color_madapter);
                            } else {
                                color_madapter.notifyDataSetChanged();
                            }
                            // Shown at the bottom of the list, with the rest of the window dimmed
                            // to half alpha.
                            mPopupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                            backgroundAlpha(0.5f);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求错误处理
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

            ;
        };
        VolleyController.getInstance(ShopHm_CarItemListActivity.this)
                .addToRequestQueue(jsonRequest);
    }

    /*
     * 获取选中的尺寸和颜色
     */
    private void DataIsFull() {
        // Scans both lists for ticked entries. If several are ticked, the last one wins.
        for (int i = 0; i < sizeInfos.size(); i++) {
            if (sizeInfos.get(i).isCheck()) {
                checkSize = sizeInfos.get(i).getSize();
                checkSizeId = sizeInfos.get(i).getItemId();
            }
        }
        for (int i = 0; i < colorInfos.size(); i++) {
            if (colorInfos.get(i).isCheck()) {
                checkColor = colorInfos.get(i).getColor();
                checkColorName = colorInfos.get(i).getColorName();
                checkColorId = colorInfos.get(i).getItemId();
            }
        }
    }


    // ----------------------------------PopupWindow------------------------//
    private void getPopupWindowInstance() {
        // With a popup already built this only dismisses it, so the caller reuses the same window
        // and views.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    /**
     * Inflates the edit popup and binds its views. Its plus, minus, close and confirm buttons all
     * send clicks to onClick.
     */
    private void initPopuptWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupWindow = layoutInflater.inflate(R.layout.shop_caritem_updata,
                null);
        img_shop_cardadd_back = (ImageView) popupWindow
                .findViewById(R.id.img_shop_cardadd_back);
        color_mgv = (MyGridView) popupWindow.findViewById(R.id.color_mgv);
        size_mgv = (MyGridView) popupWindow.findViewById(R.id.size_mgv);
        btn_shop_addcar = (Button) popupWindow.findViewById(R.id.btn_shop_addcar);
        imb_addshop = (ButtonM) popupWindow
                .findViewById(R.id.imb_addshop);
        imb_deleteshop = (ButtonM) popupWindow
                .findViewById(R.id.imb_deleteshop);
        edt_shop_shuliang = (TextView) popupWindow
                .findViewById(R.id.edt_shop_shuliang);
        img_shop_queren = (ImageView) popupWindow
                .findViewById(R.id.img_shop_queren);
        tv_cardadd_title = (TextView) popupWindow
                .findViewById(R.id.tv_cardadd_title);
        tv_shop_shuliang = (TextView) popupWindow
                .findViewById(R.id.tv_shop_shuliang);
        tv_cardadd_price = (TextView) popupWindow
                .findViewById(R.id.tv_cardadd_price);
        img_shop_cardadd_back.setOnClickListener(ShopHm_CarItemListActivity.this);
        // The shared layout's add button is relabelled as the confirm button for edits.
        btn_shop_addcar.setText("确认修改");
        imb_addshop.setTextColori(Color.WHITE);
        imb_addshop.setTextSize(14f);
        imb_addshop.setBackColor(Color.parseColor("#dfdfdf"));
        imb_addshop.setText("+");
        imb_deleteshop.setTextColori(Color.WHITE);
        imb_deleteshop.setTextSize(14f);
        imb_deleteshop.setBackColor(Color.parseColor("#dfdfdf"));
        imb_deleteshop.setText("-");
        imb_addshop.setOnClickListener(ShopHm_CarItemListActivity.this);
        imb_deleteshop.setOnClickListener(ShopHm_CarItemListActivity.this);
        btn_shop_addcar.setOnClickListener(ShopHm_CarItemListActivity.this);
        // The popup is as wide as the screen and 60% of its height, for example 1152 px on a 1920
        // px screen.
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        mPopupWindow = new PopupWindow(popupWindow, mScreenWidth,
                mScreenHeight * 6 / 10);
        mPopupWindow.setAnimationStyle(R.style.mystyle);
        // Lets the keyboard open over the popup and resize it instead of covering the fields.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        // A background drawable together with focusable lets a touch outside the popup or the back
        // key close it, and that fires the alpha-restoring dismiss listener.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow
                .setOnDismissListener(new poponDismissListener());
    }

    /**
     * 删除商品
     */
    @Override
    public void handleItemDel(int position) {
        // Recomputes the total from shoplist as it now is and disables checkout when it reaches 0.
        // No row is removed here.
        tv_all_price.setText("￥" + getAllPrice());
        currPrice = getAllPrice();
        if (getAllPrice() == 0) {
            btn_shop_caritemadd
                    .setBackgroundColor(Color.parseColor("#d3d3d3"));
            btn_shop_caritemadd.setEnabled(false);
        }
    }

    // --------------------------提示信息-----------------------//
    public void showToast(String text) {
        // A single Toast is reused, so a new message replaces the one on screen instead of
        // queueing behind it.
        if (mToast == null) {
            mToast = Toast.makeText(ShopHm_CarItemListActivity.this, text,
                    Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Hides any message still showing before the page closes.
        cancelToast();

        super.onBackPressed();
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims the page behind the popup and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void scrollBottomState() {
        // Pull-up callback. It appends the next server page to shoplist, and isLoading stops a
        // second request while one is in flight.
        if (!isLoading) {
            isLoading = true;
            Map<String, Object> jsonParams = new HashMap<String, Object>();
            jsonParams.put("userId", application.getId());
            jsonParams.put("pgIndex", page);
            jsonParams.put("pgSize", "20");
            JSONObject jsonObject = new JSONObject(jsonParams);
            String JSONDataUrl = getResources().getString(R.string.bxz_web)
                    + "carIt.do?method=getList";

            final JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                    Request.Method.POST, JSONDataUrl, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // 请求成功处理
                            L.e("分页加载" + response.toString());
                            CarItemListInfo bean = gson.fromJson(
                                    response.toString(), CarItemListInfo.class);
                            // A parsed bean with an empty errMsg and a data list counts as a page.
                            // Its rows are appended, and page moves on only after that.
                            if (bean != null && bean.getErrMsg().isEmpty() && bean.getDatas() != null) {
                                datasBeans = bean.getDatas();
                                SortingData();
                                adapter.notifyDataSetChanged();
                                isLoading = false;
                                page += 1;
                            } else {
                                // An error message or a null data list leaves isLoading true, so
                                // later scroll-to-bottom calls make no request.
                                isLoading = true;
                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // 请求错误处理
                    L.e("错误" + error.toString());
                    // A network failure clears the flag, so the next scroll to the bottom retries
                    // the same page.
                    isLoading = false;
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
            VolleyController.getInstance(ShopHm_CarItemListActivity.this)
                    .addToRequestQueue(jsonRequest);
        }

    }

}
