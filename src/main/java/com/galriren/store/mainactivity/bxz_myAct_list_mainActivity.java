/*
 * Hosts the user's activity section as two switchable panels inside one container, a share panel
 * and a delivery panel, each a framework fragment. The share fragment is placed on create without
 * animation. After that, the two header labels each swap in a new fragment instance with slide
 * animations and recolour the labels to mark which one is selected.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.store.R;
import com.galriren.store.page.myAct.User_Act_huiShare_fm;
import com.galriren.store.page.myAct.User_Act_setWhoSend_fm;

//我的活动
public class bxz_myAct_list_mainActivity extends Activity implements View.OnClickListener {
    //标题栏控件
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;

    private TextView tv_act_huishare;//晒单活动
    private TextView tv_act_setwhosend;//动员送货

    private LinearLayout linear_act_content;
    /**
     * These hold the most recent manager and transaction. A new transaction is started for every
     * switch because a transaction can be committed only once.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_myact_list_main);

        initView();
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        // Replace rather than add, so the container holds one panel at a time.
        ft.replace(R.id.linear_act_content, new User_Act_huiShare_fm());
        ft.commit();
    }

    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);

        tv_act_huishare = (TextView) findViewById(R.id.tv_act_huishare);
        tv_act_setwhosend = (TextView) findViewById(R.id.tv_act_setwhosend);
        linear_act_content = (LinearLayout) findViewById(R.id.linear_act_content);

        img_accep_back.setOnClickListener(this);
        tv_act_huishare.setOnClickListener(this);
        tv_act_setwhosend.setOnClickListener(this);

        tv_accept_title.setText("我的活动");
        // INVISIBLE hides the save button but keeps its space in the title bar.
        btn_address_save.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
            case R.id.tv_act_huishare:
                setTvBgColor(0);
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                // The arguments are the enter, exit, pop-enter and pop-exit animators. The other
                // case passes the same four animators in the opposite arrangement, so the two
                // switches slide in opposite directions.
                ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_right_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_left_exit);
                // Each tap builds a new fragment, so switching back does not restore the earlier
                // panel's state.
                ft.replace(R.id.linear_act_content, new User_Act_huiShare_fm());
                ft.commit();
                break;
            case R.id.tv_act_setwhosend:
                setTvBgColor(1);
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_left_enter, R.animator.fragment_slide_right_exit);
                ft.replace(R.id.linear_act_content, new User_Act_setWhoSend_fm());
                ft.commit();
                break;
        }
    }

    /**
     * Tag 0 marks the share label as selected in white and greys the other label, and tag 1 does
     * the reverse. Any other value changes nothing.
     */
    private void setTvBgColor(int tag) {
        if (tag == 0) {
            tv_act_huishare.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv_act_setwhosend.setBackgroundColor(Color.parseColor("#C9C7CD"));
        } else if (tag == 1) {
            tv_act_huishare.setBackgroundColor(Color.parseColor("#C9C7CD"));
            tv_act_setwhosend.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }
}
