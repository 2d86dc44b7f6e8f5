/*
 * Loads the current share activity from the actShare list endpoint and shows it: on create it
 * posts a one-entry page request, and the first entry of the reply supplies the header title, the
 * background image and the item list. Gson parses the reply into the info field, which both the
 * reply handler and the tap on the status text read. The adapter is built on the first successful
 * reply and refilled in place on later ones. The status text serves as the empty notice and, after
 * a failed load, as a retry button. Each load shows a progress dialog that the reply, the error
 * handler or onDestroy dismisses.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.adapter.BXZ_HuiShare_List_Adapter;
import com.galriren.store.domain.HuiShareInfo;
import com.galriren.store.event.ToShowDialog;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
惠分享页面
 */
public class BXZ_HuiShare_mainActivity extends Activity implements View.OnClickListener {

    private ImageView img_huishare_bg;
    private TextView tv_exweekend_tishi;
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private ListView lv_huishare_list;
    /**
     * Last parsed reply; it stays null until a reply arrives, and that null is what lets a tap on
     * the status text start a new load.
     */
    private HuiShareInfo info;
    private BXZ_HuiShare_List_Adapter adapter;
    /**
     * Item list of the first entry, the same object handed to the adapter; refreshes clear and
     * refill it rather than replace it, and item clicks index into it.
     */
    private List<HuiShareInfo.DatasBean.ItemsBean> bean;
    private TextView btn_address_save;
    /**
     * Progress dialog of the latest load; each getDatas call replaces it with a new one.
     */
    private ProgressDialog dialog;
    /**
     * Kept in a field so onDestroy can cancel the request that is still pending.
     */
    private JsonRequest<JSONObject> jsonRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_huishare_main);
        initView();
        getDatas();

    }

    private void initView() {
        img_huishare_bg = (ImageView) findViewById(R.id.img_huishare_bg);
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_exweekend_tishi = (TextView) findViewById(R.id.tv_exweekend_tishi);
        lv_huishare_list = (ListView) findViewById(R.id.lv_huishare_list);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        btn_address_save.setOnClickListener(this);
        tv_accept_title.setText("惠分享");
        btn_address_save.setText("说明");
        img_accep_back.setOnClickListener(this);
        tv_exweekend_tishi.setOnClickListener(this);
        btn_address_save.setOnClickListener(this);
        // Registered here and removed again in onDestroy.
        ActivityCollector.addActivity(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:
                this.finish();
                break;
            case R.id.btn_address_save:
                // Shows the explanation dialog, built from its text, an image resource and the
                // tapped view.
                new ToShowDialog(BXZ_HuiShare_mainActivity.this, "集够赞数可得奖品喔~", R.drawable.shuoming_huishare, v);
                break;
            case R.id.tv_exweekend_tishi:
                
                // Reloads only while no reply has been parsed, which after a failed first load is
                // the retry path; after an empty reply the text is already made non-clickable.
                if (info == null) {
                    getDatas();
                }
                break;
        }
    }

    private void getDatas() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据..");
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        // Page 1 with size 1 asks for a single entry, and the reply handler reads only index 0 of
        // datas.
        map.put("pgIndex", 1);
        map.put("pgSize", 1);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "actShare.do?method=getList";
        jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("惠分享：" + response.toString());
                dialog.dismiss();
                Gson gson = new Gson();
                info = gson.fromJson(response.toString(), HuiShareInfo.class);
                // A null parse or an empty datas list shows the no-activity notice and turns off
                // taps, so onClick cannot start another load.
                if (info == null || info.getDatas().isEmpty()) {
                    tv_exweekend_tishi.setText("暂无活动");
                    tv_exweekend_tishi.setVisibility(View.VISIBLE);
                    tv_exweekend_tishi.setClickable(false);
                } else {
                    tv_exweekend_tishi.setVisibility(View.GONE);
                    // The server's title replaces the default header text only when it is
                    // non-empty.
                    if (!info.getDatas().get(0).getParentTitle().isEmpty()) {
                        tv_accept_title.setText(info.getDatas().get(0).getParentTitle());
                    }
                    // The first successful reply builds the adapter, loads the background with
                    // Glide and wires item clicks; any later reply takes the else branch.
                    if (adapter == null) {
                        bean = info.getDatas().get(0).getItems();
                        // The entry's state goes to the adapter together with its items.
                        adapter = new BXZ_HuiShare_List_Adapter(BXZ_HuiShare_mainActivity.this, bean,info.getDatas().get(0).getState());
                        lv_huishare_list.setAdapter(adapter);
                        Glide.with(BXZ_HuiShare_mainActivity.this).load(info.getDatas().get(0).getBg()).into(img_huishare_bg);
                        lv_huishare_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(BXZ_HuiShare_mainActivity.this, ShopHm_ItemDetailActivity.class);
                                // position indexes bean, the list that was handed to the adapter,
                                // and the item's id is passed under the key itemId.
                                intent.putExtra("itemId", bean.get(position).getItId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Refilled in place so the list object given to the adapter stays the same
                        // before it is notified.
                        bean.clear();
                        bean.addAll(info.getDatas().get(0).getItems());
                        adapter.notifyDataSetChanged();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.galriren.store.util.L.e("错误" + error.toString());
                // On failure the status text becomes a retry prompt and is made clickable; info
                // keeps its old value, so a tap reloads only if no reply was ever parsed.
                tv_exweekend_tishi.setText("加载失败，轻触重新加载~");
                tv_exweekend_tishi.setVisibility(View.VISIBLE);
                tv_exweekend_tishi.setClickable(true);
                dialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Both headers declare JSON, matching the JSONObject body that is POSTed and the
                // JSON reply expected.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
        // A reply still on its way would load the background into the destroyed activity.
        if (jsonRequest != null) {
            jsonRequest.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }

    }

}
