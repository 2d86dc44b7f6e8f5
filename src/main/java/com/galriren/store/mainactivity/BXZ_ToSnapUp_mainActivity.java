/*
 * Runs a flash-sale screen. It loads a list of sale sessions, shows up to five of them as tabs,
 * loads the chosen session's items into a list, and shows a countdown bar and an advert carousel.
 * onCreate calls initView to wire the views, then getTimeListDatas posts the session-list request.
 * That reply fills the tabs, starts the session countdown, requests the adverts and loads session
 * 0's items through getDatas. The fields timeinfo, timebean and index are shared between the tab
 * listeners and getDatas. When the countdown reaches zero the session list is reloaded, which
 * restarts the whole chain; onDestroy stops the timers, the requests and the dialogs.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.galriren.store.adapter.BXZ_ToSnapUp_List_Adapter;
import com.galriren.store.adapter.ImagePaperAdapter;
import com.galriren.store.domain.AdvertHomeInfo;
import com.galriren.store.domain.ToSnapUPListInfo;
import com.galriren.store.domain.ToSnapUpTimeInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.DataAndTimeUtil;
import com.galriren.store.view.NotScrollListview;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时抢购页面
 */
public class BXZ_ToSnapUp_mainActivity extends Activity implements View.OnClickListener {
    /**
     * Back arrow of the top bar. initView hooks it to finish through onClick, and hides the bar's
     * right-hand button.
     */
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;
    private RelativeLayout toptitle;
    /**
     * tv_snapup_time shows the running countdown. tv_snapup_tishi is the hint shown on an empty or
     * failed item load. tv_snapup_title shows the parent title read from the item reply.
     */
    private TextView tv_snapup_time,tv_snapup_tishi,tv_snapup_title;
    /**
     * Holds the loaded session's items. Tapping a row opens the item detail page with that row's
     * item id.
     */
    private NotScrollListview lv_snapup_list;
    /**
     * Countdown bar. Its header is tv_time_tt and its background shows whether tab 0 or a later
     * tab is shown. It is hidden when an item load comes back without data.
     */
    private RelativeLayout rl_time;
    private TextView tv_time_tt;
    /**
     * Tab views come in fives. tv_time_N shows a session's start time, tv_title_N its state label,
     * and ll_time_N is the tappable tab around them.
     */
    private TextView tv_time_1,tv_title_1;
    private LinearLayout ll_time_1;
    private TextView tv_time_2,tv_title_2;
    private LinearLayout ll_time_2;
    private TextView tv_time_3,tv_title_3;
    private LinearLayout ll_time_3;
    private TextView tv_time_4,tv_title_4;
    private LinearLayout ll_time_4;
    private TextView tv_time_5,tv_title_5;
    private LinearLayout ll_time_5;
    /**
     * Row holding the five tabs. setDatas makes it visible once a non-empty session list arrives.
     */
    private LinearLayout ll_alltime;
    /**
     * Parallel lists filled by addView in tab order, so position i in each list belongs to tab i.
     * setDatas and the tab listeners walk them by that index.
     */
    private List<TextView> tv_time=new ArrayList<>();
    private List<TextView> tv_title=new ArrayList<>();
    private List<LinearLayout> ll_time=new ArrayList<>();
    /**
     * Dialog for getDatas. It is created once in initView and reused by every item load, so rapid
     * tab taps show one dialog rather than a stack of them.
     */
    private ProgressDialog progressDialog;
    /** The session list's loading dialog and the requests still on their way, closed and cancelled at destroy. */
    private ProgressDialog timeListDialog;
    private JsonRequest<JSONObject> timeListRequest, detailRequest, advertRequest;
    /**
     * Created on the first item load that has data, then kept. Later loads refill listitemsBeans
     * instead of building a new adapter.
     */
    private BXZ_ToSnapUp_List_Adapter adapter;
    /**
     * Same list object the adapter shows. It is refilled in place, so list click positions map
     * straight onto it.
     */
    private List<ToSnapUPListInfo.DatasBean.ItemsBean> listitemsBeans;
    /**
     * Last parsed item reply. getDatas reads its now time for the countdown.
     */
    private ToSnapUPListInfo toSnapUPListInfo;
    /**
     * 5 is one past the last of the five time tabs (0..4) and means no tab has been tapped since
     * the session list last loaded; getDatas skips its countdown logic while index is still 5.
     */
    private int index=5;
    /**
     * The single session countdown. Each start first cancels and clears the previous timer, so two
     * timers never write into tv_snapup_time at once.
     */
    private TimeCountBegin time;
    /**
     * Parsed session list. It stays null until the first session-list reply, which is why the tab
     * listeners check it before loading.
     */
    private ToSnapUpTimeInfo timeinfo;
    /**
     * Session entries indexed like the tabs: entry i belongs to tab i, and entry 1 is the next
     * session after the running one.
     */
    private List<ToSnapUpTimeInfo.DatasBean> timebean;
    private ToSnapUpTimeInfo.DatasBean.DetailBean detailBean;
    private List<ToSnapUpTimeInfo.DatasBean.DetailBean.ItemsBean> itemsBeans;
    /**
     * Clock-time format shared by all countdown code. It parses "HH:mm:ss" strings into times on
     * one fixed day, so subtracting two parsed times gives the gap in milliseconds. It also
     * formats the remaining milliseconds for display.
     */
    private SimpleDateFormat formatter;
    private AdvertHomeInfo advert;
    /**
     * Advert carousel pager and its row of dots. initView empties dotLayout before any dot is
     * added.
     */
    private ViewPager mviewPager;
    LinearLayout dotLayout;
    //装载dot的List
    private List<ImageView> dotViewList;
    /**
     * One page image per advert, in the same order as the dots and the advert data. The click
     * listeners use that order to find the advert.
     */
    private List<ImageView> list; // 图片资源的集合
    private ImagePaperAdapter pageadapter; // 自定义的适配器
    private ScheduledExecutorService scheduledExecutorService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_timedtorob_main);
        // initView must run before the request, because the reply uses formatter, the tab lists
        // and progressDialog, all of which initView creates.
        initView();

        getTimeListDatas();
    }

    //获取活动时间段
    private void getTimeListDatas() {
        // Kept local so the reply closes the dialog this call opened. The field copy lets
        // onDestroy close it too.
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("正在加载数据..");
        dialog.show();
        timeListDialog = dialog;
        // The body is an empty JSON object; the session list is requested without parameters.
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) +"actTimer.do?method=getList";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("专场时间：" + response.toString());
                        dialog.dismiss();
                        Gson gson = new Gson();
                        timeinfo = gson.fromJson(response.toString(), ToSnapUpTimeInfo.class);
                        // Adverts are requested on every session-list reply, including reloads
                        // after the countdown ends. initadView rebuilds the carousel each time,
                        // and the isAutoPlay flag stops autoplay from starting twice.
                        getadvert();
                        if(timeinfo!=null) {
                            // An empty session list leaves the tabs, the countdown and the item
                            // list as they were.
                            if (timeinfo.getDatas().isEmpty()){

                            }else {
                                // setDatas fills as many tabs as there are sessions; the
                                // countdown below reads entries 0 and 1, so it needs two.
                                timebean = timeinfo.getDatas();
                                setDatas(timebean);
                                //如果有活动倒计时则显示
                                if (timeinfo.getDatas().size() > 1 && timeinfo.getDatas().get(0).getDetail() != null) {
                                    //计算大场和小场日期相差天数
                                    String twoData = DataAndTimeUtil.getTwoDay(timeinfo.getDatas().get(1).getAct_date(), timeinfo.getDatas().get(0).getAct_date());
                                    L.e(twoData);
                                    // Result "0" means both sessions fall on one day, so the
                                    // countdown runs from the now time to session 1's start.
                                    // Example: a now time ending in "12:30:15" and session 1 at
                                    // "14:00" parse 5,385,000 ms apart, so the timer starts at
                                    // 01:29:45.
                                    if(twoData.equals("0")) {
                                        String nowData = timeinfo.getDatas().get(0).getDetail().getNowTime();
                                        // The now time is split at its space and the part after it
                                        // is read as the clock time, so now[1] needs a space to
                                        // exist.
                                        String[] now = nowData.split(" ");
                                        String begintime = now[1];
                                        L.e("时间是否有问题：" + begintime+":"+now[0]);

                                        // Session start times come as "HH:mm", so ":00" is
                                        // appended to match the formatter's pattern.
                                        String tatime = timebean.get(1).getAct_time()+":00";
                                        ParsePosition pos = new ParsePosition(0);
                                        ParsePosition pos1 = new ParsePosition(0);
                                        Date strtodate = formatter.parse(tatime, pos);
                                        Date strtodate1=formatter.parse(begintime, pos1);
                                        long tatil = strtodate.getTime();
                                        long strTime=strtodate1.getTime();
                                        L.e("开始"+index+strTime);
                                        L.e("结束"+index+tatil);
                                        if (time != null) {
                                            time.cancel();
                                            time = null;
                                        }
                                        time = new TimeCountBegin(tatil - strTime, 1000);
                                        time.start();
                                    } else if (twoData.equals("1")) {
                                        String nowData = timeinfo.getDatas().get(0).getDetail().getNowTime();
                                        String begintime = nowData.split(" ")[1] ;
                                        String tatime ="23:59:59";
                                        ParsePosition pos = new ParsePosition(0);
                                        ParsePosition pos1 = new ParsePosition(0);
                                        Date strtodate = formatter.parse(tatime, pos);
                                        Date strtodate1=formatter.parse(begintime, pos1);
                                        long tatil = strtodate.getTime();
                                        long strTime=strtodate1.getTime();
                                        L.e("开始"+index+strTime);
                                        L.e("结束"+index+tatil);
                                        if (time != null) {
                                            time.cancel();
                                            time = null;
                                        }
                                        time = new TimeCountBegin(tatil - strTime, 1000);
                                        time.start();
                                    }
                                    // The bar is shown with the running-session header whatever
                                    // the day result is. A result other than "0" or "1" starts no
                                    // timer and leaves the previous one running.
                                    rl_time.setVisibility(View.VISIBLE);
                                    rl_time.setBackgroundColor(Color.parseColor("#ffa500"));
                                    tv_time_tt.setText("距结束：");
                                } else {
                                    // With only one session, or no detail on session 0, there is
                                    // no countdown, so the bar is hidden.
                                    rl_time.setVisibility(View.GONE);
                                }
                                detailBean = timebean.get(0).getDetail();
                                // The first session's items are loaded right away, while the
                                // countdown is already ticking; no tab counts as tapped again.
                                index = 5;
                                getDatas(timeinfo.getDatas().get(0).getAct_date(),timeinfo.getDatas().get(0).getAct_time());
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.galriren.store.util.L.e("错误" + error.toString());
                dialog.dismiss();
            }
        }){
            // Volley sends these headers with the request, marking the body and the expected reply
            // as UTF-8 JSON. The same override appears on each request here.
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type",
                        "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Kept so onDestroy can cancel it. A reload replaces the field with the newer request.
        timeListRequest = jsonRequest;
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * Shows each session's start time on its tab and highlights tab 0 as the one running now. The
     * loop is bounded by the five tabs; a tab past the end of the list gets no time.
     */
    private void setDatas(List<ToSnapUpTimeInfo.DatasBean> timebean) {
        // Each pass resets a tab to plain grey at 14sp. Tab 0 is then raised to red at 16sp.
        for (int i = 0; i <tv_time.size() ; i++) {
            if (i < timebean.size()) {
                tv_time.get(i).setText(timebean.get(i).getAct_time());
            }
            tv_time.get(i).setTextColor(Color.parseColor("#696969"));
            tv_title.get(i).setTextColor(Color.parseColor("#696969"));
            tv_time.get(i).setTextSize(14);
        }
        // Tab 0 is highlighted even if another tab was tapped before a reload. This matches the
        // reply resetting index to 5 and loading session 0.
        tv_time.get(0).setTextColor(Color.RED);
        tv_title.get(0).setTextColor(Color.RED);
        tv_time.get(0).setTextSize(16);
        ll_alltime.setVisibility(View.VISIBLE);
    }

    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        toptitle = (RelativeLayout) findViewById(R.id.toptitle);
        tv_snapup_time = (TextView) findViewById(R.id.tv_snapup_time);
        tv_snapup_tishi = (TextView) findViewById(R.id.tv_snapup_tishi);
        tv_snapup_title = (TextView) findViewById(R.id.tv_snapup_title);
        lv_snapup_list= (NotScrollListview) findViewById(R.id.lv_snapup_list);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        tv_time_tt = (TextView) findViewById(R.id.tv_time_tt);
        tv_time_1= (TextView) findViewById(R.id.tv_time_1);
        tv_title_1= (TextView) findViewById(R.id.tv_title_1);
        ll_time_1 = (LinearLayout) findViewById(R.id.ll_time_1);
        // addView later sets its own listener on each tab, and that replaces this one. The
        // activity's onClick therefore ends up handling only the back arrow.
        ll_time_1.setOnClickListener(this);
        tv_time_2= (TextView) findViewById(R.id.tv_time_2);
        tv_title_2= (TextView) findViewById(R.id.tv_title_2);
        ll_time_2 = (LinearLayout) findViewById(R.id.ll_time_2);
        ll_time_2.setOnClickListener(this);
        tv_time_3=(TextView) findViewById(R.id.tv_time_3);
        tv_title_3= (TextView) findViewById(R.id.tv_title_3);
        ll_time_3 = (LinearLayout) findViewById(R.id.ll_time_3);
        ll_time_3.setOnClickListener(this);
        tv_time_4=(TextView) findViewById(R.id.tv_time_4);
        tv_title_4= (TextView) findViewById(R.id.tv_title_4);
        ll_time_4 = (LinearLayout) findViewById(R.id.ll_time_4);
        ll_time_4.setOnClickListener(this);
        tv_time_5=(TextView) findViewById(R.id.tv_time_5);
        tv_title_5= (TextView) findViewById(R.id.tv_title_5);
        ll_time_5 = (LinearLayout) findViewById(R.id.ll_time_5);
        ll_time_5.setOnClickListener(this);
        ll_alltime=(LinearLayout) findViewById(R.id.ll_alltime);
        // addView needs the five tab views found above, because it puts them into the parallel
        // lists.
        addView();
        mviewPager= (ViewPager) findViewById(R.id.vp_tosnapup_guanggao);
        dotLayout = (LinearLayout) findViewById(R.id.points);
        dotLayout.removeAllViews();
        formatter = new SimpleDateFormat("HH:mm:ss");
        // Parsing and formatting both use this zone, so the gap between two parsed times does not
        // depend on which zone it is.
        formatter.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
        img_accep_back.setOnClickListener(this);

        lv_snapup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(BXZ_ToSnapUp_mainActivity.this,ShopHm_ItemDetailActivity.class);
                // position indexes listitemsBeans directly. This works because the adapter was
                // given that same list, and later loads refill it in place.
                intent.putExtra("itemId",listitemsBeans.get(position).getItId());
                startActivity(intent);
            }
        });
        tv_accept_title.setText("限时抢购");
        btn_address_save.setVisibility(View.GONE);
        progressDialog=new ProgressDialog(BXZ_ToSnapUp_mainActivity.this);
        // Registered with ActivityCollector here and removed again in onDestroy.
        ActivityCollector.addActivity(BXZ_ToSnapUp_mainActivity.this);
    }
    private void addView(){
        tv_time.add(tv_time_1);
        tv_time.add(tv_time_2);
        tv_time.add(tv_time_3);
        tv_time.add(tv_time_4);
        tv_time.add(tv_time_5);
        tv_title.add(tv_title_1);
        tv_title.add(tv_title_2);
        tv_title.add(tv_title_3);
        tv_title.add(tv_title_4);
        tv_title.add(tv_title_5);
        ll_time.add(ll_time_1);
        ll_time.add(ll_time_2);
        ll_time.add(ll_time_3);
        ll_time.add(ll_time_4);
        ll_time.add(ll_time_5);
        // Tab 0 is labelled as running and every other tab as upcoming. No later code changes
        // these labels.
        for (int i = 0; i <tv_title.size() ; i++) {
            if(i==0){
                tv_title.get(i).setText("狂热进行中");
            }else {
                tv_title.get(i).setText("即将开始");
            }
        }
        for (int j = 0; j <ll_time.size() ; j++) {
            final int finalJ = j;
            // Each tab gets its own listener that remembers its position in finalJ.
            ll_time.get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights the tapped tab and resets the other four before the load starts.
                    for (int i = 0; i <ll_time.size() ; i++) {
                        if(i== finalJ){
                            tv_time.get(i).setTextColor(Color.RED);
                            tv_title.get(i).setTextColor(Color.RED);
                            tv_time.get(i).setTextSize(16);
                        }else {
                            tv_time.get(i).setTextColor(Color.parseColor("#696969"));
                            tv_title.get(i).setTextColor(Color.parseColor("#696969"));
                            tv_time.get(i).setTextSize(14);
                        }
                    }
                    // index is set before getDatas because the reply reads the field when it
                    // arrives, so it uses the latest tap to choose the countdown target and
                    // header.
                    index= finalJ;
                    L.e("下标："+index);
                    // timeinfo is only set after the session list loads; a tap before that, or on
                    // a tab with no session, loads nothing.
                    if(timeinfo!=null&&timeinfo.getDatas()!=null&&finalJ<timeinfo.getDatas().size()) {
                        getDatas(timeinfo.getDatas().get(finalJ).getAct_date(),timeinfo.getDatas().get(finalJ).getAct_time());
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        // Only the back arrow is routed here, so this just closes the screen.
        switch (v.getId()){
            case R.id.img_accep_back:
                finish();
                break;
        }
    }
    private void getDatas(String act_date,String act_time) {
        // Shown on every call. Both the success and the error listener dismiss it.
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        // The body carries the chosen session's act_date and act_time. The reply is read for its
        // items, parent title and now time.
        map.put("act_date",act_date);
        map.put("act_time", act_time);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) +"actTimer.do?method=getDetail";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("活动信息：" + response.toString());
                        Gson gson = new Gson();
                        toSnapUPListInfo = gson.fromJson(response.toString(), ToSnapUPListInfo.class);
                        if(toSnapUPListInfo!=null&&toSnapUPListInfo.getDatas()!=null) {
                            // index 5 marks the initial load of session 0, whose countdown
                            // getTimeListDatas already set. So only a tapped tab recomputes the
                            // countdown and header here.
                            if(index!=5){
                                String twoData;
                                // Tab 0 is the running session and counts to session 1, so the day
                                // difference is taken between sessions 1 and 0. Any other tab
                                // counts to its own start and compares its date with session 0's.
                                if(index==0){
                                    twoData = DataAndTimeUtil.getTwoDay(timeinfo.getDatas().get(index + 1).getAct_date(), timeinfo.getDatas().get(index).getAct_date());
                                }else {
                                    twoData = DataAndTimeUtil.getTwoDay(timeinfo.getDatas().get(index).getAct_date(), timeinfo.getDatas().get(0).getAct_date());
                                }
                                L.e("天数"+twoData);
                                 if (twoData.equals("0")) {
                                     // The current time comes from this item reply, not the
                                     // session list, so each tap restarts the count from the
                                     // reply's own now time.
                                     String  begintime = toSnapUPListInfo.getDatas().getNowTime().split(" ")[1];
                                     String tatime ;
                                     if(index==0){
                                         // Example: tapping tab 2, which starts at "16:00", with a
                                         // now time of "12:30:15" gives 12,585,000 ms, shown as
                                         // 03:29:45.
                                         tatime =timebean.get(index + 1).getAct_time() + ":00";
                                     }else {
                                         tatime = timebean.get(index).getAct_time() + ":00";
                                     }
                                     ParsePosition pos = new ParsePosition(0);
                                     ParsePosition pos1 = new ParsePosition(0);
                                     Date strtodate = formatter.parse(tatime, pos);
                                     Date strtodate1 = formatter.parse(begintime, pos1);
                                     long tatil = strtodate.getTime();
                                     long strTime = strtodate1.getTime();
                                     L.e("开始" + index + strTime);
                                     L.e("结束" + index + tatil);
                                     if (time != null) {
                                         time.cancel();
                                         time = null;
                                     }
                                     time = new TimeCountBegin(tatil - strTime, 1000);
                                     time.start();
                                     L.e("走到这里没有");
                                 } else if (twoData.equals("1")) {
                                     String  begintime = toSnapUPListInfo.getDatas().getNowTime().split(" ")[1];
                                     String tatime ="23:59:59";
                                     // Tab 0 counts to the next session, as above. A session at
                                     // "00:00" tomorrow starts right at midnight, so counting to
                                     // 23:59:59 today is enough.
                                     int next = index == 0 ? index + 1 : index;
                                     if(timebean.get(next).getAct_time().equals("00:00")){
                                         ParsePosition pos = new ParsePosition(0);
                                         ParsePosition pos1 = new ParsePosition(0);
                                         Date strtodate = formatter.parse(tatime, pos);
                                         Date strtodate1 = formatter.parse(begintime, pos1);
                                         long tatil = strtodate.getTime();
                                         long strTime = strtodate1.getTime();
                                         if (time != null) {
                                             time.cancel();
                                             time = null;
                                         }
                                         time = new TimeCountBegin(tatil - strTime, 1000);
                                         time.start();
                                     }else {
                                         // The target session is on a later day and not at
                                         // midnight, so the count adds the time left today to the
                                         // time from midnight until its start. Example: a now time
                                         // of "22:00:00" and a start of "10:00" give 7,199,000 +
                                         // 36,000,000 = 43,199,000 ms.
                                         String hourtime = timebean.get(next).getAct_time() + ":00";
                                         String secondtime = "00:00:00";
                                         ParsePosition pos = new ParsePosition(0);
                                         ParsePosition pos1 = new ParsePosition(0);
                                         ParsePosition pos2 = new ParsePosition(0);
                                         ParsePosition pos3 = new ParsePosition(0);
                                         Date strtodate = formatter.parse(tatime, pos);
                                         Date strtodate1 = formatter.parse(begintime, pos1);
                                         Date strtodate2 = formatter.parse(hourtime, pos2);
                                         Date strtodate3 = formatter.parse(secondtime, pos3);
                                         long tatil = strtodate.getTime();
                                         long strTime = strtodate1.getTime();
                                         long htatil = strtodate2.getTime();
                                         long s2Time = strtodate3.getTime();
                                         L.e("开始" + index + strTime);
                                         L.e("结束" + index + tatil);
                                         if (time != null) {
                                             time.cancel();
                                             time = null;
                                         }
                                         time = new TimeCountBegin(tatil - strTime + htatil - s2Time, 1000);
                                         time.start();
                                     }
                                }
                                //根据活动进度进行选择
                                if(index==0){
                                    tv_time_tt.setText("距结束：");
                                    rl_time.setBackgroundColor(Color.parseColor("#ffa500"));
                                }else {
                                    tv_time_tt.setText("距抢购：");
                                    rl_time.setBackgroundColor(Color.parseColor("#d3d3d3"));
                                }


                            }
                            // Any reply with data hides the hint and shows the bar, including the
                            // initial load where index is 5.
                            tv_snapup_tishi.setVisibility(View.GONE);
                            rl_time.setVisibility(View.VISIBLE);
                            tv_snapup_title.setText(toSnapUPListInfo.getDatas().getParentTitle());
                            // The first load hands the reply's own item list to the adapter. Later
                            // loads copy into that list, so the adapter and the click handler keep
                            // sharing one list.
                            if(adapter==null){
                                listitemsBeans = toSnapUPListInfo.getDatas().getItems();
                                adapter=new BXZ_ToSnapUp_List_Adapter(BXZ_ToSnapUp_mainActivity.this, listitemsBeans);
                                lv_snapup_list.setAdapter(adapter);
                                L.e("第一次刷新");
                            }else {
                                // Clearing and then adding keeps the same list object. A reply
                                // whose item list is empty leaves the list empty.
                                listitemsBeans.clear();
                                listitemsBeans.addAll(toSnapUPListInfo.getDatas().getItems());
                                adapter.notifyDataSetChanged();
                                L.e("再次刷新");
                            }
                        }else {
                            // A null reply or null datas clears the old items if an adapter
                            // exists, shows the hint and hides the bar. The countdown timer keeps
                            // running.
                            if(adapter!=null) {
                                listitemsBeans.clear();
                                adapter.notifyDataSetChanged();
                                L.e("空数据刷新");
                            }
                            tv_snapup_tishi.setVisibility(View.VISIBLE);
                            rl_time.setVisibility(View.GONE);
                        }
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.galriren.store.util.L.e("错误" + error.toString());
                // On error the previous items stay in the list while the hint is shown, and a
                // toast asks the user to retry later.
                tv_snapup_tishi.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
                Toast.makeText(BXZ_ToSnapUp_mainActivity.this,"加载出现了错误，请稍后再试！",Toast.LENGTH_SHORT).show();
            }
        }){
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type",
                        "application/json; charset=UTF-8");
                return headers;
            }
        };
        detailRequest = jsonRequest;
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * Copies the top-level keys of a JSON object string into a raw HashMap. Nested values stay as
     * the org.json objects that get returns. The method returns null when the string does not
     * parse.
     */
    public Map getMap(String jsonString) {
        JSONObject jsonObject;
        Map valueMap=null;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator keyIter = jsonObject.keys();
            String key;
            Object value;
            valueMap = new HashMap();
            while (keyIter.hasNext()) {
                key = (String) keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            valueMap = null;
        }
        return valueMap;
    }
    /**
     * Session countdown. Each tick shows the remaining time through formatter. At zero it reloads
     * the session list, which resets index, loads session 0 again and starts a new countdown for
     * the new state.
     */
    class TimeCountBegin extends CountDownTimer {
        public TimeCountBegin(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕
            // The reload opens its own dialog and replaces this timer through its
            // cancel-and-restart step.
            getTimeListDatas();
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_snapup_time.setText(formatter.format(millisUntilFinished));
        }
    }

    /**
     * Requests the carousel adverts with adIndex "03". The carousel is built only from a reply
     * that has at least one advert.
     */
    private void getadvert() {
        L.e("运行多少次广告数据获取");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("adIndex", "03");
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) +"advert.do?method=getList";
        JsonRequest<JSONObject> jsonRequest1 = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                       com.galriren.store.util.L.e("活动广告"+ response.toString());
                        Gson gson = new Gson();
                        advert = gson.fromJson(response.toString(), AdvertHomeInfo.class);
                        if(advert!=null) {
                            if(advert.getDatas().isEmpty()){

                            }else {
                                //实现广告轮播功能
                                initadView(advert);
                                // The activity's isAutoPlay is true only until the first non-empty
                                // advert reply. Later reloads rebuild the pages without starting
                                // another timer.
                                if (isAutoPlay) {
                                    L.e("准备进入");
                                    startPlay();
                                    isAutoPlay = false;
                                }
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                com.galriren.store.util.L.e("错误" + error.toString());
            }
        }){
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type",
                        "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Kept so onDestroy can cancel it, since each session reload sends a new advert request.
        advertRequest = jsonRequest1;
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest1);
    }
    /**
     * Builds one page and one dot per advert. The first call creates the lists, the adapter and
     * the page listener. Later calls empty those same lists and the dot row, rebuild them, notify
     * the adapter and go back to page 0.
     */
    public void initadView(final AdvertHomeInfo adv){
        if (pageadapter == null) {
            dotViewList = new ArrayList<ImageView>();
            list = new ArrayList<ImageView>();
            int count = adv.getDatas().size();
            for (int i = 0; i < count; i++) {
                ImageView view = new ImageView(this);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this).load(adv.getDatas().get(i).getAdvertUrl())
                        .centerCrop().error(R.drawable.img_load_erorr).into(view);
                list.add(view);
                ImageView dotView = new ImageView(this);
                // Dots are 5 by 5 pixels with a 10-pixel left gap, and only the first starts as
                // focused.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
                params.leftMargin = 10;
                // 默认选中第一张图片
                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    dotView.setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                dotView.setLayoutParams(params);
                dotLayout.addView(dotView, params);
                dotViewList.add(dotView);
            }
            pageadapter = new ImagePaperAdapter(list);
            mviewPager.setAdapter(pageadapter);
            mviewPager.setCurrentItem(0);
            mviewPager.setOnPageChangeListener(new MyPageChangeListener());
            for (int i = 0; i <list.size() ; i++) {
                final int finalI = i;
                // Clicks read the advert field at tap time. Type "00" opens the item detail with
                // the advert id as itemId. Type "01" opens it with identity "hot", the advert id
                // as desId and position -1. Any other type does nothing.
                list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(advert.getDatas().get(finalI).getAdvertType().equals("00")) {
                            Intent intent = new Intent(BXZ_ToSnapUp_mainActivity.this, ShopHm_ItemDetailActivity.class);
                            intent.putExtra("itemId", advert.getDatas().get(finalI).getAdvertId());
                            startActivity(intent);
                        }else  if(advert.getDatas().get(finalI).getAdvertType().equals("01")){
                            Intent intent=new Intent(BXZ_ToSnapUp_mainActivity.this, ShopHm_ItemDetailActivity.class);
                            intent.putExtra("identity","hot");
                            intent.putExtra("desId",adv.getDatas().get(finalI).getAdvertId());
                            intent.putExtra("position",-1);
                            startActivity(intent);
                        }
                    }
                });
            }
        }else {
            // The pages, dots and dot views are all emptied before rebuilding, so a shorter advert
            // list leaves no extra dots behind.
            dotViewList.clear();
            list.clear();
            dotLayout.removeAllViews();
            int count = adv.getDatas().size();
            for (int i = 0; i < count; i++) {
                ImageView view = new ImageView(this);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A Glide failure here is printed and the page is still added, so pages and dots
                // stay one-to-one.
                try {
                    Glide.with(this).load(adv.getDatas().get(i).getAdvertUrl()).placeholder(R.drawable.loading).centerCrop().error(R.drawable.img_load_erorr).into(view);
                }catch (Exception e){
                    e.printStackTrace();
                }
                list.add(view);
                ImageView dotView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
                params.leftMargin = 10;
                // 默认选中第一张图片
                if (i == 0) {
                    dotView.setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    dotView.setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                dotView.setLayoutParams(params);
                dotLayout.addView(dotView, params);
                dotViewList.add(dotView);
            }

            for (int i = 0; i <list.size() ; i++) {
                final int finalI = i;
                list.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(advert.getDatas().get(finalI).getAdvertType().equals("00")) {
                            Intent intent = new Intent(BXZ_ToSnapUp_mainActivity.this, ShopHm_ItemDetailActivity.class);
                            intent.putExtra("itemId", advert.getDatas().get(finalI).getAdvertId());
                            startActivity(intent);
                        }else  if(advert.getDatas().get(finalI).getAdvertType().equals("01")){
                            Intent intent=new Intent(BXZ_ToSnapUp_mainActivity.this, ShopHm_ItemDetailActivity.class);
                            intent.putExtra("identity","hot");
                            intent.putExtra("desId",advert.getDatas().get(finalI).getAdvertId());
                            intent.putExtra("position",-1);
                            startActivity(intent);
                        }
                    }
                });
            }

            pageadapter.notifyDataSetChanged();
            mviewPager.setCurrentItem(0);
        }
    }

    /**
     * Starts the carousel timer: 24 hours long, ticking every 5 seconds. The null check stops a
     * second call from starting another timer.
     */
    private void startPlay() {
        if (timebanner == null) {
            timebanner = new TimeCountbanner(24 * 60 * 60 * 1000,5000);
            timebanner.start();
            L.e("开始计时器");
        }
    }
    class TimeCountbanner extends CountDownTimer {
        public TimeCountbanner(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕
            L.e("计时结束");
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Steps to the next page and wraps to 0 after the last; with 3 adverts the pages go 0,
            // 1, 2, 0. The move is sent as message 1002 so that handleMessage applies it.
            currentItem = (currentItem + 1) % list.size();
            handler.sendEmptyMessage(1002);
        }
    }
    /**
     * Shared by the timer and the page listener. onPageSelected sets it on a swipe, so autoplay
     * continues from the page the user chose.
     */
    private int currentItem = 0; // 当前轮播图的位置
    /**
     * Handler bound to the looper of the thread that builds the activity. Message 1002 moves the
     * pager to currentItem; other messages are passed on unchanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    mviewPager.setCurrentItem(currentItem);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private TimeCountbanner timebanner;
    /**
     * Read only in the advert reply. This is separate from the page listener's field of the same
     * name.
     */
    boolean isAutoPlay=true;
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The listener's own flag: set false when a drag starts and true once the pager settles.
         * It is read when the pager goes idle.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Wrapping on idle happens only while the flag is false, which is after a drag
                    // with no settling phase or before any scroll. At the last page it jumps to 0,
                    // and at page 0 it jumps to the last page.
                    if (mviewPager.getCurrentItem() == mviewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        mviewPager.setCurrentItem(0);
                    } else if (mviewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        mviewPager.setCurrentItem(mviewPager.getAdapter().getCount() - 1);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    System.out.println(" 手势滑动，空闲中");
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    System.out.println(" 界面切换中");
                    break;
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int pos) {
            // Keeps autoplay in step with swipes and moves the focused dot to the selected page.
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

    @Override
    protected void onDestroy() {
        // Unregisters from ActivityCollector, matching the add in initView.
        ActivityCollector.removeActivity(BXZ_ToSnapUp_mainActivity.this);
        super.onDestroy();
        // Cancelling stops further ticks from posting page changes to a destroyed activity, and
        // the session countdown from reloading into it.
        if (timebanner != null) {
            timebanner.cancel();
            timebanner=null;
        }
        if (time != null) {
            time.cancel();
            time = null;
        }
        // A reply still on its way would load pictures into the destroyed activity.
        for (JsonRequest<JSONObject> request : new JsonRequest[] {timeListRequest, detailRequest, advertRequest}) {
            if (request != null) {
                request.cancel();
            }
        }
        if (timeListDialog != null) {
            timeListDialog.dismiss();
        }
        // progressDialog always exists by now, because initView creates it during onCreate.
        progressDialog.dismiss();
    }
}
