/*
 * Shows a panel 60% of the screen tall, pinned to the bottom, where the user picks a color, a size
 * and a quantity for one product, then either adds it to the cart or goes straight to order
 * confirmation. The color and size lists, product data, mode flag and optional activity price
 * arrive as Intent extras, and init() sets up the views and the first selection from them.
 * Broadcasts for color and size clicks then update the shared indices tag and position, the size
 * name size1, the size list, the stock and the price. On confirm, DataIsFull() reads the checked
 * items and CheckData() posts to the server, stores the item locally, opens order confirmation or
 * opens login, depending on login state and flag.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.adapter.ShopHm_CarAdd_Color_Adapter;
import com.galriren.store.adapter.ShopHm_CarAdd_Size_Adapter;
import com.galriren.store.domain.CarItemInfo;
import com.galriren.store.domain.ColorInfo;
import com.galriren.store.domain.ShopDetail;
import com.galriren.store.domain.SizeInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.ButtonM;
import com.galriren.store.view.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入购物车的界面逻辑
 */
public class ShopHm_CarAddActivity extends Activity implements View.OnClickListener {
    private ImageView img_shop_cardadd_back;
    private MyGridView color_mgv, size_mgv;
    private Button btn_shop_addcar;
    private TextView edt_shop_shuliang, tv_cardadd_title, tv_shop_shuliang, tv_cardadd_price;
    private ImageView img_shop_queren;
    private ButtonM imb_addshop, imb_deleteshop;
    private ShopHm_CarAdd_Color_Adapter color_madapter;
    private List<ColorInfo> colorInfos = new ArrayList<ColorInfo>();
    private ShopHm_CarAdd_Size_Adapter size_madapter;
    private ArrayList<SizeInfo> sizeInfos = new ArrayList<SizeInfo>();
    private CarItemInfo shopinfo;
    /**
     * Four hex color strings handed to both the color adapter and the size adapter.
     */
    private static final String[] colorSelectedList = new String[]{"#3C3779", "#88354C", "#613E70", "#00677D"};
    /**
     * checkSize, checkColor and their ids are filled by DataIsFull() from the checked items and
     * stay null until a checked item is found, which CheckData() reports as a missing choice;
     * actId and actType are read only in mode 1 and only passed on to order confirmation.
     */
    private String checkSize, checkColor, actId, actType, checkSizeId, checkColorId;
    /**
     * An empty actPrice means the price of the chosen size is shown; any other value replaces it
     * and is parsed as a double.
     */
    private String checkColorName, actPrice = "";
    //Intent的BundleExtras获取的数据
    private ShopDetail.DatasBean datasBean;
    private BxzApplication application;//application获取用户的ID等基本信息
    /**
     * tag is the index of the current color, used for lookups once a color broadcast arrives;
     * checkPosition is the color checked at start, used by init(); position is the index of the
     * chosen size within the current color's sizes.
     */
    private int position = 0, tag = 0, checkPosition = 0;
    /**
     * check and check1 record whether init() found a preselected color or size; ischeck turns true
     * when a color was preselected or a size broadcast arrives, and lets a later color change keep
     * the same size checked.
     */
    private boolean check = false, check1 = false, ischeck = false;
    private CarItemSqlOpreate carItemSqlOpreate;
    /**
     * Name of the chosen size, compared with the new color's size names when the color changes.
     */
    private String size1;
    private Gson gson;
    private String flag;// 0 表示加入购物车，1 表示直接进入订单确认
    /**
     * One Toast reused by showToast(), so a new message replaces the visible one instead of
     * queuing behind it.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_cardadd);
        //设置activity的大小
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Height is 0.6 of the display and width the full display, e.g. a 1920-pixel-tall screen
        // gives a 1152-pixel panel.
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 1.0);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.BOTTOM);

        //获取Intent传递的参数
        Bundle mbundle = getIntent().getExtras();
        sizeInfos = mbundle.getParcelableArrayList("sizeInfos");
        colorInfos = mbundle.getParcelableArrayList("colorInfos");
        datasBean = (ShopDetail.DatasBean) mbundle.getParcelable("bean");
        flag = mbundle.getString("flag");
        // In mode 0 actId and actType are never read and stay null.
        if (flag.equals("1")) {
            actId = mbundle.getString("actId");
            actType = mbundle.getString("actType");
        }
        actPrice = mbundle.getString("actPrice");
        L.e("对象数据测试" + sizeInfos.get(0).getSize());
        // init() has to run before the adapters are attached below, because it creates
        // color_madapter and size_madapter; it also needs flag and datasBean, which are read just
        // above.
        init();
        //广播的声明
        IntentFilter filter = new IntentFilter("com.galriren.CarAddcolorItemClick");
        IntentFilter filter2 = new IntentFilter("com.galriren.CarAddsizeItemClick");
        // Both actions go to the same receiver, which tells them apart by action; it is
        // unregistered in onDestroy().
        registerReceiver(receiver, filter);
        registerReceiver(receiver, filter2);

        color_mgv.setAdapter(color_madapter);
        size_mgv.setAdapter(size_madapter);

        img_shop_cardadd_back.setOnClickListener(this);
        btn_shop_addcar.setOnClickListener(this);
        imb_addshop.setOnClickListener(this);
        imb_deleteshop.setOnClickListener(this);
    }

    private void init() {
        img_shop_cardadd_back = (ImageView) findViewById(R.id.img_shop_cardadd_back);
        color_mgv = (MyGridView) findViewById(R.id.color_mgv);
        size_mgv = (MyGridView) findViewById(R.id.size_mgv);
        btn_shop_addcar = (Button) findViewById(R.id.btn_shop_addcar);
        imb_addshop = (ButtonM) findViewById(R.id.imb_addshop);
        imb_deleteshop = (ButtonM) findViewById(R.id.imb_deleteshop);
        edt_shop_shuliang = (TextView) findViewById(R.id.edt_shop_shuliang);
        img_shop_queren = (ImageView) findViewById(R.id.img_shop_queren);
        tv_cardadd_title = (TextView) findViewById(R.id.tv_cardadd_title);
        tv_shop_shuliang = (TextView) findViewById(R.id.tv_shop_shuliang);
        tv_cardadd_price = (TextView) findViewById(R.id.tv_cardadd_price);
        shopinfo = new CarItemInfo();
        gson = new Gson();

        if (flag.equals("1")) {
            btn_shop_addcar.setText("确认");
        }
        ActivityCollector.addActivity(ShopHm_CarAddActivity.this);

        // If several colors are checked, the last one wins, since each match overwrites
        // checkPosition, tag and the picture. The same index i addresses both colorInfos and
        // datasBean.getColors().
        for (int i = 0; i < colorInfos.size(); i++) {
            if (colorInfos.get(i).isCheck()) {
                Glide.with(ShopHm_CarAddActivity.this)
                        .load(datasBean.getColors().get(i).getPicPath() + "_40")
                        .centerCrop()
                        .placeholder(R.drawable.loading).error(R.drawable.img_load_erorr).into(img_shop_queren);
                checkPosition = i;
                tag = checkPosition;
                check = true;
                ischeck = true;
                shopinfo.setImg_path(datasBean.getColors().get(i).getPicPath());
            }
        }

        // With no color checked, the first color's picture is shown and checkPosition stays 0, so
        // the size lookups below use color 0.
        if (!check) {
            Glide.with(ShopHm_CarAddActivity.this)
                    .load(datasBean.getColors().get(0).getPicPath() + "_40")
                    .centerCrop()
                    .placeholder(R.drawable.loading).error(R.drawable.img_load_erorr).into(img_shop_queren);
            shopinfo.setImg_path(datasBean.getColors().get(0).getPicPath());
        }

        tv_cardadd_title.setText(datasBean.getItemName());

        // Sizes are read from the color at checkPosition using the same index as sizeInfos; the
        // stock and price text end up showing the last checked size.
        for (int i = 0; i < sizeInfos.size(); i++) {
            if (sizeInfos.get(i).isCheck()) {
                check1 = true;
                position = i;
                size1 = datasBean.getColors().get(checkPosition).getColorSizes().get(i).getSize();
                tv_shop_shuliang.setText("库存 " + datasBean.getColors().get(checkPosition).getColorSizes().get(i).getAmount() + "件");

                if (actPrice.equals("")) {
                    tv_cardadd_price.setText("￥" + datasBean.getColors().get(checkPosition).getColorSizes().get(i).getPrice());
                    shopinfo.setPrice(datasBean.getColors().get(checkPosition).getColorSizes().get(i).getPrice());
                } else {
                    tv_cardadd_price.setText("￥" + actPrice);
                    shopinfo.setPrice(Double.parseDouble(actPrice));
                }
            }
        }

        // With no size checked, stock and price text come from the first size of the current
        // color, and shopinfo takes that size's price even when actPrice is the one shown.
        if (!check1) {
            tv_shop_shuliang.setText("库存 " + datasBean.getColors().get(checkPosition).getColorSizes().get(0).getAmount() + "件");
            if (actPrice.equals("")) {
                tv_cardadd_price.setText("￥" + datasBean.getColors().get(checkPosition).getColorSizes().get(0).getPrice());
            } else {
                tv_cardadd_price.setText("￥" + actPrice);
            }
            shopinfo.setPrice(datasBean.getColors().get(checkPosition).getColorSizes().get(0).getPrice());
        }

        imb_addshop.setTextColori(Color.WHITE);
        imb_addshop.setTextSize(14.0F);
        imb_addshop.setBackColor(Color.parseColor("#dfdfdf"));
        imb_addshop.setText("+");

        imb_deleteshop.setTextColori(Color.WHITE);
        imb_deleteshop.setTextSize(14.0F);
        imb_deleteshop.setBackColor(Color.parseColor("#dfdfdf"));
        imb_deleteshop.setText("-");

        // Both adapters get the same lists this activity later changes, so the broadcast handler
        // can refresh the size grid with notifyDataSetChanged().
        color_madapter = new ShopHm_CarAdd_Color_Adapter(ShopHm_CarAddActivity.this, colorInfos, colorSelectedList);
        size_madapter = new ShopHm_CarAdd_Size_Adapter(ShopHm_CarAddActivity.this, sizeInfos, colorSelectedList);
        //创建app对象,获取全局内容
        application = BxzApplication.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_deleteshop:
                String number1 = edt_shop_shuliang.getText().toString();
                // The quantity never goes below 1: "3" becomes "2", while "1" stays "1".
                if (Integer.parseInt(number1) >= 2) {
                    edt_shop_shuliang.setText((Integer.parseInt(number1) - 1) + "");
                }
                break;
            case R.id.imb_addshop:
                String number = edt_shop_shuliang.getText().toString();
                edt_shop_shuliang.setText((Integer.parseInt(number) + 1) + "");
                break;
            // DataIsFull() must run first so that CheckData() sees the colors and sizes checked
            // right now.
            case R.id.btn_shop_addcar:
                DataIsFull();
                CheckData();
                break;
            case R.id.img_shop_cardadd_back:
                // The lists are emptied before finishing, then the panel closes without a result.
                colorInfos.clear();
                sizeInfos.clear();
                finish();
                break;
            default:
                break;
        }
    }

    private void CheckData() {
        // Size is tested before color, so with neither chosen only the size message appears.
        if (checkSize == null || checkSize == "") {
            showToast("请选择一个尺寸");
        } else if (checkColor == null || checkColor == "") {
            showToast("请选择一个颜色");
        } else if (checkSize == null && checkColor == null || checkSize == "" && checkColor == "") {
        } else if (application.getId() != null) {
            if (flag.equals("0")) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", application.getId());
                map.put("itemId", datasBean.getId());
                map.put("colId", checkColorId);
                map.put("sizeId", checkSizeId);
                map.put("amount", Integer.parseInt(edt_shop_shuliang.getText().toString()));
                JSONObject params = new JSONObject(map);
                // The server base address comes from the bxz_web string resource.
                String JSONDataUrl = getResources().getString(R.string.bxz_web) + "carIt.do?method=add";

                JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                        JSONDataUrl, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                L.e("测试上传数据" + response.toString());
                                // Status "1" counts as success; any other status shows the
                                // server's errMsg and keeps the panel open.
                                StateInfo stateInfo = gson.fromJson(response.toString(), StateInfo.class);

                                if (stateInfo.getStatus().equals("1")) {
                                    showToast("加入购物车成功！");
                                    // RESULT_OK tells the caller the cart changed.
                                    ShopHm_CarAddActivity.this.setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showToast(stateInfo.getErrMsg());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged, so the user sees no message and the
                        // panel stays open.
                        L.e("错误" + error.toString());
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // These headers tell the server the body is JSON in UTF-8 and ask for a
                        // JSON reply.
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept", "application/json");
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        return headers;
                    }
                };
                VolleyController.getInstance(ShopHm_CarAddActivity.this).addToRequestQueue(jsonRequest);
            } else {
                // Order confirmation gets a list holding one item built from the current selection
                // and the product data.
                ArrayList<CarItemInfo> checkshoplist = new ArrayList<CarItemInfo>();
                shopinfo.setSize(checkSize);
                shopinfo.setSizeId(checkSizeId);
                shopinfo.setColor(checkColorName);
                shopinfo.setColId(checkColorId);
                shopinfo.setItemName(datasBean.getItemName());
                shopinfo.setItemId(datasBean.getId());
                shopinfo.setAmount(edt_shop_shuliang.getText().toString());
                shopinfo.setFreeFreight(datasBean.getFreeFreight());
                shopinfo.setFreight(datasBean.getFreight());

                checkshoplist.add(shopinfo);
                Intent intent2 = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putParcelableArrayList("checkshoplsit", checkshoplist);
                double price = shopinfo.getPrice();
                // The total sent as price is quantity times unit price, e.g. 3 × 59.5 = 178.5; the
                // unit price is the one last set by init() or a broadcast.
                bundle1.putDouble("price", (Integer.parseInt(shopinfo.getAmount())) * price);
                bundle1.putString("flag", "0");
                bundle1.putString("actId", actId);
                bundle1.putString("actType", actType);
                intent2.setClass(ShopHm_CarAddActivity.this, ShopHm_OrderConfirmActivity.class);
                intent2.putExtras(bundle1);
                startActivity(intent2);
                finish();
            }

        } else {
            // Not logged in: mode 0 keeps the item in the local database, while any other flag
            // opens login and leaves this panel open.
            if (flag.equals("0")) {
                //添加数据的代码段
                carItemSqlOpreate = new CarItemSqlOpreate(ShopHm_CarAddActivity.this);
                // The first and the later time argument are both System.currentTimeMillis()
                // strings. The price comes from the size at tag and position rather than from
                // actPrice, and the picture is the product's first picture rather than the
                // color's.
                carItemSqlOpreate.add("" + System.currentTimeMillis(), datasBean.getId(),
                        datasBean.getItemName(), checkColorName,
                        datasBean.getPics().get(0).getPicPath(),
                        datasBean.getColors().get(tag).getColorSizes().get(position).getPrice() + "",
                        checkSize,
                        System.currentTimeMillis() + "",
                        edt_shop_shuliang.getText() + "", checkColorId, checkSizeId);
                showToast("加入购物车成功！");
                ShopHm_CarAddActivity.this.setResult(RESULT_OK);
                finish();
            } else {
                Intent intent = new Intent(ShopHm_CarAddActivity.this, User_Information_LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private void DataIsFull() {
        // The last checked item wins; if none is checked, the fields keep whatever they held
        // before.
        for (int i = 0; i < sizeInfos.size(); i++) {
            if (sizeInfos.get(i).isCheck()) {
                checkSize = sizeInfos.get(i).getSize();
                // checkSizeId is the size item's itemId, which the color broadcast fills with the
                // id of the size entry.
                checkSizeId = sizeInfos.get(i).getItemId();
                L.e("测试选中的尺寸" + checkSizeId);
            }
        }

        for (int i = 0; i < colorInfos.size(); i++) {
            if (colorInfos.get(i).isCheck()) {
                checkColor = colorInfos.get(i).getColor();
                checkColorName = colorInfos.get(i).getColorName();
                checkColorId = colorInfos.get(i).getItemId();
                L.e("测试选中的颜色" + checkColorId);
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.galriren.CarAddcolorItemClick":
                    // The position defaults to 0 when the extra is missing, and an index outside
                    // either color list is ignored so that it can't be used to index them.
                    int colorPosition = intent.getIntExtra("position", 0);
                    if (colorPosition < 0 || colorPosition >= colorInfos.size()
                            || colorPosition >= datasBean.getColors().size()) {
                        break;
                    }
                    tag = colorPosition;
                    // Only the tapped color is marked checked here; nothing in this handler
                    // unchecks the others.
                    colorInfos.get(tag).setIsCheck(true);
                    Glide.with(getApplication())
                            .load(datasBean.getColors().get(tag).getPicPath() + "_40")
                            .centerCrop()
                            .placeholder(R.drawable.loading).error(R.drawable.img_load_erorr).into(img_shop_queren);
                    // The size list is emptied and refilled from the new color's sizes rather than
                    // replaced with a new list, and the size adapter is then told to redraw.
                    sizeInfos.clear();
                    for (int i = 0; i < datasBean.getColors().get(tag).getColorSizes().size(); i++) {
                        SizeInfo sizeInfo = new SizeInfo();
                        sizeInfo.setSize(datasBean.getColors().get(tag).getColorSizes().get(i).getSize());
                        // A size stays checked only when ischeck is true and its name equals
                        // size1, e.g. with size1 "M" the new color's "M" entry is checked.
                        if (datasBean.getColors().get(tag).getColorSizes().get(i).getSize().equals(size1) && ischeck) {
                            sizeInfo.setIsCheck(true);
                        } else {
                            sizeInfo.setIsCheck(false);
                        }

                        sizeInfo.setAmount(datasBean.getColors().get(tag).getColorSizes().get(i).getAmount());
                        sizeInfo.setItemId(datasBean.getColors().get(tag).getColorSizes().get(i).getId());
                        sizeInfos.add(sizeInfo);
                    }
                    size_madapter.notifyDataSetChanged();

                    // Stock and price use the remembered index position, not the size name, and
                    // are left unchanged when that index doesn't exist in the new color.
                    if (ischeck && position >= 0 && position < datasBean.getColors().get(tag).getColorSizes().size()) {
                        tv_shop_shuliang.setText("库存 " + datasBean.getColors().get(tag).getColorSizes().get(position).getAmount() + "件");
                        if (actPrice.equals("")) {
                            tv_cardadd_price.setText("￥" + datasBean.getColors().get(tag).getColorSizes().get(position).getPrice());
                            shopinfo.setPrice(datasBean.getColors().get(tag).getColorSizes().get(position).getPrice());
                        } else {
                            tv_cardadd_price.setText("￥" + actPrice);
                            shopinfo.setPrice(Double.parseDouble(actPrice));
                        }

                    }
                    break;
                case "com.galriren.CarAddsizeItemClick":
                    int sizePosition = intent.getIntExtra("position", 0);
                    // The index is checked against the sizes of the current color tag, since the
                    // size list was rebuilt from that color.
                    if (sizePosition < 0 || sizePosition >= datasBean.getColors().get(tag).getColorSizes().size()) {
                        break;
                    }
                    position = sizePosition;
                    // size1 comes from the broadcast, so a later color change can look up the same
                    // size by name.
                    size1 = intent.getStringExtra("size");
                    tv_shop_shuliang.setText("库存 " + datasBean.getColors().get(tag).getColorSizes().get(position).getAmount() + "件");

                    if (actPrice.equals("")) {
                        tv_cardadd_price.setText("￥" + datasBean.getColors().get(tag).getColorSizes().get(position).getPrice());
                        shopinfo.setPrice(datasBean.getColors().get(tag).getColorSizes().get(position).getPrice());
                    } else {
                        tv_cardadd_price.setText("￥" + actPrice);
                        shopinfo.setPrice(Double.parseDouble(actPrice));
                    }

                    L.e("测试是否相应" + datasBean.getColors().get(tag).getColorSizes().get(position).getAmount());
                    // From now on a color change keeps this size checked and refreshes its stock
                    // and price.
                    ischeck = true;
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with addActivity() in init() and with registerReceiver() in onCreate().
        ActivityCollector.removeActivity(ShopHm_CarAddActivity.this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * If a toast already exists, only its text and duration change before it is shown again.
     */
    public void showToast(String mag) {
        if (mToast == null) {
            mToast = Toast.makeText(this, mag, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(mag);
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
        cancelToast();
        super.onBackPressed();
    }
}
