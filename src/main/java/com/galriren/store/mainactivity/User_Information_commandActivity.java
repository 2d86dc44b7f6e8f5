/*
 * Shows the "我的推荐" menu, where tapping a row either opens the matching screen or, for one row,
 * shows a "not yet available" toast. The screen adds itself to ActivityCollector in initView and
 * removes itself in onDestroy, and the back icon simply finishes it.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.store.R;
import com.galriren.store.util.ActivityCollector;

public class User_Information_commandActivity extends Activity implements  View.OnClickListener {

    private ImageView img_accep_back;
    private TextView tv_accept_title,btn_address_save;
    private LinearLayout ll_command_pepo,ll_command_jiang,ll_command_huan,ll_command_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_command_main);
        initView();

    }

    private void initView() {
        img_accep_back=(ImageView) findViewById(R.id.img_accep_back);

        tv_accept_title=(TextView) findViewById(R.id.tv_accept_title);
        btn_address_save=(TextView) findViewById(R.id.btn_address_save);

        ll_command_pepo=(LinearLayout) findViewById(R.id.ll_command_pepo);
        ll_command_jiang=(LinearLayout) findViewById(R.id.ll_command_jiang);
        ll_command_huan=(LinearLayout) findViewById(R.id.ll_command_huan);
        ll_command_list=(LinearLayout) findViewById(R.id.ll_command_list);


        // The activity is the single click handler for every row, and onClick tells them apart by
        // view id.
        ll_command_pepo.setOnClickListener(this);
        ll_command_jiang.setOnClickListener(this);
        ll_command_huan.setOnClickListener(this);

        img_accep_back.setOnClickListener(this);

        ll_command_list.setOnClickListener(this);

        // The header's right-hand button is hidden because this screen has no action for it.
        btn_address_save.setVisibility(View.GONE);
        tv_accept_title.setText("我的推荐");
        ActivityCollector.addActivity(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:
                // Back only finishes, returning to whatever screen opened this one.
                finish();
                break;
            case R.id.ll_command_pepo:
                startActivity(new Intent(this,User_information_comm_renActivity.class));
                break;
            case R.id.ll_command_jiang:
                startActivity(new Intent(this,User_Information_command_jiang.class));
                break;
            case R.id.ll_command_list:
                startActivity(new Intent(this,User_command_mylistActivity.class));
                break;
            // This row opens nothing and only shows a toast that the feature is not yet available.
            case R.id.ll_command_huan:
                Toast.makeText(this,"功能暂未开放，敬请期待！",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
