/*
 * Shows the signed-in user's personal page as a fragment. The page is a ListView whose header
 * holds the profile and a four-tab bar (orders, follows, fans, designs), plus a floating copy of
 * that bar outside the list that appears when the header bar scrolls away. A PsghPresenter fetches
 * the data and calls back through the PsghView methods: setFocusData and setFanData swap the
 * list's adapter, and setWorkData fills the header and, when asked to refresh, swaps in the design
 * adapter. Tab clicks recolour both bars and start the matching load. Two broadcast receivers live
 * with the view and are unregistered in onDestroyView.
 */
package com.galriren.store.page;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.event.PHGH_fresh_work_data;
import com.galriren.store.helper.StringFactory;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.mainactivity.User_Infomation_person_mainActivity;
import com.galriren.store.page.BasePsghAndOther.Adapter.MyFanAndFocusAdapter;
import com.galriren.store.page.BasePsghAndOther.Adapter.MyWorkAdapter;
import com.galriren.store.page.BasePsghAndOther.BrocastReceiver.BasereFreshData;
import com.galriren.store.page.BasePsghAndOther.bean.WorkBean;
import com.galriren.store.page.BasePsghAndOther.bean.dianzan;
import com.galriren.store.page.BasePsghAndOther.bean.fan_focus_bean;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.galriren.store.page.PSGH.Adapter.psgh_orders;
import com.galriren.store.page.PSGH.Presenter.PsghPresenter;
import com.galriren.store.page.PSGH.View.PsghView;
import com.galriren.store.util.L;
import com.galriren.store.util.photo.PhotoActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves both as the click listener for every tappable view it wires and as the PsghView the
 * presenter reports to.
 */
public class PersonalHome extends Fragment implements View.OnClickListener,PsghView {

