/*
 * Searches designers by keyword and pages through the results in a RecyclerView. The keyword
 * arrives as the values extra and is also put into the search box. getNetData posts it with
 * pgIndex set to page and replaces the list, while the scroll listener raises page and calls
 * getPageData, which appends. The page counter and the isload flag are shared by the scroll
 * listener, the search button and both reply handlers, so a new search resets them before it sends
 * its request. Tapping the search box returns to BXZ_Search_mainActivity and finishes this screen,
 * and tapping a result opens OtherFocus for that designer.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.BXZ_SearchDesign_Recycler_Adapter;
import com.galriren.store.domain.DesignInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.OthersFocusPage.OtherFocus;
import com.galriren.store.util.L;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*点击搜索设计师后 跳转到此页面进行展示结果*/
public class BXZ_SearchDesign_mainActivity extends Activity implements View.OnClickListener, BXZ_SearchDesign_Recycler_Adapter.OnItemClickListener {
    private ImageView img_designsearch_close;
    private TextView tv_search;
    private int page = 1;//设置默认页数，方便后边向上获取数据改变页数
    private EditText edt_designsearch;
    private ImageView img_delAll;
    private RecyclerView rcv_designsearch_list;
    /**
     * Latest parsed reply from either request.
     */
    private DesignInfo designInfo;
    private BXZ_SearchDesign_Recycler_Adapter adapter;
    /**
     * List handed to the adapter; getNetData replaces its contents, getPageData appends to it, and
     * onItemClick reads ids from it.
     */
    private List<DesignInfo.DatasBean> designbean;
    /**
     * Keyword sent with every request; when it is null the keyword field is left out of the
     * request body.
     */
    private String values;
    /**
     * False while a page request is on its way and once a page request returns no results; set
     * back to true when a page request returns data or fails, and by a new search.
     */
    private boolean isload = true;
    /**
     * Kept in a field because the scroll listener reads row counts and positions from it.
     */
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_searchdesign_main);
        values=getIntent().getStringExtra("values");
        //获取传递过来的数据 把它赋值给values 方便再次判断使用
        initView();
        getNetData();//根据搜索的内容 通过网络获取搜索的结果
    }

    private void initView() {
        img_designsearch_close = (ImageView) findViewById(R.id.img_designsearch_close);
        tv_search = (TextView) findViewById(R.id.tv_search);
        rcv_designsearch_list = (RecyclerView) findViewById(R.id.rcv_designsearch_list);
        edt_designsearch = (EditText) findViewById(R.id.edt_designsearch);
        // The delete icon's view id is img_del, which is the id onClick matches.
        img_delAll = (ImageView) findViewById(R.id.img_del);

        //各种点击事件的绑定
        img_designsearch_close.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        //将访问过来的数据传递进去
        edt_designsearch.setText(values);

        edt_designsearch.setOnClickListener(this);
        //监听EditText
        edt_designsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This checks the text before the edit; afterTextChanged then sets the final
                // visibility from the text after it, so the icon shows only while the box holds
                // text.
                if (s.toString().equals("")) {
                    img_delAll.setVisibility(View.INVISIBLE);
                } else {
                    img_delAll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    img_delAll.setVisibility(View.INVISIBLE);
                } else {
                    img_delAll.setVisibility(View.VISIBLE);
                }
            }
        });
        img_delAll.setOnClickListener(this);

        //RecyclerView设置LayoutManger和设置它的方向
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_designsearch_list.setLayoutManager(layoutManager);

        rcv_designsearch_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildCount counts the rows attached on screen, while getItemCount counts all
                // rows in the adapter.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // This is RecyclerView.NO_POSITION (-1) when no row is fully visible, which lowers
                // the sum by one.
                int pastVisiblesItems = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Fires when the last item comes into view, for example 5 visible + first fully
                // visible at 15 >= 20 items. It runs on every scroll event past that point, so
                // isload turns false until the page has answered.
                if ((visibleItemCount + pastVisiblesItems >= totalItemCount) && isload) {
                    isload = false;
                    // After a new search page is 1, so the first trigger requests pgIndex 2, the
                    // next one pgIndex 3, and so on.
                    page++;
                    getPageData();

                }

            }
        });


    }
    //各种点击事件方法

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_designsearch_close:
                finish();
                break;
            case R.id.edt_designsearch:
                // Editing happens on the search screen, and this screen is finished so it does not
                // stay on the back stack.
                startActivity(new Intent(this, BXZ_Search_mainActivity.class));
                finish();
                break;
            case R.id.img_del:
                // Clearing the box also fires the TextWatcher, which hides the delete icon.
                edt_designsearch.setText("");
                break;
            case R.id.tv_search:
                //点击搜索 获取一次
                values=edt_designsearch.getText().toString();
                // A new search starts from page 1 and replaces the list through getNetData, and may
                // page on again.
                page = 1;
                isload = true;
                getNetData();
                break;
        }

    }

    //首次通过网络获取 搜索的结果
    private void getNetData() {
        Map<String, Object> map = new HashMap<>();
        if (values != null) {
            map.put("keyword", values);
        }
        // Same page size as getPageData, so both requests use the same page numbering.
        map.put("pgSize", 20);
        map.put("pgIndex", page);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=search";
        JsonRequest<JSONObject> jsonRequest1 = new JsonObjectRequest(com.android.volley.Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("查询设计师" + response.toString());
                Gson gson = new Gson();
                designInfo = gson.fromJson(response.toString(), DesignInfo.class);
                // A null parse or an empty datas list shows a toast and leaves the current results
                // on screen.
                if (designInfo != null && !designInfo.getDatas().isEmpty()) {
                    if (adapter == null) {
                        // On the first non-empty reply, designbean becomes the parsed list itself
                        // and is handed to the adapter.
                        designbean = designInfo.getDatas();
                        adapter = new BXZ_SearchDesign_Recycler_Adapter(BXZ_SearchDesign_mainActivity.this, designbean);
                        rcv_designsearch_list.setAdapter(adapter);
                        L.e("运行过了");
                        adapter.setOnItemClickListener(BXZ_SearchDesign_mainActivity.this);
                    } else {
                        // A later search clears and refills the same list, so the adapter keeps
                        // its list object and only needs to be notified.
                        designbean.clear();
                        designbean.addAll(designInfo.getDatas());
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(BXZ_SearchDesign_mainActivity.this,"没搜到有设计师",Toast.LENGTH_SHORT).show();
                }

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

        VolleyController.getInstance(this).addToRequestQueue(jsonRequest1);

    }

    //再次获取到数据后添加到list中
    private void getPageData() {
        Map<String, Object> map = new HashMap<>();
        if (values != null) {
            map.put("keyword", values);
        }
        map.put("pgSize", 20);
        map.put("pgIndex", page);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "userBase.do?method=search";
        JsonRequest<JSONObject> jsonRequest1 = new JsonObjectRequest(com.android.volley.Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("分页加载" + response.toString());
                Gson gson = new Gson();
                designInfo = gson.fromJson(response.toString(), DesignInfo.class);
                if (designInfo != null && !designInfo.getDatas().isEmpty()) {
                    // Taken when no adapter exists yet, as when the first search found nothing but
                    // a later page does.
                    if (adapter == null) {
                        designbean = designInfo.getDatas();
                        adapter = new BXZ_SearchDesign_Recycler_Adapter(BXZ_SearchDesign_mainActivity.this, designbean);
                        rcv_designsearch_list.setAdapter(adapter);
                        adapter.setOnItemClickListener(BXZ_SearchDesign_mainActivity.this);
                    } else {

                        // Appended, so with 20 rows per page, rows 0 to 19 stay and page 2 fills
                        // rows 20 to 39.
                        designbean.addAll(designInfo.getDatas());
                        adapter.notifyDataSetChanged();
                    }
                    // Reopens the trigger so the next scroll to the end can ask for the following
                    // page.
                    isload = true;

                } else {
                    // An empty page ends paging until a new search.
                    isload = false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
                // A failure reopens the trigger for the next scroll to the end.
                isload = true;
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

        VolleyController.getInstance(this).addToRequestQueue(jsonRequest1);
    }

    //点击条目跳转到关注页面 具体跳转传递Id即可
    @Override
    public void onItemClick(View v, int position) {
        Intent intent2 = new Intent(this, OtherFocus.class);
        // position indexes designbean, the list the adapter was built with.
        String userID = designbean.get(position).getId();
        // No screen opens when the id equals UrlAdress.USER_ID; any other id is passed under the
        // key FoucusId.
        if (!userID.equals(UrlAdress.USER_ID)) {
            intent2.putExtra("FoucusId", userID);
            startActivity(intent2);
        }

    }

    @Override
    public void onItemLongClick(View v, int position) {

    }


}
