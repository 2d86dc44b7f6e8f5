/*
 * Loads the first entry of the like-collecting list from the server and shows its items in a list,
 * with a background image and an optional title from the reply. onCreate wires the views and then
 * calls getDatas, which sends a Volley JSON POST behind a progress dialog. A success fills the
 * fields info, bean and adapter. A failure turns the hint text into a tap target that calls
 * getDatas again, but only while info is still null. Tapping a row opens ShopHm_ItemDetailActivity
 * for that item. onDestroy cancels the pending request and closes the dialog.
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
import com.galriren.store.adapter.BXZ_SetWhoSend_List_Adapter;
import com.galriren.store.domain.SetWhoSendInfo;
import com.galriren.store.event.ToShowDialog;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BXZ_SetWhoSend_mainActivity extends Activity implements View.OnClickListener {
    private ImageView img_setwhosend_bg;
    private ImageView img_accep_back;
    private TextView tv_exweekend_tishi;
    private ListView lv_setwhosend_list;
    private TextView tv_accept_title;
    private TextView btn_address_save;
    private SetWhoSendInfo info;
    private BXZ_SetWhoSend_List_Adapter adapter;
    /**
     * This is the same list object handed to the adapter. Later replies clear and refill it in
     * place, so the adapter shows new rows without being rebuilt.
     */
    private List<SetWhoSendInfo.DatasBean.ItemsBean> bean;
    private ProgressDialog dialog;
    /**
     * Kept as a field so onDestroy can cancel it; each getDatas call replaces it with the newest
     * request.
     */
    private JsonRequest<JSONObject> jsonRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_setwhosend_main);
        initView();
        getDatas();
    }

    private void initView() {
    	img_setwhosend_bg=(ImageView) findViewById(R.id.img_setwhosend_bg);
    	img_accep_back=(ImageView) findViewById(R.id.img_accep_back);
		tv_exweekend_tishi=(TextView) findViewById(R.id.tv_exweekend_tishi);
		lv_setwhosend_list=(ListView) findViewById(R.id.lv_setwhosend_list);
		tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        btn_address_save.setOnClickListener(this);
        tv_accept_title.setText("集赞送");
        btn_address_save.setText("说明");
        img_accep_back.setOnClickListener(this);
        tv_exweekend_tishi.setOnClickListener(this);
        btn_address_save.setOnClickListener(this);
        lv_setwhosend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BXZ_SetWhoSend_mainActivity.this, ShopHm_ItemDetailActivity.class);
                // The position indexes bean, which is the adapter's backing list, so the tapped
                // row and the item id passed as "itemId" refer to the same entry.
                intent.putExtra("itemId", bean.get(position).getItId());
                startActivity(intent);
            }
        });
        // Paired with removeActivity in onDestroy, so the activity is tracked by ActivityCollector
        // for its whole lifetime.
        ActivityCollector.addActivity(BXZ_SetWhoSend_mainActivity.this);

    	
    	
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_accep_back:
			finish();
			break;
		case R.id.btn_address_save:
            new ToShowDialog(this, "集够赞数可得奖品喔~", R.drawable.shuoming_setwhosend, v);
			break;
		case R.id.tv_exweekend_tishi:
			// Retries only while nothing has been parsed. Once any reply sets info, even one with
			// an empty list, tapping the hint does nothing here.
			if (info==null) {
				getDatas();
			}
			break;

		default:
			break;
		}
	}
	
	 private void getDatas(){
	    	dialog=new ProgressDialog(this);
	    	dialog.setMessage("正在加载数据..");
	    	dialog.show();
	    	 // Asks for page 1 with a page size of 1; the response handler reads only element 0 of
	    	 // datas.
	    	 Map<String, Object> map = new HashMap<>();
	         map.put("pgIndex", 1);
	         map.put("pgSize", 1);
	         JSONObject object = new JSONObject(map);
	         String JSONDataUrl=getResources().getString(R.string.bxz_web)+"actLike.do?method=getList";
	         jsonRequest=new JsonObjectRequest(Request.Method.POST, JSONDataUrl, object, new Response.Listener<JSONObject>() {

	             @Override
	             public void onResponse(JSONObject response) {
	                 L.e("集赞送："+response.toString());
	                 dialog.dismiss();
	                 Gson gson=new Gson();
	                 info=gson.fromJson(response.toString(), SetWhoSendInfo.class);
	                 // An empty datas list falls through to the "no data" branch, the same as a
	                 // null parse result.
	                 if (info!=null && !info.getDatas().isEmpty()) {//有数据
						tv_exweekend_tishi.setVisibility(View.GONE);
						// The header is replaced only by a non-empty parentTitle; otherwise it
						// keeps the text set in initView.
						if (!info.getDatas().get(0).getParentTitle().isEmpty()) {
							tv_accept_title.setText(info.getDatas().get(0).getParentTitle());
						}
						// The first successful reply builds the adapter and loads the background
						// once. A later reply reuses both and only swaps the rows.
						if (adapter==null) {
							bean = info.getDatas().get(0).getItems();
                            adapter=new BXZ_SetWhoSend_List_Adapter(BXZ_SetWhoSend_mainActivity.this,bean,info.getDatas().get(0).getState(),info.getDatas().get(0).getChildTitle(),BXZ_SetWhoSend_mainActivity.this, info.getDatas().get(0).getId());
	                        lv_setwhosend_list.setAdapter(adapter);
	                        Glide.with(BXZ_SetWhoSend_mainActivity.this)
	                        .load(info.getDatas().get(0).getBg())
	                        .into(img_setwhosend_bg);
							
						}else {
                            // clear followed by addAll keeps the list reference the adapter holds;
                            // assigning a new list to bean would leave the adapter showing stale
                            // rows.
                            bean.clear();
                            bean.addAll(info.getDatas().get(0).getItems());
							adapter.notifyDataSetChanged();
						}
					}else {//没数据
						tv_exweekend_tishi.setText("暂无数据");
						tv_exweekend_tishi.setVisibility(View.VISIBLE);
						// The "no data" state is final, so the hint is made non-clickable, unlike
						// the failure state below.
						tv_exweekend_tishi.setClickable(false);
						
					}
	                 
	             }
	         }, new Response.ErrorListener() {

	             @Override
	             public void onErrorResponse(VolleyError error) {
	                 com.galriren.store.util.L.e("错误"+error.toString());
					tv_exweekend_tishi.setText("加载失败，轻触重新加载~");
					tv_exweekend_tishi.setVisibility(View.VISIBLE);
					// Clickable so that a tap reaches onClick, which calls getDatas again while
					// info is null.
					tv_exweekend_tishi.setClickable(true);
					dialog.dismiss();
	             }
	         })
	                 {
	         // The server is sent JSON Accept and Content-Type headers with UTF-8 for the POST
	         // body.
	         @Override
	         public Map<String, String> getHeaders() {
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
