/*
 * Loads a user's fan list and followed-user list, and sends follow or unfollow requests, passing
 * the parsed results to an otherFocusView. The focusdata and fandata entry points show loading,
 * then post to a main-looper Handler that queues a Volley JSON POST and hides loading. Each
 * response is parsed with Gson into fan_focus_bean. After a follow change succeeds, the tapped
 * button is restyled, then the work data and fan list are reloaded. The fresh and mMJsonRequest
 * fields are shared across calls, and each call overwrites them.
 */
package com.galriren.store.page.OthersFocusPage.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galriren.store.R;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.BasePsghAndOther.BasePresenter;
import com.galriren.store.page.BasePsghAndOther.bean.fan_focus_bean;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.OthersFocusPage.View.otherFocusView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherFocusPresenter extends BasePresenter {
    /**
     * Copied from the base class's field in the constructor, and every request here is queued
     * through it.
     */
    private VolleyController volley;
    /**
     * Holds only the most recently built request, and each load or follow call replaces it.
     */
    private JsonObjectRequest mMJsonRequest;
    private int mSelectheight;
    private Context mContext;
    private otherFocusView Otherfv;
    /**
     * Last fan-list fresh flag: focusdata resets it to false, the two-argument fandata stores its
     * argument, and ClickFocus reuses it when it reloads fans.
     */
    private Boolean fresh = false;
    private Handler mHandler;

    public OtherFocusPresenter(Context context, otherFocusView basev, VolleyController volley) {
        super(context, basev, volley);
        mContext = context;
        this.volley = super.volley;
        Otherfv = basev;
        // Bound to the main looper, so posted loads run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setFresh(Boolean fresh) {
        this.fresh = fresh;
    }

    /**
     * Shows loading at once, then on the main thread clears fresh and starts the followed-user
     * request.
     */
    public void focusdata(final String mfocusId) {
        Otherfv.showload();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fresh = false;
                getfocusdata(mfocusId);
                // addToRequestQueue only enqueues, so hideload runs as soon as the request is
                // queued, not when the response arrives.
                Otherfv.hideload();
            }
        });

    }

    /**
     * Always requests fans with fresh true. Unlike the two-argument form, it leaves the stored
     * fresh field unchanged, so a later ClickFocus reload keeps the earlier value.
     */
    public void fandata(final String mfocusId) {
        Otherfv.showload();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getfandata(mfocusId, true);
                Otherfv.hideload();
            }
        });
    }

    public void fandata(final String mfocusId, final Boolean isfresh) {
        Otherfv.showload();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored first so that ClickFocus repeats the same fresh mode when it refreshes
                // the fan list.
                fresh = isfresh;
                getfandata(mfocusId, isfresh);
                Otherfv.hideload();
            }
        });
    }

    /**
     * Posts {"userId": mfocusId} to the fan-list endpoint with no loading indicator of its own.
     * The parsed bean and isfresh go to setFanData.
     */
    public void getfandata(String mfocusId, final Boolean isfresh) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", mfocusId);
        JSONObject jsonObject = new JSONObject(map);
        String Uri_attention_mine = "http://api.shop.example/app-server/design.do?method=getFansList";
        Log.d("desban", "132");
        mMJsonRequest = new JsonObjectRequest(Request.Method.POST, Uri_attention_mine, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("desban", "132" + jsonObject.toString());
                Gson gson = new Gson();
                // The anonymous TypeToken subclass hands Gson the target type, which for a
                // non-generic class is the same as fan_focus_bean.class.
                Type type = new TypeToken<fan_focus_bean>() {
                }.getType();
                fan_focus_bean fan = gson.fromJson(jsonObject.toString(), type);
                Otherfv.setFanData(fan, isfresh);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged, and the view gets no callback.
                Log.d("desban", "请求失败" + volleyError.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> Headers = new HashMap<String, String>();
                Headers.put("Accept", "application/json");
                Headers.put("Content-Type", "application/json; charset=UTF-8");
                return Headers;
            }
        };
        mMJsonRequest.setShouldCache(true);
        volley.addToRequestQueue(mMJsonRequest);
    }

    /**
     * Sends the id as fansId, asking for the users this id follows. The result goes to
     * setFocusData, which takes no fresh flag.
     */
    public void getfocusdata(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fansId", userId);
        JSONObject jsonObject = new JSONObject(map);
        String Uri_attention_mine = "http://api.shop.example/app-server/design.do?method=getFollowList";
        mMJsonRequest = new JsonObjectRequest(Request.Method.POST, Uri_attention_mine, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("desban", "获取关注列表123" + jsonObject.toString());
                Gson gson = new Gson();
                Type type = new TypeToken<fan_focus_bean>() {
                }.getType();
                fan_focus_bean focus = gson.fromJson(jsonObject.toString(), type);
                Log.d("desban", focus.getDatas().size() + "123456");
                Otherfv.setFocusData(focus);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("desban", "请求失败" + volleyError.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> Headers = new HashMap<String, String>();
                Headers.put("Accept", "application/json");
                Headers.put("Content-Type", "application/json; charset=UTF-8");
                return Headers;
            }
        };
        mMJsonRequest.setShouldCache(true);
        volley.addToRequestQueue(mMJsonRequest);
    }


    /**
     * focusId is sent as userId, the user being followed, and userId is sent as fansId, the
     * follower. isfocus true calls follow and false calls offFollow.
     */
    public void ClickFocus(final String focusId, String userId, Boolean isfocus, final TextView btn) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", focusId);
        map.put("fansId", userId);
        JSONObject jsonObject = new JSONObject(map);
        String Uri_attention_mine;
        // The response listener can't see isfocus, so this records the action that was sent: 1 for
        // follow, 2 for unfollow.
        final int finalCheck;
        if (isfocus) {
            Uri_attention_mine = "http://api.shop.example/app-server/design.do?method=follow";
            finalCheck = 1;
        } else {
            Uri_attention_mine = "http://api.shop.example/app-server/design.do?method=offFollow";
            finalCheck = 2;
        }
        mMJsonRequest = new JsonObjectRequest(Request.Method.POST, Uri_attention_mine, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("jsonother", jsonObject.toString());
                // Starts as "0", so a response with no state field falls into the failure branch.
                String isfocus = "0";
                try {
                    isfocus = jsonObject.getString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only state "1" counts as success. For example, a follow answered with "1" takes
                // case 1, gets the followed label in orange and shows a success toast.
                if (isfocus.equals("1")) {
                    String mess = "";
                    switch (finalCheck) {
                        case 1:
                            btn.setBackgroundResource(R.drawable.focusbtn_background);
                            mess = "关注成功";
                            btn.setText("已关注");
                            btn.setTextColor(Color.parseColor("#ffa500"));
                            break;
                        case 2:
                            btn.setBackgroundResource(R.drawable.dialog_dismiss);
                            mess = "取消关注成功";
                            btn.setText("关注");
                            btn.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        default:
                            mess = "网络出现问题";
                    }
                    Toast.makeText(mContext, mess, Toast.LENGTH_SHORT).show();
                    // Reloads work data and the fan list for focusId, and the fan reload shows
                    // loading again using the stored fresh flag.
                    myworkdata(focusId, UrlAdress.USER_ID, false);
                    fandata(focusId, fresh);
                } else {
                    // On failure the button is left unchanged, and a toast names the action that
                    // failed.
                    String mess = "";
                    switch (finalCheck) {
                        case 1:

                            mess = "关注失败";
                            break;
                        case 2:

                            mess = "取消关注失败";
                            break;
                        default:
                            mess = "网络出现问题";
                    }
                    Toast.makeText(mContext, mess, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("desban", "请求失败" + volleyError.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> Headers = new HashMap<String, String>();
                Headers.put("Accept", "application/json");
                Headers.put("Content-Type", "application/json; charset=UTF-8");
                return Headers;
            }
        };
        mMJsonRequest.setShouldCache(true);
        volley.addToRequestQueue(mMJsonRequest);

    }


}
