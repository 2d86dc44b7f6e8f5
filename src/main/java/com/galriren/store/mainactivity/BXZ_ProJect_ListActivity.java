/*
 * Lists topics: on create it posts one request for page 1 with up to 20 topics to the special list
 * endpoint, parses the reply with Gson and shows its datas in a ListView. The adapter is created
 * on the first non-null reply, and a tap opens BXZ_Specical_mainActivity with the tapped topic's
 * id. No further pages are requested, and a failed request is only logged, leaving the list empty.
 * The activity registers with ActivityCollector in initView and unregisters in onDestroy.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.Home_project_more_list_Adapter;
import com.galriren.store.domain.SpecialListInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
专题 列表
 */
public class BXZ_ProJect_ListActivity extends Activity implements View.OnClickListener {
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;
    private ListView lv_project_list;
    /**
     * List handed to the adapter; a later reply clears and refills it instead of replacing it.
     */
    private List<SpecialListInfo.DatasBean> specialbean;
    /**
     * Latest parsed reply; item clicks read ids from its datas.
     */
    private SpecialListInfo specialListInfo;
    private Home_project_more_list_Adapter projectadapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_project_main);
        initView();
        getspecial();
    }


    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        lv_project_list = (ListView) findViewById(R.id.lv_project_list);
        tv_accept_title.setText("专题");
        // The header's right-hand button has no role here, so it is hidden and gets no listener.
        btn_address_save.setVisibility(View.GONE);
        img_accep_back.setOnClickListener(this);
        ActivityCollector.addActivity(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
        }

    }

    private void getspecial() {
        Map<String, Object> map = new HashMap<>();
        map.put("pgIndex", 1);
        // One request for 20 topics from page 1; nothing in this screen asks for a later page.
        map.put("pgSize", 20);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "special.do?method=getList";
        JsonRequest<JSONObject> jsonRequest1 = new JsonObjectRequest(com.android.volley.Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("专题" + response.toString());
                Gson gson = new Gson();
                specialListInfo = gson.fromJson(response.toString(), SpecialListInfo.class);
                // A null parse skips the update and leaves the list as it is.
                if (specialListInfo != null) {
                    // onCreate makes the only call to getspecial, so this branch builds the
                    // adapter; the else branch refreshes the shared list if another reply arrives.
                    if (projectadapter == null) {
                        specialbean = specialListInfo.getDatas();
                        projectadapter = new Home_project_more_list_Adapter(BXZ_ProJect_ListActivity.this, specialbean);
                        lv_project_list.setAdapter(projectadapter);
                        lv_project_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Intent intent=new Intent(BXZ_ProJect_ListActivity.this,BXZ_Specical_mainActivity.class);
                                // The id comes from the latest reply's datas, which hold the same
                                // entries as specialbean after either branch has run.
                                intent.putExtra("id",specialListInfo.getDatas().get(position).getId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        specialbean.clear();
                        specialbean.addAll(specialListInfo.getDatas());
                        projectadapter.notifyDataSetChanged();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the screen shows nothing and offers no retry.
                L.e("错误" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Both headers declare JSON for the POSTed JSONObject body and the reply.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        VolleyController.getInstance(this).addToRequestQueue(jsonRequest1);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

}
