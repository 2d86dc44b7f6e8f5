/*
 * Asks the server once, on create, for the user's orders in state "4". It flattens their item
 * lists into one list that keeps only items with an after-sale type. ShouhouAdapter reads that
 * shared list directly, so the response handler clears and refills it, then notifies the adapter,
 * and shows the "none" text when nothing is left. A failed request is only logged, and the list
 * stays as it was. Each row shows the item's name, whether a return ("1") or an exchange is
 * pending, its description and its picture.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.OrderDetailInfo;
import com.galriren.store.domain.ShopOrderDetailInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退款/售后: the user's return and exchange applications, one row per item applied for, from the
 * orders in after-sale ("4").
 */
public class ShopHm_shouhou_DetailListActivity extends Activity implements View.OnClickListener {
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView tv_shouhou_no;
    private ListView lv_shouhou;
    /**
     * Shared by the response handler and the adapter; Volley delivers responses on the main
     * thread, where the adapter also runs.
     */
    private List<ShopOrderDetailInfo.DatasBean.DetailsBean> list = new ArrayList<>();
    private ShouhouAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_shouhou_detaillist);
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        tv_shouhou_no = (TextView) findViewById(R.id.tv_shouhou_no);
        lv_shouhou = (ListView) findViewById(R.id.lv_shouhou);
        tv_accept_title.setText("退款/售后");
        img_accep_back.setOnClickListener(this);
        adapter = new ShouhouAdapter();
        lv_shouhou.setAdapter(adapter);
        // The request starts after the adapter is set, so the empty list shows until the answer
        // arrives.
        getDatas();
    }

    private void getDatas() {
        Map<String, Object> map = new HashMap<>();
        // userId comes from the app-wide user; state "4" selects the orders in after-sale.
        map.put("userId", BxzApplication.getInstance().getId());
        map.put("state", "4");
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=getList";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("售后：" + response.toString());
                        // The response is parsed into OrderDetailInfo, whose orders carry items of
                        // ShopOrderDetailInfo's detail type.
                        OrderDetailInfo info = new Gson().fromJson(response.toString(), OrderDetailInfo.class);
                        // Cleared before refilling so that a repeated answer does not double the
                        // rows.
                        list.clear();
                        if (info != null && info.getDatas() != null) {
                            for (OrderDetailInfo.DatasBean order : info.getDatas()) {
                                for (ShopOrderDetailInfo.DatasBean.DetailsBean item : order.getDetails()) {
                                    // An item with no afterType was not applied for and is left
                                    // out; any non-null value counts as an application.
                                    if (item.getAfterType() != null) {
                                        list.add(item);
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The "none" text and the list take turns: an empty result shows the text,
                        // anything else hides it.
                        tv_shouhou_no.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
            }
        }) {
            // Marks both the body and the expected answer as UTF-8 JSON.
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
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the activity's list for its count, its items and each row, so it needs no copy of its
     * own.
     */
    private class ShouhouAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; inflating with parent and false sizes the row by the list
            // without attaching it.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopHm_shouhou_DetailListActivity.this)
                        .inflate(R.layout.item_shouhou, parent, false);
            }
            // Every field is set on each call, because a recycled view still holds the previous
            // row's values; afterType "1" reads as a return pending, and any other value as an
            // exchange.
            ShopOrderDetailInfo.DatasBean.DetailsBean item = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_shouhou_name)).setText(item.getItemName());
            ((TextView) convertView.findViewById(R.id.tv_shouhou_type))
                    .setText("1".equals(item.getAfterType()) ? "退货申请中" : "换货申请中");
            ((TextView) convertView.findViewById(R.id.tv_shouhou_description)).setText(item.getDescription());
            // Glide crops the picture to fill the view, shows the loading image meanwhile and the
            // error image on failure, and is bound to this activity's lifecycle.
            Glide.with(ShopHm_shouhou_DetailListActivity.this).load(item.getPicPath()).centerCrop()
                    .placeholder(R.drawable.loading).error(R.drawable.img_load_erorr)
                    .into((ImageView) convertView.findViewById(R.id.img_shouhou_pic));
            return convertView;
        }
    }
}
