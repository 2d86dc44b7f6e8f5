/*
 * Shows another user's profile page as a list whose header holds the profile, a follow button and
 * a three-part section bar (focus, fans, works), with a second copy of that bar outside the list.
 * onCreate binds the views and builds an OtherFocusPresenter with this activity as its view. It
 * then asks the presenter for the works of the user whose id arrives in the "FoucusId" extra. The
 * presenter answers through showload/hideload and the set...Data callbacks, each of which can swap
 * the list's adapter. Section taps reset every label to black, highlight the chosen section on
 * both bars and ask the presenter for that section's data, while the scroll listener shows the
 * outer bar only when the presenter reports the header's bar as hidden.
 */
package com.galriren.store.page.OthersFocusPage;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.event.LookBigPic;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.BasePsghAndOther.Adapter.MyFanAndFocusAdapter;
import com.galriren.store.page.BasePsghAndOther.Adapter.MyWorkAdapter;
import com.galriren.store.page.BasePsghAndOther.BrocastReceiver.BasereFreshData;
import com.galriren.store.page.BasePsghAndOther.bean.WorkBean;
import com.galriren.store.page.BasePsghAndOther.bean.dianzan;
import com.galriren.store.page.BasePsghAndOther.bean.fan_focus_bean;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.galriren.store.page.OthersFocusPage.View.otherFocusView;
import com.galriren.store.page.OthersFocusPage.presenter.OtherFocusPresenter;
import com.galriren.store.util.L;
import com.galriren.store.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人关注页面
 */
