/*
 * Sets up the checkout screen: it inflates its layout, binds its views to fields, and registers
 * itself as click listener for the confirm button, whose clicks onClick dispatches by view id.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.store.R;

public class ShopHm_CheckStand_main extends Activity implements View.OnClickListener {
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;
    private ListView lv_shop_checkstand;
    private TextView tv_shop_orderconfirm_price;
    private Button btn_shop_orderconfirm;
    private LinearLayout ll1;
    private LinearLayout ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_checkstand_main);
        initView();
    }

    /**
     * Each view is bound by id; only btn_shop_orderconfirm gets a listener, so no other view here
     * reaches onClick.
     */
    private void initView() {
        //控件
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        lv_shop_checkstand = (ListView) findViewById(R.id.lv_shop_checkstand);
        tv_shop_orderconfirm_price = (TextView) findViewById(R.id.tv_shop_orderconfirm_price);
        btn_shop_orderconfirm = (Button) findViewById(R.id.btn_shop_orderconfirm);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        //监听
        btn_shop_orderconfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Because only the confirm button was registered, its case is the only one this listener
        // can hit, and it reaches its break without further steps.
        switch (v.getId()) {
            //去结算
            case R.id.btn_shop_orderconfirm:
                break;
        }
    }
}
