/*
 * Opens a carrier's tracking page in a WebView for one shipment. onCreate reads the "type" and
 * "postid" intent extras, and initView maps type through StringFactory.getLogisticsType. It then
 * loads a tracking page whose query holds that mapped type and the shipment number, with
 * JavaScript turned on. Pressing the back image finishes the activity.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galriren.store.R;
import com.galriren.store.helper.StringFactory;

/**
 * 订单物流追踪
 */
public class     ShopHm_OrderLogisticsTrack_oder extends Activity implements View.OnClickListener {
    private ImageView img_goback;
    private WebView wb;
    /**
     * Carrier code and shipment number, both taken as raw strings from the starting intent.
     */
    private String type,postid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_orderlogisticstrack_oder);
        type = getIntent().getStringExtra("type");
        postid = getIntent().getStringExtra("postid");
        initView();
    }



    private void initView() {
        img_goback = (ImageView) findViewById(R.id.img_goback);
        img_goback.setOnClickListener(this);
        wb = (WebView) findViewById(R.id.wb);
        // The raw carrier code is converted by StringFactory before it goes into the URL; the page
        // receives only the converted form.
        String typeStr = StringFactory.getLogisticsType(type);
        String url = "http://m.kuaidi100.com/index_all.html?type=" + typeStr + "&postid=" + postid;
        wb.getSettings().setJavaScriptEnabled(true);
        wb.loadUrl(url);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_goback:
                finish();
                break;
            default:
                break;
        }
    }
}
