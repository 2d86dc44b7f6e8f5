/*
 * Hosts the order list as five swipeable fragment pages under a fixed tab bar, and opens on the
 * page whose index arrives in the launching intent. initView registers the activity with
 * ActivityCollector, builds the fragment and title lists in matching order, hands them to the
 * pager adapter and links the tabs to the pager. Each page change sends a "com.galriren.reflesh"
 * broadcast carrying the new position, and onCreate sends "com.galriren.finish" once the pager is
 * ready. onDestroy unregisters the activity from ActivityCollector.
 */
package com.galriren.store.mainactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galriren.store.R;
import com.galriren.store.adapter.OrderTabFragmentAdapter;
import com.galriren.store.page.OdDt.ShopHm_OrderDetail_daifahuo_fm;
import com.galriren.store.page.OdDt.ShopHm_OrderDetail_daifukuan_fm;
import com.galriren.store.page.OdDt.ShopHm_OrderDetail_daipingjia_fm;
import com.galriren.store.page.OdDt.ShopHm_OrderDetail_daishouhuo_fm;
import com.galriren.store.page.OdDt.ShopHm_OrderDetail_dingdan_fm;
import com.galriren.store.util.ActivityCollector;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class ShopHm_OrderListActivity extends FragmentActivity implements View.OnClickListener{


    private ImageView img_accep_back;
    private TabLayout tab_FindFragment_title;
    private ViewPager vp_FindFragment_pager;
    /**
     * Pages in display order; index i here pairs with title i in list_title and with the integer
     * carried by the "flag" extra and by the refresh broadcast.
     */
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private ShopHm_OrderDetail_daifukuan_fm daifukuanFm;
    /**
     * Holds the second page, titled 待发货.
     */
    private ShopHm_OrderDetail_daifahuo_fm tuihuanhuoFm;
    private ShopHm_OrderDetail_daishouhuo_fm daishouhuoFm;
    private ShopHm_OrderDetail_daipingjia_fm daipingjiaFm;
    private ShopHm_OrderDetail_dingdan_fm dingdan_fm;
    private OrderTabFragmentAdapter tabadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_detail);
        // The extra must be a decimal string from "0" to "4"; Integer.parseInt throws on null or
        // non-numeric text.
        String flag=getIntent().getStringExtra("flag");
        //由其他fragment，tab点击切换过来时，根据不同值，切换不同的widget
        initView();
        // Runs after initView because the adapter must be set first; the page-change listener is
        // already attached, so any index other than 0 also fires onPageSelected and its refresh
        // broadcast, while 0 does not because it is already current.
        vp_FindFragment_pager.setCurrentItem(Integer.parseInt(flag));
        // Broadcast on entry; receivers of "com.galriren.finish" are registered elsewhere.
        Intent intent=new Intent("com.galriren.finish");
        sendBroadcast(intent);
    }

    private void initView() {
        // Registered here and removed in onDestroy, so ActivityCollector holds this screen for its
        // whole lifetime.
        ActivityCollector.addActivity(this);
        tab_FindFragment_title = (TabLayout) findViewById(R.id.tabs);
        tab_FindFragment_title.setOnClickListener(this);
        vp_FindFragment_pager = (ViewPager) findViewById(R.id.viewPager);
        vp_FindFragment_pager.setOnClickListener(this);

        tab_FindFragment_title = (TabLayout) findViewById(R.id.tabs);
        vp_FindFragment_pager = (ViewPager) findViewById(R.id.viewPager);

        //fragment
        tuihuanhuoFm = new ShopHm_OrderDetail_daifahuo_fm();
        daipingjiaFm = new ShopHm_OrderDetail_daipingjia_fm();
        daishouhuoFm = new ShopHm_OrderDetail_daishouhuo_fm();
        daifukuanFm = new ShopHm_OrderDetail_daifukuan_fm();
        dingdan_fm = new ShopHm_OrderDetail_dingdan_fm();
        //list_fragment
        list_fragment = new ArrayList<>();
        list_fragment.add(daifukuanFm);
        list_fragment.add(tuihuanhuoFm);
        list_fragment.add(daishouhuoFm);
        list_fragment.add(daipingjiaFm);
        list_fragment.add(dingdan_fm);

        //list_title
        list_title = new ArrayList<>();
        list_title.add("待付款");
        list_title.add("待发货");
        list_title.add("待收货");
        list_title.add("待评价");
        list_title.add("全部");

        //tab的mode 模式切换
        //MODE_FIXED 等比例均分（若title字数较多显示不全）
        //MODE_SCROLLABLE 可调（内容定义宽度）
        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);

        // These tabs carry the titles of list_title, in the same order as list_fragment.
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(0)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(1)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(2)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(3)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(4)));
        tabadapter = new OrderTabFragmentAdapter(getSupportFragmentManager(), list_fragment, list_title);
        vp_FindFragment_pager.setAdapter(tabadapter);
        // Links the tab bar to the pager, so selecting a tab switches the page and swiping updates
        // the selected tab.
        tab_FindFragment_title.setupWithViewPager(vp_FindFragment_pager);

        vp_FindFragment_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //切换fragment时，发送广播，更新数据
                Intent intent = new Intent("com.galriren.reflesh");
                // The extra is the zero-based page index, e.g. 4 for the all-orders page titled
                // 全部.
                intent.putExtra("flag",position);
                sendBroadcast(intent);
                L.e("是否发广播"+position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        img_accep_back.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks on the tab bar or pager also reach this method
        // but match no case.
        switch (v.getId()){
            case R.id.img_accep_back:finish();break;
        }
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        // Swaps in an empty View and drops the pager reference before the superclass teardown,
        // then requests a garbage collection.
        setContentView(new View(this));
        vp_FindFragment_pager=null;
        System.gc();
        super.onDestroy();
    }
}
