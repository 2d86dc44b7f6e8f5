/*
 * Lists the current user's favorite items page by page, 20 per page, from the server's favorites
 * endpoint. getData loads page 1 and builds the adapter over the list bean. The pull-up callback
 * is registered only after that first success, and scrollBottomState then appends later pages to
 * the same list. page holds the next page to ask for, and isLoading keeps pull-up requests from
 * overlapping. Tapping a row opens the item detail screen with that row's item id.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.BXZ_Collection_List_Adapter;
import com.galriren.store.domain.CollectionInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.MyPullUpListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**收藏
 */

public class BXZ_Collection_mainActivity extends Activity implements View.OnClickListener, MyPullUpListView.MyPullUpListViewCallBack {

    private ImageView img_accep_back;// 返回
    private TextView tv_accept_title;// 标题
    private TextView btn_address_save;
    private MyPullUpListView lv_collection;//收藏列表
    private BXZ_Collection_List_Adapter adapter;

    /**
     * Holds the most recently parsed reply; each response overwrites it.
     */
    private CollectionInfo info;
    /**
     * The list handed to the adapter. Later loads clear and refill it or extend it in place, then
     * call notifyDataSetChanged, instead of building a new adapter.
     */
    private List<CollectionInfo.DatasBean> bean;
    /**
     * Next page to request: 1 before the first load and 2 after it succeeds. Each non-empty
     * pull-up page then adds one, so a filled page 2 makes it 3.
     */
    private int page = 1;//页数值
    private BxzApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_collection_main);
        initView();
        getData();
    }

    /**
     * 控件绑定
     */
    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        lv_collection = (MyPullUpListView) findViewById(R.id.lv_collection);//收藏列表
        img_accep_back.setOnClickListener(this);
        tv_accept_title.setText("我的收藏");
        btn_address_save.setVisibility(View.GONE);

        // The cast holds only if BxzApplication is the app's application class; otherwise it
        // throws ClassCastException.
        application = (BxzApplication) getApplicationContext();

        /***商品详情页****/
        lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BXZ_Collection_mainActivity.this,ShopHm_ItemDetailActivity.class);
                // position indexes bean, the list the adapter shows, so rows and ids stay aligned.
                intent.putExtra("itemId",bean.get(position).getItemId());
                startActivity(intent);
            }
        });
    }

    /**
     * 首次加载
     */
    private void getData() {
        // Resets paging for the first load; once it has answered, the next page asked for is 2.
        page=1;
        // JSONObject turns this map into the POST body, with userId, pgIndex as text and pgSize
        // "20".
        Map<String, Object> map = new HashMap<>();
        map.put("userId", application.getId());//当前用户id
        map.put("pgIndex",page+"");//第几页
        map.put("pgSize","20");// 每页显示20条
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web)+"uFavorIt.do?method=getList";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("收藏商品：" + response.toString());
                        Gson gson = new Gson();
                        info = gson.fromJson(response.toString(), CollectionInfo.class);
                        if (info != null) {
                            page = 2;
                            // The first success creates the adapter and only then registers the
                            // pull-up callback, so a scroll cannot request page 2 before page 1 is
                            // shown. A repeat call replaces the rows in place.
                            if (adapter == null) {
                                bean = info.getDatas();// 取出数据
                                adapter = new BXZ_Collection_List_Adapter(BXZ_Collection_mainActivity.this,bean,application);
                                lv_collection.setAdapter(adapter);
                                lv_collection.setMyPullUpListViewCallBack(BXZ_Collection_mainActivity.this);// 上拉回调
                            }else {
                                bean.clear();
                                bean.addAll(info.getDatas());// 取出数据
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs the error. No adapter exists and no pull-up callback is registered, so
                // the list stays empty.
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
        };
        // Sets a 10-second timeout with zero retries; the backoff multiplier of 1.0 has no effect
        // without retries.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
        }
    }

   /***上拉加载实现****/
    boolean isLoading = false;
    /**
     * Runs through the callback registered after the first successful load, so adapter and bean
     * are already set when it is called.
     */
    @Override
    public void scrollBottomState() {
        // isLoading holds while a page is asked for, so a second scroll to the bottom sends no
        // second request for the same page.
        if (!isLoading) {
            isLoading = true;
            Map<String, Object> map = new HashMap<>();
            map.put("userId", application.getId());//当前用户id
            // Asks for the stored next page, for example 2 on the first pull-up.
            map.put("pgIndex",page+"");//第几页
            map.put("pgSize","20");// 每页显示20条
            JSONObject params = new JSONObject(map);
            String JSONDataUrl = getResources().getString(R.string.bxz_web)+"uFavorIt.do?method=getList";
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            L.e("收藏商品：" + response.toString());
                            Gson gson = new Gson();
                            info = gson.fromJson(response.toString(), CollectionInfo.class);
                            // An empty page is treated as the end of the list. page is not
                            // advanced and only the flag is cleared, so a later scroll asks for
                            // the same page again.
                            if (info != null && !info.getDatas().isEmpty()) {
                                bean.addAll(info.getDatas());// 取出数据
                                adapter.notifyDataSetChanged();
                                isLoading = false;
                                // The page advances only after rows arrive, so a failed or empty
                                // reply never skips a page.
                                page++;
                            } else {
                                isLoading = false;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    L.e("错误" + error.toString());
                    // Clearing the flag here lets the next scroll to the bottom retry the same
                    // page.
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
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
        }
    }
}
