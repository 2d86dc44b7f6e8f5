/*
 * Lists the current user's activity records from the like-activity endpoint, 20 rows per page, in
 * a list with pull-to-refresh and bottom-scroll paging. onCreateView binds the views, requests
 * page 1 and registers the refresh listener. Each non-empty reply either creates the adapter
 * around the returned list or refills that same list, then advances `page`. A pull-to-refresh
 * resets `page` to 1, and reaching the bottom calls getData for the next page. An empty page
 * counts as no data, so the placeholder is shown and the counter stays where it was.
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
import com.galriren.store.adapter.Bxz_myAct_setwhosend_Adapter;
import com.galriren.store.domain.MyLikeActInfo;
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
 * 我的集赞送
 */

public class User_Act_setWhoSend_fm extends Fragment {

    private MyPullUpListView lv_act;
    private Bxz_myAct_setwhosend_Adapter adapter;
    /**
     * The list passed to the adapter when it is created; later pages are cleared into it or added
     * to it rather than replacing it.
     */
    private List<MyLikeActInfo.DatasBean> bean;
    /**
     * The 1-based page sent as pgIndex. Only a non-empty reply advances it; errors, null lists and
     * empty lists leave it as it was.
     */
    private int page = 1;
    private RelativeLayout rl_order_no;//网络为空
    private SwipeRefreshLayout switchLayout_act;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_act_list, null);
        initView(view);
        // The reply cannot be handled before onCreateView returns, so setRefresh has configured
        // the layout by the time the spinner check runs.
        getData();
        setRefresh();
        return view;
    }

    private void initView(View view) {
        lv_act = (MyPullUpListView) view.findViewById(R.id.lv_act);
        rl_order_no = (RelativeLayout) view.findViewById(R.id.rl_order_no);
        switchLayout_act = (SwipeRefreshLayout) view.findViewById(R.id.switchLayout_act);
    }

    private void getData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", BxzApplication.getInstance().getId());
        // After two non-empty pages, for example, page is 3, and the body carries pgIndex 3 and
        // pgSize 20.
        map.put("pgIndex",page);
        map.put("pgSize",20);
        JSONObject params = new JSONObject(map);
        // The action path is appended to the base address held in the string resource.
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "actLike.do?method=getMyLikeAct";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
                Request.Method.POST,
                JSONDataUrl,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("我的集赞送：" + response.toString());
                        Gson gson = new Gson();
                        // Parses the whole reply into MyLikeActInfo; a missing data list shows up
                        // as a null getDatas().
                        MyLikeActInfo info = gson.fromJson(response.toString(), MyLikeActInfo.class);
                        // Unlike the share list, an empty list counts as no data here and shows
                        // the placeholder; rows that come later hide it again.
                        if (info != null && info.getDatas() != null && !info.getDatas().isEmpty()) {
                            rl_order_no.setVisibility(View.GONE);
                            // Only the first non-empty reply builds the adapter and registers the
                            // bottom-scroll callback, so each is set up once.
                            if (adapter==null){
                                bean = info.getDatas();
                                adapter=new Bxz_myAct_setwhosend_Adapter(getActivity(),bean);
                                lv_act.setAdapter(adapter);
                                lv_act.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
                                    @Override
                                    public void scrollBottomState() {
                                        // Requests the page after the last one loaded, because
                                        // `page` was advanced when that page arrived.
                                        getData();
                                    }
                                });
                            }else {
                                // Refilling keeps the list instance the adapter holds. The first
                                // page (a pull-to-refresh) replaces the rows; a later one appends.
                                if (page == 1) {
                                    bean.clear();
                                }
                                bean.addAll(info.getDatas());
                                adapter.notifyDataSetChanged();
                            }
                            // Reached only after a non-empty list, so an empty next page leaves
                            // `page` unchanged and a further bottom-scroll asks for the same index
                            // again.
                            page += 1;
                        } else {
                            // Also reached when a later page comes back empty, even though rows
                            // from earlier pages are still in `bean`.
                            rl_order_no.setVisibility(View.VISIBLE);
                        }
                        // The spinner is stopped on every success path, whether rows arrived or
                        // not.
                        if (switchLayout_act.isRefreshing()) {
                            switchLayout_act.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("错误" + error.toString());
                        // A network or response-parsing failure shows the same placeholder and
                        // keeps `page`, so the next attempt repeats the same index.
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

        // Sends the request asynchronously through the shared Volley queue; the result arrives in
        // one of the two listeners above.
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
                // Going back to page 1 makes the next reply clear `bean` before adding rows, so
                // the list is replaced rather than extended.
                page=1;
                getData();
            }
        });
    }
}
