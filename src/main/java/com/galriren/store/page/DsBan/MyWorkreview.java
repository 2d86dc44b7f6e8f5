/*
 * Shows one design post: an image pager, the author header, avatars of users who liked it, a paged
 * review list and a reply box. onCreate builds the views, reads the intent extras, then asks
 * MyWorkPresenter for the post data, the first review page and the counts. The presenter fills the
 * screen through the MyWorkAction callbacks. pagenum and isgetdata are shared between the scroll
 * listener and setList to gate paging. replyid and replyname come from the intent or a tapped
 * review and go out with each send. isclick and data_num are passed back through sendbro when the
 * screen closes.
 */
package com.galriren.store.page.DsBan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galriren.store.R;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.Adapter.BigPicgetAdapter;
import com.galriren.store.page.DsBan.Adapter.LikelistAdapter;
import com.galriren.store.page.DsBan.Adapter.ResponAdapter;
import com.galriren.store.page.DsBan.bean.ResponBean;
import com.galriren.store.page.DsBan.bean.ReviewBean;
import com.galriren.store.page.DsBan.presenter.MyWorkPresenter;
import com.galriren.store.page.DsBan.view.MyWorkAction;
import com.galriren.store.page.OthersFocusPage.OtherFocus;
import com.galriren.store.util.InputHide;
import com.galriren.store.view.ButtonM;
import com.galriren.store.view.MYTextShow;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the MyWorkAction view for MyWorkPresenter, and as the click and page listener for its
 * own widgets.
 */
public class MyWorkreview extends Activity implements MyWorkAction, View.OnClickListener, ViewPager.OnPageChangeListener {

