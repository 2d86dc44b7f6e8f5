/*
 * Shows the weekend-only activity. A POST with an empty JSON body fetches the activities, and only
 * the first entry is used: its title, background image, state and item list. The hint text serves
 * as both status line and retry button. An empty reply shows a no-activity text that is not
 * clickable, while a failure shows a tap-to-reload text. A tap requests again only while info is
 * still null. A progress dialog is shown for each request and dismissed on reply, on error or in
 * onDestroy, which also cancels a pending request.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.galriren.store.adapter.BXZ_ExclusiveWeekend_List_Adapter;
import com.galriren.store.domain.WeenkendInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**周末专享
 */

public class BXZ_ExclusiveWeekend_mainActivity extends Activity implements View.OnClickListener {

    private ImageView img_accep_back;//返回键
    private TextView btn_address_save;//说明
    private TextView tv_accept_title;//周末专享
    private TextView tv_exweekend_tishi;//提示
    private ImageView img_exclusiveweekend_bg;//背景
    private ListView lv_exclusiveweekend_list;//列表
    private BXZ_ExclusiveWeekend_List_Adapter adapter;

    /**
     * Stays null until a reply parses; onClick uses that to decide whether a tap on the hint
     * retries.
     */
    private WeenkendInfo info;
    private List<WeenkendInfo.DatasBean.ItemsBean> bean;
    /**
     * Replaced on each getDatas call. The callbacks and onDestroy dismiss whichever dialog the
     * field holds at that moment.
     */
    private ProgressDialog dialog;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    private JsonRequest<JSONObject> jsonRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_exclusiveweekend_main);
        initView();
        getDatas();
    }

    /**
     * 控件绑定
     */
    private void initView() {
        img_exclusiveweekend_bg = (ImageView) findViewById(R.id.img_exclusiveweekend_bg);
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_exweekend_tishi = (TextView) findViewById(R.id.tv_exweekend_tishi);
        lv_exclusiveweekend_list = (ListView) findViewById(R.id.lv_exclusiveweekend_list);
        img_accep_back.setOnClickListener(this);
        tv_exweekend_tishi.setOnClickListener(this);

        /**
         * 商品详情页
          */
        lv_exclusiveweekend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 条目点击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BXZ_ExclusiveWeekend_mainActivity.this,ShopHm_ItemDetailActivity.class);
                intent.putExtra("itemId",bean.get(position).getItId());
                startActivity(intent);
            }
        });


        ActivityCollector.addActivity(this);//加入回收站

        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        btn_address_save.setOnClickListener(this);
        tv_accept_title.setText("周末专享");
        btn_address_save.setText("说明");
        btn_address_save.setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout, but it cannot be seen or tapped, so
        // its listeners never fire.
        btn_address_save.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
            case R.id.tv_exweekend_tishi:
                // After any reply that parsed, whether full or empty, info is set and a tap does
                // nothing here.
                if(info == null){
                    getDatas();//重新请求数据
                }
                break;
        }
    }



    /**
     * 获取活动数据
     */
    private void getDatas() {
        /**加载进度条**/
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据..");
        dialog.show();

        Map<String, Object> map = new HashMap<>();
        // An empty map gives the body {}.
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web)+"actWeekend.do?method=getList";
        jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("周末专享：" + response.toString());
                        dialog.dismiss();//dialog隐藏
                        Gson gson = new Gson();
                        info = gson.fromJson(response.toString(),WeenkendInfo.class);
                        // Only the first entry of getDatas() is used, both for the title and for
                        // the items.
                        if (info != null && !info.getDatas().isEmpty()) {
                            tv_exweekend_tishi.setVisibility(View.GONE);
                            // An empty parentTitle keeps the title set in initView.
                            if(!info.getDatas().get(0).getParentTitle().isEmpty()){
                                tv_accept_title.setText(info.getDatas().get(0).getParentTitle());
                            }
                            // The first success creates the adapter with the first entry's state
                            // and loads the background. A later success refills only the items, so
                            // the state and the background are not updated.
                            if(adapter == null){
                                bean = info.getDatas().get(0).getItems();//取出数据
                                adapter = new BXZ_ExclusiveWeekend_List_Adapter(BXZ_ExclusiveWeekend_mainActivity.this,bean,info.getDatas().get(0).getState());
                                lv_exclusiveweekend_list.setAdapter(adapter);
                                // 图片加载背景
                                Glide.with(BXZ_ExclusiveWeekend_mainActivity.this).load(info.getDatas().get(0).getBg()).into(img_exclusiveweekend_bg);
                            }else{
                                bean.clear();
                                bean.addAll(info.getDatas().get(0).getItems());//取出数据
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            tv_exweekend_tishi.setText("暂无活动");
                            tv_exweekend_tishi.setVisibility(View.VISIBLE);
                            // Not clickable, so tapping the no-activity text starts no new
                            // request.
                            tv_exweekend_tishi.setClickable(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.galriren.store.util.L.e("错误" + error.toString());
                // info is still null on this path, because getDatas runs only from onCreate or
                // while info is null. Making the hint clickable therefore lets a tap call getDatas
                // again.
                tv_exweekend_tishi.setText("加载失败，轻触重新加载~");
                tv_exweekend_tishi.setVisibility(View.VISIBLE);
                tv_exweekend_tishi.setClickable(true);
                dialog.dismiss();//dialog隐藏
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
        // No retry policy is set here, so the request uses Volley's default.
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);//回收站去除
        super.onDestroy();
        // A reply still on its way would load the background into the destroyed activity.
        if (jsonRequest != null) {
            jsonRequest.cancel();
        }
        // Dismissed so that a dialog still showing does not outlive the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
