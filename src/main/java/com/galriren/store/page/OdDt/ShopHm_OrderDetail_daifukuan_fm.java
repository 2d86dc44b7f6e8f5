/*
 * Order-list fragment whose subclasses differ only in state() and tab(). The first onCreateView
 * builds the list, adapter and listeners once and starts a load. getDatas posts through post() to
 * the Volley queue, and its answer replaces the contents of bean, redraws the adapter and shows or
 * hides the empty placeholder. A confirmed cancel goes through requestCancelorder and, on success,
 * runs the same reload. The receiver is registered in onCreateView and unregistered in
 * onDestroyView, so each view creation is matched by one registration.
 */
package com.galriren.store.page.OdDt;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.ShopHm_Odt_Alldingdan_Recycler_Adapter;
import com.galriren.store.domain.OrderDetailInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.mainactivity.ShopHm_OrderDetailActivity;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.SpaceItemDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The "unpaid" tab of the order list: the user's orders in state "8", each opening its detail, an
 * unpaid one offering "cancel". The other state tabs are this with their own state and tab index.
 * It reloads when its tab is chosen (the "com.galriren.reflesh" broadcast) or pulled down.
 */
public class ShopHm_OrderDetail_daifukuan_fm extends Fragment {
    /**
     * Kept across view recreations: once inflated, later onCreateView calls return this same view
     * with its adapter and loaded orders, and skip the first load.
     */
    private View contentView;
    private RecyclerView lv_shop_orderdetail;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_order_no;
    private RelativeLayout rl_order_no;
    /**
     * Cleared and refilled in place, never reassigned, because the adapter was built with this
     * list and both click listeners look up orders in it by the adapter's position.
     */
    private List<OrderDetailInfo.DatasBean> bean = new ArrayList<>();
    private ShopHm_Odt_Alldingdan_Recycler_Adapter madapter;
    /**
     * A new receiver is created on every onCreateView and dropped in onDestroyView.
     */
    private BroadcastReceiver mReceiver;

    /** The order state this tab lists. */
    protected String state() {
        return "8";
    }

    /** This tab's index in the order list. */
    protected int tab() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the views and starts a load; a recreated view keeps the last
        // list it showed until the next reload.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.shop_orderdetail_list, container, false);
            lv_shop_orderdetail = (RecyclerView) contentView.findViewById(R.id.lv_shop_orderdetail);
            tv_order_no = (TextView) contentView.findViewById(R.id.tv_order_no);
            rl_order_no = (RelativeLayout) contentView.findViewById(R.id.rl_order_no);
            swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
            lv_shop_orderdetail.addItemDecoration(new SpaceItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.card_margintop)));
            // A staggered grid with one span shows the orders as a plain vertical list.
            lv_shop_orderdetail.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            madapter = new ShopHm_Odt_Alldingdan_Recycler_Adapter(getActivity(), bean);
            lv_shop_orderdetail.setAdapter(madapter);
            madapter.setOnItemClickListener(new ShopHm_Odt_Alldingdan_Recycler_Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getActivity(), ShopHm_OrderDetailActivity.class);
                    // The detail screen gets only the order's id, under "id".
                    intent.putExtra("id", bean.get(position).getId());
                    getActivity().startActivity(intent);
                }
            });
            madapter.setOnquxiaodingdanListener(new ShopHm_Odt_Alldingdan_Recycler_Adapter.OnquxiaodingdanListener() {
                @Override
                public void onItemClick(final int position) {
                    // The id is read when the cancel button is tapped, so the order confirmed is
                    // the one tapped even if a reload changes bean while the dialog is open.
                    final String id = bean.get(position).getId();
                    new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确定取消当前订单？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestCancelorder(id);
                                }
                            }).setNegativeButton("取消", null).show();
                }
            });
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getDatas();
                }
            });
            getDatas();
        }
        // Reloads only for a matching "flag". A broadcast without one counts as flag 0 and reloads
        // the state "8" tab; flag 2 reloads only the state "1" tab.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("flag", 0) == tab()) {
                    getDatas();
                }
            }
        };
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.galriren.reflesh"));
        return contentView;
    }

    /**
     * Always asks for page 1 with 20 orders, so a tab shows at most the first 20 orders of its
     * state.
     */
    private void getDatas() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", BxzApplication.getInstance().getId());
        map.put("state", state());
        map.put("pgIndex", "1");
        map.put("pgSize", "20");
        post("oder.do?method=getList", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                OrderDetailInfo info = new Gson().fromJson(response.toString(), OrderDetailInfo.class);
                // The list is cleared before the null checks, so an answer without datas empties
                // the tab and shows the placeholder.
                bean.clear();
                if (info != null && info.getDatas() != null) {
                    bean.addAll(info.getDatas());
                }
                madapter.notifyDataSetChanged();
                // The placeholder and its text are visible only when no orders came back, and
                // hidden as soon as one did.
                rl_order_no.setVisibility(bean.isEmpty() ? View.VISIBLE : View.GONE);
                tv_order_no.setVisibility(bean.isEmpty() ? View.VISIBLE : View.GONE);
                tv_order_no.setText("订单列表为空");
                // Stops the spinner whether the load came from a pull, a broadcast or a cancel.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void requestCancelorder(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        post("oder.do?method=cancel", map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The answer can arrive after the fragment has left its activity, when
                // getActivity() would give no context for the toast.
                if (!isAdded()) {
                    return;
                }
                StateInfo state = new Gson().fromJson(response.toString(), StateInfo.class);
                // Status "1" means the cancel succeeded; the reload removes the order from this
                // tab's list.
                if (state.getStatus().equals("1")) {
                    Toast.makeText(getActivity(), "成功取消订单", Toast.LENGTH_SHORT).show();
                    getDatas();
                } else {
                    Toast.makeText(getActivity(), "取消订单失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The URL is the bxz_web string followed by the method, e.g. bxz_web +
     * "oder.do?method=cancel". The map goes as the JSON body, and one error handler serves both
     * requests: it logs and stops the spinner.
     */
    private void post(String method, Map<String, Object> map, Response.Listener<JSONObject> listener) {
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + method;
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl,
                new JSONObject(map), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
                swipeRefreshLayout.setRefreshing(false);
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
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);
    }

    @Override
    public void onDestroyView() {
        // Matches the registration made in onCreateView; without it each recreated view would
        // leave its old receiver registered beside the new one.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }
}