public class OtherFocus extends Activity implements View.OnClickListener,otherFocusView{
    /**
     * Main list; each section's data is shown by replacing its adapter, while the profile header
     * stays on top.
     */
    private ListView othermainfocus;
    private View mHeadtop;
    private LinearLayout top_select;
    private TextView mFocus_num,mFocus_num1,mFan_num,mFan_num1,mWork_num,mWork_num1;
    private TextView focus1,fans1,work1,fans,focus,work;
    private ProgressBar mProgressBar;
    private ImageView mGoback,img_otherfocus_bg;
    /**
     * Section bar outside the list, made visible by the scroll listener only while ishide reports
     * the header's own bar as hidden.
     */
    private LinearLayout selectTitle;
    private TextView mFocusclick;
    /**
     * Follow state of the viewed user as this screen holds it; set from whereFollow when the
     * header is filled, and flipped before each follow request.
     */
    private Boolean isclick = false;
    /**
     * Per-work like state, one entry per design, handed to the works adapter and the refresh
     * receiver; it is cleared and refilled in place, so every holder keeps the same list instance.
     */
    private List<dianzan> click_or_not = new ArrayList<>();
    private MyWorkAdapter mWorkAdapter;
    private Intent mIntent;
    private OtherFocusPresenter mMOtherFocus;
    /**
     * mUsedId is the logged-in id copied in initData; mFocusId is the viewed user's id from the
     * intent.
     */
    private String mUsedId,mFocusId;
    private BasereFreshData mBfd;
    /**
     * Selected section, numbered as in changeTextColor; onClick re-highlights it after a follow
     * tap.
     */
    private int mType = 1;
    VolleyController mVolleyController;
    private MyFanAndFocusAdapter mAdapter;
    private CircleImageView img_otherfocus_head;
    /**
     * Latest works reply; the header and the head-picture tap both read the profile from it, so it
     * is null until the first reply arrives.
     */
    private WorkBean mWorkBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otherfocus_buttom);
        mVolleyController=VolleyController.getInstance(this);
        initView();
        initData();
        initEvent();
        // First load is the works list, the same call the works tab makes, with true as its last
        // argument.
        mMOtherFocus.myworkdata(mFocusId, UrlAdress.USER_ID,true);
    }
    /**
     * Binds the header's section bar and follow button; the scroll listener is the only caller, so
     * mFocusclick stays null until it runs.
     */
    private void initheadEvent(View head) {
        top_select = (LinearLayout) head.findViewById(R.id.threebtn);
        mFocusclick = (TextView) head.findViewById(R.id.other_click_foucs);
        mFocusclick.setOnClickListener(this);
    }
    private void initEvent() {
        othermainfocus.setOnScrollListener(new scrolllistener());
        // Binds the outer bar into the unsuffixed label fields and routes its clicks to onClick.
        initView(selectTitle);
    }
    private void initData() {
        mIntent = getIntent();
        mMOtherFocus=new OtherFocusPresenter(this,this,mVolleyController);
        mUsedId = UrlAdress.USER_ID;
        mFocusId =mIntent.getStringExtra("FoucusId");
    }
    private void initView() {
        othermainfocus = (ListView) findViewById(R.id.other_mainlistview);
        // Inflated against the list with attach false, so addHeaderView below is what places it.
        mHeadtop = LayoutInflater.from(this).inflate(R.layout.otherfocus_top, othermainfocus, false);
        othermainfocus.addHeaderView(mHeadtop);
        // The header's copies of the section labels, bound here so that a tap before the first
        // works reply can reset and highlight them.
        mFocus_num1 = (TextView) mHeadtop.findViewById(R.id.other_focus_num);
        mFan_num1 = (TextView) mHeadtop.findViewById(R.id.other_fan_num);
        mWork_num1 = (TextView) mHeadtop.findViewById(R.id.other_work_num);
        fans1 = (TextView) mHeadtop.findViewById(R.id.fans);
        focus1 = (TextView) mHeadtop.findViewById(R.id.focus);
        work1 = (TextView) mHeadtop.findViewById(R.id.work);
        mProgressBar = (ProgressBar) findViewById(R.id.loading);
        // mAdapter is still null here; the list gets its first real adapter from a presenter
        // callback.
        othermainfocus.setAdapter(mAdapter);
        selectTitle= (LinearLayout) findViewById(R.id.otherfocus_section_outside);
        img_otherfocus_bg = (ImageView) findViewById(R.id.img_otherfocus_bg);
        mGoback = (ImageView) findViewById(R.id.other_go_back);
        mGoback.setOnClickListener(this);
    }
    /**
     * Binds one copy of the section bar: its labels go into the unsuffixed fields, overwriting any
     * earlier binding, and its three blocks send clicks to onClick.
     */
    private void initView(View view) {
        LinearLayout fanc= (LinearLayout) view.findViewById(R.id.otherfans);
        LinearLayout workc= (LinearLayout) view.findViewById(R.id.otherwork);
        LinearLayout myfocuc= (LinearLayout) view.findViewById(R.id.otherfocus);
        mFocus_num = (TextView) view.findViewById(R.id.other_focus_num);
        mFan_num = (TextView) view.findViewById(R.id.other_fan_num);
        mWork_num = (TextView) view.findViewById(R.id.other_work_num);
        fans = (TextView) view.findViewById(R.id.fans);
        focus = (TextView) view.findViewById(R.id.focus);
        work = (TextView) view.findViewById(R.id.work);
        fanc.setOnClickListener(this);
        workc.setOnClickListener(this);
        myfocuc.setOnClickListener(this);
    }
    /**
     * Fills the header from mWorkBean, so it may only run after a works reply; a null optional
     * field is skipped and leaves the view's earlier text in place.
     */
    private void initHeadView(View view) {
        ImageView gender= (ImageView) view.findViewById(R.id.otherpersonalgender);
        TextView name= (TextView) view.findViewById(R.id.otherpersonalName);
        TextView personmess= (TextView) view.findViewById(R.id.otherpersonalinstruction);
        TextView personwork= (TextView) view.findViewById(R.id.otherpersonalmess);
        img_otherfocus_head= (CircleImageView) view.findViewById(R.id.img_otherfocus_head);
        if (mWorkBean.getDatas().getGender()!=null){
            // Gender "1" shows the boy icon; any other non-null value shows the girl icon.
            if (mWorkBean.getDatas().getGender().equals("1")){
                gender.setImageResource(R.drawable.boy);
            }else {
                gender.setImageResource(R.drawable.girl);
            }
        }
        if (mWorkBean.getDatas().getNickName()!=null){
            name.setText(mWorkBean.getDatas().getNickName());
        }
        // Builds the info line with each present part prefixed by "|", so age "25" followed by a
        // city gives "|25岁|" and then the city.
        StringBuilder sb=new StringBuilder();
        if (!TextUtils.isEmpty(mWorkBean.getDatas().getAge())){
            sb.append("|"+mWorkBean.getDatas().getAge()+"岁");
        }
        if (mWorkBean.getDatas().getSign()!=null){
            // The sign is stored 1-based ("01" to "12"), as the profile editor saves it, so "3"
            // selects the third entry of R.array.sign.
            String signnum = mWorkBean.getDatas().getSign();
            // parseInt throws on a non-numeric sign, and a value of 0 or above the array length
            // gives an index outside signlist.
            int num=Integer.parseInt(signnum);
            String[] signlist = getResources().getStringArray(R.array.sign);
            String sign=signlist[num - 1];
            sb.append("|"+sign);
        }
        if (mWorkBean.getDatas().getCity()!=null){
            sb.append("|"+mWorkBean.getDatas().getCity());
        }
        if (mWorkBean.getDatas().getProfession()!=null){
            sb.append("|"+mWorkBean.getDatas().getProfession());
        }
        personmess.setText(sb.toString());
        if (mWorkBean.getDatas().getMotto()!=null){
            personwork.setText(mWorkBean.getDatas().getMotto());
        }
        Glide.with(this).load(mWorkBean.getDatas().getHeadPicUrl()).error(R.drawable.user).into(img_otherfocus_head);
        img_otherfocus_head.setOnClickListener(this);
        Glide.with(this).load(mWorkBean.getDatas().getBackPicUrl()).into(img_otherfocus_bg);
        // whereFollow "1" shows the followed style and sets isclick; any other value clears it;
        // null only resets the button and leaves isclick as it was.
        if (mWorkBean.getDatas().getWhereFollow()!=null){
            if (mWorkBean.getDatas().getWhereFollow().equals("1")){
                mFocusclick.setBackgroundResource(R.drawable.focusbtn_background);
                mFocusclick.setText("已关注");
                isclick=true;
            }else {
                isclick=false;
                mFocusclick.setBackgroundResource(R.drawable.dialog_dismiss);
                mFocusclick.setText("关注");
            }
        }else {
            mFocusclick.setBackgroundResource(R.drawable.dialog_dismiss);
            mFocusclick.setText("关注");
        }
        // Counts are joined to "" so setText receives text; an int argument would be read as a
        // resource id.
        mFocus_num.setText("" + mWorkBean.getDatas().getFollowCount());
        mFan_num.setText("" + mWorkBean.getDatas().getFansCount());
        mWork_num.setText("" + mWorkBean.getDatas().getDesignCount());
        // Rebinds the header label fields from the passed view, the same views initView bound for
        // mHeadtop.
        mFocus_num1 = (TextView) view.findViewById(R.id.other_focus_num);
        mFan_num1 = (TextView) view.findViewById(R.id.other_fan_num);
        mWork_num1 = (TextView) view.findViewById(R.id.other_work_num);
        fans1 = (TextView) view.findViewById(R.id.fans);
        focus1 = (TextView) view.findViewById(R.id.focus);
        work1 = (TextView) view.findViewById(R.id.work);

        mFocus_num1.setText("" + mWorkBean.getDatas().getFollowCount());
        mFan_num1.setText("" + mWorkBean.getDatas().getFansCount());
        mWork_num1.setText("" + mWorkBean.getDatas().getDesignCount());
    }

    @Override
    public void showload() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideload() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setFocusData(fan_focus_bean bean) {
        // The adapter's last argument is 0 here and 1 in setFanData; the new adapter replaces
        // whatever the list held.
        mAdapter = new MyFanAndFocusAdapter(bean.getDatas(), this,0);
        othermainfocus.setAdapter(mAdapter);
    }

    @Override
    public void setFanData(fan_focus_bean bean,Boolean isfresh) {
        // The fans list is replaced only on a flagged refresh with non-null data; otherwise the
        // list keeps its current adapter.
        if (isfresh &&bean.getDatas()!=null){
            mAdapter = new MyFanAndFocusAdapter(bean.getDatas(), this,1);
            othermainfocus.setAdapter(mAdapter);
        }
    }

    @Override
    public void setWorkData(WorkBean bean,Boolean isfresh) {
        mWorkBean=bean;
        // The header is redrawn on every works reply, fresh or not; only a fresh reply rebuilds
        // the list below.
        initHeadView(mHeadtop);
        if (isfresh){
            click_or_not.clear();
            // With no logged-in user no like entries are built, so the adapter gets an empty like
            // list.
            if (UrlAdress.USER_ID !=null){
                for (int i=0;i<bean.getDatas().getDesignList().size();i++){
                    dianzan dz=new dianzan();
                    dz.setZanNum(bean.getDatas().getDesignList().get(i).getLikeCounts());
                    // whereLike "0" means not liked; any other value is taken as liked.
                    if (bean.getDatas().getDesignList().get(i).getWhereLike().equals("0")){
                        dz.setZanFocus(false);
                    }else {
                        dz.setZanFocus(true);
                    }
                    click_or_not.add(dz);
                }
            }
            mWorkAdapter = new MyWorkAdapter(bean , this, click_or_not, mVolleyController, this);
            mWorkAdapter.setVisitClick(new MyWorkAdapter.onClick() {
                @Override
                public void click(String desId,int position) {
                    // Records the visit through the presenter, then opens the review screen with
                    // the design id, "other" as identity and the tapped position.
                    mMOtherFocus.addvisit(desId);
                    Intent sendWorkId=new Intent(OtherFocus.this, MyWorkreview.class);
                    sendWorkId.putExtra("desId",desId);
                    sendWorkId.putExtra("identity","other");
                    sendWorkId.putExtra("position",position);
                    startActivity(sendWorkId);
                }
            });
            mWorkAdapter.notifyDataSetChanged();
            othermainfocus.setAdapter(mWorkAdapter);
            mWorkAdapter.setOnLoogClick(new MyWorkAdapter.OnLoogClick() {
                @Override
                public void loogclick(int position) {
                    L.e("长按了");
                }
            });
            // A receiver is registered on every fresh load and kept in mBfd; the one of the load
            // before is unregistered first, and onDestroy unregisters the last one.
            if (mBfd != null) {
                unregisterReceiver(mBfd);
            }
            // The receiver listens for "otherfresh" broadcasts and holds the new adapter, the
            // design list and the shared like list.
            IntentFilter filter = new IntentFilter("otherfresh");
            mBfd = new BasereFreshData(mWorkAdapter,bean.getDatas().getDesignList(),click_or_not);
            registerReceiver(mBfd, filter);
        }

    }


    @Override
    public void onClick(View v) {
        // Runs before every case, so each section case then highlights only its own labels, and
        // back or head taps leave all labels black.
        chancecolor();
        switch (v.getId()) {
            case R.id.other_go_back:
               finish();
                break;
            case R.id.otherfocus:
                mType=1;
                changeTextColor(mType);
                mMOtherFocus.focusdata(mFocusId);
                break;
            case R.id.otherfans:
                mType=2;
                changeTextColor(mType);
                // The fans tab sets the presenter's fresh flag to true before requesting; the
                // works tab sets it to false after its request.
                mMOtherFocus.setFresh(true);
                mMOtherFocus.fandata(mFocusId);
                break;
            case R.id.otherwork:
               mType=3;
                changeTextColor(mType);
                mMOtherFocus.myworkdata(mFocusId,UrlAdress.USER_ID,true);
                mMOtherFocus.setFresh(false);
                break;
            case R.id.img_otherfocus_head:
                // Only a non-null head URL builds the LookBigPic for the tapped view.
                if (mWorkBean.getDatas().getHeadPicUrl()!=null){
                    LookBigPic lookBigPic=new LookBigPic(this,mWorkBean.getDatas().getHeadPicUrl(),v);
                }
                break;
            case R.id.other_click_foucs:
                // A logged-out user gets a login prompt and a user viewing their own page gets a
                // toast; neither sends a request.
                if (UrlAdress.USER_ID !=null){
                    if (UrlAdress.USER_ID.equals(mFocusId)){
                        Toast.makeText(this,"自己不可以关注自己哟",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The flag is flipped first, so the presenter receives the new desired
                        // state together with the button it should update.
                        isclick = !isclick;
                        mMOtherFocus.ClickFocus(mFocusId,mUsedId,isclick,mFocusclick);
                        // Restores the current section's highlight, which chancecolor cleared at
                        // the top of onClick.
                        changeTextColor(mType);
                    }
                }else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
    /**
     * Type 1 is focus, 2 is fans, 3 is works.
     */
    public void changeTextColor (int type){
        // Each case colors both the outer bar and the header copy, so the selection shows
        // whichever bar is visible; any other value leaves every label black.
        switch (type){
            case 1:
                focus.setTextColor(getResources().getColor(R.color.maincolor));
                mFocus_num.setTextColor(getResources().getColor(R.color.maincolor));
                focus1.setTextColor(getResources().getColor(R.color.maincolor));
                mFocus_num1.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case 2:
                fans.setTextColor(getResources().getColor(R.color.maincolor));
                mFan_num.setTextColor(getResources().getColor(R.color.maincolor));
                fans1.setTextColor(getResources().getColor(R.color.maincolor));
                mFan_num1.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case 3:
                work.setTextColor(getResources().getColor(R.color.maincolor));
                mWork_num.setTextColor(getResources().getColor(R.color.maincolor));
                work1.setTextColor(getResources().getColor(R.color.maincolor));
                mWork_num1.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            default:
                break;
        }
    }
    /**
     * Sets all twelve section labels black, six on each bar.
     */
    public void chancecolor(){
        mFocus_num.setTextColor(Color.BLACK);
        mFan_num.setTextColor(Color.BLACK);
        mWork_num.setTextColor(Color.BLACK);
        focus.setTextColor(Color.BLACK);
        fans.setTextColor(Color.BLACK);
        work.setTextColor(Color.BLACK);

        mFocus_num1.setTextColor(Color.BLACK);
        mFan_num1.setTextColor(Color.BLACK);
        mWork_num1.setTextColor(Color.BLACK);
        focus1.setTextColor(Color.BLACK);
        fans1.setTextColor(Color.BLACK);
        work1.setTextColor(Color.BLACK);
    }
    private class scrolllistener implements AbsListView.OnScrollListener{
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Binds the header's bar and follow button only once, the first time onScroll runs,
            // and reuses initView so the header bar also routes its clicks to onClick.
            if (top_select==null){
                initheadEvent(mHeadtop);
                initView(top_select);
            }
            // The presenter decides from the header, its bar and the list whether the header's bar
            // is out of view.
            boolean ishide = mMOtherFocus.ishide(mHeadtop,top_select,othermainfocus);
            if(ishide){
                // The visibility checks avoid setting the same visibility again on every scroll
                // callback.
                if (selectTitle.getVisibility()== View.GONE){
                    selectTitle.setVisibility(View.VISIBLE);
                }
            }else {
                if (selectTitle.getVisibility()==View.VISIBLE){
                    selectTitle.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver of the last fresh works load; none is registered if no fresh
        // load arrived.
        if (mBfd != null) {
            unregisterReceiver(mBfd);
        }
    }
}
