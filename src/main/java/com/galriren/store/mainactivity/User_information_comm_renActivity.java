/*
 * Lets the current user see who referred them, or register a referrer by phone number when there
 * is none. On create, getData asks the server for the user's referrer. If one is found, it fills
 * the avatar, nickname and time and reveals that block; otherwise either the server's message is
 * toasted or the phone entry form is revealed. Submitting the form posts the number through
 * requetData, and a success reply hides the form and shows the registered number in its place. The
 * submit button stays disabled while a bind request is pending, and both the success and the error
 * path enable it again.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.galriren.store.R;
import com.galriren.store.domain.CommedInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.galriren.store.view.CircleImageView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//推荐人信息
public class User_information_comm_renActivity extends Activity implements View.OnClickListener {
    //标题栏控件
    private ImageView img_accep_back;
    private TextView tv_accept_title;
    private TextView btn_address_save;
    private CircleImageView img_touxiang;//推荐人头像
    private TextView tv_nickname;//昵称
    private TextView tv_mome;//时间


    private EditText edt_command_content;//推荐人的手机号码
    private Button btn_command_requet;//提交推荐人手机号按钮
    private LinearLayout ll_command_parent;//输入手机号码界面部局
    private TextView tv_command_tishi;//已经添加的推荐人提示

    private LinearLayout ll_ren;//显示已登记的推荐人的部局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_mycommand_pepo);
        initView();
        // The lookup starts right away, and its reply decides which block becomes visible.
        getData();
    }

    private void initView() {
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);

        edt_command_content = (EditText) findViewById(R.id.edt_command_content);
        btn_command_requet = (Button) findViewById(R.id.btn_command_requet);
        ll_command_parent = (LinearLayout) findViewById(R.id.ll_command_parent);
        tv_command_tishi = (TextView) findViewById(R.id.tv_command_tishi);


        img_touxiang = (CircleImageView) findViewById(R.id.img_touxiang);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_mome = (TextView) findViewById(R.id.tv_mome);
        ll_ren = (LinearLayout) findViewById(R.id.ll_ren);

        btn_command_requet.setOnClickListener(this);

        img_accep_back.setOnClickListener(this);
        tv_accept_title.setText("推荐人信息");
        btn_address_save.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_accep_back:
                finish();
                break;
            case R.id.btn_command_requet:
                submit();
                break;
        }
    }

    /**
     * Trims the typed number and rejects an empty one with a toast. Any non-empty text is sent as
     * it is, with no format check here.
     */
    private void submit() {
        String content = edt_command_content.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            Toast.makeText(User_information_comm_renActivity.this, "推荐人的手机号不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            // Disabling the button stops repeated taps from queueing duplicate bind requests until
            // a reply or an error enables it again.
            btn_command_requet.setEnabled(false);
            requetData(content);
        }
    }


    /**
     * Posts userId and tel to the bind endpoint. A status of "1" in the reply means the referrer
     * was recorded, and any other status shows the server's errMsg.
     */
    private void requetData(String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", BxzApplication.getInstance().getId());//用户的ID
        map.put("tel", content);//推荐人的手机号
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userReferrer.do?method=bind";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("绑定推荐人：" + response.toString());
                Gson gson = new Gson();
                StateInfo info = gson.fromJson(response.toString(), StateInfo.class);
                if (info != null) {
                    if (info.getStatus().equals("1")) {
                        Toast.makeText(User_information_comm_renActivity.this, "登记成功!", Toast.LENGTH_SHORT).show();
                        // The notice shows whatever the input field holds now, after a fixed
                        // label.
                        tv_command_tishi.setText("已登记的推荐号码:" + edt_command_content.getText().toString());
                        // Hiding the form removes the way to submit again from this screen.
                        ll_command_parent.setVisibility(View.GONE);
                        tv_command_tishi.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(User_information_comm_renActivity.this, info.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // The button is enabled again for any status, and also when the parsed reply is
                // null.
                btn_command_requet.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
                Toast.makeText(User_information_comm_renActivity.this, "处理出错，稍后重试！", Toast.LENGTH_SHORT).show();
                // The failure path must enable the button too, or it would stay disabled for the
                // rest of the screen's life.
                btn_command_requet.setEnabled(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * Asks the getMyReferrer endpoint for the user's referrer. The reply's datas object holds the
     * avatar URL, nickname and time.
     */
    private void getData() {
        //已推荐人展示
        Map<String, Object> map = new HashMap<>();
        map.put("userId", BxzApplication.getInstance().getId());//用户的ID
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userReferrer.do?method=getMyReferrer";


        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                L.e("推荐人：" + response.toString());
                Gson gson = new Gson();
                CommedInfo info = gson.fromJson(response.toString(), CommedInfo.class);
                if (info != null && info.getDatas()!=null) {
                    // Glide loads the avatar asynchronously and shows the default user drawable if
                    // the load fails.
                    Glide.with(User_information_comm_renActivity.this).load(info.getDatas().getHeadPicUrl()).error(R.drawable.user).into(img_touxiang);
                    tv_nickname.setText(info.getDatas().getNickName());
                    tv_mome.setText(info.getDatas().getRtTime());
                    ll_ren.setVisibility(View.VISIBLE);
                } else {
                    // With no referrer data, a non-empty errMsg is shown as a toast and the form
                    // stays as it is. Only an empty message reveals the entry form so the user can
                    // register a referrer.
                    if(!TextUtils.isEmpty(info.getErrMsg())){
                        Toast.makeText(User_information_comm_renActivity.this, info.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }else{
                        ll_command_parent.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed lookup reveals neither the referrer block nor the entry form, only a
                // retry toast.
                L.e("错误" + error.toString());
                Toast.makeText(User_information_comm_renActivity.this, "处理出错,稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }
}
