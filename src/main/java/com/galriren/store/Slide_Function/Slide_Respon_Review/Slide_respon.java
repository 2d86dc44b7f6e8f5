/*
 * Screen listing reply entries fetched page by page, five per page, through Slide_Persent with
 * list type 0. The first page loads in onCreate, and each later page is requested when the list
 * settles on its last row. setData appends every page to one shared list that backs a single
 * Slide_Base_Adapter. Opening the screen with a userId extra also resets the stored push counter
 * for this type, and an entry reported by the adapter's click listener opens MyWorkreview with its
 * ids.
 */
package com.galriren.store.Slide_Function.Slide_Respon_Review;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Adapter.Slide_Base_Adapter;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Bean.Slide_Bean;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Persent.Slide_Persent;
import com.galriren.store.Slide_Function.Slide_Respon_Review.View.respon_review_view;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.MyWorkreview;
import com.galriren.store.util.BxzApplication;

import java.util.ArrayList;
import java.util.List;

public class Slide_respon extends Activity implements respon_review_view{

    private Slide_Persent sp;
    /**
     * Page number sent with each request; it starts at 1 and is raised before each further fetch.
     */
    private int pagenum = 1;
    private List<Slide_Bean.DatasEntity> datalist = new ArrayList<>();
    private Slide_Base_Adapter mAdapter;
    private ListView mResponreview;
    private String UserId;
    private TextView mTvaccepttitle;//页名字
    private ImageView mImgaccepback;//返回键
    /**
     * Stays true while every page so far has held exactly five entries; once a page returns any
     * other count, no further pages are requested.
     */
    private boolean isupdate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_respon_review);
        // A userId extra is present when opened from a push message or the drawer; without it the
        // first page, like the later ones, uses the stored UrlAdress.USER_ID.
        UserId = getIntent().getStringExtra("userId");
        // initView must run after UserId is read, because it uses UserId to decide whether to
        // clear the push counter.
        initView();
        VolleyController volleyController = VolleyController.getInstance(this);
        sp = new Slide_Persent(volleyController,this);
        sp.getRevList(UserId != null ? UserId : UrlAdress.USER_ID, pagenum+"", "5", 0);
        mImgaccepback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initEvent();

    }

    private void initView() {
        mResponreview = (ListView) findViewById(R.id.respon_review);
        mTvaccepttitle = (TextView) findViewById(R.id.tv_accept_title);
        mImgaccepback = (ImageView) findViewById(R.id.img_accep_back);
        // if intent from PushMessage
        if (UserId != null){
            // clean sharePrefences
            SharedPreferences preferencessave = getSharedPreferences("pushinfo", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencessave.edit();
            // Key "1" in the pushinfo preferences and type1 in the application object belong to
            // this screen; the review screen resets key "0" instead.
            editor.putInt("1",0);
            editor.commit();
            // clean BxzApplication
            BxzApplication.getInstance().setType1(0);
        }
    }

    private void initEvent() {
        mResponreview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                  // A next-page load is scheduled only when scrolling stops with the last row
                  // visible, for example 5 rows loaded and the row at index 4 on screen.
                  if (scrollState == SCROLL_STATE_IDLE){
                      if (absListView.getLastVisiblePosition() == absListView.getCount()-1){
                          if (isupdate) {
                              mHandler.sendEmptyMessageDelayed(1, 2000);
                          }
                      }
                  }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount !=0&&firstVisibleItem+visibleItemCount==totalItemCount){
                    Log.d("zero","zro");
                }
            }
        });
    }

    /**
     * The handler is created on the main thread while the activity is built, so handleMessage and
     * the pagenum change run on the UI thread; the message's contents are not read.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            pagenum++;
            sp.getRevList(UrlAdress.USER_ID, pagenum+"", "5", 0);
        }
    };
    @Override
    public void setData(List<Slide_Bean.DatasEntity> data) {
        // A page with other than five entries marks the end: with pages of 5, 5 and 3 entries, the
        // third call clears isupdate.
        if (data.size()!=5){
            isupdate=false;
        }
        datalist.addAll(data);
        // The adapter is built once over datalist; later pages are added to that same list, so
        // only a refresh is needed.
        if (mAdapter == null) {
            mAdapter = new Slide_Base_Adapter(this, datalist);
            mAdapter.AddOnClickToOther(new Slide_Base_Adapter.ClickToOtherListener() {
                @Override
                public void onClick(String desId, String ReplyId, String ReplyName) {
                    Intent intent = new Intent();
                    intent.setClass(Slide_respon.this,MyWorkreview.class);
                    intent.putExtra("desId",desId);
                    // identity is always sent empty from this screen.
                    intent.putExtra("identity","");
                    intent.putExtra("ReplyId",ReplyId);
                    intent.putExtra("ReplyName",ReplyName);
                    startActivity(intent);
                }
            });
            mResponreview.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
