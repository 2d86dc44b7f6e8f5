/*
 * Shows the current user's coupons in three swipeable tabs: unused, used and expired. onCreate
 * binds the title bar, then getData posts the user id to the coupon endpoint. The three page
 * fragments, the tab titles and the pager adapter are built only when that reply arrives. Titles
 * start as placeholders with a zero count and are overwritten from the server's per-state counts,
 * so a state missing from the reply keeps showing zero. The activity is registered with
 * ActivityCollector while views are bound and removed again in onDestroy.
 */
package com.galriren.store.mainactivity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.TabFragmentAdapter;
import com.galriren.store.domain.QuanAcountInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.UQuan.User_Quan_Guoqi_fg;
import com.galriren.store.page.UQuan.User_Quan_Keyong_fg;
import com.galriren.store.page.UQuan.User_Quan_Yiyong_fg;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//我的优惠券
public class User_Information_quanActivity extends FragmentActivity implements View.OnClickListener {

    //标题栏控件
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;

    private TabLayout tab_FindFragment_title;
    private ViewPager vp_FindFragment_pager;
    private List<Fragment> list_fragment;//viewpager的fragment集合
    private List<String> list_title;//tabLayout的标题集合
    private TabFragmentAdapter tabadapter;//适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_quan_main);
        // Views must be bound before the request is queued, because the response listener writes
        // straight into the tab layout and pager.
        initView();
        getData();
    }

    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);

        tab_FindFragment_title = (TabLayout) findViewById(R.id.tabs);
        vp_FindFragment_pager = (ViewPager) findViewById(R.id.viewPager);

        img_accep_back.setOnClickListener(this);

        tv_accept_title.setText("优惠券");
        btn_address_save.setVisibility(View.GONE);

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

    private void getData() {
//各状态优惠券数量
        Map<String, Object> map = new HashMap<>();
        map.put("userId", BxzApplication.getInstance().getId());//用户的ID
        JSONObject params = new JSONObject(map);
        // The endpoint is the base address from the string resource with the page-init method
        // appended.
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userCoupon.do?method=initPage";

        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                L.e("优惠券：" + response.toString());
                Gson gson = new Gson();
                // The whole reply is mapped onto QuanAcountInfo, whose counts list carries a state
                // code and a count for each coupon state.
                QuanAcountInfo info = gson.fromJson(response.toString(), QuanAcountInfo.class);

                if (info != null) {
                    // Fragment order fixes page order: index 0 is unused, 1 is used and 2 is
                    // expired. The title list below follows the same order.
                    list_fragment = new ArrayList<>();
                    // Titles are held as CountsBean objects whose state field carries the display
                    // text. This local list, not the field of the same name, is the one handed to
                    // the adapter.
                    List<QuanAcountInfo.CountsBean> list_title = new ArrayList<>();

                    // Placeholders are created first so every tab has a label even when the server
                    // leaves a state out.
                    for (int i = 0; i < 3; i++) {
                        QuanAcountInfo.CountsBean c = new QuanAcountInfo.CountsBean();
                        if (i == 0) {
                            c.setState("未使用(0)");
                            list_fragment.add(new User_Quan_Keyong_fg());
                        } else if (i == 1) {
                            c.setState("已使用(0)");
                            list_fragment.add(new User_Quan_Yiyong_fg());
                        } else {
                            c.setState("已过期(0)");
                            list_fragment.add(new User_Quan_Guoqi_fg());
                        }
                        list_title.add(c);
                    }


                    // 状态 0: 已过期, 1: 未使用, 2: 已使用
                    for (int i = 0; i < info.getCounts().size(); i++) {
                        // Server state codes map to tab positions out of order: "1" goes to index
                        // 0, "2" to index 1 and "0" to index 2. For example, an entry with state
                        // "0" and count 4 turns the third title into 已过期(4). Codes other than
                        // these three are ignored.
                        String type = info.getCounts().get(i).getState();
                        if (type.equals("0")) {
                            list_title.get(2).setState("已过期(" + info.getCounts().get(i).getCount() + ")");
                        } else if (type.equals("1")) {
                            list_title.get(0).setState("未使用(" + info.getCounts().get(i).getCount() + ")");
                        } else if (type.equals("2")) {
                            list_title.get(1).setState("已使用(" + info.getCounts().get(i).getCount() + ")");
                        }
                    }

                    // Fixed mode spreads the three tabs over the full width instead of letting
                    // them scroll.
                    tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);
                    tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(0).getState()));
                    tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(1).getState()));
                    tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(2).getState()));

                    tabadapter = new TabFragmentAdapter(getSupportFragmentManager(), list_fragment, list_title);
                    vp_FindFragment_pager.setAdapter(tabadapter);

                    // A limit of 3 pages on each side keeps all three fragments alive while
                    // swiping, so none is rebuilt when revisited.
                    vp_FindFragment_pager.setOffscreenPageLimit(3);

                    // Linking the tabs and the pager makes a tab tap switch pages and a swipe move
                    // the tab indicator.
                    tab_FindFragment_title.setupWithViewPager(vp_FindFragment_pager);
                    vp_FindFragment_pager.setCurrentItem(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only logged, and no tabs or pages are created.
                L.e("错误" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // The request runs asynchronously on the shared queue, and Volley delivers the listeners
        // above back on the main thread.
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
