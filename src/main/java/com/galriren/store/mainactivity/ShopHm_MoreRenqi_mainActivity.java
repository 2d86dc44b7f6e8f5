/*
 * Shows a paged list of popular items fetched from the server's getHot endpoint, 20 per page, and
 * opens the item detail screen when a row is tapped. onCreate builds the views and requests page
 * 1. The first non-empty response creates the adapter over the parsed list, and only then
 * registers the activity as the list's bottom-scroll callback. Each bottom-reached callback then
 * requests the next page and appends it to that same list, which the adapter shares. The isLoading
 * flag and the page counter keep at most one page fetch in flight.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.ShopHm_MoreRenqi_List_Adapter;
import com.galriren.store.domain.ShopRenqiInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.L;
import com.galriren.store.view.MyPullUpListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//全部人气单品

public class ShopHm_MoreRenqi_mainActivity extends Activity implements View.OnClickListener,MyPullUpListView.MyPullUpListViewCallBack{
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;
    private MyPullUpListView lv_renqi;
    private ShopHm_MoreRenqi_List_Adapter adapter;
    /**
     * Backing list shared by reference with the adapter; later pages are appended to it, so it
     * must not be reassigned once the adapter exists.
     */
    private List<ShopRenqiInfo.DatasBean> bean;
    private ShopRenqiInfo info;
    /**
     * True while a next-page request is outstanding; it also stays true for good once the server
     * returns an empty page, which stops further paging.
     */
    boolean isLoading = false;
    /**
     * Next page index to request; it starts at 2 because onCreate's first request already fetches
     * page 1, and it advances only after a non-empty page arrives.
     */
    private int page = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_morerenqi_main);
        initView();
        getrenqiDate();
    }

    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        lv_renqi= (MyPullUpListView) findViewById(R.id.lv_renqi);
        tv_accept_title.setText("全部人气单品");
        btn_address_save.setVisibility(View.GONE);
        img_accep_back.setOnClickListener(this);

        lv_renqi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ShopHm_MoreRenqi_mainActivity.this,ShopHm_ItemDetailActivity.class);
                // The row position indexes straight into bean because the adapter displays that
                // same list in order.
                intent.putExtra("itemId",bean.get(position).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_accep_back:
                finish();
                break;
        }
    }
    private void getrenqiDate() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The body sent is the JSON object {"pgIndex":1,"pgSize":20}, the first page of 20 items.
        map.put("pgIndex", 1);
        map.put("pgSize", 20);
        JSONObject jsonObject = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "item.do?method=getHot";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("人气商品:" + response.toString());
                Gson gson = new Gson();
                info = gson.fromJson(response.toString(), ShopRenqiInfo.class);
                // An empty first page leaves the adapter unset and registers no scroll callback,
                // so nothing is shown and no further pages are requested.
                if (!info.getDatas().isEmpty()) {
                    if (adapter==null){
                        bean=info.getDatas();
                        adapter=new ShopHm_MoreRenqi_List_Adapter(ShopHm_MoreRenqi_mainActivity.this,bean);
                        // The bottom-scroll callback is attached only after bean and adapter
                        // exist, which guarantees scrollBottomState has a list and adapter to
                        // append to.
                        lv_renqi.setAdapter(adapter);
                        //监听listView滚动事件
                        lv_renqi.setMyPullUpListViewCallBack(ShopHm_MoreRenqi_mainActivity.this);
                    }else {
                        // Once the adapter exists, page 1 is refilled into the existing list in
                        // place rather than swapping the reference, because the adapter keeps the
                        // original list.
                        bean.clear();
                        bean.addAll(info.getDatas());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the list stays empty.
                L.e("错误" + error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Adds Accept and Content-Type headers declaring UTF-8 JSON to this request.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json; charset=UTF-8");
                return params;
            }
        };
        // Volley delivers the listener callbacks on the main thread, so the list and adapter
        // updates inside them run on the UI thread.
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    @Override
    public void scrollBottomState() {
        // Repeated bottom-reached callbacks while a page is still loading return here; without the
        // guard each call would queue another request.
        if (!isLoading) {
            isLoading = true;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pgIndex", page);
            map.put("pgSize", 20);
            JSONObject jsonObject = new JSONObject(map);
            String JSONDataUrl = getResources().getString(R.string.bxz_web) + "item.do?method=getHot";
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    L.e("人气商品:" + response.toString());
                    Gson gson = new Gson();
                    info = gson.fromJson(response.toString(), ShopRenqiInfo.class);
                    if (!info.getDatas().isEmpty()) {
                        // Example: after page 2 returns 20 items, bean grows from 20 to 40
                        // entries, isLoading clears and page becomes 3 for the next scroll.
                        bean.addAll(info.getDatas());
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                        page++;
                    } else {
                        // An empty page means no more data, so isLoading stays true and every
                        // later scrollBottomState call returns at once.
                        isLoading = true;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    L.e("错误" + error.toString());
                    // Clearing the flag without touching page makes the next bottom scroll retry
                    // the same page.
                    isLoading=false;
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Content-Type", "application/json; charset=UTF-8");
                    return params;
                }
            };
            VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
        }
    }


}