    private ListView mainlistView;
    /**
     * Order adapter; it is the first adapter the list shows, and it is put back directly when the
     * orders tab is tapped.
     */
    private psgh_orders mOrders;
    /**
     * Rebuilt on each follows or fans result; both tabs share this one field.
     */
    private MyFanAndFocusAdapter mAdapter;
    private LinearLayout mPsgh_top_person;
    private ImageView setting;
    /**
     * Settings popup, shown below the settings icon and toggled by it.
     */
    private PopupWindow popupWindow;
    //顶部布局的点击栏
    private LinearLayout top_selectTitle;
    //屏幕下面的点击栏
    private LinearLayout selectTitle;
    //四个小按钮的字体和数字颜色设置,上面的是在顶部按钮的
    private TextView mOrder_num1,mFocus_num1,mFan_num1,mWork_num1;
    /**
     * Labels in the header's bar, bound by inithead; chancecolor and the tab cases colour them
     * alongside the floating bar's labels.
     */
    private TextView order1,focus1,fan1,work1;
    private PsghPresenter mPresenter;
    private MyWorkAdapter mWorkAdapter;
    private VolleyController mVolleyController;
    private TextView mOrder_num,mFocus_num,mFan_num,mWork_num;
    private TextView order,focus,fan,work;
    /**
     * Receiver for "personfresh", replaced on every refreshing design load; null when none is
     * registered.
     */
    private BasereFreshData mBfd;
    private ImageView send_button;
    /**
     * Latest design result; initHeadView reads the profile fields and counts from it.
     */
    private WorkBean mWorkBean;
    // The design list the work adapter shows; a long press deletes by position in it.
    private List<WorkBean.DatasEntity.DesignListEntity> mDesignList;
    /**
     * Per-design like count and liked flag, in design-list order; this same list object is cleared
     * and refilled on each refresh and handed to the work adapter and to mBfd.
     */
    private List<dianzan> click_or_not = new ArrayList<>();
    private  View headView;
    /**
     * Receiver for "refresh", registered once per created view.
     */
    private PHGH_fresh_work_data mPfwd;
    private Boolean isClick = false;//是否点击了发表按钮


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Volley controller comes from getInstance and is shared with the presenter and the
        // work adapter.
        mVolleyController = VolleyController.getInstance(getActivity());
        // Built once per fragment instance, so it outlives the view and serves every onCreateView.
        mPresenter = new PsghPresenter(getActivity(),this,mVolleyController);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personalhome_buttom,container,false);
        //如果没有登录直接返回视图
        if(UrlAdress.USER_ID==null){
            // Without a user id nothing is bound, no receiver is registered and no load starts;
            // onDestroyView then finds both receivers null.
            return view;
        }
        selectTitle = (LinearLayout) view.findViewById(R.id.main_section_outside);
        mainlistView = (ListView) view.findViewById(R.id.mainlistview);
        //设置第一个状态为订单在网络解析之后才做这个操作之后会再次更新
        headView = inflater.inflate(R.layout.personalhome_top,mainlistView,false);
        // The header goes in before setAdapter; older platform versions reject addHeaderView once
        // an adapter is set.
        mainlistView.addHeaderView(headView);

        mOrders = new psgh_orders(getActivity());

        mPsgh_top_person = (LinearLayout) view.findViewById(R.id.psgh_top_personal);
        initPopWindow();//初始化popuwindow
        initEvent();//listview滚动监听
        // setOnScrollListener has already called onScroll, which found the header bar and ran
        // initview on it; this binds the count and label fields to the floating bar for good, and
        // inithead has bound the header bar's own fields (mOrder_num1 and the rest).
        initview(selectTitle);//初始化顶部按钮栏

        // false fills only the header and counts; the list keeps mOrders, set just below.
        mPresenter.myworkdata(UrlAdress.USER_ID,false);//设置我的设计说数据

        // The orders tab starts highlighted to match mOrders being the first adapter shown; these
        // fields belong to the floating bar at this point.
        order.setTextColor(getResources().getColor(R.color.maincolor));
        mOrder_num.setTextColor(getResources().getColor(R.color.maincolor));
        mainlistView.setAdapter(mOrders);
        send_button = (ImageView) view.findViewById(R.id.person_sendmess);
        send_button.setOnClickListener(this);
        //注册广播接受器,在刷新了我的设计说之后会回调刷新数据的方法
        IntentFilter filter = new IntentFilter("refresh");
        // The receiver gets the presenter so a broadcast can reload design data through it.
        mPfwd = new PHGH_fresh_work_data(mPresenter);
        getActivity().registerReceiver(mPfwd,filter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receivers registered for this view go with it.
        if(mPfwd!=null){
            getActivity().unregisterReceiver(mPfwd);
            mPfwd = null;
        }
        if(mBfd!=null){
            getActivity().unregisterReceiver(mBfd);
            // Nulling it keeps the next setWorkData from unregistering a receiver that is already
            // gone.
            mBfd = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each show or hide reloads header and counts; false leaves the current list and adapter
        // untouched.
        mPresenter.myworkdata(UrlAdress.USER_ID,false);//设置我的设计说数据

    }


    /**
     * 解决切换回来的时候控件和数字被设置成初始颜色的问题
     */
    @Override
    public void onResume() {
        super.onResume();
        // onClick reset the colours and hid the send button before opening PhotoActivity; on
        // return this restores the designs tab. Flipping isClick back limits this to the first
        // resume after that click.
        if(isClick){
            isClick=!isClick;
            workcolor();
            send_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 头部布局初始化
     */
    private void initHeadView(View view) {
        ImageView gender = (ImageView) view.findViewById(R.id.personalgender);
        TextView name = (TextView) view.findViewById(R.id.personalName);
        TextView personmess = (TextView) view.findViewById(R.id.personalinstruction);
        TextView personwork = (TextView) view.findViewById(R.id.personalmess);
        ImageView img_user_bg = (ImageView)view.findViewById(R.id.img_user_bg);
        // Gender "1" picks the boy icon and any other non-empty value the girl icon; null or empty
        // leaves the layout's icon.
        if(!TextUtils.isEmpty(mWorkBean.getDatas().getGender())){
            if(mWorkBean.getDatas().getGender().equals("1")){

                gender.setImageResource(R.drawable.boy);
            }else{
                gender.setImageResource(R.drawable.girl);
            }
        }
        if(!TextUtils.isEmpty(mWorkBean.getDatas().getNickName())){
            name.setText(mWorkBean.getDatas().getNickName());
        }
        // Each present part is prefixed with "|", so age "25" and city "Wuhan" with no sign give
        // "|25岁|Wuhan".
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(mWorkBean.getDatas().getAge())){
            sb.append("|"+mWorkBean.getDatas().getAge()+"岁");
        }
        if(mWorkBean.getDatas().getSign()!=null){
            sb.append("|" + StringFactory.getSignString(mWorkBean.getDatas().getSign()));
        }
        if(mWorkBean.getDatas().getCity()!=null){
            sb.append("|" + mWorkBean.getDatas().getCity());
        }
        personmess.setText(sb.toString());
        if(mWorkBean.getDatas().getMotto()!=null){
            personwork.setText(mWorkBean.getDatas().getMotto());
        }
        //设置背景图片
        Glide.with(getActivity()).load(mWorkBean.getDatas().getBackPicUrl()).centerCrop().into(img_user_bg);
        //设置四个按钮的数字
        mOrder_num.setText(""+mWorkBean.getDatas().getOrderCount());
        mFocus_num.setText(""+mWorkBean.getDatas().getFollowCount());
        mFan_num.setText(""+mWorkBean.getDatas().getFansCount());
        mWork_num.setText(""+mWorkBean.getDatas().getDesignCount());
        // The same counts go to the header bar too, so whichever bar is visible shows them.
        mOrder_num1.setText(""+mWorkBean.getDatas().getOrderCount());
        mFocus_num1.setText(""+mWorkBean.getDatas().getFollowCount());
        mFan_num1.setText(""+mWorkBean.getDatas().getFansCount());
        mWork_num1.setText(""+mWorkBean.getDatas().getDesignCount());
    }

    /**
     * 监听列表滚动以切换顶部浮动布局
     */
    private void initEvent() {
        mainlistView.setOnScrollListener(new MyScroll());
    }


    /**
     * 在header里面找到顶部四个按钮的联动布局
     */
    public void inithead(View head){
        // Found inside the header; stays null until onScroll first runs inithead, which is how
        // onScroll knows to bind once.
        top_selectTitle = (LinearLayout) head.findViewById(R.id.four_btn_top);
        setting = (ImageView) head.findViewById(R.id.psgh_setting);
        setting.setOnClickListener(this);//添加点击事件
        //找到头部四个按钮的控件id以及他们下面的字体
        mOrder_num1 = (TextView) head.findViewById(R.id.order_num);
        mFocus_num1 = (TextView) head.findViewById(R.id.focus_num);
        mFan_num1 = (TextView) head.findViewById(R.id.fan_num);
        mWork_num1 = (TextView) head.findViewById(R.id.work_num);
        order1 = (TextView) head.findViewById(R.id.order);
        focus1 = (TextView) head.findViewById(R.id.focus);
        fan1 = (TextView) head.findViewById(R.id.fan);
        work1 = (TextView) head.findViewById(R.id.work);
    }

    /**
     * 初始化popuview
     */
    private void initPopWindow() {
        // Inflated without a parent since the popup window hosts it.
        View popuview = View.inflate(getActivity(),R.layout.psgh_setting_popuwindow,null);
        popupWindow = new PopupWindow(popuview,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable with a background drawable, the popup closes on an outside touch or the back
        // key.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tv1  = (TextView) popuview.findViewById(R.id.psgh_frist);
        TextView tv2  = (TextView) popuview.findViewById(R.id.psgh_two);
        // Both entries route to onClick; only psgh_frist has a case there.
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
    }

    /**
     * 初始化顶部四个按钮以及按钮的点击事件
     */
    private void initview(View view) {
        // The four tab layouts carry the same ids in both bars, so each onClick case handles its
        // tab in either bar.
        LinearLayout fanc = (LinearLayout) view.findViewById(R.id.myfans);
        LinearLayout workc = (LinearLayout) view.findViewById(R.id.mywork);
        LinearLayout myfocuc = (LinearLayout) view.findViewById(R.id.myfocus);
        LinearLayout orderc = (LinearLayout) view.findViewById(R.id.myorder);
        mOrder_num = (TextView) view.findViewById(R.id.order_num);
        mFocus_num = (TextView) view.findViewById(R.id.focus_num);
        mFan_num = (TextView) view.findViewById(R.id.fan_num);
        mWork_num = (TextView) view.findViewById(R.id.work_num);
        order = (TextView) view.findViewById(R.id.order);
        focus = (TextView) view.findViewById(R.id.focus);
        fan = (TextView) view.findViewById(R.id.fan);
        work = (TextView) view.findViewById(R.id.work);

        // Tabs of whichever bar is passed in send clicks to onClick.
        fanc.setOnClickListener(this);
        workc.setOnClickListener(this);
        myfocuc.setOnClickListener(this);
        orderc.setOnClickListener(this);
    }

    /*
    请求我的设计,关注,粉丝数据时的进度条
     */
    @Override
    public void showload() {

    }

    @Override
    public void hideload() {

    }



    /*
    设置关注数据
     */
    @Override
    public void setFocusData(fan_focus_bean bean) {


        // The follows adapter is built with 0 and the fans adapter with 1; that argument is the
        // only difference between them.
        mAdapter = new MyFanAndFocusAdapter(bean.getDatas(),getActivity(),0);
        mainlistView.setAdapter(mAdapter);

    }

    @Override
    public void setFanData(fan_focus_bean bean) {

        mAdapter = new MyFanAndFocusAdapter(bean.getDatas(),getActivity(),1);
        mainlistView.setAdapter(mAdapter);
        L.e("设置粉丝适配器");

    }

    /*
    设置我的设计说数据
     */
    @Override
    public void setWorkData(final WorkBean bean,final Boolean isfresh) {
        if(getActivity()==null){// 页面已移除，回来的数据无处显示
            return;
        }
        // Kept for the header; removeDesign looks ids up in mDesignList, the list the adapter shows.
        mWorkBean = bean;

        // The header is refreshed on every result, whether or not the list is rebuilt.
        initHeadView(headView);

        // Only a refreshing load rebuilds like state, adapter and receiver; with false, the list
        // and mDesignList stay as they were.
        if(isfresh){
            click_or_not.clear();
            for (int i = 0;i<bean.getDatas().getDesignList().size();i++){
                dianzan dz = new dianzan();
                dz.setZanNum(bean.getDatas().getDesignList().get(i).getLikeCounts());
                // whereLike "0" maps to zanFocus false; any other value, e.g. "1", maps to true.
                if(bean.getDatas().getDesignList().get(i).getWhereLike().equals("0")){
                    dz.setZanFocus(false);
                }else{
                    dz.setZanFocus(true);
                }
                click_or_not.add(dz);
            }
            // Set together with the adapter built next, which keeps a long-press position valid
            // for removeDesign.
            mDesignList = bean.getDatas().getDesignList();
            mWorkAdapter = new MyWorkAdapter(mWorkBean,getActivity(),click_or_not,mVolleyController,getActivity());
            mWorkAdapter.setVisitClick(new MyWorkAdapter.onClick() {
                @Override
                public void click(String desId,int position) {
                    // Tapping a design opens MyWorkreview with its id, the identity "person" and
                    // its list position.
                    Intent intent = new Intent(getActivity(),MyWorkreview.class);
                    intent.putExtra("desId",desId);//将设计说id传过去
                    intent.putExtra("identity","person");
                    intent.putExtra("position",position);
                    startActivity(intent);
                }
            });
            mWorkAdapter.setOnLoogClick(new MyWorkAdapter.OnLoogClick() {
                @Override
                public void loogclick(int position) {
                    L.e("长按"+position);
                    // A long press only asks for confirmation; deletion waits for the positive
                    // button.
                    alterdialog(position);
                }
            });

            mWorkAdapter.notifyDataSetChanged();
            mainlistView.setAdapter(mWorkAdapter);

            //添加适配器的刷新数据,以让页面的点赞数量和点赞后的原点更新
            IntentFilter filter = new IntentFilter("personfresh");
            // Any earlier receiver is dropped first, so one "personfresh" receiver, tied to the
            // current adapter and lists, stays registered.
            if(mBfd!=null){
                getActivity().unregisterReceiver(mBfd);
            }
            mBfd = new BasereFreshData(mWorkAdapter,bean.getDatas().getDesignList(),click_or_not);
            getActivity().registerReceiver(mBfd,filter);
        }


    }

    private void alterdialog(final int position) {



        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确定删除此设计说？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // Confirmation is the sole path to removeDesign.
               removeDesign(position);
            }
        });
        // The dialog closes by itself on either button; cancelling changes nothing.
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //不做任何处理
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void removeDesign(final int position) {
        // Request body is a JSON object with a single "designId" entry.
        Map<String,Object> map = new HashMap<String,Object>();
        // position indexes the design list the adapter shows, which a reload of the header alone
        // leaves in place.
        map.put("designId", mDesignList.get(position).getId());
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = UrlAdress.removeDesign;

        // POST to the delete address with the JSON body; replies arrive on the main thread through
        // Volley.
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,JSONDataUrl,params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("删除设计说："+response.toString());
                Gson gson = new Gson();
                StateInfo state =gson.fromJson(response.toString(),StateInfo.class);
                // Status "1" counts as success; anything else shows the server's errMsg.
                if(state.getStatus().equals("1")){
                    Toast.makeText(getActivity(),"删除设计说成功",Toast.LENGTH_SHORT).show();
                    //刷新我的设计说信息
                    mPresenter.myworkdata(UrlAdress.USER_ID,true);

                }else{
                    Toast.makeText(getActivity(),state.getErrMsg(),Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the list keeps the design.
                L.e("错误"+error.toString());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Declares JSON for both the request body and the expected reply.
                HashMap<String,String> headers = new HashMap<String,String>();
                headers.put("Accept","application/json");
                headers.put("Content-Type","application/json; charset=UTF-8");
                return headers;
            }
        };
        // Queued on the shared Volley controller obtained through getInstance.
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);


    }

    /**
     * 点击事件的处理
     */
    @Override
    public void onClick(View v) {
        // Every click reaches here, so the colour reset and hiding of the send button run before
        // the case is chosen, whichever view was tapped.
        chancecolor();
        send_button.setVisibility(View.GONE);
        switch (v.getId()){
            case R.id.person_sendmess:
                // Lets onResume restore the designs tab and send button after PhotoActivity
                // returns.
                isClick = true;
                Intent intent = new Intent();
                intent.setClass(getActivity(), PhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.psgh_setting:
                // The settings icon toggles the popup: a second tap closes it.
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }else{
                    popupWindow.showAsDropDown(setting);
                }
                break;
            case R.id.myorder:
                order.setTextColor(getResources().getColor(R.color.maincolor));
                mOrder_num.setTextColor(getResources().getColor(R.color.maincolor));
                order1.setTextColor(getResources().getColor(R.color.maincolor));
                mOrder_num1.setTextColor(getResources().getColor(R.color.maincolor));
                // Orders need no network call; the existing adapter is put straight back.
                mainlistView.setAdapter(mOrders);
                break;
            case R.id.myfocus:
                focus.setTextColor(getResources().getColor(R.color.maincolor));
                mFocus_num.setTextColor(getResources().getColor(R.color.maincolor));
                focus1.setTextColor(getResources().getColor(R.color.maincolor));
                mFocus_num1.setTextColor(getResources().getColor(R.color.maincolor));
                // The adapter changes only when the presenter answers through setFocusData.
                mPresenter.focusdata(UrlAdress.USER_ID);
                break;
            case R.id.myfans:
                fan.setTextColor(getResources().getColor(R.color.maincolor));
                mFan_num.setTextColor(getResources().getColor(R.color.maincolor));
                fan1.setTextColor(getResources().getColor(R.color.maincolor));
                mFan_num1.setTextColor(getResources().getColor(R.color.maincolor));
                // The adapter changes only when the presenter answers through setFanData.
                mPresenter.fandata(UrlAdress.USER_ID);
                break;
            case R.id.mywork:
                workcolor();
                // true makes setWorkData rebuild the design adapter and receiver, not just the
                // header.
                mPresenter.myworkdata(UrlAdress.USER_ID,true);
                // Shown again only on the designs tab, after the reset above hid it.
                send_button.setVisibility(View.VISIBLE);
                break;
            case R.id.psgh_frist:
                Intent intent1 = new Intent(getActivity(), User_Infomation_person_mainActivity.class);
                // flag "0" is passed to the profile screen as a string.
                intent1.putExtra("flag","0");
                getActivity().startActivity(intent1);
                popupWindow.dismiss();
                break;

        }
    }
    /**
     * Highlights the designs tab in both bars; used by its tab click and by onResume.
     */
    public void workcolor(){
        work.setTextColor(getResources().getColor(R.color.maincolor));
        mWork_num.setTextColor(getResources().getColor(R.color.maincolor));
        work1.setTextColor(getResources().getColor(R.color.maincolor));
        mWork_num1.setTextColor(getResources().getColor(R.color.maincolor));
    }

    /**
     * Resets all sixteen labels and counts in both bars to black, so exactly one tab is
     * highlighted after a case runs.
     */
    public void chancecolor(){
        mOrder_num.setTextColor(Color.BLACK);
        mFocus_num.setTextColor(Color.BLACK);
        mFan_num.setTextColor(Color.BLACK);
        mWork_num.setTextColor(Color.BLACK);
        order.setTextColor(Color.BLACK);
        focus.setTextColor(Color.BLACK);
        fan.setTextColor(Color.BLACK);
        work.setTextColor(Color.BLACK);
        mOrder_num1.setTextColor(Color.BLACK);
        mFocus_num1.setTextColor(Color.BLACK);
        mFan_num1.setTextColor(Color.BLACK);
        mWork_num1.setTextColor(Color.BLACK);
        order1.setTextColor(Color.BLACK);
        focus1.setTextColor(Color.BLACK);
        fan1.setTextColor(Color.BLACK);
        work1.setTextColor(Color.BLACK);
    }

    /**
     * Binds the header bar lazily and toggles the floating bar as the list scrolls.
     */
    class MyScroll implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs once: inithead binds the header bar, and initview on it wires that bar's tabs
            // to onClick.
            if(top_selectTitle == null){
                inithead(headView);
                if(top_selectTitle!=null){
                    initview(top_selectTitle);
                }
            }
            //头部的按钮栏滚出屏幕时显示浮动按钮栏
            Boolean ishide = mPresenter.ishide(headView,top_selectTitle, mainlistView);
            if(ishide){
                // Visibility is only changed when it differs from the wanted state, so repeated
                // scroll calls do nothing.
                if(selectTitle.getVisibility()==View.GONE){
                    selectTitle.setVisibility(View.VISIBLE);
                }
            }else{
                if(selectTitle.getVisibility()==View.VISIBLE){
                    selectTitle.setVisibility(View.GONE);
                }
            }

        }
    }
}
