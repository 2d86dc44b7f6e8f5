/*
 * Builds a JSON POST body from the user id and the paging values and queues it through the shared
 * VolleyController. On a reply it parses the whole JSON object with Gson into a Slide_Bean and
 * passes its rows to the view's setData. The request is asynchronous: getRevList returns at once,
 * and setData runs later from the response callback.
 */
package com.galriren.store.Slide_Function.Slide_Respon_Review.Persent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Bean.Slide_Bean;
import com.galriren.store.Slide_Function.Slide_Respon_Review.View.respon_review_view;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads one page of the reviews of the user's works (type 1) or of the replies to the user's
 * reviews (type 0), then hands the rows to the view.
 */
public class Slide_Persent {
    private VolleyController mVolleyController;
    private respon_review_view mView;

    public Slide_Persent(VolleyController volleyController, respon_review_view view) {
        this.mVolleyController = volleyController;
        this.mView = view;
    }

    /**
     * Any type other than 1, not only 0, selects the replies URL. The page values go as strings
     * under the keys PG_INDEX and PG_SIZE, beside userId, in one JSON object.
     */
    public void getRevList(String userId, String pageIndex, String pageSize, int type) {
        String jsonurl = type == 1 ? UrlAdress.Slide_GetRev : UrlAdress.Slide__GetRep;
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("PG_INDEX", pageIndex);
        map.put("PG_SIZE", pageSize);
        JSONObject params = new JSONObject(map);
        JsonRequest<JSONObject> mJsonRequest = new JsonObjectRequest(Request.Method.POST, jsonurl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                // This local Type shadows the int parameter named type, which the callback does
                // not use.
                Type type = new TypeToken<Slide_Bean>() {
                }.getType();
                Slide_Bean bean = gson.fromJson(jsonObject.toString(), type);
                // A reply with no datas list leaves the view as it was, with no rows cleared or
                // replaced.
                if (bean.getDatas() != null) {
                    mView.setData(bean.getDatas());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Nothing is sent until the request joins the controller's queue.
        mVolleyController.addToRequestQueue(mJsonRequest);
    }
}
