/*
 * Shows the current user's share-activity records in a list that loads 20 rows per page through a
 * JSON POST. onCreateView binds the views, requests page 1 and wires pull-to-refresh. The first
 * reply with data builds the adapter around the returned list, and later replies refill that same
 * list. Each of these replies then advances `page`. Reaching the bottom of the list calls getData
 * again for the next page, while a pull-to-refresh resets `page` to 1 first. The `page` counter
 * and the `bean` list are shared by these paths, and only the success handler moves the counter
 * forward.
 */
package com.galriren.store.page.myAct;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.Bxz_myAct_share_Adapter;
import com.galriren.store.domain.MyShareActInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.MyPullUpListView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的惠分享
 */

public class User_Act_huiShare_fm extends Fragment {

    private MyPullUpListView lv_act;
    private Bxz_myAct_share_Adapter adapter;
    /**
     * Handed to the adapter when it is created, then cleared and refilled in place, so it holds
     * every row loaded so far.
     */
    private List<MyShareActInfo.DatasBean> bean;
    /**
     * The 1-based index sent as pgIndex. A failed reply or one with a null list leaves it
     * unchanged, so the next call asks for the same page again.
     */
    private int page = 1;
    private RelativeLayout rl_order_no;//网络为空
    private SwipeRefreshLayout switchLayout_act;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_act_list, null);
        initView(view);
        // Page 1 is requested before setRefresh runs, but Volley's reply is handled on the main
        // thread only after onCreateView returns, so the refresh layout is ready by then.
        getData();
        setRefresh();
        return view;
    }

    private void initView(View view) {
        lv_act= (MyPullUpListView) view.findViewById(R.id.lv_act);
        rl_order_no= (RelativeLayout) view.findViewById(R.id.rl_order_no);
        switchLayout_act= (SwipeRefreshLayout) view.findViewById(R.id.switchLayout_act);
    }

    private void getData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BxzApplication.getInstance().getId());
        // With page 3, for example, the body carries pgIndex 3 and pgSize 20.
        map.put("pgIndex",page);
        map.put("pgSize",20);
        JSONObject params = new JSONObject(map);
        // The endpoint is the base address from the string resource with the action path appended.
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "actShare.do?method=getUserPart";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST,
                JSONDataUrl,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("惠分享："+response.toString());
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto MyShareActInfo; a reply with no data list
                        // gives a null getDatas(), which the next check treats as no data.
                        MyShareActInfo info = gson.fromJson(response.toString(), MyShareActInfo.class);
                        // An empty but non-null list still counts as success here: it hides the
                        // placeholder and advances `page`.
                        if (info!=null && info.getDatas()!=null ){
                           rl_order_no.setVisibility(View.GONE);
                            // Only the first reply with data creates the adapter and registers the
                            // bottom-scroll callback; after that, replies only refill `bean`.
                            if (adapter==null){
                                bean = info.getDatas();
                                adapter=new Bxz_myAct_share_Adapter(getActivity(),bean,getActivity());
                                lv_act.setAdapter(adapter);
                                lv_act.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
                                    @Override
                                    public void scrollBottomState() {
                                        // Loads the next page by reusing the `page` value already
                                        // advanced in the handler.
                                        getData();
                                    }
                                });
                            }else {
                                // `bean` is the list the adapter was built with, so it is changed
                                // in place rather than reassigned. The first page (a
                                // pull-to-refresh) replaces the shown rows; a later one is appended.
                                if (page == 1) {
                                    bean.clear();
                                }
                                bean.addAll(info.getDatas());
                                adapter.notifyDataSetChanged();
                            }
                            // Moves to the next page only after a reply with data; after page 1 it
                            // becomes 2, so the next bottom-scroll sends pgIndex 2.
                            page += 1;

                        }else {
                            rl_order_no.setVisibility(View.VISIBLE);
                        }
                        // Stops the pull-to-refresh spinner whether or not the reply held data.
                        if (switchLayout_act.isRefreshing()) {
                            switchLayout_act.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("错误"+error.toString());
                        // A network or response-parsing error shows the same placeholder as a
                        // reply without data and leaves `page` unchanged, so a retry asks for the
                        // same page.
                        rl_order_no.setVisibility(View.VISIBLE);
                        if (switchLayout_act.isRefreshing()) {
                            switchLayout_act.setRefreshing(false);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        // Queues on the shared Volley queue; the call returns at once, and one of the two
        // listeners runs later.
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);
    }
    private void setRefresh() {
        // 设置下拉加载的进度条的颜色
        switchLayout_act.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // 设置用户拉动时候监听器的回调事件
        switchLayout_act.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the reply clear and replace the shown rows instead of
                // appending to them.
                page=1;
                getData();
            }
        });
    }
}
