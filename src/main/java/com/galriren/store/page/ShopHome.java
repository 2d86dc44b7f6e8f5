/*
 * Runs the shop home screen as a fragment. onCreateView finds the views, sends the first product
 * request and attaches pull-to-refresh and scroll paging to a two-column staggered RecyclerView.
 * When that first response arrives, setHeader inflates a header that holds an ad pager, hot
 * categories, recommendations and a popular item, then queues the requests that fill those
 * sections. Every request goes through one Volley queue and is tagged with this fragment. A
 * Handler brings refresh, server-error and pager-advance messages back to the main thread, and a
 * single-thread scheduled executor advances the ad pager every five seconds. onDestroy stops the
 * executor, removes pending messages and cancels the tagged requests.
 */
package com.galriren.store.page;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.adapter.GlideWaterFallAdapter;
import com.galriren.store.adapter.ImagePaperAdapter;
import com.galriren.store.adapter.ShopHm_GriView_Adapter;
import com.galriren.store.adapter.ShopHm_GriView_tuijian_Adapter;
import com.galriren.store.domain.AdvertHomeInfo;
import com.galriren.store.domain.PopularInfo;
import com.galriren.store.domain.ShopInfo;
import com.galriren.store.domain.ShopRenqiInfo;
import com.galriren.store.event.RequetShouChangItem;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.mainactivity.ShopHm_ItemDetailActivity;
import com.galriren.store.mainactivity.ShopHm_ItemSearchActivity;
import com.galriren.store.mainactivity.ShopHm_MoreRenqi_mainActivity;
import com.galriren.store.mainactivity.ShopHm_MoreTuiJian_mainActivity;
import com.galriren.store.mainactivity.User_Information_LoginActivity;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.CircleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Holds the list, header and pager state that the Volley callbacks, the scroll listener, the
 * handler and the slide-show task all read and change.
 */
public class ShopHome extends Fragment implements View.OnClickListener {

    private RecyclerView rv;
    private View view;
    public Context context;
    private GlideWaterFallAdapter gAdapter;
    private Gson gson;
    private RelativeLayout title;
    private ImageView search, right, img_shophm_gobacktop;
    private TextView v_title;
    private TextView tv_shop_tuijian1, tv_shop_tuijian2, tv_renqi_more;

    private TextView yifu_price, yifu_title;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View loading;
    /**
     * Backing list for the product grid. initview starts it as an empty list. The first non-empty
     * response in fillData replaces it, and after that it is cleared and refilled, or appended to,
     * in place.
     */
    private List<ShopInfo.DatasBean> myDatas;
    private RelativeLayout rv_buttom, rl_renqi;
    private int mScreenWidth;
    private CircleImageView testqwer;
    /**
     * Starts as an empty list, so a category tap before any data arrives has nothing to index.
     * getDate replaces it on its first success and refills it in place after that.
     */
    private List<PopularInfo.DatasBean> categories = new ArrayList<>();
    private ShopHm_GriView_Adapter gadapter;
    private ShopHm_GriView_tuijian_Adapter tjadapter;


    /**
     * Next pgIndex for scroll paging. fillData resets it to 1 and sets it to 2 once a non-empty
     * first page arrives, and each non-empty scroll page adds one. After pages 1 and 2 have
     * loaded, the next request asks for page 3.
     */
    private int page = 1;
    /**
     * Running sum of the vertical scroll deltas from onScrolled, used as the scroll offset for
     * title fading and the back-to-top button. Only the back-to-top click resets it to 0.
     */
    int y = 0;
    private AdvertHomeInfo advert;
    /**
     * Recommended items from gettuijianDate. It stays null until the first non-empty response,
     * then is refilled in place; the grid, the two separate images and onClick all index into it.
     */
    private List<ShopInfo.DatasBean> tuijian;
    private BxzApplication application;
    /**
     * Latest popular-item response from getrenqiDate. The popular image's listener and the
     * favourite button in onClick both read its first entry.
     */
    private ShopRenqiInfo info;


    /**
     * Created once by startPlay to tick the ad pager; onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private ViewPager mviewPager;
    private List<ImageView> dotViewList;
    private LinearLayout dotLayout;
    private ImagePaperAdapter pageadapter;
    /**
     * One ImageView per advert, built by initView. SlideShowTask uses its size to wrap the page
     * index.
     */
    private List<ImageView> list;
    private ImageView img_shop_popular, img_shop_tuijian1, img_shop_tuijian2, img_shouchangshop, img_shop_girl, img_shop_boy, img_shop_xie, img_shop_packge;
    private GridView gv_mgv, gv_mgv_tuijian;


