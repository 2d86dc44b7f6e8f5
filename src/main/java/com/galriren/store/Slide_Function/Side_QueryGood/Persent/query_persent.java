/*
 * Fetches the user's browsed-goods list from the server and passes the parsed result to the
 * query_good view. addvisit posts serialNum and userId as a JSON body, and Gson turns the reply
 * into a visit_good. The view's setAdapter is then called from Volley's response callback. destory
 * cancels the last request sent.
 */
package com.galriren.store.Slide_Function.Side_QueryGood.Persent;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.Slide_Function.Side_QueryGood.View.query_good;
import com.galriren.store.Slide_Function.Side_QueryGood.bean.visit_good;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class query_persent {
    private Context mContext;
    private VolleyController mVolleyController;
    private query_good qp;
    /**
     * Only the most recent request is kept, so destory can cancel only that one.
     */
    private JsonRequest mJsonRequest;

    public query_persent(Context mContext, query_good qp) {
        mVolleyController = VolleyController.getInstance(mContext);
        this.mContext = mContext;
        this.qp = qp;
    }

    public void addvisit(String serialNum, String userId) {
        String jsonurl = UrlAdress.Query_Good;
        Map<String, String> map = new HashMap<>();
        map.put("serialNum", serialNum);
        map.put("userId", userId);
        // Both values go into the JSON body as string fields named serialNum and userId.
        JSONObject params = new JSONObject(map);
        mJsonRequest = new JsonObjectRequest(Request.Method.POST, jsonurl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                Type type = new TypeToken<visit_good>() {
                }.getType();
                visit_good vg = gson.fromJson(jsonObject.toString(), type);
                qp.setAdapter(vg);

            }
        }, new Response.ErrorListener() {
            // On a failed request this listener does nothing, so the view receives no call at all.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Volley's response cache is enabled for this request.
        mJsonRequest.setShouldCache(true);
        mVolleyController.addToRequestQueue(mJsonRequest);
    }

    /**
     * Present will destory
     */
    public void destory(){
        if (mJsonRequest != null){
            mJsonRequest.cancel();
        }
    }
}
