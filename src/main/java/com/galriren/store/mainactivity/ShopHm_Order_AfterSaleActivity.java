/*
 * Form for requesting a return or an exchange of one order item. onCreate reads the "orderId",
 * "detailId" and "flag" extras, builds the views, then fetches the item by detailId. The reply
 * fills the item's name, colour, size, price, quantity and picture, and is kept in info. The radio
 * group stores the chosen service in check. submit() validates the input, shows a progress dialog
 * and POSTs to applyReturn or applyChange. A reply whose status is "1" closes the page; any other
 * status leaves it open so the user can try again.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.OrderDetailItemInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单退/换货申请页面
 */
public class ShopHm_Order_AfterSaleActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Order and order-line ids from the intent; orderId goes out as "odId" and detailId as "id" in
     * every request.
     */
    private String orderId;
    private String detailId;
    private String flag;
    /**
     * The empty string means no service type has been chosen yet; onCheckedChanged sets it to one
     * of the two labels that submit() compares against.
     */
    private String check = "";
    /**
     * The application object supplies the user's nickname sent with each request.
     */
    private BxzApplication application;
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private ImageView img_aftersale_th_close;
    private TextView tv_aftersale_th_title;
    private TextView tv_aftersale_th_color;
    private TextView tv_orderconfirmsize;
    private TextView tv_orderdetailt_th_price;
    private TextView tv_orderconfirm_amount;
    private RadioButton cb_order_tuihuo;
    private RadioButton cb_order_huanhuo;
    private TextView btn_address_save;
    private EditText edt_order_aftersale;
    private TextView tv_order_aftersale_tijiao;
    /**
     * Created in initView and used by every response callback, so initView has to run before any
     * request is queued.
     */
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_order_aftersales);
        orderId = getIntent().getStringExtra("orderId");
        detailId = getIntent().getStringExtra("detailId");
        flag = getIntent().getStringExtra("flag");
        // The cast assumes the manifest declares BxzApplication as the application class; any
        // other class would throw ClassCastException here.
        application = (BxzApplication) getApplicationContext();
        initView();
        // Called after initView because its reply writes into the item views and parses with gson.
        getItemData();
    }

    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);

        img_aftersale_th_close = (ImageView) findViewById(R.id.img_aftersale_th_close);
        tv_aftersale_th_title = (TextView) findViewById(R.id.tv_aftersale_th_title);
        tv_aftersale_th_color = (TextView) findViewById(R.id.tv_aftersale_th_color);
        tv_orderconfirmsize = (TextView) findViewById(R.id.tv_orderconfirmsize);
        tv_orderdetailt_th_price = (TextView) findViewById(R.id.tv_orderdetailt_th_price);
        tv_orderconfirm_amount = (TextView) findViewById(R.id.tv_orderconfirm_amount);
        cb_order_tuihuo = (RadioButton) findViewById(R.id.cb_order_tuihuo);
        cb_order_huanhuo = (RadioButton) findViewById(R.id.cb_order_huanhuo);

        edt_order_aftersale = (EditText) findViewById(R.id.edt_order_aftersale);
        tv_order_aftersale_tijiao = (TextView) findViewById(R.id.tv_order_aftersale_tijiao);

        // Declared further down with info, but assigned here before its listener is attached.
        rg_order_check = (RadioGroup) findViewById(R.id.rg_order_check);

        img_accep_back.setOnClickListener(this);
        tv_order_aftersale_tijiao.setOnClickListener(this);
        tv_accept_title.setText("申请退/换货");
        btn_address_save.setVisibility(View.GONE);
        gson = new Gson();
        // The listener is attached after gson and the buttons exist, because onCheckedChanged
        // reads the two RadioButton ids.
        rg_order_check.setOnCheckedChangeListener(this);
    }
    /**
     * Null until getItemData's reply is parsed; submit() refuses to send while it is null because
     * the quantity comes from it.
     */
    private OrderDetailItemInfo info;
    private RadioGroup rg_order_check;

    /**
     * Checks the description first, then the service type, and sends a request only when both are
     * set and the item has loaded. A return goes to applyReturn; anything else goes to applyChange.
     */
    private void submit() {
        // Trimmed, so a description of only spaces counts as empty and the first toast is shown.
        final String aftersale = edt_order_aftersale.getText().toString().trim();
        if (TextUtils.isEmpty(aftersale)) {
            Toast.makeText(this, "请填写详细问题！", Toast.LENGTH_SHORT).show();
        } else if (check.equals("")) {
            Toast.makeText(this, "请勾选服务类型！", Toast.LENGTH_SHORT).show();
        } else if (info == null) {
            Toast.makeText(this, "商品信息加载中，请稍候~", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is dismissed in both the success and error callbacks of whichever request
            // is sent.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在提交申请，请稍等~");
            dialog.show();
            // By this point check is non-empty, so it holds "退货" (return) or "换货" (exchange); only
            // the return label takes this branch.
            if (check.equals("退货")) {
                Map<String, Object> map = new HashMap<>();
                map.put("nickName", application.getNickName());
                map.put("odId", orderId);
                map.put("id", detailId);
                // "num" is the full quantity from the item fetched by getItemData(); without that
                // response nothing is sent.
                map.put("num", info.getDatas().getAmount());
                L.e("详情id" + detailId + "  " + info.getDatas().getAmount());
                map.put("description", aftersale);
                JSONObject params = new JSONObject(map);
                // The return and exchange branches send the same payload and differ only in the
                // method name in this URL and in their callbacks.
                String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=applyReturn";
                JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                L.e("退货申请：" + response.toString());
                                // Only the exact status "1" is treated as success. For example,
                                // "0" or any other value shows the failure toast and keeps the
                                // form filled.
                                StateInfo state = gson.fromJson(response.toString(), StateInfo.class);
                                // Dismissed before the status check, so the dialog closes on both
                                // outcomes.
                                dialog.dismiss();
                                if (state.getStatus().equals("1")) {
                                    Toast.makeText(ShopHm_Order_AfterSaleActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(ShopHm_Order_AfterSaleActivity.this, "申请失败，请稍后重试~", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("错误" + error.toString());
                        // A network or server error shows a retry toast and closes the dialog,
                        // leaving the form as it was.
                        Toast.makeText(ShopHm_Order_AfterSaleActivity.this, "处理出错了，请稍候重试~", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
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
                VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
            } else {
                // Exchange request: same fields as the return, including the full quantity from
                // info.
                Map<String, Object> map = new HashMap<>();
                map.put("nickName", application.getNickName());
                map.put("odId", orderId);
                map.put("id", detailId);
                map.put("num", info.getDatas().getAmount());
                L.e("详情id" + detailId + "  " + info.getDatas().getAmount());
                map.put("description", aftersale);
                JSONObject params = new JSONObject(map);
                String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=applyChange";
                JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                L.e("换货申请：" + response.toString());
                                // The dialog closes before the reply is parsed, unlike the return
                                // branch, which parses first.
                                dialog.dismiss();
                                StateInfo state = gson.fromJson(response.toString(), StateInfo.class);
                                if (state.getStatus().equals("1")) {
                                    Toast.makeText(ShopHm_Order_AfterSaleActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(ShopHm_Order_AfterSaleActivity.this, "申请失败，请稍后重试~", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error this branch logs and closes the dialog without showing a toast.
                        com.galriren.store.util.L.e("错误" + error.toString());
                        dialog.dismiss();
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
                VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
            }
        }
    }

    /**
     * Fetches one order line by detailId. Its reply fills the summary views and sets info, which
     * submit() depends on.
     */
    private void getItemData() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", detailId);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=getDtById";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("商品详情：" + response.toString());
                        // Replaces info on every reply; submit() reads it through getDatas(), so
                        // its amount is what gets sent as "num".
                        info = gson.fromJson(response.toString(), OrderDetailItemInfo.class);
                        if (info != null) {
                            tv_aftersale_th_title.setText(info.getDatas().getItemName());
                            tv_aftersale_th_color.setText(info.getDatas().getColName());
                            tv_orderconfirmsize.setText(info.getDatas().getSizeName());
                            // Adding "" makes a String, so the text form of the price is shown.
                            tv_orderdetailt_th_price.setText(info.getDatas().getPrice() + "");
                            // The quantity is shown with an "x" prefix, so an amount of 2 reads
                            // "x2".
                            tv_orderconfirm_amount.setText("x" + info.getDatas().getAmount());
                            // Glide loads the item picture centre-cropped, showing the loading
                            // drawable while it fetches and the error drawable if the load fails.
                            Glide.with(ShopHm_Order_AfterSaleActivity.this)
                                    .load(info.getDatas().getPicPath())
                                    .centerCrop()
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.img_load_erorr)
                                    .into(img_aftersale_th_close);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged; info stays null, so any later submit() shows the "still loading"
                // toast.
                com.galriren.store.util.L.e("错误" + error.toString());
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

        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    @Override
    public void onClick(View v) {
        // The back image closes the page, and the submit text runs the validation and sending in
        // submit().
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
            case R.id.tv_order_aftersale_tijiao:
                submit();
                break;
            default:
                break;
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to the label stored in check; any other id leaves the previous
        // choice in place.
        if (checkedId == cb_order_tuihuo.getId()) {
            check = "退货";
        } else if (checkedId == cb_order_huanhuo.getId()) {
            check = "换货";
        }
    }
}
