/*
 * Loads a user's fan list and follow list from the shop server and passes them to a PsghView.
 * fandata and focusdata show the loading indicator, then post a task to the handler inherited from
 * BasePresenter; that task builds and queues a request through getfandata or getfocusdata and then
 * hides the indicator. Each request is a JSON POST on the shared VolleyController. Its reply is
 * parsed by Gson into fan_focus_bean and handed to pv.setFanData or pv.setFocusData. Failures are
 * only logged, so the view gets no callback on error.
 */
package com.galriren.store.page.PSGH.Presenter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.BasePsghAndOther.BasePresenter;
import com.galriren.store.page.BasePsghAndOther.bean.fan_focus_bean;
import com.galriren.store.page.PSGH.View.PsghView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PsghPresenter extends BasePresenter {

    /**
     * The same view object passed to the base constructor, kept with its PsghView type so the list
     * callbacks can be called on it.
     */
    private PsghView pv;
    /**
     * Field initialisers run after super(...) returns, so this and volley copy whatever handler
     * and controller BasePresenter set up.
     */
    private Handler mHandler = super.mHandler;
    /**
     * Holds the last request built by either getter, and each call replaces it, so it does not
     * track a pending request.
     */
    private JsonObjectRequest mMJsonRequest;//网络请求对象
    private VolleyController volley = super.volley;


    public PsghPresenter(Context context, PsghView view, VolleyController volley) {
        super(context, view, volley);
        this.pv = view;
    }


    public void fandata(final String userId) {
        pv.showload();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getfandata(userId);
                // Runs as soon as the request is queued, not when its reply arrives, because
                // Volley delivers the reply through a later listener callback.
                pv.hideload();
            }
        });
    }


    public void focusdata(final String userId) {
        pv.showload();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getfocusdata(userId);
                pv.hideload();
            }
        });


    }


    //获取粉丝列表
    public void getfandata(final String userId) {

        Map<String, String> map = new HashMap<>();

        map.put("userId", userId);
        // The map becomes the POST body; for example, userId "7" is sent as {"userId":"7"}.
        JSONObject JSONString = new JSONObject(map);
        String url = "http://www.shop-api.example/bxz-server/design.do?method=getFansList";
        Log.d("desban", "123");
        mMJsonRequest = new JsonObjectRequest(Request.Method.POST, url, JSONString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("desban", "132" + response.toString());
                Gson gson = new Gson();
                // A TypeToken of a non-generic class yields the same Type as fan_focus_bean.class.
                Type type = new TypeToken<fan_focus_bean>() {
                }.getType();
                fan_focus_bean bean = gson.fromJson(response.toString(), type);

                pv.setFanData(bean);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("desban", "请求失败" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built fresh on each call: asks for JSON back and declares the body as UTF-8
                // JSON.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Volley keys its cache on the URL alone, so another user's list is not answered from it.
        mMJsonRequest.setShouldCache(false);//设置是否缓存
        volley.addToRequestQueue(mMJsonRequest);
    }

    //获取关注列表
    public void getfocusdata(String userId) {
        Map<String, String> map = new HashMap<>();

        // The follow list is requested with the key "fansId", not the "userId" key that getfandata
        // sends.
        map.put("fansId", userId);
        JSONObject JSONString = new JSONObject(map);

        String url = "http://www.shop-api.example/bxz-server/design.do?method=getFollowList";
        mMJsonRequest = new JsonObjectRequest(Request.Method.POST, url, JSONString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("desban", "获取关注列表123" + response.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<fan_focus_bean>() {
                }.getType();
                fan_focus_bean bean = gson.fromJson(response.toString(), type);
                // getDatas() must be non-null here, because the size is read before setFocusData
                // is reached.
                Log.d("desban", bean.getDatas().size() + "123456");
                pv.setFocusData(bean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("desban", "请求失败" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // The URL is fixed here too, so with caching on, a cached reply could belong to a
        // different user id.
        mMJsonRequest.setShouldCache(false);//设置是否缓存
        volley.addToRequestQueue(mMJsonRequest);
    }


}
