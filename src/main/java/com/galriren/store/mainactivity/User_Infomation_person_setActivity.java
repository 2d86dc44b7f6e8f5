/*
 * Lets the user edit profile details (age, motto, city, profession, school, gender and a
 * spinner-chosen sign) and saves them with a JSON POST. onCreate fills the form either from the
 * launching Intent's extras (flag "1") or from the values cached in BxzApplication (flag "0").
 * Save sends the form to the server. When the server replies with status "1", the same values are
 * written back into BxzApplication and a broadcast is sent. The screen then either opens the
 * profile main screen or returns RESULT_OK to its caller, depending on flag.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Infomation_person_setActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TextView tv_accept_title, btn_address_save;
    private ImageView img_accep_back;
    private EditText edt_userset_nickName, edt_userset_age, edt_userset_motto, edt_userset_city, edt_userset_profesion, edt_userset_school;
    private RadioButton radio0, radio1;
    /**
     * sex holds the server gender code ("1" for radio0, "0" for radio1) and stays "" until a radio
     * button is checked; flag is the launch mode read from the Intent.
     */
    private String sex = "", flag;
    private RadioGroup radioGroup1;
    private BxzApplication application;
    private CarItemSqlOpreate opreate;
    private Spinner sp_set_sign;

    /**
     * sign is a 1-based spinner position as a string, written with two digits by the spinner
     * listener (for example "03"); signSelect parses it back to an index.
     */
    private String sign = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_information_person_profile_set);

        // The order of the next calls matters: initView assigns application and registers the
        // radio listener, setViewData uses both, and signSelect reads the sign that setViewData
        // sets.
        flag = getIntent().getStringExtra("flag");
        initView();
        setViewData(flag);
        signSelect();

        edt_userset_nickName.setText(application.getNickName());
    }

    private void initView() {
        edt_userset_nickName = (EditText) findViewById(R.id.edt_userset_nickName);
        edt_userset_age = (EditText) findViewById(R.id.edt_userset_age);
        edt_userset_motto = (EditText) findViewById(R.id.edt_userset_motto);
        edt_userset_city = (EditText) findViewById(R.id.edt_userset_city);
        edt_userset_profesion = (EditText) findViewById(R.id.edt_userset_profesion);
        edt_userset_school = (EditText) findViewById(R.id.edt_userset_school);
        //返回按钮
        img_accep_back = (ImageView) findViewById(R.id.img_accep_back);
        tv_accept_title = (TextView) findViewById(R.id.tv_accept_title);
        btn_address_save = (TextView) findViewById(R.id.btn_address_save);
        sp_set_sign = (Spinner) findViewById(R.id.sp_set_sign);


        //设置标题
        tv_accept_title.setText("资料设置");
        radio0 = (RadioButton) findViewById(R.id.radio0);//男
        radio1 = (RadioButton) findViewById(R.id.radio1);//女
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        // The listener is registered before setViewData checks a radio button, so that
        // programmatic check already sets sex; without it an untouched form would send gender "".
        radioGroup1.setOnCheckedChangeListener(this);
        img_accep_back.setOnClickListener(this);
        btn_address_save.setOnClickListener(this);
        // application must be set here, because setViewData (flag "0"), onCreate and the save
        // callbacks all read it.
        application = BxzApplication.getInstance();
    }

    private void setViewData(String flag) {
        // With a flag other than "1" or "0", no field is prefilled and sign keeps its initial "0".
        if (flag.equals("1")) {
            edt_userset_age.setText(getIntent().getStringExtra("age"));
            edt_userset_motto.setText(getIntent().getStringExtra("motto"));
            edt_userset_city.setText(getIntent().getStringExtra("city"));
            edt_userset_profesion.setText(getIntent().getStringExtra("profesion"));
            edt_userset_school.setText(getIntent().getStringExtra("school"));
            // Extras carry gender as display text, compared with "男"; any other value, including
            // "女", checks radio1.
            if (getIntent().getStringExtra("sex").equals("男")) {
                radio0.setChecked(true);
            } else {
                radio1.setChecked(true);
            }
            sign = getIntent().getStringExtra("sign");
        } else if (flag.equals("0")) {
            if (application.getCity() != null) {
                edt_userset_city.setText(application.getCity());
            }
            if (application.getGender() != null) {
                // The cached gender uses the server codes instead: "1" checks radio0 and anything
                // else checks radio1, matching what onCheckedChanged writes into sex.
                if (application.getGender().equals("1")) {
                    radio0.setChecked(true);
                } else {
                    radio1.setChecked(true);
                }
            }
            edt_userset_age.setText(application.getAge() == null ? "0" : application.getAge());
            edt_userset_motto.setText(application.getMotto() == null ? "" : application.getMotto());
            edt_userset_profesion.setText(application.getProfession() == null ? "" : application.getProfession());
            edt_userset_school.setText(application.getSchool() == null ? "" : application.getSchool());
            // A missing cached sign defaults to "01", which signSelect maps to the first spinner
            // entry.
            sign = application.getSign() == null ? "01" : application.getSign();
        }
    }

    protected void signSelect() {
        // Entries come from the R.array.sign resource, so the spinner positions and sign codes
        // line up with that array's order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sign, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_set_sign.setAdapter(adapter);
        if (!TextUtils.isEmpty(sign)) {
            // Converts the stored code to a zero-based index: "05" parses to 5 and selects
            // position 4.
            sp_set_sign.setSelection(Integer.parseInt(sign) - 1, true);
        } else {
            sp_set_sign.setSelection(0, true);
        }
        sp_set_sign.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 两位编号，不足两位补零
                if (position < 9) {
                    // Positions 0 to 8 get a leading zero: position 8 gives "09", while position 9
                    // falls to the else branch and gives "10".
                    sign = "0" + (position + 1);
                } else {
                    sign = "" + (position + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Compares against the buttons' own ids, so only radio0 and radio1 change sex; any other
        // id leaves it as it was.
        if (checkedId == radio0.getId()) {
            sex = "1";
        } else if (checkedId == radio1.getId()) {
            sex = "0";
        }
    }

    private void notifyLogin() {
        // Sent to any registered receiver of this action, not to a specific component.
        Intent notify = new Intent("com.galriren.notify");
        // Receivers of "com.galriren.notify" get flag "2" once a profile save succeeds.
        notify.putExtra("flag", "2");
        sendBroadcast(notify);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //返回
            case R.id.img_accep_back:
                finish();
                break;
//设置数据
            case R.id.btn_address_save:
                // The save control is disabled until a response or error arrives, which stops
                // repeated taps from queuing duplicate update requests.
                btn_address_save.setClickable(false);
                final ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage("正在保存,请稍等~");
                dialog.show();
                // 网络数据
                Map<String, Object> map = new HashMap<String, Object>();
                // The map keys are the field names of the update request. Age is sent as the raw
                // EditText text, so an empty field is sent as "".
                map.put("id", application.getId());
                map.put("gender", sex);
                map.put("motto", edt_userset_motto.getText().toString());
                map.put("age", edt_userset_age.getText().toString());
                map.put("city", edt_userset_city.getText().toString());
                map.put("sign", sign);
                map.put("profession", edt_userset_profesion.getText().toString());
                map.put("school", edt_userset_school.getText().toString());
                JSONObject params = new JSONObject(map);
                //POST 请求
                String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=update";
                JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                L.e("设置：" + response.toString());
                                try {
                                    // Only a status of exactly "1" counts as success; any other
                                    // value shows the failure toast and leaves the cached values
                                    // unchanged.
                                    if (response.getString("status").equals("1")) {
                                        Toast.makeText(User_Infomation_person_setActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                        // These setters copy the values just sent into the
                                        // application cache, so other screens that read
                                        // BxzApplication see the new profile without another
                                        // request.
                                        application.setGender(sex);
                                        application.setAge(edt_userset_age.getText().toString());
                                        application.setMotto(edt_userset_motto.getText().toString());
                                        application.setCity(edt_userset_city.getText().toString());
                                        application.setProfession(edt_userset_profesion.getText().toString());
                                        application.setSchool(edt_userset_school.getText().toString());
                                        application.setSign(sign);
                                        // 通知
                                        notifyLogin();
                                        // In flag "0" mode, a new profile main screen is started
                                        // with flag "0". Otherwise the caller gets RESULT_OK and
                                        // is expected to refresh from its own result handling.
                                        if (flag.equals("0")) {
                                            Intent intent = new Intent(User_Infomation_person_setActivity.this, User_Infomation_person_mainActivity.class);
                                            intent.putExtra("flag", "0");
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(User_Infomation_person_setActivity.this, User_Infomation_person_mainActivity.class);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    } else {
                                        Toast.makeText(User_Infomation_person_setActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                                    }
                                    // Re-enabling and dismissing run after both success and
                                    // server-side failure, so the user can retry after a rejected
                                    // save.
                                    btn_address_save.setClickable(true);
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error, only the log entry records the failure. The
                        // button and dialog are reset so the form can be submitted again.
                        com.galriren.store.util.L.e("错误" + error.toString());
                        btn_address_save.setClickable(true);
                        dialog.dismiss();
                    }
                }) {
                    //申明请求头
                    @Override
                    public Map<String, String> getHeaders() {
                        // These headers declare JSON in both directions for the server.
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept", "application/json");
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        return headers;
                    }
                };
                // The request runs on the shared Volley queue. Its callbacks reach this activity
                // through the captured dialog, fields and views.
                VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
                break;
        }
    }
}
