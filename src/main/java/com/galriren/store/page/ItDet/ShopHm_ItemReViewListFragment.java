/*
 * Fetches the first 20 reviews of the item named by the "itemid" argument and shows them through a
 * SimpleAdapter over the shared reviews list. Each JSON row becomes a map keyed by FROM, and the
 * adapter copies its values into the TO views by position; the color and size names are joined
 * into one string. The response handler clears and refills the list, notifies the adapter, and
 * shows the "none" text when nothing came back. Errors are only logged.
 */
package com.galriren.store.page.ItDet;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The reviews of the item (the "itemid" argument): who, what they bought, what they said, when. */
public class ShopHm_ItemReViewListFragment extends Fragment {
    /**
     * FROM[i] fills the view TO[i], so the two arrays must keep the same order and length.
     */
    private static final String[] FROM = {"nickName", "content", "colorSize", "createTime"};
    private static final int[] TO = {R.id.tv_review_name, R.id.tv_review_content, R.id.tv_review_colorsize,
            R.id.tv_review_time};
    private ListView lv_review;
    private TextView tv_review_none;
    /**
     * The adapter holds this very list, so it is changed in place and never replaced.
     */
    private List<Map<String, String>> reviews = new ArrayList<Map<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_itemdetail_review, container, false);
        lv_review = (ListView) view.findViewById(R.id.lv_review);
        tv_review_none = (TextView) view.findViewById(R.id.tv_review_none);
        lv_review.setAdapter(new SimpleAdapter(getActivity(), reviews, R.layout.item_review, FROM, TO));
        // The fragment needs its arguments set, with "itemid", before it is shown.
        getDatas(getArguments().getString("itemid"));
        return view;
    }

    private void getDatas(String itemId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemId", itemId);
        // Only page 1 with a size of 20 is asked for, so at most 20 reviews ever show.
        map.put("pgIndex", "1");
        map.put("pgSize", "20");
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "itReview.do?method=getList";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl,
                new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optJSONArray gives null when "datas" is missing or not an array, and the loop
                // then treats the answer as no reviews.
                JSONArray datas = response.optJSONArray("datas");
                reviews.clear();
                for (int i = 0; datas != null && i < datas.length(); i++) {
                    JSONObject row = datas.optJSONObject(i);
                    Map<String, String> review = new HashMap<String, String>();
                    // optString turns a missing field into an empty string, so a row never shows
                    // "null".
                    review.put("nickName", row.optString("nickName"));
                    review.put("content", row.optString("content"));
                    // Color "红" and size "XL" give "红 XL"; with both missing the text is a single
                    // space.
                    review.put("colorSize", row.optString("colName") + " " + row.optString("sizeName"));
                    review.put("createTime", row.optString("createTime"));
                    reviews.add(review);
                }
                ((SimpleAdapter) lv_review.getAdapter()).notifyDataSetChanged();
                // An empty result shows the "none" text in place of the list.
                tv_review_none.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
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
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);
    }
}
