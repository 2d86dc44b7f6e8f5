/*
 * Fetches a user's design works from the server and hands the parsed WorkBean to the view. It also
 * records design visits and decides from the list's scroll whether a pinned bar should show. The
 * myworkdata overloads post getmywork onto the main-thread handler; getmywork sends a JSON POST,
 * and on response parses it with Gson and calls setWorkData with the refresh flag. ishide measures
 * the threshold height from the header once and compares it with the scroll estimate from
 * getScroll.
 */
package com.galriren.store.page.BasePsghAndOther;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.BasePsghAndOther.View.BaseView;
import com.galriren.store.page.BasePsghAndOther.bean.WorkBean;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.util.L;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BasePresenter {
    private BaseView baseView;
    protected VolleyController volley;
    private JsonObjectRequest mMJsonRequest;
    protected Handler mHandler;
    private boolean isload=true;
    /**
     * The height the list must scroll past before ishide returns true; it stays 0 until first
     * measured.
     */
    private int mSelectheight;
    public BasePresenter(Context mContext, BaseView baseView, VolleyController volley) {
        this.baseView = baseView;
        this.mHandler=new Handler(Looper.getMainLooper());
        this.volley=volley;
    }

    public void myworkdata(final String userId, final Boolean isfresh) {
            // With one id given, it is sent as both userId and followId.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getmywork(userId, userId,  isfresh);
                }
            });
    }
    public void myworkdata(final String userId, final String followId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This overload always passes false as the refresh flag.
                getmywork(userId, followId, false);
            }
        });
    }
    public void myworkdata(final String userId, final String followId, final Boolean isfresh) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getmywork(userId, followId, isfresh);
            }
        });
    }
    //获取我的作品下面其他入口
    public void getmywork(String userId,String followId,final Boolean isfresh){
        Map<String, String> map = new HashMap<>();
        map.put("followId", followId);
        map.put("userId", userId);
        JSONObject jsonobject=new JSONObject(map);
        String url="http://www.store.example/server/design.do?method=getPersonal";
        // The request is kept in a field and replaced on each call.
        mMJsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonobject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                L.e("获取作品列表"+jsonObject.toString());
                Gson gson =new Gson();
                Type type=new TypeToken<WorkBean>(){}.getType();
                WorkBean work=gson.fromJson(jsonObject.toString(),type);
                // Volley delivers responses on the main thread, so the view can be updated here; a
                // failed request only logs, and the view gets nothing.
                baseView.setWorkData(work,isfresh);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("desban", "请求失败" + volleyError.toString());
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
        // Volley keys its cache on the URL, so every POST to this URL would share one cache key
        // whatever the body holds; the answer is not cached.
        mMJsonRequest.setShouldCache(false);
        volley.addToRequestQueue(mMJsonRequest);
    }
    //添加访问量
    public void addvisit(String designId){
        // Nothing is done with the response or with any error.
        String jsonurl = UrlAdress.VISIT_NUM;
        Map<String, String> map = new HashMap<>();
        map.put("designId",designId);
        JSONObject jsonobject = new JSONObject(map);
        JsonRequest<JSONObject> mJsonRequest = new JsonObjectRequest(Request.Method.POST, jsonurl, jsonobject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        mJsonRequest.setShouldCache(false);
        volley.addToRequestQueue(mJsonRequest);

    }
    //判断显示图钉"确认"
    public Boolean ishide(View head,View select,ListView othermainfocus)
    {

        //只运行一次
        if(isload&&mSelectheight==0){
            mSelectheight=getmyselfheight(head,select);


        }
        int getScrollY=getScroll(othermainfocus,mSelectheight);
        Log.d("otherfocus",mSelectheight+"   "+getScrollY+"");
        // True once the estimated scroll reaches the threshold; a threshold of 340 with a scroll
        // of 280 gives false.
        return  getScrollY >=mSelectheight;
    }



    //主要是获取下拉的高度
    public int getmyselfheight(View v,View select){
        // The bottom of the header minus the select view's height: a header at top 0 and 400 tall,
        // with a 60-pixel select view, gives 340.
        return (v.getTop() + v.getHeight()) - select.getHeight();
    }
    //只能用来计算listview多布局得了
    public int getScroll(ListView othermainfocus,int seleteHeight) {
        int scrollY = 0;
        View firstVisiableChildView = othermainfocus.getChildAt(0);
        // With no laid-out child, the scroll is 0.
        if (firstVisiableChildView != null) {
            int firstVisiablePosition = othermainfocus.getFirstVisiblePosition();
            int height=0;
            // Once the first row has scrolled away, one selectHeight is added to the estimate for
            // the taller row above.
            if(firstVisiablePosition>=1){
                height=seleteHeight;

            }
            // Assumes every row is as tall as the first visible child. With first visible position
            // 2, child height 100, child top -30 and selectHeight 50, this gives 200 + 30 + 50 =
            // 280.
            scrollY =firstVisiablePosition  * firstVisiableChildView.getHeight()-firstVisiableChildView.getTop()+height;
        }
        return scrollY;
    }


}
