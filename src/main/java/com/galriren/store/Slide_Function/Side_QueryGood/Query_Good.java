/*
 * Screen that lists the goods the user has viewed, reusing the collection layout with its save
 * button hidden and its title changed. onCreate binds the views and sets the back handler. It then
 * asks query_persent to load the list for the application's serial number and the stored user id.
 * When the reply arrives, setAdapter builds a MyAdapter over the returned list.
 */
package com.galriren.store.Slide_Function.Side_QueryGood;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.Slide_Function.Side_QueryGood.Adapter.MyAdapter;
import com.galriren.store.Slide_Function.Side_QueryGood.Persent.query_persent;
import com.galriren.store.Slide_Function.Side_QueryGood.View.query_good;
import com.galriren.store.Slide_Function.Side_QueryGood.bean.visit_good;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.view.MyPullUpListView;

import java.util.ArrayList;
import java.util.List;

public class Query_Good extends Activity implements query_good,MyPullUpListView.MyPullUpListViewCallBack {
    private query_persent mPersent;
    private List<visit_good.DatasEntity> vglist = new ArrayList<>();
    private MyAdapter myAdapter;
    private TextView mTvaccepttitle;//页名字
    private ImageView mImgaccepback;//返回键
    private MyPullUpListView mLvcollection;
    private TextView unless;
    private BxzApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = BxzApplication.getInstance();
        setContentView(R.layout.bxz_collection_main);
        // Views must be bound before initEvent uses them and before the request is sent, because
        // the response calls setAdapter, which needs mLvcollection.
        initView();
        initEvent();
        // Init Persent
        mPersent = new query_persent(this, this);
        mPersent.addvisit(application.getSerialNum(), UrlAdress.USER_ID);

    }

    private void initEvent() {
        unless.setVisibility(View.GONE);
        mTvaccepttitle.setText("浏览过的商品");
        mImgaccepback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        mLvcollection = (MyPullUpListView) findViewById(R.id.lv_collection);
        unless = (TextView) findViewById(R.id.btn_address_save);
        mTvaccepttitle = (TextView) findViewById(R.id.tv_accept_title);
        mImgaccepback = (ImageView) findViewById(R.id.img_accep_back);
    }

    @Override
    public void setAdapter(visit_good vg) {
        // The returned list replaces the initial empty one and is shared with the adapter; each
        // reply creates a fresh adapter rather than updating the old one.
        vglist = vg.getDatas();
        // init Adapter
        myAdapter = new MyAdapter(Query_Good.this, vglist);
        mLvcollection.setAdapter(myAdapter);
        // The pull-up callback is registered only once data has arrived.
        mLvcollection.setMyPullUpListViewCallBack(this);
    }

    @Override
    public void scrollBottomState() {

    }


}
