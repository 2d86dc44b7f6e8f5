/*
 * Shows the current user's orders in a pull-to-refresh RecyclerView, loaded in pages of 20 from
 * the getList endpoint, with later pages appended as the user scrolls to the end. Rows can be
 * opened in a detail screen or cancelled after a confirmation dialog. getDatas always restarts at
 * page 1 and replaces the list contents. It then sets page to the next index to fetch and calls
 * loadPage, which installs a fresh scroll listener that requests that page when the list comes to
 * rest on its last item after a downward scroll. Pull-to-refresh, the retry message, a successful
 * cancel and a broadcast with flag 4 all lead back into getDatas. The row list, the adapter and
 * page are shared by the first-page and paging callbacks, so the first-page response must create
 * the adapter before any paging response can append to it.
 */
package com.galriren.store.page.OdDt;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功   能:掌柜订单管理
 */

public class ShopHm_OrderDetail_dingdan_fm extends Fragment {

    /**
     * Kept across view recreations, so onCreateView only inflates the layout, sends the first load
     * and sets up refresh the first time.
     */
    private View contentView = null;
    private RecyclerView lv_shop_orderdetail;
    /**
     * Rows behind the adapter. The first response sets them, and later responses clear, refill or
     * append to them in place. The click handlers look up positions in this list.
     */
    private List<OrderDetailInfo.DatasBean> bean;
    private OrderDetailInfo info;
    private ShopHm_Odt_Alldingdan_Recycler_Adapter madapter;
    /**
     * Next page index for the paging listener. getDatas resets it to 1, sets it to 2 after a
     * non-empty first page, and each non-empty paging response adds one.
     */
    private int page = 1;
    private BxzApplication application;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_order_no;
    private RelativeLayout rl_order_no;
    /**
     * Registered in every onCreateView and unregistered in onDestroyView. The reference is kept
     * after unregistering.
     */
    private PagerDingdanReceiver mReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When contentView already exists, the earlier views and data are reused and no request is
        // sent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.shop_orderdetail_list, container, false);
            initView(contentView);
            getDatas();
            setRefresh();
        }

        // Runs outside the null check because onDestroyView unregisters the receiver each time the
        // view is torn down.
        registerPageDataChangedReceiver();

        return contentView;
    }

    private void initView(View view) {
        lv_shop_orderdetail = (RecyclerView) view.findViewById(R.id.lv_shop_orderdetail);
        tv_order_no = (TextView) view.findViewById(R.id.tv_order_no);
        rl_order_no = (RelativeLayout) view.findViewById(R.id.rl_order_no);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.card_margintop);
        lv_shop_orderdetail.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // One span makes this a single vertical column; loadPage still reads the last position per
        // span and takes the largest.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        lv_shop_orderdetail.setLayoutManager(layoutManager);
        // Kept for its user id, which every list request sends.
        application = (BxzApplication) getActivity().getApplicationContext();

        //下拉刷新
        lv_shop_orderdetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Top of the first attached child, or 0 when there are no children, so an empty
                // list still allows pulling.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only while that child's top is not above the list
                // edge. For example, a top of -30 after scrolling down disables it, and a top of 0
                // enables it.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void setRefresh() {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner started by the pull is stopped inside getDatas's success and error
        // callbacks.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // 每次下拉刷新，都是从第一页开始,还原变量
                getDatas();

            }
        });
    }

    private void getDatas() {
        // Reset before the request is built, so the body always asks for page 1, whether this is
        // the first load, a pull, a retry or a reload after a cancel.
        page = 1;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", application.getId());
        map.put("pgIndex", page + "");
        // The paging request uses the same size, so pages line up with this first one.
        map.put("pgSize", "20");
        JSONObject jsonObject = new JSONObject(map);
        // The first-page request and the paging request both post to the same getList endpoint and
        // differ only in pgIndex.
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=getList";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("\u5168\u90e8\u8ba2\u5355" + response.toString());
                        Gson gson = new Gson();
                        // Only a non-null parse result updates the screen, and the spinner is
                        // cleared only inside that branch.
                        info = gson.fromJson(response.toString(), OrderDetailInfo.class);
                        if (info != null) {
                            // The first successful response creates the adapter and its listeners
                            // once; later responses take the else branch.
                            if (madapter == null) {
                                bean = info.getDatas();
                                madapter = new ShopHm_Odt_Alldingdan_Recycler_Adapter(getActivity(), bean);
                                lv_shop_orderdetail.setAdapter(madapter);
                                madapter.setOnItemClickListener(new ShopHm_Odt_Alldingdan_Recycler_Adapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        Intent intent = new Intent(getActivity(), ShopHm_OrderDetailActivity.class);
                                        // The row is looked up in bean when it is clicked, so the
                                        // id matches the list as it is at that moment.
                                        intent.putExtra("id", bean.get(position).getId());
                                        getActivity().startActivity(intent);
                                    }
                                });

                                madapter.setOnquxiaodingdanListener(new ShopHm_Odt_Alldingdan_Recycler_Adapter.OnquxiaodingdanListener() {
                                    @Override
                                    public void onItemClick(final int position) {
                                        final String orderId = bean.get(position).getId();

                                        // The cancel request is only sent from the positive button
                                        // of this dialog.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setTitle("\u63d0\u793a");
                                        builder.setMessage("\u786e\u5b9a\u53d6\u6d88\u5f53\u524d\u8ba2\u5355\uff1f");

                                        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The order was taken when the dialog opened, so a
                                                // refresh in between cannot cancel a different row.
                                                requestCancelorder(orderId);
                                            }
                                        });
                                        // The negative button's handler is empty, so the dialog
                                        // just closes and nothing is sent.
                                        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    }
                                });


                            } else {
                                // Refills the list in place instead of building a new adapter, so
                                // the listeners set above keep reading the current rows.
                                bean.clear();
                                bean.addAll(info.getDatas());
                                madapter.notifyDataSetChanged();
                            }

                            //判断是否有订单数据
                            if (info.getDatas().isEmpty()) {
                                rl_order_no.setVisibility(View.VISIBLE);
                                tv_order_no.setVisibility(View.VISIBLE);
                                tv_order_no.setText("\u8ba2\u5355\u5217\u8868\u4e3a\u7a7a");
                                page = 1;
                            } else {
                                rl_order_no.setVisibility(View.GONE);
                                tv_order_no.setVisibility(View.GONE);
                                page = 2;
                            }

                            if (swipeRefreshLayout != null) {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                            // Runs after every successful first-page load. It installs a new
                            // listener whose isLoading and isSlidingToLast start false, so paging
                            // that had stopped at an empty page works again.
                            loadPage();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the empty-list text shows a message and becomes tappable to retry
                // through getDatas, and any running spinner is stopped.
                if (swipeRefreshLayout != null) {
                    rl_order_no.setVisibility(View.VISIBLE);
                    tv_order_no.setVisibility(View.VISIBLE);
                    tv_order_no.setText("\u62c9\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8f7b\u89e6\u91cd\u8bd5~");
                    tv_order_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDatas();
                        }
                    });
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                L.e("\u9519\u8bef" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // JSON Accept and Content-Type headers; the same pair is sent on every request in
                // this class.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);
    }

    /**
     * Posts the order id to the cancel endpoint. A status of "1" shows a success toast and reloads
     * page 1 through getDatas, any other status shows a failure toast, and a network error is only
     * logged.
     */
    private void requestCancelorder(String orderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", orderId);
        JSONObject jsonObject = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=cancel";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("\u53d6\u6d88\u8ba2\u5355\u72b6\u6001\uff1a" + response.toString());
                        // The screen may have been left while the cancel was on its way.
                        if (!isAdded()) {
                            return;
                        }
                        Gson gson = new Gson();
                        StateInfo state = gson.fromJson(response.toString(), StateInfo.class);
                        // Success reloads the whole first page from the server rather than
                        // removing the row locally, so any appended pages are dropped.
                        if (state.getStatus().equals("1")) {
                            Toast.makeText(getActivity(), "\u6210\u529f\u53d6\u6d88\u8ba2\u5355", Toast.LENGTH_SHORT).show();
                            getDatas();
                        } else
                            Toast.makeText(getActivity(), "\u53d6\u6d88\u8ba2\u5355\u5931\u8d25", Toast.LENGTH_SHORT).show();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                L.e("\u9519\u8bef" + error.toString());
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
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Installs the infinite-scroll listener. Its two flags belong to this listener instance and
     * live until the next loadPage call replaces it.
     */
    private void loadPage() {
        lv_shop_orderdetail.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // 标记是否滑动到了最后
            private boolean isSlidingToLast = false;
            // 标记是否正在加载
            boolean isLoading = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lv_shop_orderdetail.getChildCount() > 0) {
                    // 获取最后一个可见的ItemPosition
                    int[] spanPositions = new int[manager.getSpanCount()];
                    // With one span the array holds a single entry, the last visible position.
                    int[] lastVisiblePositions = manager.findLastVisibleItemPositions(spanPositions);
                    int lastVisibleItemPosition = getMaxElem(lastVisiblePositions);

                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部并且是向下滚动
                    if (lastVisibleItemPosition == (totalItemCount - 1)
                            && isSlidingToLast) {

                        // Blocks a second request while one is in flight. It also stays true after
                        // an empty page, so no more pages are requested until getDatas calls
                        // loadPage again.
                        if (!isLoading) {

                            isLoading = true;

                            Map<String, Object> map = new HashMap<>();
                            map.put("userId", application.getId());
                            // Read when the request is sent. It only advances when a non-empty
                            // page arrives, so an empty or failed request asks for the same index
                            // next time.
                            map.put("pgIndex", "" + page);
                            map.put("pgSize", "20");
                            JSONObject jsonObject = new JSONObject(map);
                            String JSONDataUrl = getResources().getString(R.string.bxz_web) + "oder.do?method=getList";
                            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            L.e("\u8ba2\u5355\u52a0\u8f7d\u5206\u9875" + response.toString());
                                            Gson gson = new Gson();
                                            OrderDetailInfo moreInfo = gson.fromJson(response.toString(), OrderDetailInfo.class);
                                            // An empty page ends paging by leaving isLoading true.
                                            if (moreInfo.getDatas().isEmpty()) {
                                                isLoading = true;
                                            } else {
                                                // Appends to the shared list. For example, when
                                                // pgIndex 2 succeeds, page moves to 3 for the next
                                                // scroll to the end.
                                                bean.addAll(moreInfo.getDatas());
                                                madapter.notifyDataSetChanged();
                                                isLoading = false;
                                                page++;
                                            }

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    L.e("\u9519\u8bef" + error.toString());
                                    // Clearing the flag lets the next stop at the bottom retry the
                                    // same page.
                                    isLoading = false;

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

                    }
                }
            }

            // 找到数组中的最大值
            private int getMaxElem(int[] arr) {

                int size = arr.length;
                // Starting at Integer.MIN_VALUE makes an empty array return that value, which
                // never matches totalItemCount - 1.
                int maxVal = Integer.MIN_VALUE;
                for (int i = 0; i < size; i++) {
                    if (arr[i] > maxVal)
                        maxVal = arr[i];
                }
                return maxVal;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only the latest downward move counts. A dy of zero clears the flag, and a
                // negative dy leaves it as it was.
                if (dy > 0) {
                    // 大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else if (dy >= 0) {
                    // 等于0 表示停止滚动
                    isSlidingToLast = false;
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Undone on each teardown; onCreateView registers a new receiver when the view is rebuilt.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroyView();
    }


    private void registerPageDataChangedReceiver() {
        IntentFilter filter = new IntentFilter();
        // After onDestroyView the old receiver is already unregistered, and unregistering it again
        // throws IllegalArgumentException. The catch lets registration go ahead.
        try {
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mReceiver = new PagerDingdanReceiver();
        filter.addAction("com.galriren.reflesh");
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * Receives the "com.galriren.reflesh" broadcast and reloads the first page only when the "flag"
     * extra is 4; any other flag value, or a missing flag (defaulting to 0), is ignored.
     */
    class PagerDingdanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.galriren.reflesh":
                    int pageSelected = intent.getIntExtra("flag", 0);

                    if (pageSelected == 4) {
                        // Reloads from page 1, the same path as a pull-to-refresh.
                        getDatas();
                    }
                    break;
            }
        }

    }
}
