/*
 * Lists the current user's used coupons. onCreateView inflates the shared user_quan_list layout,
 * finds the list and hint views, and POSTs the user id from BxzApplication to the getUsed method.
 * The reply is parsed into QuanInfo. A null errMsg with coupons fills the list through
 * User_Inframation_QuanNoUseAdapter, a null errMsg with no coupons reveals the hint text, and a
 * non-null errMsg is toasted. Network failures are only logged.
 */
package com.galriren.store.page.UQuan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.User_Inframation_QuanNoUseAdapter;
import com.galriren.store.domain.QuanInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 已使用优惠券
 */
public class User_Quan_Yiyong_fg extends Fragment {
    private ListView lv_tishi_list;
    /**
     * Hint text, made visible only when a successful reply holds no coupons.
     */
    private TextView tv_quan_tishi;
    private User_Inframation_QuanNoUseAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_quan_list, null);
        // A new view starts without the adapter of an earlier view's list.
        adapter = null;
        initView(view);
        // Must follow initView, because the reply handler writes to lv_tishi_list and
        // tv_quan_tishi.
        getData();
        return view;
    }

    private void initView(View view) {
        lv_tishi_list = (ListView) view.findViewById(R.id.lv_tishi_list);
        tv_quan_tishi = (TextView) view.findViewById(R.id.tv_quan_tishi);
    }

    private void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", BxzApplication.getInstance().getId());
        JSONObject object = new JSONObject(map);
        // The URL is the bxz_web string resource followed by the endpoint path and its method
        // query.
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userCoupon.do?method=getUsed";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("已用优惠券：" + response.toString());
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto QuanInfo, and a null errMsg below counts
                        // as success.
                        QuanInfo quanInfo = gson.fromJson(response.toString(), QuanInfo.class);
                        if (quanInfo != null && quanInfo.getErrMsg()==null) {
                            // An empty list takes the else branch: the hint appears and the list
                            // keeps whatever adapter it had.
                            if (!quanInfo.getDatas().isEmpty()) {
                                // The adapter is created on each view's first reply only. Later
                                // replies call notifyDataSetChanged.
                                if (adapter == null) {
                                    adapter = new User_Inframation_QuanNoUseAdapter(getActivity(), quanInfo.getDatas());
                                    lv_tishi_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                tv_quan_tishi.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getActivity(), quanInfo.getErrMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logged, so on failure the list and hint stay as they were.
                        L.e("错误" + error.toString());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Built fresh on each call: asks for JSON back and declares the body as UTF-8
                // JSON.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Queued on the VolleyController returned for this activity. The reply arrives later in
        // onResponse or onErrorResponse, after onCreateView has returned.
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);
    }
}
