/*
 * Shows the static help layout and closes when its back image is tapped. It adds itself to
 * ActivityCollector in onCreate and removes itself in onDestroy, so the collector lists it only
 * while it is alive.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galriren.store.R;
import com.galriren.store.util.ActivityCollector;

/**帮助页面
 */
public class BXZ_Help_mainActivity extends Activity implements View.OnClickListener {

    private ImageView img_accep_back;//返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_help_main);
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        img_accep_back.setOnClickListener(this);
        ActivityCollector.addActivity(this);//加入回收站
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_accep_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);//回收站去除
    }
}
