/*
 * Sends one favourite-add request through the shared Volley queue. The body is JSON holding the
 * current user's id and the item id. The reply is read as a StateInfo, and the result is shown as
 * a toast. requestCancelorder is the only entry point, and the outcome is reported only to the
 * user, not to the caller.
 */
package com.galriren.store.event;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Adds an item to the logged-in user's favourites (uFavorIt.do?method=add) and says how it went. */
public class RequetShouChangItem {
    /**
     * Used for the server address, the Volley queue and the toasts. It must stay valid until the
     * reply arrives.
     */
    private final Context context;

    public RequetShouChangItem(Context context) {
        this.context = context;
    }

    public void requestCancelorder(String itemId) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The user id comes from the application object at send time. Whatever value it holds is
        // sent as is.
        map.put("userId", BxzApplication.getInstance().getId());
        map.put("itemId", itemId);
        JSONObject jsonObject = new JSONObject(map);
        // The base address comes from the string resource bxz_web, so changing the server means
        // changing that resource.
        String JSONDataUrl = context.getResources().getString(R.string.bxz_web) + "uFavorIt.do?method=add";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("收藏状态：" + response.toString());
                        // The reply is parsed as the plain status and errMsg pair, and any other
                        // keys are ignored.
                        StateInfo state = new Gson().fromJson(response.toString(), StateInfo.class);
                        // The literal comes first, so a null status falls through to the failure
                        // toast instead of throwing.
                        if ("1".equals(state.getStatus())) {
                            Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error HTTP statuses land here. They show the same failure
                // toast as a refused add.
                L.e("错误" + error.toString());
                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // The request is queued asynchronously, and Volley delivers both callbacks on the main
        // thread, where the toasts need to be shown.
        VolleyController.getInstance(context).addToRequestQueue(jsonRequest);
    }
}
