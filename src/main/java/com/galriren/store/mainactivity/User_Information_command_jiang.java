/*
 * Shows the recommendation reward layout under the title "推荐奖励" and closes when the back image is
 * tapped.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.store.R;

//推荐奖励
public class User_Information_command_jiang extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_command_jiang);
        ImageView img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        TextView tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        img_accep_back.setOnClickListener(this);
        // The shared title bar layout gets its text here, not from the layout file.
        tv_accept_title.setText("推荐奖励");
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; any other click falls through and does nothing.
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
        }
    }
}
