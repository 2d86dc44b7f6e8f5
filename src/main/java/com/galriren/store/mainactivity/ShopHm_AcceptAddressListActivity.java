/*
 * Lists the user's delivery addresses from the server and lets the user add, edit, delete or pick
 * one. getData posts the user id, parses the reply with Gson into info and list, and binds
 * adapter1, which calls back into handleItemSelect and handleAddressDel. Adding and editing open
 * acceptadress for a result, and any return runs getData again. Deleting goes through one shared
 * confirm popup: handleAddressDel stores the row in flag, and the confirm click deletes
 * list.get(flag) on the server and then locally. When started with flag "2", tapping a row returns
 * that address to the caller and finishes.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.ShopHm_AcceptAddress_List_Adapter;
import com.galriren.store.adapter.ShopHm_AcceptAddress_List_Adapter1;
import com.galriren.store.domain.AddressInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.event.OnItemAddressDelListener;
import com.galriren.store.event.OnItemSelectListener;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.PSGH.acceptadress;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopHm_AcceptAddressListActivity extends Activity implements View.OnClickListener, OnItemSelectListener, OnItemAddressDelListener, AdapterView.OnItemClickListener {
    private TextView tv_accpt_add;
    private ListView lv_shop_acceptaddresslist;
    private ShopHm_AcceptAddress_List_Adapter adapter;
    private ImageView img_shop_acceptaddresslist_goback;
    /**
     * Last parsed getList reply; it is handed whole to the editor, which is why getData points its
     * datas back at list.
     */
    private AddressInfo info;
    /**
     * Rows shown by adapter1; after the first load this is the same object the adapter holds, so
     * later loads refill it in place instead of replacing it.
     */
    private List<AddressInfo.DatasBean> list=new ArrayList<>();
    private BxzApplication application;
    private View fl_tishi;
    private ShopHm_AcceptAddress_List_Adapter1 adapter1;
    private PopupWindow mPopupWindow;
    private Button btn_dialog_queren;
    private Button btn_dialog_quxiao;
    private int mScreenWidth;
    /**
     * Row index picked for deletion, written by handleAddressDel and read when the confirm button
     * is pressed.
     */
    private int flag;
    /**
     * The "flag" extra of the starting intent; "2" makes a row tap return the address, and "1"
     * gives taps no effect.
     */
    private String tag;
    /**
     * initView must run before getData because getData reads the user id from the application
     * object that initView stores. getData only queues a request, so tag is set before any reply
     * or tap can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_acceptaddresslist);
        initView();
        getData();
        tag = getIntent().getStringExtra("flag");
        L.e("测试flag" + tag);
        ActivityCollector.addActivity(ShopHm_AcceptAddressListActivity.this);

    }

    private void initView() {
        tv_accpt_add = (TextView) findViewById(R.id.tv_accpt_add);
        lv_shop_acceptaddresslist = (ListView) findViewById(R.id.lv_shop_acceptaddresslist);
        img_shop_acceptaddresslist_goback = (ImageView) findViewById(R.id.img_shop_acceptaddresslist_goback);
        fl_tishi = findViewById(R.id.fl_tishi);

        tv_accpt_add.setOnClickListener(this);
        img_shop_acceptaddresslist_goback.setOnClickListener(this);
        lv_shop_acceptaddresslist.setOnItemClickListener(this);

        // Kept for the request builders, which read the user id from it.
        application = (BxzApplication) getApplicationContext();

    }
    /**
     * Sends the same getList request as getData, but each non-empty reply builds a new local
     * adapter that is not stored in adapter1, and that branch leaves the hint and list visibility
     * as they were.
     */
    private void addData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", application.getId());
        final JSONObject params = new JSONObject(map);


        //定义访问URL
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "addr.do?method=getList";
        // Volley posts params as the JSON body and delivers the reply or error to these listeners
        // on the main thread.
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("" + response.toString());
                //解析json并赋值
                Gson gson = new Gson();
                info = gson.fromJson(response.toString(), AddressInfo.class);
                if ((info != null) && !(info.getDatas().isEmpty())) {
                    L.e("进入数据");

                    list = info.getDatas();
                    final ShopHm_AcceptAddress_List_Adapter1 adapter = new ShopHm_AcceptAddress_List_Adapter1(list, ShopHm_AcceptAddressListActivity.this);
                    lv_shop_acceptaddresslist.setAdapter(adapter);
                    adapter.setonItemSelectListener(ShopHm_AcceptAddressListActivity.this);
                    adapter.setonItemAddressDelListener(ShopHm_AcceptAddressListActivity.this);


                } else {
                    fl_tishi.setVisibility(View.VISIBLE);
                    lv_shop_acceptaddresslist.setVisibility(View.GONE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                L.e("" + error.toString());

            }
        }) {

            // Declares the body as UTF-8 JSON and asks for JSON back.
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

    /**
     * Posts {"userId": id} to getList. A null or empty reply shows the fl_tishi hint and hides the
     * list; a request error is only logged, so the screen keeps whatever it showed before.
     */
    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", application.getId());
        final JSONObject params = new JSONObject(map);


        //定义访问URL
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "addr.do?method=getList";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("" + response.toString());
                //解析json并赋值
                Gson gson = new Gson();
                info = gson.fromJson(response.toString(), AddressInfo.class);
                if ((info != null) && !(info.getDatas().isEmpty())) {
                    L.e("进入数据");
                    // First non-empty reply: adapter1 is built around the reply's own list, and
                    // this activity is registered for its select and delete callbacks.
                    if (adapter1 == null) {
                        L.e("设置适配器");
                        list = info.getDatas();
                        adapter1 = new ShopHm_AcceptAddress_List_Adapter1(list, ShopHm_AcceptAddressListActivity.this);
                        lv_shop_acceptaddresslist.setAdapter(adapter1);
                        adapter1.setonItemSelectListener(ShopHm_AcceptAddressListActivity.this);
                        adapter1.setonItemAddressDelListener(ShopHm_AcceptAddressListActivity.this);
                        fl_tishi.setVisibility(View.GONE);
                        lv_shop_acceptaddresslist.setVisibility(View.VISIBLE);
                    } else {
                        // Clearing and refilling keeps adapter1's reference valid; assigning a new
                        // list object here would leave the adapter drawing the old rows.
                        list.clear();
                        list.addAll(info.getDatas());
                        // info is handed to the editor, so it keeps the shown list.
                        info.setDatas(list);
                        adapter1.notifyDataSetChanged();
                        lv_shop_acceptaddresslist.setFocusable(true);
                        fl_tishi.setVisibility(View.GONE);
                        lv_shop_acceptaddresslist.setVisibility(View.VISIBLE);
                    }
                } else {
                    fl_tishi.setVisibility(View.VISIBLE);
                    lv_shop_acceptaddresslist.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                L.e("" + error.toString());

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
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so ActivityCollector stops holding this activity as it is
        // torn down.
        ActivityCollector.removeActivity(ShopHm_AcceptAddressListActivity.this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm branch builds a request body.
        Map<String, Object> map = null;
        switch (v.getId()) {

            case R.id.img_shop_acceptaddresslist_goback:
                finish();
                break;

            // Closes the popup; its dismiss listener restores full window brightness.
            case R.id.btn_dialog_quxiao:
                mPopupWindow.dismiss();

                break;

            // Deletes the row whose index handleAddressDel stored in flag by posting {"id": rowId}
            // to the delete method.
            case R.id.btn_dialog_queren:

                map = new HashMap<>();
                map.put("id", list.get(flag).getId());
                L.e("" + this.info.getDatas().get(flag).getId());

                final JSONObject params = new JSONObject(map);

                //定义访问URL
                String JSONDataUrl = getResources().getString(R.string.bxz_web) + "addr.do?method=delete";
                JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("" + response.toString());

                        //解析json
                        Gson gson = new Gson();
                        StateInfo stateInfo = gson.fromJson(response.toString(), StateInfo.class);
                        // Status "1" is success: the same index is removed from list and adapter1
                        // redraws. With three rows and flag 1, the row at index 1 goes and the
                        // former index 2 moves to 1; removing the last row shows the hint.
                        if (stateInfo.getStatus().equals("1")) {
                            Toast.makeText(ShopHm_AcceptAddressListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            list.remove(flag);
                            adapter1.notifyDataSetChanged();
                            if (list.isEmpty()) {

                                fl_tishi.setVisibility(View.VISIBLE);
                                lv_shop_acceptaddresslist.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other status shows the server's errMsg and leaves list
                            // untouched.
                            Toast.makeText(ShopHm_AcceptAddressListActivity.this, stateInfo.getErrMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        L.e("" + error.toString());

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
                VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
                // The popup closes as soon as the request is queued, without waiting for the
                // reply.
                mPopupWindow.dismiss();

                break;

            case R.id.tv_accpt_add:

                // Opens acceptadress with index 0 and request code 0 and no address data, whereas
                // handleItemSelect sends index 1; the return is handled by onActivityResult.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("index",0);
                intent.setClass(ShopHm_AcceptAddressListActivity.this, acceptadress.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,0);


                break;
        }


    }

    /**
     * Called by adapter1 for a row; passes the whole info parcel with the row position and index
     * 1, under request code 1.
     */
    @Override
    public void handleItemSelect(int position) {

        Intent intent = new Intent();
        intent.setClass(ShopHm_AcceptAddressListActivity.this,acceptadress.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("dataBeans",info);
        bundle.putInt("position",position);
        bundle.putInt("index",1);
        intent.putExtras(bundle);
        startActivityForResult(intent,1);



    }

    /**
     * The popup is built once, on first use; later calls dismiss the existing instance before
     * handleAddressDel shows it again.
     */
    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    /**
     * For tag "2", the chosen row's fields go back to the caller as extras with RESULT_OK and this
     * screen finishes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (tag.equals("2")) {
            //订单界面
            Intent intent = new Intent(this, ShopHm_OrderConfirmActivity.class);
            intent.putExtra("acceptor",list.get(position).getAcceptor());
            intent.putExtra("tel",list.get(position).getTel());
            intent.putExtra("id",list.get(position).getId());
            intent.putExtra("provId", list.get(position).getProvinceId());
            intent.putExtra("cityId",list.get(position).getCityId());
            intent.putExtra("arerId",list.get(position).getAreaId());
            // Province, city and area are joined by spaces but the street address is appended
            // directly: "P", "C", "A" and "12 Main St" give "P C A12 Main St".
            intent.putExtra("address",
                    list.get(position).getProvinceName() + " "
                            + list.get(position).getCityName() + " "
                            + list.get(position).getAreaName()
                            + list.get(position).getAddress());
            intent.putExtra("acceptor",list.get(position).getAcceptor());
            intent.putExtra("tel",list.get(position).getTel());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else if (tag.equals("1")) {
        }
    }

    /**
     * Inflates the confirm layout once and routes both of its buttons to onClick.
     */
    private void initPopuptWindow() {
        View popupWindow = LayoutInflater.from(ShopHm_AcceptAddressListActivity.this).inflate(R.layout.dialog_background_style, null);

        btn_dialog_queren = (Button) popupWindow.findViewById(R.id.btn_dialog_queren);
        btn_dialog_quxiao = (Button) popupWindow.findViewById(R.id.btn_dialog_quxiao);
        // 弹窗宽度为屏幕宽度的 80%

        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 8640 / 10 =
        // 864 px, and 1081 px also gives 864.
        mPopupWindow = new PopupWindow(popupWindow,
                mScreenWidth*8/10, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 弹窗的动画效果
        mPopupWindow.setAnimationStyle(R.style.mystyle);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable with a background drawable set, the popup takes the back key and outside
        // touches and can be dismissed by them.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Whatever closes the popup, this listener undims the window.
        mPopupWindow.setOnDismissListener(new poponDismissListener());

        //popupwindow 按钮 监听
        btn_dialog_queren.setOnClickListener(this);
        btn_dialog_quxiao.setOnClickListener(this);


    }

    /**
     * 设置背景颜色透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha applies to the whole activity, so 0.5 dims everything behind the popup and
        // 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void handleAddressDel(int position) {
        // Must be set before the popup shows, because the confirm branch of onClick reads it.
        flag = position;
        getPopupWindowInstance();
        // Gravity.BOTTOM with a y offset of 20 places the popup 20 px above the bottom edge of the
        // window.
        mPopupWindow.showAtLocation(lv_shop_acceptaddresslist, Gravity.BOTTOM, 0, 20);

        backgroundAlpha(0.5f);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on every return, whatever the request or result code, so cancelled edits also
        // refetch the list.
        getData();
        L.e("跳回来了");
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

}
