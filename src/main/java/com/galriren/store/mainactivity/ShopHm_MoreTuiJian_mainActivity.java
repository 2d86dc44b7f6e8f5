/*
 * Shows recommended items from the server's getReferral endpoint in a grid, 20 per request, and
 * opens the item detail screen when a cell is tapped. onCreate builds the views, attaches a scroll
 * listener and fetches page 1 through getData, which creates the adapter over the parsed list on
 * first use. When scrolling comes to rest with the final cell visible, loadPage requests the page
 * held in page and appends the result to that same list. isLoading keeps at most one paging
 * request in flight, and page advances only when new items arrive.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.ShopHm_MoreTuiJian_ListAdapter;
import com.galriren.store.domain.ShopInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//推荐商品

public class ShopHm_MoreTuiJian_mainActivity extends Activity implements View.OnClickListener{
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;
    private GridView gv_more_tuijian;
    private ShopHm_MoreTuiJian_ListAdapter adapter;
    /**
     * List shared with the adapter; loadPage appends to it, so after the adapter is created it is
     * changed in place rather than reassigned.
     */
    private List<ShopInfo.DatasBean> tuijian;
    boolean isLoading = false;
    /**
     * Next page for loadPage to fetch; page 1 comes from getData, so paging begins at 2.
     */
    private int page = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_more_tuijian);
        initView();
        getData();
    }

    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        gv_more_tuijian= (GridView) findViewById(R.id.gv_more_tuijian);
        tv_accept_title.setText("推荐商品");
        btn_address_save.setVisibility(View.GONE);
        img_accep_back.setOnClickListener(this);

        gv_more_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ShopHm_MoreTuiJian_mainActivity.this,ShopHm_ItemDetailActivity.class);
                intent.putExtra("itemId",tuijian.get(position).getId());
                startActivity(intent);
            }
        });

        gv_more_tuijian.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // Fires only when scrolling has stopped and the last adapter position
                            // is on screen; e.g. with 20 cells, a last visible position of 19
                            // equals getCount() - 1 and requests the next page.
                            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                loadPage();
                            }

                    }
            }

            // Left empty because loading is decided only when scrolling stops, not on each scroll
            // frame.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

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
    private void getData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pgIndex", 1);
        map.put("pgSize", 20);
        JSONObject jsonObject=new JSONObject(map);
        String JSONDataUrl=getResources().getString(R.string.bxz_web)+"item.do?method=getReferral";
        JsonRequest<JSONObject> jsonRequest=new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("推荐商品:" + response.toString());
                Gson gson = new Gson();
                ShopInfo info = gson.fromJson(response.toString(),ShopInfo.class);
                // Unlike the paging path, there is no empty check here; the first response always
                // becomes the adapter's list, even when it holds no items.
                if (adapter==null){
                    tuijian = info.getDatas();
                    adapter = new ShopHm_MoreTuiJian_ListAdapter(ShopHm_MoreTuiJian_mainActivity.this, tuijian);
                    gv_more_tuijian.setAdapter(adapter);
                }else {
                    // Later calls refill the existing list in place, so the adapter keeps pointing
                    // at the same instance.
                    tuijian.clear();
                    tuijian.addAll(info.getDatas());
                    adapter.notifyDataSetChanged();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Both requests in this class send Accept and Content-Type headers declaring UTF-8
                // JSON.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json; charset=UTF-8");
                return params;
            }
        };
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    private void loadPage() {
        // Skips the request while one is outstanding, since repeated idle events at the bottom
        // would otherwise queue duplicate pages.
        if (!isLoading) {
            isLoading = true;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pgIndex", page);
            map.put("pgSize", 20);
            JSONObject jsonObject=new JSONObject(map);
            String JSONDataUrl=getResources().getString(R.string.bxz_web)+"item.do?method=getReferral";
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    L.e("收藏商品："+response.toString());
                    Gson gson=new Gson();
                    ShopInfo info=gson.fromJson(response.toString(),ShopInfo.class);
                    // A null parse result or an empty page clears isLoading without advancing
                    // page, so the next stop at the bottom asks for the same page again.
                    if (info==null||info.getDatas().isEmpty()){
                        //没有数据
                        isLoading = false;
                    }else {
                        // Example: with 20 cells shown and page 2 returning 20 more, the grid
                        // grows to 40 cells and page becomes 3.
                        tuijian.addAll(info.getDatas());
                        adapter.notifyDataSetChanged();
                        isLoading = false;
                        page=page+1;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    L.e("错误"+error.toString());
                    // Clearing the flag on failure lets the next stop at the bottom retry, and
                    // page is unchanged.
                    isLoading = false;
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
            // Paging requests wait 10000 ms with 0 retries and a backoff multiplier of 1.0, so a
            // timeout reaches the error listener after one attempt; getData keeps Volley's default
            // policy.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
        }
    }
}
