/*
 * Shows a two-level category browser. On creation it posts a request for top-level categories and
 * fills the left ListView with them, then asks for the children of the first entry. Tapping an
 * entry highlights it, puts a fulllei fragment into the content area and requests that entry's
 * children. The children response chooses fenlei2 or fenlei1 according to the depth it reports. A
 * failed or empty top-level load shows a tip view, and tapping the tip retries the load.
 */
package com.galriren.store.page;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.Bxz_FirstLei_List_Adapter;
import com.galriren.store.domain.FirstLeiInfo;
import com.galriren.store.domain.TwoLeiInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.mainactivity.BXZ_Search_mainActivity;
import com.galriren.store.page.ShopPinLei.fenlei1;
import com.galriren.store.page.ShopPinLei.fenlei2;
import com.galriren.store.page.ShopPinLei.fulllei;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FenLei extends Fragment implements View.OnClickListener {
    private View view;
    private EditText edt_search;
    private ListView lv_firstlei;
    private Bxz_FirstLei_List_Adapter adapter;
    private TextView tv_search;
    private ImageView img_del;
    private FragmentTransaction ft;
    /**
     * The same list object is handed to the adapter, so later refreshes change it in place and the
     * adapter sees the change without being rebuilt.
     */
    private List<FirstLeiInfo.DatasBean> list;
    private FragmentManager fm;
    private FirstLeiInfo info;
    private TwoLeiInfo twoInfo;
    private LinearLayout ll_content;
    private TextView tv_tishi;
    private LinearLayout ll_bottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fenlei, container, false);
        initView(view);
        getData();
        return view;
    }

    private void initView(View view) {
        edt_search = (EditText) view.findViewById(R.id.edt_search);
        edt_search.setOnClickListener(this);
        img_del = (ImageView) view.findViewById(R.id.img_del);
        img_del.setOnClickListener(this);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        lv_firstlei = (ListView) view.findViewById(R.id.lv_firstlei);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_fenlei_content);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
        tv_tishi.setOnClickListener(this);
        // Taken once here and reused by item clicks and by child-category responses to swap
        // fragments into ll_fenlei_content.
        fm = getFragmentManager();
    }


    @Override
    public void onClick(View v) {
        // Tapping the search field opens a separate search screen rather than editing in place;
        // tapping the tip view repeats the top-level load.
        switch (v.getId()) {
            case R.id.edt_search:
                Intent intent = new Intent(getActivity(), BXZ_Search_mainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_tishi:
                getData();
                break;
        }
    }

    /**
     * Posts a JSON body to the category list endpoint with Volley; the success and error callbacks
     * update the list or switch to the tip view.
     */
    private void getData() {

        Map<String, Object> map = new HashMap<>();
        // Level 1 asks the server for top-level categories only.
        map.put("level", 1);

        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "category.do?method=getList";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                L.e("一级类目：" + response.toString());
                Gson gson = new Gson();
                info = gson.fromJson(response.toString(), FirstLeiInfo.class);
                // An empty list is treated like a failure, so the tip view replaces the list and
                // the bottom area.
                if (info != null && !info.getDatas().isEmpty()) {
                    tv_tishi.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    // The adapter and the item listener are created only on the first successful
                    // response; later loads, such as retries from the tip view, refill the
                    // existing list.
                    if (adapter == null) {
                        list = info.getDatas();
                        adapter = new Bxz_FirstLei_List_Adapter(getActivity(), list);
                        lv_firstlei.setAdapter(adapter);
                        // Preloads the first category's children so the content area is not blank;
                        // get(0) is reached only after the non-empty check above.
                        getTwoData(list.get(0).getId(), 0);
                        lv_firstlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Records the tapped position in the adapter, and the notify call
                                // redraws the rows with the new selection.
                                adapter.setItemclick(position);
                                adapter.notifyDataSetChanged();
                                // The fulllei fragment fills the area while the child request is
                                // pending; it stays there unless the response reports depth "1" or
                                // "2".
                                ft = fm.beginTransaction();
                                ft.replace(R.id.ll_fenlei_content, new fulllei());
                                ft.commit();
                                // The position indexes the same list the adapter displays, so the
                                // id belongs to the tapped row.
                                getTwoData(list.get(position).getId(),position);
                            }
                        });
                    } else {
                        // Clearing and refilling keeps the list reference the adapter holds,
                        // instead of replacing it.
                        list.clear();
                        list.addAll(info.getDatas());
                        adapter.notifyDataSetChanged();

                    }
                } else {
                    tv_tishi.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
                tv_tishi.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
            }
        }) {

            // Both Accept and Content-Type are set to JSON so the server reads the body as JSON
            // and returns JSON.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }

        };
        // The request goes onto the shared VolleyController queue; Volley delivers its callbacks
        // on the main thread, so they can touch views directly.
        VolleyController.getInstance(getActivity()).addToRequestQueue(jsonRequest);

    }

    //查询多级类目
    private void getTwoData(String id, int i) {

        // Posts {"id": id} to the level-1 children endpoint. For example, tapping row 3 sends the
        // id of list.get(3).
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "category.do?method=getLv1Sons";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                L.e("多级类目：" + response.toString());
                Gson gson = new Gson();
                twoInfo = gson.fromJson(response.toString(), TwoLeiInfo.class);
                // An empty errMsg means success; any other message leaves the content area
                // unchanged.
                if (twoInfo != null && TextUtils.isEmpty(twoInfo.getErrMsg())) {
                    // A depth of "1" shows fenlei2 and "2" shows fenlei1; any other value leaves
                    // the current fragment in place.
                    if (twoInfo.getSonsLvDept().equals("1")) {
                        ft = fm.beginTransaction();
                        fenlei2 fl2=new fenlei2();
                        Bundle data=new Bundle();
                        // The parsed TwoLeiInfo goes to the child fragment as a Parcelable under
                        // the key "data", so TwoLeiInfo must implement Parcelable.
                        data.putParcelable("data",twoInfo);
                        fl2.setArguments(data);
                        ft.replace(R.id.ll_fenlei_content, fl2);
                        // The response can arrive after this fragment's state has been saved, and
                        // a plain commit would then throw IllegalStateException.
                        ft.commitAllowingStateLoss();
                        L.e("点击小的");
                    } else if (twoInfo.getSonsLvDept().equals("2")) {
                        ft = fm.beginTransaction();
                        fenlei1 fl1=new fenlei1();
                        Bundle data=new Bundle();
                        data.putParcelable("data",twoInfo);
                        fl1.setArguments(data);
                        ft.replace(R.id.ll_fenlei_content, fl1);
                        ft.commitAllowingStateLoss();
                        L.e("点击大的");
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed child request is only logged, and whatever fragment is already in the
                // content area stays shown.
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
