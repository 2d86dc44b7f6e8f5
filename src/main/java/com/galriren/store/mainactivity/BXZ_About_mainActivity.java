/*
 * Shows an about screen with a QR code image, the app's version text and three tappable views.
 * Back closes the screen, share builds a ShareMethod with fixed texts and links, and help opens
 * BXZ_Help_mainActivity. initView binds the views, sets the listeners and registers the activity
 * with ActivityCollector, and onDestroy removes it again, so the registration lasts exactly as
 * long as the activity. getVersion computes the version text once, while the views are set up.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.page.Data.ShareMethod;
import com.galriren.store.util.ActivityCollector;

/**关于页面
 */
public class BXZ_About_mainActivity extends Activity implements View.OnClickListener {

    private ImageView img_accep_back;//返回
    private TextView tv_accept_title;//标题
    private ImageView btn_share;//分享
    private RelativeLayout rl_about_help;//帮助
    private ImageView img_about_erweima;//二维码
    private TextView tv_about_version;//版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_about_main);
        initView();
    }

    /**
     * 控件绑定
     */
    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_share = (ImageView) findViewById(R.id.btn_share);
        rl_about_help = (RelativeLayout) findViewById(R.id.rl_about_help);
        img_about_erweima = (ImageView) findViewById(R.id.img_about_erweima);
        tv_about_version = (TextView) findViewById(R.id.tv_about_version);
        rl_about_help.setOnClickListener(this);
        img_accep_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        // Registered here and removed in onDestroy; the two calls must stay paired so the
        // collector does not keep a destroyed activity.
        ActivityCollector.addActivity(this);//加入回收站

        // 加载二维码
        Glide.with(this).load(R.drawable.erweima_release).into(img_about_erweima);
        tv_about_version.setText(getVersion());
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in initView can reach here; any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
            case R.id.btn_share:
                String url = "http://store.example/share.html";
                String pic = "http://cdn.example/logo100_zhi.png";
                // The new ShareMethod is not stored. It receives the clicked view, this activity,
                // an empty first text, a title and description, the share link, a remote logo URL,
                // a false flag and a local logo drawable.
                new ShareMethod(v, this, "", "推荐你一个不错的商城app", "里面有你想要的，一起来体验吧!", url, pic, false, R.drawable.logo_200);
                break;
            case R.id.rl_about_help:
                Intent intent = new Intent(BXZ_About_mainActivity.this, BXZ_Help_mainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        // Both paths overwrite s. A versionName of "1.2" gives "Android V1.2", and any exception,
        // such as NameNotFoundException from getPackageInfo, gives the unknown-version text.
        String s="";
        // 获取packagemanager的实例
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
             s = "Android V" + version;
        } catch (Exception e) {
            s = "未知版本";
            e.printStackTrace();
        }
        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);//回收站去除
    }
}
