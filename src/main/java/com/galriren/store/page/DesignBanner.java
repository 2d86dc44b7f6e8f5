/*
 * Shows a paged feed of design posts under two tabs, a hot list and a list from followed users,
 * with pull-to-refresh, load-more on scroll and a button for posting a design. getHotData sends a
 * JSON page request and parses the reply with Gson into HotPageMessBean. It appends the posts to
 * datas and their like state to click_or_not, building the adapter on page 1 and only notifying it
 * on later pages. Tab switches and handler message 0 reset both lists, cancel the last request and
 * reload page 1. Message 0 comes from swipe refresh, a successful post and the notify broadcast.
 * Receivers are registered in onCreateView and on each data response, and unregistered in
 * onDestroy.
 */
package com.galriren.store.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.mainactivity.User_Infomation_ApplyForDesigner;
import com.galriren.store.mainactivity.User_Information_LoginActivity;
import com.galriren.store.page.BasePsghAndOther.bean.dianzan;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.Adapter.HotRecycleAdapter;
import com.galriren.store.page.DsBan.BroCastReceiver.mybrocast;
import com.galriren.store.page.DsBan.BroCastReceiver.refreshdata;
import com.galriren.store.page.DsBan.bean.HotPageMessBean;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.photo.PhotoActivity;
import com.galriren.store.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DesignBanner extends Fragment implements View.OnClickListener{

    private View mView;
    /**
     * t1 is the hot tab and t2 the followed tab; the selected one is drawn bold and black, the
     * other normal and light grey.
     */
    private TextView t1;
    private TextView t2;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLlmanager;
    private VolleyController volley;
    private JsonRequest<JSONObject> mJsonRequest;
    /**
     * Page number of the latest request; reset to 1 on every refresh or tab switch and raised by
     * load-more before its request is sent.
     */
    private int pagnum=1;
    /**
     * Posts loaded so far across pages, in server order; the same list object goes to the adapter
     * and both list receivers, so it is cleared and appended in place, never reassigned.
     */
    private List<HotPageMessBean.DatasBean> datas=new ArrayList<>();
    /**
     * Like state per post, built alongside datas; entries are only added when the user id is
     * non-null, so for a logged-out user it stays empty while datas grows.
     */
    private List<dianzan> click_or_not=new ArrayList<>();
    /**
     * Set when a page comes back with fewer than 10 posts, which stops load-more; only a later
     * response with 10 or more posts clears it.
     */
    private Boolean isgetdata = false;
    private HotPageMessBean hpmb;
    private HotRecycleAdapter mHotRecycleAdapter;
    private int Type = 0;//0:获取热门数据；1：获取关注的人的数据
    private SwipeRefreshLayout mswipeRefresh;
    private Boolean refreshOnce = false;
    private mybrocast mMb;
    private refreshdata mRdata;
    private CircleImageView mHeadpic;
    private BxzApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the app's Application class to be BxzApplication; it is read later for
        // head picture, id and state.
        application = (BxzApplication) getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.designbanner,container,false);
        t1=(TextView)mView.findViewById(R.id.d_hot);
        t2=(TextView)mView.findViewById(R.id.d_focus);
        recyclerView=(RecyclerView)mView.findViewById(R.id.desban_hot_focus_recycle);
        mLlmanager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLlmanager);

        mHeadpic=(CircleImageView)mView.findViewById(R.id.testqwer);

        final RelativeLayout rl = (RelativeLayout) mView.findViewById(R.id.top_title);
        // Fully transparent title bar so the layout behind it shows through.
        rl.setBackgroundColor(Color.parseColor("#00000000"));
        ImageView iv = (ImageView) rl.findViewById(R.id.right);
        iv.setImageResource(R.drawable.shopcar_black);
        // The cart icon is hidden and made non-clickable; INVISIBLE still keeps its space in the
        // title bar.
        iv.setVisibility(View.INVISIBLE);
        iv.setClickable(false);
        search = (ImageView) rl.findViewById(R.id.search);
        // The search slot is reused as the post-a-design button, and its clicks reach onClick
        // under R.id.search.
        search.setImageResource(R.drawable.toadddesign);
        search.setOnClickListener(this);
        volley = VolleyController.getInstance(getActivity());

        mswipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.desban_refresh);
        mswipeRefresh.setColorSchemeResources(android.R.color.holo_green_light,android.R.color.holo_orange_dark,android.R.color.holo_blue_bright,android.R.color.holo_orange_light);
        mswipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes through handler message 0, the same reset path used by
                // onActivityResult and the notify broadcast.
                Message message=new Message();
                message.what=0;
                handler.sendMessage(message);
            }
        });

        t1.setOnClickListener(this);
        t2.setOnClickListener(this);
        t1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        t1.setTextColor(Color.BLACK);
        t2.setTextColor(getResources().getColor(R.color.lightgrey));
        t2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

        pagnum = 1;
        // Type starts at 0, so the first load is the hot list.
        getHotData(""+pagnum, UrlAdress.USER_ID,Type);
        initloadmore();

        // Picks the head picture: a stored URL loads through Glide at 100x100 without animation;
        // otherwise no user id shows the not-logged-in image and a known id shows the default
        // head.
        if (application.getHeadPicUrl()!=null){
            Glide.with(this).load(application.getHeadPicUrl()).dontAnimate().override(100,100).into(mHeadpic);
            L.e("接收到的图片地址1"+application.getHeadPicUrl());
        }else {
            if (application.getId()==null){
                mHeadpic.setImageResource(R.drawable.nologin);
            }else {
                mHeadpic.setImageResource(R.drawable.userhead);
            }
        }

        /**
         * 接收通知，刷新头像和列表
         */
        IntentFilter filter = new IntentFilter("com.galriren.notify");
        getActivity().registerReceiver(receiver, filter);
        // pagnum is passed by value, so mybrocast gets 1 here and does not see later page changes,
        // while the two lists are passed as object references.
        mMb = new mybrocast(datas, pagnum, click_or_not, this);
        getActivity().registerReceiver(mMb, new IntentFilter("refresh"));


        return mView;
    }

    //加载更多
    private void initloadmore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast=false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerView.getChildCount();
                // Remembers whether the latest scroll moved toward the end of the list, where dy
                // is positive.
                if (dy>0){
                    isSlidingToLast=true;
                }else {
                    isSlidingToLast=false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int lastItem=mLlmanager.findLastCompletelyVisibleItemPosition();
                int totalItem = mLlmanager.getItemCount();
                // Loads more only when scrolling stops with the last item fully visible after a
                // downward scroll; with 20 items the last completely visible position must be 19.
                if (lastItem==totalItem-1&&isSlidingToLast&&newState== RecyclerView.SCROLL_STATE_IDLE){
                    if (!isgetdata){
                        // pagnum is raised first, so the response sees a page of 2 or more and
                        // appends instead of creating a new adapter.
                        pagnum++;
                        getHotData(""+pagnum, UrlAdress.USER_ID,Type);
                    }
                }
            }
        });
    }

    private ImageView search;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.d_hot:
                t1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                t1.setTextColor(Color.BLACK);
                t2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                t2.setTextColor(getResources().getColor(R.color.lightgrey));

                // Both lists are emptied and the adapter notified at once, so the old tab's posts
                // vanish before the new page 1 arrives.
                datas.clear();
                click_or_not.clear();
                if (mHotRecycleAdapter != null) {
                    mHotRecycleAdapter.notifyDataSetChanged();
                }
                // Cancels the request last stored in mJsonRequest before the new one replaces it.
                volley.cancelPendingRequests(mJsonRequest);
                pagnum = 1;
                // Type picks the endpoint in getHotData and stays in use by refresh and load-more
                // until the other tab is clicked.
                Type = 0;
                getHotData(""+pagnum, UrlAdress.USER_ID,Type);

                break;
            case R.id.d_focus:
                t2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                t2.setTextColor(Color.BLACK);
                t1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                t1.setTextColor(getResources().getColor(R.color.lightgrey));

                datas.clear();
                click_or_not.clear();
                if (mHotRecycleAdapter != null) {
                    mHotRecycleAdapter.notifyDataSetChanged();
                }
                volley.cancelPendingRequests(mJsonRequest);
                pagnum = 1;
                Type = 1;
                getHotData(""+pagnum, UrlAdress.USER_ID,Type);

                break;
            case R.id.search:
                sendDesign();
                break;
        }
    }

    /**
     * 判断身份，只有设计师身份才能发设计说
     */
    private void sendDesign() {
        // Checks run in order: logged in, account type known, not under review (state "2"), then
        // type "1" may post. When the type is null nothing happens at all.
        if (UrlAdress.USER_ID != null){
            String type = BxzApplication.getInstance().getType();
            if (type!=null){
                if(application.getState().equals("2")){
                    Toast.makeText(getActivity(),"设计师身份审核中，稍后再试!",Toast.LENGTH_SHORT).show();
                }else {
                    if (type.equals("1")){
                        Intent intent=new Intent(getActivity(),PhotoActivity.class);
                        // Request code 10 is what onActivityResult checks to reload the list after
                        // a successful post.
                        startActivityForResult(intent,10);
                    }else {
                        // Any type other than "1" gets this two-button dialog. Confirm opens the
                        // designer application screen, and both buttons dismiss the dialog.
                        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        // 自定义布局应该在这里添加，要在dialog.show()的后面
                        window.setContentView(R.layout.dialog_background_style);
                        TextView title = (TextView) window
                                .findViewById(R.id.tv_showtitle);

                        title.setText("您还是普通用户身份，暂不能发表设计说，快去申请成为设计师吧~");
                        Button btn_dialog_queren = (Button) window
                                .findViewById(R.id.btn_dialog_queren);
                        btn_dialog_queren.setText("去申请");
                        Button btn_dialog_quxiao = (Button) window
                                .findViewById(R.id.btn_dialog_quxiao);
                        btn_dialog_quxiao
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dlg.dismiss();
                                    }
                                });
                        btn_dialog_queren
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(),User_Infomation_ApplyForDesigner.class);
                                        startActivity(intent);
                                        dlg.dismiss();
                                    }
                                });
                    }

                }
            }
        }else {
            Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(getActivity(),User_Information_LoginActivity.class);
            startActivity(intent);
        }
    }


    public void getHotData(String page, String useId, int Type) {
        String jsonurl = "";
        // Type 1 asks for the followed list and any other value for the hot list; both take the
        // same request body.
        if (Type == 1) {
            jsonurl = "http://www.shop.example/api-server/design.do?method=getDesignList";
        } else {
            jsonurl = "http://www.shop.example/api-server/design.do?method=getHotDesignList";
        }

        Map<String, String> map = new HashMap<>();
        // The body carries the user id and the page index as a string, e.g. page 2 is sent as
        // PG_INDEX "2".
        map.put("userId", useId);
        map.put("PG_INDEX", page);
        JSONObject params = new JSONObject(map);
        mJsonRequest = new JsonObjectRequest(Request.Method.POST, jsonurl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson=new Gson();
                // In a type position, Type names java.lang.reflect.Type, not the int field or
                // parameter with the same name.
                Type type=new TypeToken<HotPageMessBean>(){}.getType();

                hpmb=gson.fromJson(jsonObject.toString(),type);
                // The spinner stops on every response, whether or not it holds data.
                mswipeRefresh.setRefreshing(false);
                if (hpmb != null&&hpmb.getDatas()!=null) {

                    // A page shorter than 10 is taken as the last one; for example, 7 posts sets
                    // isgetdata and blocks further load-more.
                    if (hpmb.getDatas().size()<10){
                        isgetdata = true;
                    }else {
                        isgetdata = false;
                    }
                    datas.addAll(hpmb.getDatas());
                    if(useId!=null){
                        for (int i=0;i<hpmb.getDatas().size();i++){
                            dianzan zan=new dianzan();
                            // whereLike "0" means not liked and any other value means liked; the
                            // like count is copied as returned.
                            if (hpmb.getDatas().get(i).getWhereLike().equals("0")){
                                zan.setZanFocus(false);
                            }else {
                                zan.setZanFocus(true);
                            }
                            zan.setZanNum(hpmb.getDatas().get(i).getLikeCounts());
                            click_or_not.add(zan);
                        }
                    }
                    // Page 1 builds a fresh adapter over the shared lists. Later pages only
                    // notify, which needs an adapter from an earlier page 1 response.
                    if (Integer.parseInt(page) == 1) {
                        mHotRecycleAdapter = new HotRecycleAdapter(getActivity(), datas, volley,click_or_not,getActivity());
                        recyclerView.setAdapter(mHotRecycleAdapter);
                    } else {
                        mHotRecycleAdapter.notifyDataSetChanged();
                    }
                    // Keeps one refreshdata receiver registered: the previous one is removed
                    // before one bound to the current adapter is added.
                    if (mRdata != null) {
                        getActivity().unregisterReceiver(mRdata);
                    }
                    mRdata=new refreshdata(mHotRecycleAdapter,datas,click_or_not);
                    IntentFilter filter3 = new IntentFilter("refreshdata");
                    getActivity().registerReceiver(mRdata, filter3);

                } else {
                    // Shown when the body or its datas is null; an empty datas array takes the
                    // branch above instead and appends nothing.
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors only stop the spinner; the lists stay as they are and pagnum keeps any
                // value load-more already raised.
                mswipeRefresh.setRefreshing(false);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mJsonRequest.setShouldCache(true);
        volley.addToRequestQueue(mJsonRequest);
    }

    /**
     * Message 0 is the common reset: clear both lists, notify the adapter, cancel the last request
     * and reload page 1 with the current tab's Type.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    datas.clear();
                    click_or_not.clear();
                    if (mHotRecycleAdapter != null) {
                        mHotRecycleAdapter.notifyDataSetChanged();
                    }
                    volley.cancelPendingRequests(mJsonRequest);
                    pagnum = 1;
                    getHotData(""+pagnum, UrlAdress.USER_ID,Type);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //测试刷新
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the request code 10 launch reloads the list; any other result leaves
        // it as is.
        if (requestCode==10){
            if (resultCode == Activity.RESULT_OK) {
                Message message=new Message();
                message.what=0;
                handler.sendMessage(message);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request and unregisters each receiver registered on the activity in
        // onCreateView or getHotData.
        if (mJsonRequest != null) {
            volley.cancelPendingRequests(mJsonRequest);
        }
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (mMb!= null) {
            getActivity().unregisterReceiver(mMb);
        }
        if (mRdata != null) {
            getActivity().unregisterReceiver(mRdata);
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the notify action is handled. It chooses the head picture by the same three
            // cases as onCreateView, then reloads the list through message 0.
            switch (intent.getAction()) {
                case "com.galriren.notify":
                   if (application.getHeadPicUrl()!=null){
                       Glide.with(DesignBanner.this).load(application.getHeadPicUrl()).dontAnimate().override(100,100).into(mHeadpic);
                       L.e("接收到的图片地址1"+application.getHeadPicUrl());
                   }else {
                       if (application.getId()==null){
                           mHeadpic.setImageResource(R.drawable.nologin);
                       }else {
                           mHeadpic.setImageResource(R.drawable.userhead);
                       }
                   }
                   //测试刷新
                   Message message=new Message();
                   message.what=0;
                   handler.sendMessage(message);
                    break;
            }

        }

    };


}
