/*
 * Lists the users the current user has referred. On create, the title bar is set up and a single
 * request asks the referral endpoint for the first page of up to 20 entries. The reply either
 * fills the list through User_Command_MyListAdapter or swaps the list for a hint text when there
 * is nothing to show.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.User_Command_MyListAdapter;
import com.galriren.store.domain.MyCommInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//我推荐的人
public class User_command_mylistActivity extends Activity implements View.OnClickListener {
    //标题栏控件
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;

    private ListView lv_tishi_list;
    private TextView tv_tishi;
    /**
     * Created on the first non-empty reply and reused after that.
     */
    private User_Command_MyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_comm_list);
        initView();
        getData();
    }

    private void initView() {
        lv_tishi_list = (ListView) findViewById(R.id.lv_tishi_list);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);

        img_accep_back.setOnClickListener(this);
        tv_accept_title.setText("推荐用户");
        btn_address_save.setVisibility(View.GONE);
    }

    private void getData() {
//列表
        Map<String, Object> map = new HashMap<>();
        map.put("userId", BxzApplication.getInstance().getId());//用户的ID
        // Paging starts at 1, and only this first page is requested here.
        map.put("pgIndex", 1);//页码
        map.put("pgSize", 20);//每页条数
        JSONObject params = new JSONObject(map);
        // The endpoint is the base address from the string resource with the getMyReferral method
        // appended.
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userReferrer.do?method=getMyReferral";

        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                L.e("推荐人：" + response.toString());
                Gson gson = new Gson();
                MyCommInfo info = gson.fromJson(response.toString(), MyCommInfo.class);
                // An empty datas list is handled like a missing reply: the hint is shown and the
                // list is hidden.
                if (info != null && !info.getDatas().isEmpty()) {
                    // On the first data, a new adapter is attached and visibility moves from the
                    // hint to the list. Later replies only ask the existing adapter to redraw.
                    if (adapter == null) {
                        adapter = new User_Command_MyListAdapter(User_command_mylistActivity.this, info.getDatas());
                        lv_tishi_list.setAdapter(adapter);
                        tv_tishi.setVisibility(View.GONE);
                        lv_tishi_list.setVisibility(View.VISIBLE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    tv_tishi.setVisibility(View.VISIBLE);
                    lv_tishi_list.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure leaves the list and hint visibility as they were and
                // shows a short retry toast instead.
                L.e("错误" + error.toString());
                Toast.makeText(User_command_mylistActivity.this, "处理出错,稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends JSON Accept and Content-Type headers so the server reads the body as JSON.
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
            // The back arrow in the title bar closes the screen. Other clicks are ignored.
            case R.id.img_accep_back:
                finish();
                break;
        }
    }
}