    private ListView listView;
    private View mView;
    private ViewPager top_viewpager;
    private ResponAdapter mAdapter;
    private BigPicgetAdapter mAdapter1;
    private ImageView goback;
    private ImageView desginpic;
    private MYTextShow design_work;
    private RecyclerView lickcount_pic;
    private TextView person_likecount, design_name;
    private ImageView mFavour_pic;
    private LikelistAdapter mMyadapter;
    private MyWorkPresenter mPresenter;
    /**
     * Worked out again on every send from the text typed, so its earlier value is never used.
     */
    private Boolean isreply = false;
    private String desId = null;
    private EditText getmess;
    private LinearLayout clickfavour;
    /**
     * Local like state. It is set from the server in setclickfavourornot, flipped on each tap, and
     * passed to sendbro on exit.
     */
    private Boolean isclick = false;
    private String mMess;
    private ButtonM send_text;
    private List<ResponBean.DatasEntity.LikeListEntity> mPiclist = new ArrayList<>();
    List<ReviewBean.DatasEntity> mdatalist = new ArrayList<>();
    /**
     * Page number of the review list, starting at 1. The scroll listener raises it and a fresh
     * load (isreview true) sets it back to 1.
     */
    private int pagenum = 1;
    /**
     * Allows the next page to be fetched. It is closed while a request is out and reopened by
     * setList only when a full page of 10 came back.
     */
    private boolean isgetdata = true;
    /**
     * Holds views, reviews and likes in that order, filled by query_data.
     */
    private int[] data_num = new int[3];
    /**
     * Taken from the intent, -1 when absent, and only handed back through sendbro.
     */
    private int position;
    private String identity = "";
    private RadioGroup mRadio;
    private LinearLayout mLl;
    /**
     * These take the intent values, or "" when missing. replyid and replyname are copied only when
     * a value is present, so they stay null otherwise.
     */
    private String ReplyId = null;
    private String ReplyName = null;
    private VolleyController mVolley ;
    /**
     * Set by sethead_portrait and sent along with every message in user_sendmess.
     */
    private String trgetId;
    private String replyname ,replyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desban_detail);
        // The order matters: initView must run before initFiled, which writes into getmess.
        // initFiled must run before the requests, because it creates mPresenter and reads desId.
        initView();
        initFiled();
        initEvent();
        getreviewdata();
        // The true flag marks a first load, so setList replaces the list instead of appending.
        mPresenter.getReviewList("" + pagenum, desId, true);
        mPresenter.Query_Num(desId);
    }

    private void getreviewdata() {
        // A null USER_ID is treated as logged out throughout, so the request goes without a user
        // id.
        if (UrlAdress.USER_ID == null) {
            mPresenter.getworkdate(desId, null);
        } else {
            mPresenter.getworkdate(desId, UrlAdress.USER_ID);
        }
    }

    private void initFiled() {
        // The presenter shares the app-wide Volley instance, which onDestroy cancels requests on.
        mVolley = VolleyController.getInstance(getApplication());
        mPresenter = new MyWorkPresenter(this ,mVolley);
        Intent intent = getIntent();
        desId = intent.getStringExtra("desId");//Intent获取desId
        position = intent.getIntExtra("position", -1);
        identity = intent.getStringExtra("identity");
        ReplyId = intent.getStringExtra("ReplyId");//回复者ID
        try {
            ReplyName = intent.getStringExtra("ReplyName");//回复者名字
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a null extra, ReplyId becomes "", but replyid stays null, and replyid is what is
        // sent.
        if (ReplyId == null) {
            ReplyId = "";
        } else {
            replyid = ReplyId;
        }
        if (ReplyName == null) {
            ReplyName = "";
        } else {
            replyname = ReplyName;
            // For ReplyName "Ann" the box is prefilled with "@Ann: ", styled by the presenter, so
            // the first send counts as a reply.
            String ss = "@" + replyname + ": ";
            SpannableString name =mPresenter.addEditTextName(this, ss);
            getmess.setText(name);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.desban_review_list);
        mView = View.inflate(this, R.layout.desban_detail_top, null);
        // The header is row 0 of the list, so every row count in the scroll listener includes it.
        listView.addHeaderView(mView);
        top_viewpager = (ViewPager) findViewById(R.id.bigpic);
        goback = (ImageView) findViewById(R.id.go_back);
        desginpic = (ImageView) findViewById(R.id.desban_design_pic);
        design_work = (MYTextShow) findViewById(R.id.desban_word);
        lickcount_pic = (RecyclerView) findViewById(R.id.desban_like_person);
        person_likecount = (TextView) findViewById(R.id.desban_person_count);
        design_name = (TextView) findViewById(R.id.desban_design_name);
        mRadio = (RadioGroup) findViewById(R.id.radio_list);
        mLl = (LinearLayout) findViewById(R.id.desban_res_review);
        getmess = (EditText) findViewById(R.id.desban_getmess);
        clickfavour = (LinearLayout) findViewById(R.id.desban_clickfavour);
        mFavour_pic = (ImageView) findViewById(R.id.myworkview_favour);
        send_text = (ButtonM) findViewById(R.id.desban_send);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        lickcount_pic.setLayoutManager(llm);
        // Puts a 10 px gap to the right of each avatar in the horizontal like list.
        lickcount_pic.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = 10;
            }
        });
        send_text.setShape(1);
        send_text.setFillet(true);
        send_text.setBackColorSelected(Color.CYAN);

    }

    private void initEvent() {
        top_viewpager.addOnPageChangeListener(this);//监听viewpager变化
        goback.setOnClickListener(this);
        // The box starts unfocusable, so a tap reaches onClick, which turns focus on and opens the
        // keyboard.
        getmess.setFocusable(false);
        getmess.setFocusableInTouchMode(false);
        getmess.setOnClickListener(this);
        send_text.setOnClickListener(this);
        clickfavour.setOnClickListener(this);
        desginpic.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The count includes the header, so 9 reviews plus the header reach 10. A shorter
                // list never pages.
                if (totalItemCount >= 10) {
                    // This fires when the last row, header included, is on screen. onScroll fires
                    // repeatedly, so isgetdata is closed while a page is asked for and opened again
                    // by setList when a full page comes back.
                    if (((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                        if (isgetdata) {
                            // The page number is raised before the request, so the second fetch
                            // asks for "2".
                            pagenum++;
                            isgetdata = false;
                            mPresenter.getReviewList("" + pagenum, desId, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                // Each identity maps to a refresh message for the screen that opened this one:
                // "hot", "other" or "person". Any other value leaves the message empty.
                String mess = "";
                if (identity.equals("")) {
                    finish();
                }
                if (identity.equals("hot")) {
                    mess = "refreshdata";
                } else if (identity.equals("other")) {
                    mess = "otherfresh";
                } else if (identity.equals("person")) {
                    mess = "personfresh";
                }
                // sendbro receives the list position, the three counts and the like state, so the
                // caller can update its row.
                mPresenter.sendbro(this, position, data_num, isclick, mess);
                finish();
                break;
            case R.id.desban_clickfavour:
                if (UrlAdress.USER_ID != null) {
                    // The state is flipped before the request, and the presenter gets the new
                    // value along with the icon to change.
                    isclick = !isclick;
                    mPresenter.clicklickcount(desId, mFavour_pic, isclick);

                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.desban_getmess:                //输入框获取焦点
                // Focus is switched on only here, so the keyboard appears on the first tap rather
                // than when the screen opens.
                getmess.setFocusableInTouchMode(true);
                getmess.requestFocus();
                getmess.setFocusable(true);
                new InputHide(this).showInput(getmess);
                break;
            case R.id.desban_send:
                if (UrlAdress.USER_ID != null) {
                    mMess = getmess.getText().toString().trim();
                    isreply = false;
                    // Text counts as a reply when it holds both "@" and ":", for example "@Ann:
                    // nice". The target is the last tapped review or the intent's reply id.
                    if (mMess.contains("@") && mMess.contains(":")) {
                        isreply = true;
                    }
                    Log.d("reply", "" + isreply + "  " + mMess + "    " + desId + " " + replyid + "  " + replyname);
                    mPresenter.user_sendmess(isreply, mMess, this, getmess, desId, replyid, replyname, UrlAdress.USER_NAME , trgetId );
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.desban_design_pic:
                // Tapping the author avatar lets the presenter navigate from this activity.
                mPresenter.to_other(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void setList(List<ReviewBean.DatasEntity> datalist, boolean isreview) {
        // A fresh load resets paging to page 1 and replaces the rows. Later pages are appended.
        if (isreview) {
            pagenum = 1;
            isgetdata = true;
            mdatalist.clear();
            mdatalist.addAll(datalist);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();//数据有变更就通知数据变化
            }
        } else {
            // A short page means the last one was reached. For example, page 3 returning 4 rows
            // closes further fetches, while 10 rows keeps them open.
            if (datalist.size()<10){
                isgetdata = false;              //获取数据小于个数时
            } else {
                isgetdata = true;
            }
            mdatalist.addAll(datalist);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();//数据有变更就通知数据变化
            }
        }

        // The adapter is built once over mdatalist, so later loads only change that list and call
        // notify.
        if (mAdapter == null) {
            mAdapter = new ResponAdapter(this, mdatalist);
            listView.setAdapter(mAdapter);
        }

        // The listener is set again on every load. A tapped reply prefills "@name: " with the
        // cursor at its end, and remembers the target id and name.
        mAdapter.setOnresponListener(new ResponAdapter.OnClickListener() {
            @Override
            public void onItemResponChanged(int position, String id, String reply_name) {
                String ss = "@" + reply_name + ": ";
                SpannableString name =mPresenter.addEditTextName(MyWorkreview.this, ss);
                getmess.setText(name);
                getmess.setSelection(ss.length());
                replyid = id;
                getmess.setFocusableInTouchMode(true);
                getmess.requestFocus();
                getmess.setFocusable(true);
                replyname = reply_name;
                // A new key listener replaces the old one, so delete handling always follows the
                // latest prefix.
                getmess.setOnKeyListener(new deletetext(ss));
            }
        });


    }

    @Override
    public void setViewPageradapter(List<ResponBean.DatasEntity.DesignPicsEntity> list) {
        // With no images the pager is hidden. Otherwise the adapter is made on the first call, and
        // each call rebuilds the indicator for list.size() images.
        if (list.size() == 0) {
            top_viewpager.setVisibility(View.GONE);
        } else {
            if (mAdapter1 == null) {
                mAdapter1 = new BigPicgetAdapter(this, list);
                top_viewpager.setAdapter(mAdapter1);
                mPresenter.addRadio(mRadio, list.size(), this);
            } else {
                {
                    mAdapter1.notifyDataSetChanged();
                    mPresenter.addRadio(mRadio, list.size(), this);
                }
            }
        }
    }

    @Override
    public void sethead_portrait(String url, String name, String word,String targetId) {

        // Glide caches the avatar on disk and shows the default user drawable if loading fails.
        Glide.with(this).load(url).error(R.drawable.user).diskCacheStrategy(DiskCacheStrategy.ALL).into(desginpic);
        design_name.setText(name);
        trgetId = targetId;
        // An empty description hides its text view, so no blank space is left.
        if (word.equals("")) {
            design_work.setVisibility(View.GONE);
        } else {
            design_work.setVisibility(View.VISIBLE);

            design_work.setText(word);
        }

    }

    @Override
    public void setlikecount(List<ResponBean.DatasEntity.LikeListEntity> picurl, String num) {
        // The avatar list is refreshed only when its size changes. Same-size data with different
        // users is not redrawn.
        if (mPiclist.size() != picurl.size()) {
            mPiclist.clear();
            mPiclist.addAll(picurl);
            if (mMyadapter != null) mMyadapter.notifyDataSetChanged();
        }
        person_likecount.setText(num);
        if (mMyadapter == null) {
            mMyadapter = new LikelistAdapter(this, mPiclist);
            lickcount_pic.setAdapter(mMyadapter);
        }
        mMyadapter.setLikePicOnClickListener(new LikelistAdapter.picclickListener() {
            @Override
            public void onClick(String userId) {
                // Tapping an avatar opens OtherFocus for that user, except your own avatar when
                // logged in.
                if (UrlAdress.USER_ID != null) {
                    if (!UrlAdress.USER_ID.equals(userId)) {
                        Intent intent = new Intent();
                        intent.setClass(MyWorkreview.this, OtherFocus.class);
                        intent.putExtra("FoucusId", userId);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(MyWorkreview.this, OtherFocus.class);
                    intent.putExtra("FoucusId", userId);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void setclickfavourornot(String favourornot) {
        // "0" means not liked and any other non-null value means liked. When logged out or given
        // null, the icon shows unliked and isclick is left as it was.
        if (UrlAdress.USER_ID != null) {
            if (favourornot != null) {
                if (favourornot.equals("0")) {
                    isclick = false;
                    mFavour_pic.setImageResource(R.drawable.favour_dis);
                } else {
                    isclick = true;
                    mFavour_pic.setImageResource(R.drawable.favour);
                }
            } else {
                mFavour_pic.setImageResource(R.drawable.favour_dis);
            }
        } else {
            mFavour_pic.setImageResource(R.drawable.favour_dis);
        }
    }

    @Override
    public void query_data(int viewCounts, int revCounts, int likeCounts) {
        // The order is views, reviews, likes. sendbro receives this array when the screen closes.
        data_num[0]=viewCounts;
        data_num[1]=revCounts;
        data_num[2]=likeCounts;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled before the presenter is torn down, so no callback reaches
        // the destroyed views.
        mPresenter.cancelrequest();
        mPresenter.destoryaction();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The indicator is checked by id position*2+100, so page index 2 checks id 104.
        mRadio.check(position * 2 + 100);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the same broadcast as the on-screen back button. Returning super's result
        // lets the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String mess = "";
            if (identity.equals("")) {
                finish();
            }
            if (identity.equals("hot")) {
                mess = "refreshdata";
            } else if (identity.equals("other")) {
                mess = "otherfresh";
            } else if (identity.equals("person")) {
                mess = "personfresh";
            }
            mPresenter.sendbro(this, position, data_num, isclick, mess);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Watches the delete key while a reply prefix is in the box, and can replace the box's text
     * with a single space.
     */
    class deletetext implements View.OnKeyListener {

        private String mText;

        public  deletetext(String text){
            this.mText = text ;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // mMess is refreshed on every key, so a send after this uses the current text.
            mMess = getmess.getText().toString().trim();
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    if (mMess.equals(mText)){
                        Toast.makeText(MyWorkreview.this, mMess, Toast.LENGTH_LONG).show();
                        mMess = " ";
                        getmess.setText(mMess);
                    }

                }
            }
            // Returning false lets the EditText still do its own handling of the key.
            return false;
        }
    }



}
