/*
 * Builds the home screen: four POST requests fill an ad banner, a two-row list, a horizontal row
 * of hot designers and a three-row topic list, all inside one scroll view. Volley responses parse
 * JSON with Gson into fields. The ad response posts message 2 to the handler, which builds banner
 * pages and dots and starts a timer that turns the page every five seconds. Pull-to-refresh posts
 * message 1, which asks for the lists again and for the ads only after an earlier ad failure.
 * Broadcasts update the avatar, the badge and the network banner, and scrolling fades the title
 * bar in.
 */
package com.galriren.store.page;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.galriren.store.adapter.BannerAdapter;
import com.galriren.store.adapter.Home_HotDesigner_ListAdapter;
import com.galriren.store.adapter.Home_HotDesigner_Recycler_Adapter;
import com.galriren.store.adapter.Home_project_list_Adapter;
import com.galriren.store.adapter.Home_tehui_list_Adapter;
import com.galriren.store.domain.AdvertHomeInfo;
import com.galriren.store.domain.HotDesignerInfo;
import com.galriren.store.domain.SpecialListInfo;
import com.galriren.store.domain.TeHuiInfo;
import com.galriren.store.event.OnUserLoginListener;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.mainactivity.BXZ_ExclusiveWeekend_mainActivity;
import com.galriren.store.mainactivity.BXZ_HuiShare_mainActivity;
import com.galriren.store.mainactivity.BXZ_ProJect_ListActivity;
import com.galriren.store.mainactivity.BXZ_SearchDesign_mainActivity;
import com.galriren.store.mainactivity.BXZ_SetWhoSend_mainActivity;
import com.galriren.store.mainactivity.BXZ_Specical_mainActivity;
import com.galriren.store.mainactivity.BXZ_ToSnapUp_mainActivity;
import com.galriren.store.mainactivity.ShopHm_ItemDetailActivity;
import com.galriren.store.mainactivity.StartSliding;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.galriren.store.page.OthersFocusPage.OtherFocus;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.util.NetStatusReceiver;
import com.galriren.store.view.CircleImageView;
import com.galriren.store.view.ObservableScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomePage extends Fragment implements View.OnClickListener, OnUserLoginListener {

    /**
     * Filled by gettehui and sized to the full height of its rows, because it sits inside the
     * scroll view.
     */
    private ListView lv_homepage_list;
    private ListView lv_project_list;
    /**
     * Shows the head picture, the nologin drawable or the userhead drawable, chosen the same way
     * by handler message 1001 and by the notify broadcast.
     */
    private CircleImageView testqwer;
    private ImageView right, search, img_designer, img_project;
    /**
     * tv_shownetstate is shown when connectivity is lost, and is hidden by the network listener or
     * by any gettehui response. tv_badge is visible while the application's type0 plus type1 is
     * above zero.
     */
    private TextView tv_shownetstate, tv_badge, v_title, tv_designer_more,tv_project_more;
    private ImageView img_homepage_img1, img_homepage_img2, img_homepage_img3, img_homepage_img4;
    private RecyclerView rv_hotdesign;
    private ObservableScrollView scrollView;
    private RelativeLayout title;
    private BxzApplication application;
    private NetStatusReceiver netReceiver;
    private Home_tehui_list_Adapter tehuiadapter;
    /**
     * The same list object the adapter was built on. Refreshes clear and refill it in place, so
     * the adapter sees new rows without being rebuilt. Row clicks read item ids from it by
     * position.
     */
    private List<TeHuiInfo.DatasBean> tehuilist;
    private TeHuiInfo tehui;
    private RelativeLayout main1;
    private Home_project_list_Adapter projectadapter;
    /**
     * The list object bound to projectadapter, refilled in place on refresh like tehuilist.
     */
    private List<SpecialListInfo.DatasBean> specialbean;
    private SpecialListInfo specialListInfo;
    private Home_HotDesigner_Recycler_Adapter recycler_hotAdapter;
    private Home_HotDesigner_ListAdapter hotDesigner_listAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewPager mviewPager;
    private BannerAdapter mAdapter;
    LinearLayout dotLayout;
    /**
     * Index of the highlighted dot in dotLayout. It is set from a page position taken modulo the
     * ad count, and it starts at 0 before any page change.
     */
    private int currentItem = 0;
    /**
     * One ImageView per ad. Its size is the modulus that maps pager positions to dots.
     */
    private List<ImageView> list;
    /**
     * Set true when the last ad request fails and false when one succeeds. Pull-to-refresh asks
     * for the ads again only while it is true.
     */
    private boolean isReflesh = false;
    /**
     * Created at most once, by initAction. It is cancelled and cleared in onDestroy.
     */
    private TimeCountbanner timebanner;
    private AdvertHomeInfo advert;
    private BannerListener bannerListener;
    /**
     * The list handed to the recycler adapter. Designer clicks read user ids from it by position.
     */
    private List<HotDesignerInfo.DatasBean> designer;
    private HotDesignerInfo info;

    /**
     * Views must exist before anything else, because the response callbacks and the handler write
     * into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homepage, container, false);
        initView(view);
        // One receiver is registered twice, once per action. The single unregister in onDestroy
        // removes both registrations.
        IntentFilter filter = new IntentFilter("com.galriren.notify");// 头像更新
        getActivity().registerReceiver(receiver, filter);
        IntentFilter filter1 = new IntentFilter("com.galriren.badge");// 红点
        getActivity().registerReceiver(receiver, filter1);
        // The four requests run in parallel on the Volley queue. Responses come back on the main
        // thread in any order, so each callback touches only its own views.
        getadvert();
        gettehui();
        getdesigner();
        getspecial();
        setRefresh(view);
        // Even with zero delay, message 1001 runs after onCreateView returns. It sets the avatar
        // and badge through the same path the handler uses.
        handler.sendMessageDelayed(handler.obtainMessage(1001), 0);
        return view;
    }

    /**
     * findviewByid;
     */
    private void initView(View view) {
        img_homepage_img1 = (ImageView) view.findViewById(R.id.img_homepage_img1);
        img_homepage_img1.setOnClickListener(this);
        img_homepage_img2 = (ImageView) view.findViewById(R.id.img_homepage_img2);
        img_homepage_img2.setOnClickListener(this);
        img_homepage_img3 = (ImageView) view.findViewById(R.id.img_homepage_img3);
        img_homepage_img3.setOnClickListener(this);
        img_homepage_img4 = (ImageView) view.findViewById(R.id.img_homepage_img4);
        img_homepage_img4.setOnClickListener(this);
        lv_homepage_list = (ListView) view
                .findViewById(R.id.lv_homepage_list);
        img_designer = (ImageView) view.findViewById(R.id.img_designer);
        img_designer.setOnClickListener(this);
        testqwer = (CircleImageView) view.findViewById(R.id.testqwer);
        tv_shownetstate = (TextView) view.findViewById(R.id.tv_shownetstate);
        tv_badge = (TextView) view
                .findViewById(R.id.tv_badge);
        rv_hotdesign = (RecyclerView) view
                .findViewById(R.id.rv_hotdesign);
        rv_hotdesign.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tv_designer_more = (TextView) view.findViewById(R.id.tv_designer_more);
        tv_designer_more.setOnClickListener(this);
        img_project = (ImageView) view.findViewById(R.id.img_project);
        img_project.setOnClickListener(this);
        lv_project_list = (ListView) view
                .findViewById(R.id.lv_project_list);
        tv_project_more = (TextView) view.findViewById(R.id.tv_project_more);
        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        title = (RelativeLayout) view.findViewById(R.id.title);
        // mutate gives this view its own drawable state, so changing the alpha does not change
        // other views that share the background. The title starts fully transparent.
        title.getBackground().mutate().setAlpha(0);
        v_title = (TextView) title.findViewById(R.id.v_title);
        v_title.getBackground().mutate().setAlpha(0);
        right = (ImageView) title.findViewById(R.id.right);
        search = (ImageView) title.findViewById(R.id.search);
        main1 = (RelativeLayout) view.findViewById(R.id.main1);
        main1.setOnClickListener(this);
        tv_project_more.setOnClickListener(this);
        application = BxzApplication.getInstance();
        mviewPager = (ViewPager) view.findViewById(R.id.vp_home_guanggao);
        dotLayout = (LinearLayout) view.findViewById(R.id.points);
        // Starting the dot row empty lets dot index i match ad i when initData adds one dot per
        // ad.
        dotLayout.removeAllViews();
        netReceiver = new NetStatusReceiver();
        // The receiver reports through the listener set next. setNetListener reads the netReceiver
        // field, so that field must be assigned first.
        setRegisterReceiver(netReceiver);
        setNetListener();
        lv_homepage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes tehuilist, which stays in step with the adapter's rows.
                Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                intent.putExtra("itemId", tehuilist.get(position).getItId());
                getActivity().startActivity(intent);
            }
        });

        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Between 0 and Cheight the title alpha follows the scroll offset: progress works
                // out to y, so y = 100 gives alpha 100.
                if (y < Cheight && y > 0) {
                    int progress = (int) (new Float(y) / new Float(255) * 255);
                    title.getBackground().mutate().setAlpha(progress);
                    // Icons turn dark above 150 and light again below 140. Between 140 and 150
                    // they keep their last state, so small movements near the threshold do not
                    // flip them back and forth.
                    if (y > 150) {
                        right.setImageResource(R.drawable.shopcar_black);
                        search.setImageResource(R.drawable.search_black);
                    } else if (y < 140) {
                        right.setImageResource(R.drawable.shop_car_press);
                        search.setImageResource(R.drawable.search);
                    }
                } else if (y <= 0) {
                    // At or above the top both backgrounds are cleared. The v_title background
                    // changes only at the two ends of the range.
                    title.getBackground().mutate().setAlpha(0);
                    v_title.getBackground().mutate().setAlpha(0);
                } else {
                    // Past Cheight, for example y = 400, both backgrounds are fully opaque.
                    title.getBackground().mutate().setAlpha(255);
                    v_title.getBackground().mutate().setAlpha(255);
                }
            }
        });
    }

    /**
     * Scroll distance in pixels over which the title fades in. It equals the maximum alpha, 255,
     * so the offset can be used as the alpha directly.
     */
    private static final int Cheight = 255;

    /**
     * Sets or clears only the translucent-status bit on the host window: OR adds the bit, AND with
     * its complement removes it. Writing the attributes back makes the window apply the change.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Registers on the host activity for connectivity-change broadcasts.
     */
    public void setRegisterReceiver(NetStatusReceiver netReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(netReceiver, filter);
    }

    public void setNetListener() {
        netReceiver.setNetStateListener(new NetStatusReceiver.INetStatusListener() {
            @Override
            public void getNetState(int netWorkState) {
                // Records the state on the application object before the UI reacts. 0 shows the
                // banner and a toast, 1 hides the banner after a toast, and any other value just
                // hides the banner.
                application.setNetState(netWorkState);
                if (netWorkState == 0) {
                    Toast.makeText(getActivity(), "网络未连接", Toast.LENGTH_SHORT).show();
                    tv_shownetstate.setText("网络连接不可用");
                    tv_shownetstate.setVisibility(View.VISIBLE);
                } else if (netWorkState == 1) {
                    Toast.makeText(getActivity(), "已连接至无线网络", Toast.LENGTH_SHORT).show();
                    tv_shownetstate.setVisibility(View.GONE);
                } else {
                    tv_shownetstate.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Created on the main thread with the fragment, so messages run on the main looper. 1 is
     * pull-to-refresh, 2 builds the banner after an ad response, and 1001 sets the avatar and
     * badge.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The ads are asked for again only if the previous ad request failed. A
                    // successful banner is never rebuilt by refresh.
                    if (isReflesh) {
                        getadvert();
                    }
                    gettehui();
                    getdesigner();
                    getspecial();
                    // The spinner stops as soon as the requests are queued, not when their
                    // responses arrive.
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case 2:
                    // initData must run first, because initAction reads the dots and pages that
                    // initData creates.
                    initData(advert);
                    initAction();
                    break;
                case 1001:
                    // A head picture URL wins and is loaded at 100 by 100 pixels. With no URL, a
                    // null user id shows the nologin drawable; otherwise the userhead drawable is
                    // shown.
                    if (application.getHeadPicUrl() != null) {
                        Glide.with(HomePage.this).load(application.getHeadPicUrl())
                                .dontAnimate().override(100, 100).into(testqwer);
                    } else if (application.getId() == null) {
                        testqwer.setImageResource(R.drawable.nologin);

                    } else {
                        testqwer.setImageResource(R.drawable.userhead);
                    }
                    // The badge is shown when the two counts add up to more than zero, for example
                    // 0 + 2.
                    if (application.getType0() + application.getType1() > 0) {
                        tv_badge.setVisibility(View.VISIBLE);
                    } else {
                        tv_badge.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*下拉刷新*/
    private void setRefresh(View view) {
        // Finds the swipe container and sets its four-colour spinner. A pull posts message 1
        // instead of loading here, so all reloads go through the handler.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Asks for page 1 with two rows, then binds or refreshes lv_homepage_list.
     */
    private void gettehui() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pgIndex", 1);
        map.put("pgSize", 2);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "actSpecial.do?method=getList";
        JsonRequest<JSONObject> jsonRequest1 = new JsonObjectRequest(Request.Method.POST,
                JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("特惠：" + response.toString());
                // Any response shows the server is reachable, so the no-network banner is hidden
                // before parsing.
                tv_shownetstate.setVisibility(View.GONE);
                Gson gson = new Gson();
                tehui = gson.fromJson(response.toString(),
                        TeHuiInfo.class);
                // Skips empty results and responses that arrive after the fragment has detached,
                // when getActivity is null.
                if (tehui != null && !tehui.getDatas().isEmpty() && getActivity() != null) {
                    // The first load creates the adapter on the response's own list. Later loads
                    // reuse that list object.
                    if (tehuiadapter == null) {
                        tehuilist = tehui.getDatas();
                        tehuiadapter = new Home_tehui_list_Adapter(getActivity(), tehuilist);
                        lv_homepage_list.setAdapter(tehuiadapter);
                        // Must follow setAdapter, because the height is measured from the
                        // adapter's rows.
                        setListViewHeightBasedOnChildren(lv_homepage_list);
                    } else {
                        // Clearing and adding keeps the list reference the adapter holds, so
                        // notifyDataSetChanged is enough.
                        tehuilist.clear();
                        tehuilist.addAll(tehui.getDatas());
                        tehuiadapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
            }
        }) {
            // Each of the four requests sends the same JSON Accept and Content-Type headers.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Queued on the shared queue that VolleyController provides for this context.
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest1);
    }

    /**
     * Asks for page 1 with ten hot designers for the horizontal RecyclerView.
     */
    private void getdesigner() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pgIndex", 1);
        map.put("pgSize", 10);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=getHot";
        JsonRequest<JSONObject> jsonRequest1 = new JsonObjectRequest(Request.Method.POST,
                JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("热门设计师" + response.toString());
                Gson gson = new Gson();
                info = gson.fromJson(response.toString(),
                        HotDesignerInfo.class);
                if (info != null && !info.getDatas().isEmpty()) {
                    if (hotDesigner_listAdapter == null) {
                        designer = info.getDatas();
                        // On first load the recycler adapter is built on the designer list, and
                        // its click listener is attached once.
                        recycler_hotAdapter = new Home_HotDesigner_Recycler_Adapter(getActivity(), designer);
                        rv_hotdesign.setAdapter(recycler_hotAdapter);
                        recycler_hotAdapter.setOnItemClickListener(new Home_HotDesigner_Recycler_Adapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent2 = new Intent(getActivity(), OtherFocus.class);
                                String userID = designer.get(position).getId();
                                // A designer other than UrlAdress.USER_ID opens OtherFocus with
                                // that id under "FoucusId".
                                if (!userID.equals(UrlAdress.USER_ID)) {
                                    intent2.putExtra("FoucusId", userID);
                                    getActivity().startActivity(intent2);
                                } else {
                                    // Tapping one's own entry switches the main screen to tab
                                    // index 3 instead of opening a page.
                                    StartSliding.Instant.setTabsecection(3);
                                }
                            }
                        });
                    } else {
                        // Refills the designer list in place, keeping the reference the recycler
                        // adapter holds.
                        designer.clear();
                        designer.addAll(info.getDatas());
                        hotDesigner_listAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest1);
    }

    /*获取广告*/
    private void getadvert() {
        // On success, posts message 2 so the banner is built in the handler. On failure, marks the
        // ads for retry on the next pull.
        L.e("运行多少次广告数据获取");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("adIndex", "01");
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "advert.do?method=getList";
        JsonRequest<JSONObject> jsonRequest1 = new JsonObjectRequest(Request.Method.POST,
                JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("首页广告" + response.toString());
                Gson gson = new Gson();
                advert = gson.fromJson(response.toString(),
                        AdvertHomeInfo.class);
                // Only non-null datas is required here. An empty list still posts message 2, and
                // initData and initAction then do nothing because each checks for emptiness.
                if (advert != null && advert.getDatas() != null && getActivity() != null) {
                    isReflesh = false;
                    handler.sendMessageDelayed(handler.obtainMessage(2), 0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
                // Lets the next pull-to-refresh ask for the ads again.
                isReflesh = true;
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
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest1);
    }


    /**
     * 获取专题
     */
    private void getspecial() {
        // Asks for page 1 with three topics for lv_project_list.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pgIndex", 1);
        map.put("pgSize", 3);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "special.do?method=getList";
        JsonRequest<JSONObject> jsonRequest1 = new JsonObjectRequest(Request.Method.POST,
                JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("专题" + response.toString());
                Gson gson = new Gson();
                specialListInfo = gson.fromJson(response.toString(),
                        SpecialListInfo.class);
                // Unlike gettehui, an empty list is still bound here.
                if (specialListInfo != null && getActivity() != null) {
                    if (projectadapter == null) {
                        specialbean = specialListInfo.getDatas();
                        projectadapter = new Home_project_list_Adapter(getActivity(), specialbean);
                        lv_project_list.setAdapter(projectadapter);
                        setListViewHeightBasedOnChildren(lv_project_list);
                        lv_project_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(getActivity(), BXZ_Specical_mainActivity.class);
                                // Reads the id from the latest response, which matches specialbean
                                // after a refill, so a position maps to the row on screen.
                                intent.putExtra("id", specialListInfo.getDatas().get(position).getId());
                                getActivity().startActivity(intent);
                            }
                        });

                    } else {
                        // Refills in place so the adapter's list reference stays valid.
                        specialbean.clear();
                        specialbean.addAll(specialListInfo.getDatas());
                        projectadapter.notifyDataSetChanged();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest1);
    }

    @Override
    public void onClick(View v) {
        // Sends each tapped view to the activity for its section.
        switch (v.getId()) {
            case R.id.img_homepage_img1://抢购无门槛
                Intent intent1 = new Intent(getActivity(), BXZ_ToSnapUp_mainActivity.class);
                startActivity(intent1);
                break;
            case R.id.img_homepage_img2://特卖
                Intent i = new Intent(getActivity(), BXZ_ExclusiveWeekend_mainActivity.class);
                startActivity(i);
                break;
            case R.id.img_homepage_img3://惠分享
                Intent in = new Intent(getActivity(), BXZ_HuiShare_mainActivity.class);
                startActivity(in);
                break;
            case R.id.img_homepage_img4://谁家
                Intent inte = new Intent(getActivity(), BXZ_SetWhoSend_mainActivity.class);
                startActivity(inte);
                break;

            case R.id.tv_designer_more:
                Intent intent = new Intent(getActivity(), BXZ_SearchDesign_mainActivity.class);
                intent.putExtra("values", "");
                startActivity(intent);
                break;
            case R.id.tv_project_more:
                Intent intent2 = new Intent(getActivity(), BXZ_ProJect_ListActivity.class);
                startActivity(intent2);
                break;
        }

    }

    @Override
    public void handleUserLogin(String userid) {
        // Only logs. The avatar itself is refreshed by the notify broadcast handled in receiver.
        L.e("头像更新");
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // notify redraws the avatar with the same three-way choice as handler message 1001,
            // then the badge. badge redraws only the badge.
            switch (intent.getAction()) {
                case "com.galriren.notify":
                    if (application.getHeadPicUrl() != null) {
                        Glide.with(HomePage.this).load(application.getHeadPicUrl()).dontAnimate().override(100, 100).into(testqwer);
                        L.e("接收到的图片地址1" + application.getHeadPicUrl());
                    } else if (application.getId() == null) {
                        testqwer.setImageResource(R.drawable.nologin);
                    } else {
                        testqwer.setImageResource(R.drawable.userhead);
                    }
                    setText();
                    break;
                case "com.galriren.badge":
                    setText();
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        // The timer is cancelled first, so no further tick turns the pager after destruction.
        if (timebanner != null) {
            timebanner.cancel();
            timebanner = null;
        }
        getActivity().unregisterReceiver(receiver);
        // Drops pending handler messages, so no queued refresh, banner build or avatar update runs
        // on a destroyed fragment.
        handler.removeMessages(100);
        handler.removeMessages(1001);
        handler.removeMessages(1);
        handler.removeMessages(2);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The network receiver is registered with each view in initView, so it goes with the view.
        getActivity().unregisterReceiver(netReceiver);
        super.onDestroyView();
    }

    /*ListView嵌套在ScrollView中时按子项计算高度*/
    public static void setListViewHeightBasedOnChildren
    (ListView listView) {
        // A null list or a list without an adapter is left unchanged.
        if (listView == null) return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // A null convertView makes each row fresh. measure(0, 0) passes UNSPECIFIED in both
            // directions, so each row reports its natural height.
            View listItem = listAdapter.getView(i
                    , null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The sum of row heights plus one divider between each pair: three rows of 120 px with 2
        // px dividers give 360 + 2 × 2 = 364.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    public void setText() {
        // Same rule as in message 1001: visible when the two counts add up to more than zero.
        if (application.getType0() + application.getType1() > 0) {
            tv_badge.setVisibility(View.VISIBLE);
        } else {
            tv_badge.setVisibility(View.GONE);
        }
    }

    /**
     * 启动广告轮播
     */
    private void initAction() {
        // Runs only after initData has built the pages and dots for a non-empty ad list.
        if (advert != null && !advert.getDatas().isEmpty()) {

            bannerListener = new BannerListener();
            mviewPager.setOnPageChangeListener(bannerListener);
            // Starts at page 20. onPageSelected maps it to a dot by modulo, so with 3 ads it
            // highlights dot 20 % 3 = 2.
            int index = 20;
            mviewPager.setCurrentItem(index, false);
            // Dots are created disabled. This enables the one at currentItem.
            dotLayout.getChildAt(currentItem).setEnabled(true);
            // The null check keeps a second ad response from starting another timer.
            if (timebanner == null) {
                // 24 hours at 5000 ms a tick is 17,280 page turns. After that onFinish only logs,
                // and turning stops.
                timebanner = new TimeCountbanner(24 * 60 * 60 * 1000, 5000);
                timebanner.start();
                L.e("开始计时器");
            }
        }
    }

    private void initData(AdvertHomeInfo adv) {
        if (adv != null && !adv.getDatas().isEmpty()) {
            // Builds one full-size page and one dot per ad, in the same order, so index i refers
            // to the same ad in both.
            list = new ArrayList<>();
            int count = adv.getDatas().size();
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                Glide.with(this).load(adv.getDatas().get(i).getAdvertUrl()).centerCrop().into(imageView);
                list.add(imageView);
                View view = new View(getActivity());
                // The dot is 5 × 5 raw pixels with a 10 px left margin. These are pixels, not dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
                params.leftMargin = 10;
                view.setBackgroundResource(R.drawable.btn_radio_holo_light1);
                view.setLayoutParams(params);
                // Disabled until initAction or a page change marks it as current.
                view.setEnabled(false);
                dotLayout.addView(view);
            }
            // The adapter is created after the page list is complete.
            mAdapter = new BannerAdapter(list);
            mviewPager.setAdapter(mAdapter);
            for (int i = 0; i < list.size(); i++) {
                final int finalI = i;
                // finalI copies the loop index so each listener keeps its own ad position.
                list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "00" opens item detail with advertId as itemId. "01" opens
                        // MyWorkreview with identity "hot", desId and position 0. Any other type
                        // does nothing.
                        if(advert.getDatas().get(finalI).getAdvertType().equals("00")){
                            Intent intent = new Intent(getActivity(), ShopHm_ItemDetailActivity.class);
                            intent.putExtra("itemId", advert.getDatas().get(finalI).getAdvertId());
                            getActivity().startActivity(intent);
                        }else if(advert.getDatas().get(finalI).getAdvertType().equals("01")){
                            Intent intent = new Intent(getActivity(), MyWorkreview.class);
                            intent.putExtra("identity", "hot");
                            intent.putExtra("desId", adv.getDatas().get(finalI).getAdvertId());
                            intent.putExtra("position", 0);
                            getActivity().startActivity(intent);
                        }
                    }
                });

            }
            // Returns false at the end, so the pager still gets every event and can swipe.
            mviewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // While dragging, pull-to-refresh is turned off and the scroll view is
                            // told not to intercept, so the gesture stays with the pager.
                            swipeRefreshLayout.setEnabled(false);
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Lift or cancel hands control back to the refresh layout and the
                            // scroll view.
                            swipeRefreshLayout.setEnabled(true);
                            scrollView.requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    return false;
                }
            });

        }
    }


    /**
     * Moves the highlighted dot to follow page changes. Only onPageSelected does any work.
     */
    class BannerListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps any pager position to a dot: with 4 ads, page 21 gives 1. The old dot is
            // cleared before the new one is focused, so when both are the same dot it ends up
            // focused.
            int newPosition = position % list.size();
            //这块是更新当前点，然后再刷新点
            dotLayout.getChildAt(currentItem).setBackgroundResource(R.drawable.page_indicator_unfocused);
            dotLayout.getChildAt(newPosition).setBackgroundResource(R.drawable.page_indicator_focused);
            currentItem = newPosition;
        }
    }

    public static int dip2px(Context context, float dipValue) {
        // Converts dp to pixels, adding 0.5 before truncating to round: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    class TimeCountbanner extends CountDownTimer {
        /**
         * Total length and tick interval in milliseconds. Each tick moves the banner forward by
         * one.
         */
        public TimeCountbanner(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * Only logs. The banner stops turning once the 24-hour countdown ends.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            L.e("计时结束");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程中翻到下一页
            mviewPager.setCurrentItem(mviewPager.getCurrentItem() + 1);
        }

    }

    public static int px2dip(Context context, float pxValue) {
        // Converts pixels to dp with the same rounding: 25 px at density 1.5 gives 16.67 + 0.5,
        // truncated to 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