    private static final int REFRESH = 1;
    /**
     * Handles messages on the main thread, so the error callback and the slide-show executor can
     * post here instead of touching views directly. REFRESH reloads data, 500 ends the loading
     * state with a server-error toast, and 100 moves the pager to currentItem.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    // With no adapter yet there is no header. fillData builds the header on
                    // success and setHeader then queues the section requests, so only the product
                    // request is sent here.
                    if (gAdapter == null) {
                        fillData();
                    } else {
                        fillData();
                        getDate();
                        gettuijianDate();
                        getrenqiDate();
                        getadvert();
                    }
                    // The spinner stops as soon as the requests are queued, not when their
                    // responses arrive.
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case 500:
                    loading.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "服务器错误", Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    // SlideShowTask advanced currentItem on the executor thread; the actual page
                    // change happens here on the main thread.
                    mviewPager.setCurrentItem(currentItem);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Index of the ad page being shown. onPageSelected and SlideShowTask write it, and message 100
     * reads it.
     */
    private int currentItem = 0;
    /**
     * Cleared in onDestroy. getadvert starts the slide show only while it is true.
     * MyPageChangeListener has its own field with the same name, which is separate from this one.
     */
    boolean isAutoPlay = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy. initview must run before
        // fillData and setRefresh, because they use loading, rv, gson and mScreenWidth.
        view = inflater.inflate(R.layout.shophome, container, false);
        IntentFilter filter = new IntentFilter("com.galriren.notify");
        getActivity().registerReceiver(receiver, filter);
        initview(view);
        // The loading view stays visible until fillData's response handler, or message 500, hides
        // it.
        loading.setVisibility(View.VISIBLE);
        fillData();
        setRefresh(view);
        // The paging listener reads page and myDatas only when scrolling stops at the bottom, so
        // it can be attached while the first request is still in flight.
        loadPage();
        return view;
    }

    //进行Json的数据请求
    private void fillData() {
        // Always asks for page 1 with 20 items, so a refresh replaces the list rather than
        // appending to it. Success builds the adapter and header the first time and swaps the
        // contents afterwards; an error posts message 500.
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("pgIndex", "" + page);
        map.put("pgSize", "20");
        JSONObject jsonObject = new JSONObject(map);
        String pathUrl = "item.do?method=getGood";
        String JSONDataUrl = getActivity().getResources().getString(R.string.bxz_web) + pathUrl;
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //成功的处理方式
                        L.e("请求列表商品" + response.toString());
                        // Parses with the gson field that initview creates.
                        ShopInfo info = gson.fromJson(response.toString(), ShopInfo.class);
                        loading.setVisibility(View.INVISIBLE);
                        //得到Json转换成的ShopIngo
                        if (info != null && !info.getDatas().isEmpty()) {
                            //如果商品为第一次被初始化,那么，new GlideWaterFallAdapter
                            if (gAdapter == null) {
                                // First non-empty load. The response list becomes myDatas and the
                                // adapter is created with the screen width, then setHeader and
                                // setevent run; both need gAdapter to exist.
                                myDatas = info.getDatas();
                                gAdapter = new GlideWaterFallAdapter(getActivity(), mScreenWidth, myDatas);
                                rv.setAdapter(gAdapter);
                                setHeader(rv);
                                setevent();
                            } else {
                                //如果是刷新列表，就不需要new Adapter
                                if (myDatas == null) {
                                    // On a refresh the list is cleared and refilled rather than
                                    // replaced, and the adapter is then notified.
                                    myDatas = info.getDatas();
                                }
                                myDatas.clear();
                                myDatas.addAll(info.getDatas());
                                gAdapter.notifyDataSetChanged();
                            }
                            // Page 1 is now on screen, so the next scroll load asks for page 2.
                            page = 2;
                        } else {
                            //如果返回的数据没有内容,那么重新请求的重制为一
                            page = 1;
                            // An empty first page, or a null parse, still builds the adapter over
                            // the current myDatas, which initview left empty. The header and its
                            // sections then appear with no products below them.
                            if (gAdapter == null) {
                                gAdapter = new GlideWaterFallAdapter(getActivity(), mScreenWidth, myDatas);
                                rv.setAdapter(gAdapter);
                                setHeader(rv);
                                setevent();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //加载错误怎么处理
                L.e("错误" + error.toString());
                // Posted as message 500 so the handler hides the loading view and shows the toast.
                Message message = new Message();
                message.what = 500;
                handler.sendMessage(message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request in this class sends the same JSON Accept and Content-Type headers.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        //讲jsonRequest加入请求队列
        jsonRequest.setTag(ShopHome.this);
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);
    }

    //加载分页
    private void loadPage() {
        // Attaches one listener that does both paging and the title fade. Its page request matches
        // fillData except that pgIndex comes from page.
        rv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // isSlidingToLast records whether the latest scroll moved toward later items.
            // isLoading blocks a second page request until the current one ends, and it stays true
            // after an empty page, so this listener stops paging.
            boolean isSlidingToLast = false;
            boolean isLoading = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The cast relies on initview having set a StaggeredGridLayoutManager.
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

                //newState有三种状态：停止滚动，惯性滚动，拖动滚动

                //如果是停止则检测
                if (newState == RecyclerView.SCROLL_STATE_IDLE&&rv.getChildCount()>0) {
                    // Checked only when scrolling has stopped and rows exist. Each span reports
                    // its last visible position and the largest is taken. With spans ending at 18
                    // and 19 and 20 items in total, 19 equals 20 - 1, so the next page is
                    // requested if the last move was downward.
                    int[] lastVisiblePositions = manager
                            .findLastVisibleItemPositions(new int[manager.getSpanCount()]);
                    int lastVisiblePos = getMaxElem(lastVisiblePositions);
                    int totalItemCount = manager.getItemCount();
                    //判断是否滑动到底部
                    if (lastVisiblePos == (totalItemCount - 1) && isSlidingToLast && !isLoading) {
                        // Set before queuing so that repeated idle events at the bottom do not
                        // send the same page twice.
                        isLoading = true;
                        Map<String, String> map = new HashMap<>();
                        map.put("pgIndex", "" + page);
                        map.put("pgSize", "20");
                        JSONObject jsonObject = new JSONObject(map);
                        String pathUrl = "item.do?method=getGood";
                        String JSONDataUrl = getActivity().getResources().getString(R.string.bxz_web) + pathUrl;
                        // Uses the same endpoint and page size of 20 as fillData; only pgIndex
                        // differs.
                        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        //成功的处理方式
                                        L.e("分页加载" + response.toString());
                                        ShopInfo info1 = gson.fromJson(response.toString(), ShopInfo.class);
                                        //得到Json转换成的ShopIngo
                                        if (!info1.getDatas().isEmpty()) {
                                            // Non-empty page: the items are appended, the adapter
                                            // is notified, loading is unlocked and page moves on,
                                            // for example from 2 to 3.
                                            myDatas.addAll(info1.getDatas());
                                            gAdapter.notifyDataSetChanged();
                                            isLoading=false;
                                            page++;
                                        } else {
                                            //如果是空的，那么说明已经有数据被加载完了，设置为true，下次就不回去加载了。
                                            isLoading = true;
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                //加载错误怎么处理
                                L.e("错误" + error.toString());
                                // A failed page unlocks loading without changing page, so the next
                                // stop at the bottom asks for the same pgIndex again.
                                isLoading = false;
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
                        //讲jsonRequest加入请求队列
                        jsonRequest.setTag(ShopHome.this);
                        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);
                    }
                }
            }

            // Returns the largest value in the array. Starting at Integer.MIN_VALUE means any span
            // position wins, and an empty array returns Integer.MIN_VALUE.
            private int getMaxElem(int[] arr) {
                int size = arr.length;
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

                // y is the sum of all deltas since the last reset, standing in for the distance
                // from the top.
                y = y + dy;
                //dy为正，向上滑动，dy为负，向下滑动
                if (dy < 0) {
                    //向下滑动应该是不加载的。
                    rv_buttom.setVisibility(View.GONE);
                } else if (dy > 0) {
                    // Only a move with positive dy arms the bottom check in onScrollStateChanged;
                    // a zero delta disarms it.
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
                // For y from 1 to 254, the title alpha equals y; for example, y = 100 gives alpha
                // 100. Icons turn dark above 150 and light below 140. Between 140 and 150 they
                // keep their current state, so they do not flicker around a single threshold. In
                // this range only title's alpha changes, not v_title's.
                if (y < 255 && y > 0) {
                    int alpha = (int) (new Float(y) / new Float(255) * 255);
                    title.getBackground().mutate().setAlpha(alpha);
                    if (y > 150) {
                        //改变图片颜色
                        right.setImageResource(R.drawable.shopcar_black);
                        search.setImageResource(R.drawable.search_black);
                    } else if (y < 140) {
                        right.setImageResource(R.drawable.shop_car_press);
                        search.setImageResource(R.drawable.search);
                    }
                } else if (y <= 0) {
                    // At or above the top, both title backgrounds are fully transparent.
                    title.getBackground().mutate().setAlpha(0);
                    v_title.getBackground().mutate().setAlpha(0);
                } else {
                    // From 255 on, both backgrounds are opaque and the icons are dark. The
                    // back-to-top button appears only once y exceeds 2500.
                    title.getBackground().mutate().setAlpha(255);
                    v_title.getBackground().mutate().setAlpha(255);
                    right.setImageResource(R.drawable.shopcar_black);
                    search.setImageResource(R.drawable.search_black);
                    if (y > 2500) {
                        img_shophm_gobacktop.setVisibility(View.VISIBLE);
                    } else {
                        img_shophm_gobacktop.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Opens the detail screen for a tapped product. The position is reduced by one to index
     * myDatas, matching the single header view that setHeader adds, so position 1 opens
     * myDatas[0].
     */
    private void setevent() {
        //点击事件
        gAdapter.setOnItemClickListener(new GlideWaterFallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                intent.putExtra("itemId", myDatas.get(position - 1).getId());
                L.e("传入的Id" + myDatas.get(position - 1).getId());
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
    }

    /**
     * Builds the header each time it is called and binds its views to fields, then queues the
     * category, recommendation, popular-item and advert requests. The fields must be assigned
     * first, because those responses write into these views.
     */
    private void setHeader(RecyclerView view) {
        //设置头布局
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.shop_home_recyclerview_header, view, false);
        //得到inflate的viewpage的id,注意，这里的viewpage中有页面的内容
        mviewPager = (ViewPager) header.findViewById(R.id.vp_home_guanggao);
        //设置中间点的图片
        dotLayout = (LinearLayout) header.findViewById(R.id.points);
        // Empties the dot row so that initView starts from no indicators.
        dotLayout.removeAllViews();

        img_shop_popular = (ImageView) header.findViewById(R.id.img_shop_popular);
        yifu_price = (TextView) header.findViewById(R.id.yifu_price);
        yifu_title = (TextView) header.findViewById(R.id.yifu_title);
        rl_renqi = (RelativeLayout) header.findViewById(R.id.rl_renqi);


        //把头布局设置给gAdapter
        gAdapter.setHeaderView(header);

        gv_mgv = (GridView) header.findViewById(R.id.gv_mgv);
        gv_mgv_tuijian = (GridView) header.findViewById(R.id.gv_mgv_tuijian);
        img_shop_tuijian1 = (ImageView) header.findViewById(R.id.img_shop_tuijian1);
        img_shop_tuijian2 = (ImageView) header.findViewById(R.id.img_shop_tuijian2);
        tv_shop_tuijian1 = (TextView) header.findViewById(R.id.tv_shop_tuijian1);
        tv_shop_tuijian2 = (TextView) header.findViewById(R.id.tv_shop_tuijian2);
        tv_renqi_more = (TextView) header.findViewById(R.id.tv_renqi_more);

        img_shouchangshop = (ImageView) header.findViewById(R.id.img_shouchangshop);

        RelativeLayout rl_tuijian_more = (RelativeLayout) header.findViewById(R.id.rl_tuijian_more);
        //和商城的四个个图片。
        img_shop_girl = (ImageView) header.findViewById(R.id.img_shop_girl);
        img_shop_boy = (ImageView) header.findViewById(R.id.img_shop_boy);
        img_shop_xie = (ImageView) header.findViewById(R.id.img_shop_xie);
        img_shop_packge = (ImageView) header.findViewById(R.id.img_shop_packge);
        // Queued only after the views above are found, because each response handler fills them.
        getDate();
        gettuijianDate();
        getrenqiDate();
        rl_tuijian_more.setOnClickListener(this);
        img_shop_girl.setOnClickListener(this);
        img_shop_boy.setOnClickListener(this);
        img_shop_xie.setOnClickListener(this);
        img_shop_packge.setOnClickListener(this);
        img_shouchangshop.setOnClickListener(this);
        // The four zone images load from packaged assets and fall back to the shared error
        // drawable if loading fails.
        Glide.with(this).load("file:///android_asset/file/img_shop_girl.jpg").error(R.drawable.img_load_erorr)
                .into(img_shop_girl);
        Glide.with(this).load("file:///android_asset/file/img_shop_boy.jpg").error(R.drawable.img_load_erorr)
                .into(img_shop_boy);
        Glide.with(this).load("file:///android_asset/file/img_shop_xie.jpg").error(R.drawable.img_load_erorr)
                .into(img_shop_xie);
        Glide.with(this).load("file:///android_asset/file/img_shop_packge.jpg").error(R.drawable.img_load_erorr)
                .into(img_shop_packge);

        // Empty listener; getrenqiDate replaces it with one that opens the popular item once data
        // arrives.
        img_shop_popular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // A category tap opens the search screen with flag "HT", plus the name and id at the
        // tapped position in categories.
        gv_mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ShopHm_ItemSearchActivity.class);
                intent.putExtra("flag", "HT");
                intent.putExtra("name",categories.get(position).getName());
                intent.putExtra("categoryId", categories.get(position).getId());
                getActivity().startActivity(intent);
            }
        });

        gv_mgv_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到点击的项目.
                if (!tuijian.isEmpty()) {
                    // With more than four recommendations, the grid position is shifted by two,
                    // skipping entries 0 and 1, which gettuijianDate shows in the two separate
                    // images; position 0 then opens tuijian[2]. With four or fewer, the position
                    // is used as is.
                    if (tuijian.size() > 4) {
                        Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                        intent.putExtra("itemId", tuijian.get(position + 2).getId());
                        L.e("传入的Id" + tuijian.get(position + 2).getId());
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                        intent.putExtra("itemId", tuijian.get(position).getId());
                        L.e("传入的Id" + tuijian.get(position).getId());
                        getActivity().startActivity(intent);
                    }
                }

                L.e("position" + position);
            }
        });


        // gettuijianDate replaces this listener once at least two recommendations arrive.
        img_shop_tuijian1.setOnClickListener(this);//跳转到对应的衣服中

        tv_renqi_more.setOnClickListener(this);//跳转人气界面


        // The advert request goes last, after mviewPager and dotLayout are set, because initView
        // adds pages and dots to them.
        getadvert();


    }

    /**
     * Sets up the staggered grid, the title views, gson, the screen width and the avatar. The
     * title backgrounds are mutated before their alpha is set, so the change applies to this
     * view's own drawable rather than a shared one.
     */
    private void initview(View view) {
        rv = (RecyclerView) view.findViewById(R.id.lv);
        rv.setHasFixedSize(true);
        // Two vertical columns; loadPage casts the layout manager back to this type.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        loading = view.findViewById(R.id.ll_rublish_sms_info_loading);
        rv_buttom = (RelativeLayout) view.findViewById(R.id.rv_buttom);
        testqwer = (CircleImageView) view.findViewById(R.id.testqwer);
        title = (RelativeLayout) view.findViewById(R.id.title);
        search = (ImageView) title.findViewById(R.id.search);
        right = (ImageView) title.findViewById(R.id.right);
        v_title = (TextView) title.findViewById(R.id.v_title);
        img_shophm_gobacktop = (ImageView) view.findViewById(R.id.img_shophm_gobacktop);
        title.getBackground().mutate().setAlpha(0);
        v_title.getBackground().mutate().setAlpha(0);

        // An empty list here lets fillData build the adapter even when the first page comes back
        // empty.
        myDatas = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width in pixels is passed to GlideWaterFallAdapter.
        mScreenWidth = dm.widthPixels;
        application = BxzApplication.getInstance();
        gson = new Gson();
        L.e("是否获得" + application.getId());
        // Avatar order: a head picture URL wins; otherwise a missing user id shows the
        // not-logged-in image; otherwise the default head is shown. The broadcast receiver repeats
        // the same choice.
        if (application.getHeadPicUrl() != null) {
            Glide.with(this).load(application.getHeadPicUrl()).dontAnimate().override(100, 100).into(testqwer);
        } else if (application.getId() == null) {
            testqwer.setImageResource(R.drawable.nologin);
        } else {
            testqwer.setImageResource(R.drawable.userhead);
        }
        img_shophm_gobacktop.setOnClickListener(this);
    }


    //使GridView不能滑动
    private void setListViewHeightBasedOnChildren(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // Sets the grid height to the measured height of adapter item 0 alone, so only one row is
        // shown; a first item measuring 180 px makes the grid 180 px tall. measure(0, 0) passes
        // unspecified specs, so the item reports its natural size. Returns early when no adapter
        // is set.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // 只按第一个子项计算高度
        for (int i = 0, len = 1; i < len; i++) {
            View listItem = listAdapter.getView(i, null, gridView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        // The cast below requires the grid's layout params to be MarginLayoutParams; the margins
        // are then cleared.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        gridView.setLayoutParams(params);
    }

    //请求商城广告数据
    private void getadvert() {

        // Requests adverts for index "00". A response with data rebuilds the pager through
        // initView and starts the slide show if isAutoPlay is still set. Errors are only logged.
        Map<String, Object> map = new HashMap<>();
        map.put("adIndex", "00");
        JSONObject params = new JSONObject(map);
        String url = "advert.do?method=getList";
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + url;
        JsonRequest<JSONObject> jsonRequest1 = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("商城广告" + response.toString());
                        // The local Gson shadows the field. The result is stored in advert, which
                        // the ad click listeners read when tapped.
                        Gson gson = new Gson();
                        advert = gson.fromJson(response.toString(), AdvertHomeInfo.class);
                        if (advert != null && advert.getDatas() != null) {
                            initView(advert);
                            if (isAutoPlay) {
                                startPlay();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //加载错误怎么处理
                L.e("错误" + error.toString());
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
        //讲jsonRequest加入请求队列
        jsonRequest1.setTag(ShopHome.this);
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest1);
    }

    //请求热门分类数据
    private void getDate() {
        // Posts an empty JSON object for the hot categories. A response counts as success when
        // errMsg is empty. The first success sets the adapter and fixes the grid to one row; later
        // ones refill categories in place.
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(map);
        String pathUrl = "category.do?method=getHot";
        String JSONDataUrl = getActivity().getResources().getString(R.string.bxz_web) + pathUrl;
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //成功的处理方式
                        L.e("请求成功" + response.toString());
                        PopularInfo info = gson.fromJson(response.toString(), PopularInfo.class);
                        if (info != null && TextUtils.isEmpty(info.getErrMsg())) {
                            //得到info，讲info设置给adapter，并且锁死GridView
                            if (gadapter == null) {
                                // categories takes the response list only on the first success;
                                // later responses change it in place.
                                categories = info.getDatas();
                                gadapter = new ShopHm_GriView_Adapter(getActivity(), categories);
                                gv_mgv.setAdapter(gadapter);
                                setListViewHeightBasedOnChildren(gv_mgv);
                            } else {
                                categories.clear();
                                categories.addAll(info.getDatas());
                                gadapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //加载错误怎么处理
                L.e("错误" + error.toString());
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
        //讲jsonRequest加入请求队列
        jsonRequest.setTag(ShopHome.this);
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);

    }

    //推荐列表。
    private void gettuijianDate() {
        // Asks for the first 10 recommended items. The paging values go out as JSON numbers,
        // unlike the string values in fillData.
        Map<String, Object> map = new HashMap<>();
        map.put("pgIndex", 1);
        map.put("pgSize", 10);
        JSONObject jsonObject = new JSONObject(map);
        String pathUrl = "item.do?method=getReferral";
        String JSONDataUrl = getActivity().getResources().getString(R.string.bxz_web) + pathUrl;
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //成功的处理方式
                        L.e("推荐商品:" + response.toString());
                        ShopInfo info = gson.fromJson(response.toString(), ShopInfo.class);
                        // The first non-empty response builds the adapter and fixes the grid to
                        // one row; later ones refill tuijian in place.
                        if (info != null && !info.getDatas().isEmpty()) {
                            if (tjadapter == null) {
                                tuijian = info.getDatas();
                                tjadapter = new ShopHm_GriView_tuijian_Adapter(getActivity(), tuijian);
                                gv_mgv_tuijian.setAdapter(tjadapter);
                                setListViewHeightBasedOnChildren(gv_mgv_tuijian);
                            } else {
                                tuijian.clear();
                                tuijian.addAll(info.getDatas());
                                tjadapter.notifyDataSetChanged();
                            }
                            // With at least two items, the first two fill the separate images and
                            // price labels. "_40" is appended to each preview URL before loading,
                            // and each image gets a listener that opens its own item.
                            if (tuijian != null && tuijian.size() > 1) {

                                Glide.with(ShopHome.this).load(tuijian.get(0).getPreviewPic() + "_40").asBitmap()
                                        .centerCrop().placeholder(R.drawable.loading)
                                        .error(R.drawable.img_load_erorr).into(img_shop_tuijian1);
                                Glide.with(ShopHome.this).load(tuijian.get(1).getPreviewPic() + "_40").asBitmap()
                                        .centerCrop().placeholder(R.drawable.loading)
                                        .error(R.drawable.img_load_erorr).into(img_shop_tuijian2);
                                tv_shop_tuijian1.setText("￥" + tuijian.get(0).getMinPrice());
                                tv_shop_tuijian2.setText("￥" + tuijian.get(1).getMinPrice());
                                img_shop_tuijian1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                                        intent.putExtra("itemId", tuijian.get(0).getId());
                                        L.e("传入的Id" + tuijian.get(0).getId());
                                        getActivity().startActivity(intent);
                                    }
                                });
                                img_shop_tuijian2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                                        intent.putExtra("itemId", tuijian.get(1).getId());
                                        L.e("传入的Id" + tuijian.get(1).getId());
                                        getActivity().startActivity(intent);
                                    }
                                });

                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //加载错误怎么处理
                L.e("错误" + error.toString());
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
        //讲jsonRequest加入请求队列
        jsonRequest.setTag(ShopHome.this);
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);

    }

    /**
     * Requests hot items with isRandom set to "Y" and shows only the first. The parsed result goes
     * into the info field, which the favourite button in onClick also reads.
     */
    private void getrenqiDate() {
        Map<String, Object> map = new HashMap<>();
        map.put("isRandom", "Y");

        JSONObject jsonObject = new JSONObject(map);
        String pathUrl = "item.do?method=getHot";
        String JSONDataUrl = getActivity().getResources().getString(R.string.bxz_web) + pathUrl;
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //成功的处理方式
                        L.e("人气商品:" + response.toString());
                        info = gson.fromJson(response.toString(), ShopRenqiInfo.class);
                        // An empty list hides the popular section; otherwise the section is filled
                        // and shown.
                        if (!info.getDatas().isEmpty()) {
                            Glide.with(ShopHome.this).load(info.getDatas().get(0).getPreviewPic()).asBitmap().centerCrop()
                                    .placeholder(R.drawable.loading).error(R.drawable.img_load_erorr)
                                    .into(img_shop_popular);
                            yifu_price.setText("￥" + info.getDatas().get(0).getMinPrice());
                            yifu_title.setText(info.getDatas().get(0).getItemName());
                            L.e("是否设置了数据");
                            img_shop_popular.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转到详情
                                    Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                                    intent.putExtra("itemId", info.getDatas().get(0).getId());
                                    getActivity().startActivity(intent);
                                }
                            });
                            rl_renqi.setVisibility(View.VISIBLE);
                        } else {
                            rl_renqi.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //加载错误怎么处理
                L.e("错误" + error.toString());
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
        //讲jsonRequest加入请求队列
        jsonRequest.setTag(ShopHome.this);
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);

    }

    /**
     * Pull-to-refresh only posts REFRESH; the handler decides what to reload.
     */
    private void setRefresh(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //在这里请求刷新的数据
                Message message = new Message();
                message.what = REFRESH;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * Handles the "com.galriren.notify" action by reapplying the avatar choice from initview,
     * using the application's current head picture URL and id.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.galriren.notify":
                    if (application.getHeadPicUrl() != null) {
                        Glide.with(ShopHome.this).load(application.getHeadPicUrl()).dontAnimate().override(100, 100).into(testqwer);
                    } else if (application.getId() == null) {
                        testqwer.setImageResource(R.drawable.nologin);
                    } else {
                        testqwer.setImageResource(R.drawable.userhead);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clearing isAutoPlay and shutting down the executor stop further slide ticks. Removing
        // messages 500, 100 and REFRESH keeps queued work from touching views after destruction.
        this.isAutoPlay = false;
        if(scheduledExecutorService!=null){
            scheduledExecutorService.shutdown();
        }
        //注销广播
        getActivity().unregisterReceiver(receiver);
        handler.removeMessages(500);
        handler.removeMessages(100);
        handler.removeMessages(REFRESH);
        // Answers still on their way would reach a detached tab, so its requests are dropped.
        VolleyController.getInstance(getActivity()).cancelAll(this);
        super.onDestroy();
    }

    /**
     * For each advert, builds one full-size, center-cropped page and one 5 by 5 dot with a 10 px
     * left margin, with the first dot focused. The first call creates the pager adapter and page
     * listener. Later calls rebuild the pages and dots in place, notify the adapter and return to
     * page 0.
     */
    public void initView(AdvertHomeInfo adv) {

        if (pageadapter == null) {
            //给中间的小点，点上色
            dotViewList = new ArrayList<ImageView>();
            list = new ArrayList<>();
            int count = adv.getDatas().size();
            for (int i = 0; i < count; i++) {
                //ImageView的全写法。
                ImageView imageView = new ImageView(getActivity());
                //LayoutParams的全写法
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                //scaleType的写法
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this).load(adv.getDatas().get(i).getAdvertUrl()).
                        placeholder(R.drawable.loading).centerCrop().error(R.drawable.img_load_erorr).into(imageView);

                list.add(imageView);

                ImageView dotView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
                params.leftMargin = 10;
                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.page_indicator_focused);//默认选中第一张
                } else {
                    dotView.setBackgroundResource(R.drawable.page_indicator_unfocused);
                }

                dotView.setLayoutParams(params);
                dotLayout.addView(dotView, params);
                dotViewList.add(dotView);


            }

            // The adapter and page-change listener are attached only on this first build.
            pageadapter = new ImagePaperAdapter(list);
            mviewPager.setAdapter(pageadapter);
            //设置当前页为第一个
            mviewPager.setCurrentItem(0);
            mviewPager.setOnPageChangeListener(new MyPageChangeListener());
            for (int i = 0; i < list.size(); i++) {
                //定点监听。
                final int finalI = i;
                list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the advert field at tap time, not adv. Only type "00"
                        // opens a product detail, and advertId is used as the item id.
                        if (advert.getDatas().get(finalI).getAdvertType().equals("00")) {
                            Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                            intent.putExtra("itemId", advert.getDatas().get(finalI).getAdvertId());
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // list and dotViewList are cleared rather than replaced, and dotLayout is emptied,
            // before one page and one dot per advert are added again.
            dotViewList.clear();
            list.clear();
            dotLayout.removeAllViews();
            int count = adv.getDatas().size();
            for (int i = 0; i < count; i++) {
                //ImageView的全写法。
                ImageView imageView = new ImageView(getActivity());
                //LayoutParams的全写法
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                //scaleType的写法
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this).load(adv.getDatas().get(i).getAdvertUrl()).
                        placeholder(R.drawable.loading).centerCrop().error(R.drawable.img_load_erorr).into(imageView);

                list.add(imageView);

                ImageView dotView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
                params.leftMargin = 10;
                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.page_indicator_focused);//默认选中第一张
                } else {
                    dotView.setBackgroundResource(R.drawable.page_indicator_unfocused);
                }

                dotView.setLayoutParams(params);
                dotLayout.addView(dotView, params);
                dotViewList.add(dotView);


            }
            for (int i = 0; i < list.size(); i++) {
                //定点监听。
                final int finalI = i;
                list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (advert.getDatas().get(finalI).getAdvertType().equals("00")) {
                            Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                            intent.putExtra("itemId", advert.getDatas().get(finalI).getAdvertId());
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }
            pageadapter.notifyDataSetChanged();
            mviewPager.setCurrentItem(0);

        }

    }

    /**
     * The executor is created only once, so repeated advert responses do not stack timers. The
     * first tick comes after 1 second, then one every 5 seconds.
     */
    private void startPlay() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 5, TimeUnit.SECONDS);
        }
    }


    /**
     * Handles header and title taps by view id. The four zone images pass flags "01", "02", "03"
     * and "05" to ToZhuanQu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_shop_girl:
                ToZhuanQu("01");
                break;
            case R.id.img_shop_boy:
                ToZhuanQu("02");
                break;
            case R.id.img_shop_xie:
                ToZhuanQu("03");
                break;
            case R.id.img_shop_packge:
                ToZhuanQu("05");
                break;
            case R.id.tv_renqi_more:
                Intent intent = new Intent(getActivity(), ShopHm_MoreRenqi_mainActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.img_shouchangshop:
                // The favourite button needs a logged-in user id. It sends the id of the first
                // popular item held in info; without an id it opens the login screen.
                if (application.getId() != null) {
                    new RequetShouChangItem(getActivity()).requestCancelorder(info.getDatas().get(0).getId());
                } else {
                    Intent intent3 = new Intent(getActivity(), User_Information_LoginActivity.class);
                    startActivity(intent3);
                }


                break;
            case R.id.rl_tuijian_more:
                //跳转。
                Intent intent1 = new Intent(getActivity(), ShopHm_MoreTuiJian_mainActivity.class);
                getActivity().startActivity(intent1);
                break;
            case R.id.img_shop_tuijian1:
                if (tuijian != null && !tuijian.isEmpty()) {
                    Intent intenta = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                    intenta.putExtra("itemId", tuijian.get(0).getId());
                    L.e("传入的Id" + tuijian.get(0).getId());
                    getActivity().startActivity(intenta);
                }
                break;
            case R.id.img_shop_tuijian2:
                if (!tuijian.isEmpty()) {
                    Intent intenta = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                    intenta.putExtra("itemId", tuijian.get(1).getId());
                    L.e("传入的Id" + tuijian.get(1).getId());
                    getActivity().startActivity(intenta);
                }
                break;
            case R.id.img_shophm_gobacktop:
                // Back to top resets the tracked offset and restores the transparent title and
                // light icons, matching what onScrolled shows at y = 0.
                y = 0;
                //隐藏回到顶部按钮
                img_shophm_gobacktop.setVisibility(View.GONE);
                //RecyclerView回到顶部
                rv.scrollToPosition(0);
                //设置布局透明
                title.getBackground().setAlpha(0);
                //按钮更换样式
                search.setImageResource(R.drawable.search);
                right.setImageResource(R.drawable.shop_car_press);
                break;
        }

    }

    //跳转到专区，参数为专区标识
    private void ToZhuanQu(String tag) {
        // Opens the search screen with only the zone flag as an extra, unlike category taps, which
        // also send a name and categoryId.
        Intent intentToZhuanqu = new Intent(getActivity(), ShopHm_ItemSearchActivity.class);
        intentToZhuanqu.putExtra("flag", tag);
        startActivity(intentToZhuanqu);
    }


    /**
     * Wraps the ad pager around at its ends on manual swipes, and keeps currentItem and the dots
     * in step with the page shown.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Separate from the fragment's isAutoPlay. It becomes false when a drag starts and true
         * once the pager starts settling.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动，空闲中
                    isAutoPlay = false;
                    System.out.println(" 手势滑动，空闲中");
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    System.out.println(" 界面切换中");
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (mviewPager.getCurrentItem() == mviewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        mviewPager.setCurrentItem(0);
                        System.out.println(" 滑动到最后一张");
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (mviewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        mviewPager.setCurrentItem(mviewPager.getAdapter().getCount() - 1);
                        System.out.println(" 滑动到第一张");
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int pos) {
            // Updating currentItem here lets the slide show continue from the page the user chose.
            currentItem = pos;
            for (int i = 0; i < dotViewList.size(); i++) {
                if (i == pos) {
                    dotViewList.get(pos).setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    dotViewList.get(i).setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    }

    /**
     * Scheduled by startPlay on the executor thread. It only computes the next index and leaves
     * the page change to the handler through message 100.
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {

            synchronized (mviewPager) {
                // The modulo wraps the index; with 4 adverts, currentItem 3 becomes 0.
                currentItem = (currentItem + 1) % (list.size());
                handler.sendEmptyMessage(100);

            }

        }
    }
}
