/*
 * Shows the delivery-tracking steps for one order in a list. onCreate reads the order id from the
 * "OrderId" intent extra, sets up the views, then POSTs that id as JSON to the order-logistics
 * endpoint. The JSON reply is parsed with Gson into LogisticsInfo, and its detail list and type
 * are handed to the list adapter. The activity registers itself with ActivityCollector when its
 * views are set up and unregisters in onDestroy.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.shop_orderlogisticstrack_listAdapter;
import com.galriren.store.domain.LogisticsInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单物流追踪
 */
public class ShopHm_OrderLogisticsTrack_Activity extends Activity implements View.OnClickListener{
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;
    /**
     * Order id from the "OrderId" extra, sent to the server under the key "odId"; it is set before
     * getDatas() runs because onCreate reads it first.
     */
    private String OrderId;
    private ListView lv_shop_orderlogisticstrack;
    private LogisticsInfo info;
    /**
     * The detail list taken from the latest parsed reply, which is also the list passed to the
     * adapter.
     */
    private List<LogisticsInfo.DatasBean.DetailListBean> bean;
    /**
     * Stays null until the first reply with non-null datas arrives, which is how onResponse tells
     * whether the ListView still needs an adapter.
     */
    private shop_orderlogisticstrack_listAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_orderlogisticstrack);
        OrderId = getIntent().getStringExtra("OrderId");
        // The views must be looked up before getDatas(), because the reply callback sets the
        // adapter on lv_shop_orderlogisticstrack.
        initview();
        getDatas();
    }


    private void initview() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);

        // The title view and the hidden save button belong to the shared header used by other
        // screens; this screen sets the title and has no save action.
        tv_accept_title.setText("查看物流");
        btn_address_save.setVisibility(View.GONE);

        lv_shop_orderlogisticstrack = (ListView) findViewById(R.id.lv_shop_orderlogisticstrack);

        img_accep_back.setOnClickListener(this);

        // Paired with removeActivity in onDestroy, so the collector only holds this activity while
        // it is alive.
        ActivityCollector.addActivity(this);
    }


    private void getDatas() {
        Map<String,Object> map = new HashMap<>();
        map.put("odId", OrderId);
        JSONObject params = new JSONObject(map);
        // Built from the base address in the bxz_web string resource plus the endpoint path and
        // method query.
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "odLgst.do?method=getByOdId";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl,params ,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        com.galriren.store.util.L.e("物流：" + response.toString());
                        Gson gson = new Gson();
                        info = gson.fromJson(response.toString(), LogisticsInfo.class);
                        // The list is only touched when both the parsed object and its datas block
                        // exist; otherwise the screen stays empty.
                        if (info != null && info.getDatas() != null){
                            bean = info.getDatas().getDetailList();
                            if (adapter == null){
                                // On the first reply the adapter is created with the detail list
                                // and the datas type, then attached to the ListView.
                                adapter = new shop_orderlogisticstrack_listAdapter(ShopHm_OrderLogisticsTrack_Activity.this,
                                        bean,info.getDatas().getType());
                                lv_shop_orderlogisticstrack.setAdapter(adapter);
                            }else {
                                bean.clear();
                                bean.addAll(info.getDatas().getDetailList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the list keeps whatever it showed before, which is
                // nothing on the first load.
                com.galriren.store.util.L.e("错误" + error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Both the request and the expected reply are declared as JSON in UTF-8.
                HashMap<String,String> headers = new HashMap<>();
                headers.put("Accept","application/json");
                headers.put("Content-Type","application/json; charset=UTF-8");
                return headers;
            }
        };
        // Queued on the app-wide Volley queue held by VolleyController, which delivers the
        // callbacks above on the main thread.
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }
    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back image has this listener, so every other id falls to the default case.
        switch (v.getId()){
            case R.id.img_accep_back:
                finish();
                break;
            default:
                break;
        }
    }
}
