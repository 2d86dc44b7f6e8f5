/*
 * Shows a search screen that combines a locally stored history list, server-supplied hot keywords
 * laid out as wrapping rows of tags, and live suggestions fetched while the user types. initView
 * wires the listeners and starts the hot-keyword request, and gethistory then loads stored entries
 * from CarItemSqlOpreate into history behind a fixed header row. Pressing search with text, or
 * tapping a suggestion or hot keyword, stores the term in both the list and the database when
 * isrepeat finds it new, then opens a result activity with the term under "values". Tapping a
 * history row only reopens its term. The spinner decides whether typing fetches suggestions and
 * which result activity the search button opens.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.ItemSearch_tishi_list_Adapter;
import com.galriren.store.adapter.ShopHm_Search_history_Adapter;
import com.galriren.store.domain.HistoryInfo;
import com.galriren.store.domain.HotKeyInfo;
import com.galriren.store.domain.KeywordSearchInfo;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.view.NotScrollListview;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is itself the click listener for the back, delete, search and reset views, the item
 * listener for the history list, and the text watcher for the input.
 */
public class BXZ_Search_mainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    private ImageView img_search_back,img_search_del;
    private Spinner sp_select;
    private EditText edt_sys_input;
    private Button btn_search_search,btn_search_reset;
    /**
     * Index 0 is always the header row with flag 标识, and stored terms follow with the newest at
     * index 1. It is the history adapter's backing list, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<HistoryInfo> history;
    private ShopHm_Search_history_Adapter adapter;
    private NotScrollListview lv_bax_main;//历史搜索记录
    private ListView lv_tishi_list;//关键词提示
    private ItemSearch_tishi_list_Adapter search_tishi_adapter;
    private LinearLayout ll_tishi;
    private CarItemSqlOpreate dbopreate;
    /**
     * True while the spinner is at position 0, and set true in initView. Only while it is true
     * does afterTextChanged request suggestions.
     */
    private boolean whatSelect;//搜索的方式
    /**
     * The last parsed suggestion response.
     */
    private KeywordSearchInfo info;
    /**
     * Stays null until the first non-empty suggestion response, after which it is the suggestion
     * adapter's list and is refilled in place.
     */
    private List<KeywordSearchInfo.DatasBean> keysearch;
    private LinearLayout mKeywordsLayout;
    /**
     * The hot keywords from the latest hot-keyword response.
     */
    private List<String> mList;
    /**
     * These are passed straight to setPadding and LayoutParams margins, so they are raw pixels.
     * The horizontal margin and padding also feed the row-width estimate in
     * initSearchKeywordsView.
     */
    private static final int MARGIN_LEFT_RIGHT= 15;

    private static final int PADING_TOP_BOTTOM = 15;
    // 自定义padding左右
    private static final int PADING_LEFT_RIGHT = 20;
    // 自定义margin的上下
    private static final int MARGIN_TOP_BOTTOM = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxz_search_main);
        // initView must run first, because gethistory uses btn_search_reset and lv_bax_main, which
        // it looks up.
        initView();
        gethistory();

    }

    private void gethistory() {
        // This helper is kept in a field because every path that stores a term, and the reset
        // button, use it later.
        dbopreate=new CarItemSqlOpreate(this);
        history=dbopreate.searchhistory();
        // The reset button starts hidden and is shown only when at least one stored entry exists.
        btn_search_reset.setVisibility(View.INVISIBLE);
        //添加一个表示：历史搜索
        HistoryInfo info=new HistoryInfo();
        info.setFlag("标识");
        info.setContent("历史搜索");
        // The header goes in at index 0, so onItemClick ignores position 0 and new terms are
        // inserted at index 1 just below it.
        history.add(0,info);
        if(adapter==null){
            adapter=new ShopHm_Search_history_Adapter(this, history);
            lv_bax_main.setAdapter(adapter);
            // A size above 1 means there is at least one stored term besides the header.
            if(history.size()>1){
                btn_search_reset.setVisibility(View.VISIBLE);
            }
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        img_search_back= (ImageView) findViewById(R.id.img_search_back);
        img_search_del= (ImageView) findViewById(R.id.img_search_del);
        sp_select= (Spinner) findViewById(R.id.sp_select);
        edt_sys_input= (EditText) findViewById(R.id.edt_sys_input);
        btn_search_search= (Button) findViewById(R.id.btn_search_search);
        lv_bax_main= (NotScrollListview) findViewById(R.id.lv_bax_main);//记录
        btn_search_reset= (Button) findViewById(R.id.btn_search_reset);
        ll_tishi= (LinearLayout) findViewById(R.id.ll_tishi);

        img_search_back.setOnClickListener(this);
        img_search_del.setOnClickListener(this);
        btn_search_reset.setOnClickListener(this);
        btn_search_search.setOnClickListener(this);
        lv_bax_main.setOnItemClickListener(this);
        edt_sys_input.addTextChangedListener(this);
        whatSelect=true;
        mKeywordsLayout=(LinearLayout)findViewById(R.id.tab_content_linearLayout);
        // This request is asynchronous; the tag rows are built later in its response handler,
        // inside mKeywordsLayout, which is looked up on the line before.
        getHotKey();//搜索的数据
        lv_tishi_list=(ListView)findViewById(R.id.lv_tishi_list);
        // Registered here and removed again in onDestroy.
        ActivityCollector.addActivity(this);
        sp_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 or 1 leaves whatSelect unchanged.
                switch (position){
                    case 0:
                        whatSelect=true;
                        break;
                    case 1:
                        whatSelect=false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        lv_tishi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ll_tishi.setVisibility(View.GONE);
                // keysearch is the list the suggestion adapter shows, so position indexes it
                // directly. isrepeat returns true when no history row has this title, and only
                // then is the title stored with flag 商品 at index 1.
                if( isrepeat(keysearch.get(position).getTitle())){

                    HistoryInfo info=new HistoryInfo();
                    info.setContent(keysearch.get(position).getTitle());
                    info.setFlag("商品");
                    dbopreate.addhistory(keysearch.get(position).getTitle(),"商品");//默认只有商品一个值
                    history.add(1,info);
                    adapter.notifyDataSetChanged();
                    btn_search_reset.setVisibility(View.VISIBLE);
                }
                if(history.size()>1){
                    btn_search_reset.setVisibility(View.VISIBLE);
                }
                    // Navigation happens whether or not the title was already in history.
                    Intent intent=new Intent(BXZ_Search_mainActivity.this,ShopHm_ItemSearchActivity.class);
                    intent.putExtra("flag","00");
                    intent.putExtra("values",keysearch.get(position).getTitle());
                    startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_search_del:
                edt_sys_input.setText("");
                img_search_del.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_search_back:
                finish();
                break;
            case R.id.btn_search_search:
                // Empty input skips storing, but the navigation below runs regardless and passes
                // an empty "values".
                if(!edt_sys_input.getText().toString().isEmpty()){
                    ll_tishi.setVisibility(View.GONE);
                    // keysearch is still null if no suggestion response has arrived yet.
                    if(keysearch!=null){
                        keysearch.clear();
                    }

                    if (isrepeat(edt_sys_input.getText().toString())) {
                        HistoryInfo info = new HistoryInfo();
                        info.setContent(edt_sys_input.getText().toString());
                        // The flag is the spinner's visible text; onItemClick later compares it
                        // with 商品 to choose the activity for a history row.
                        info.setFlag(sp_select.getSelectedItem().toString());
                        dbopreate.addhistory(edt_sys_input.getText().toString(), sp_select.getSelectedItem().toString());//默认只有商品一个值
                        history.add(1, info);
                        adapter.notifyDataSetChanged();
                        btn_search_reset.setVisibility(View.VISIBLE);
                        L.e("测试是否运行到");
                    }
                }

                if(history.size()>1){
                    btn_search_reset.setVisibility(View.VISIBLE);
                }
                // The choice here compares the spinner's selected text, not whatSelect. Only the
                // item search receives a "flag" extra.
                if(sp_select.getSelectedItem().toString().equals("商品")){
                    Intent intent=new Intent(this,ShopHm_ItemSearchActivity.class);
                    intent.putExtra("flag","00");
                    intent.putExtra("values",edt_sys_input.getText().toString());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(this,BXZ_SearchDesign_mainActivity.class);
                    intent.putExtra("values",edt_sys_input.getText().toString());
                    startActivity(intent);
                }

                break;
            case R.id.btn_search_reset:
                // The in-memory list is cleared and the header re-added so the list keeps its
                // title row. cleanTable empties the stored table, so the next gethistory finds no
                // entries.
                history.clear();
                HistoryInfo info=new HistoryInfo();
                info.setFlag("标识");
                info.setContent("历史搜索");
                history.add(info);
                adapter.notifyDataSetChanged();
                dbopreate.cleanTable("history");
                break;
        }

    }

    /**
     * Packs the hot keywords into horizontal rows added to mKeywordsLayout, estimating each tag's
     * width. Example with a 1080-pixel screen and each text measuring 200: each tag counts
     * 200+40+30=270. Four tags total exactly 1080, which is not greater than the width, so they
     * share a row. The fifth would bring the total to 1350, so it starts a new row.
     */
    private void initSearchKeywordsView(List<String> keywords){
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = null;
        WindowManager wm = this.getWindowManager();
        // The screen width in pixels serves as the capacity of each row.
        int width = wm.getDefaultDisplay().getWidth();
        float allTextWidth = 0;
        int size = keywords.size();
        for (int index = 0; index< size; index++){
            final String text = keywords.get(index);
            TextView textView = createTextView(text);//create a TextView fill with a keyword
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      // This follows the same rule as the suggestion list: the keyword is stored
                      // with flag 商品 only if isrepeat finds no history row with the same content.
                      if(isrepeat(text)) {
                          HistoryInfo info=new HistoryInfo();
                          info.setContent(text);
                          info.setFlag("商品");
                          dbopreate.addhistory(text,"商品");//默认只有商品一个值
                          history.add(1,info);
                          adapter.notifyDataSetChanged();
                      }
                    // Shown unconditionally, since after this tap history holds at least this
                    // keyword either way.
                    btn_search_reset.setVisibility(View.VISIBLE);
                    Intent intent=new Intent(BXZ_Search_mainActivity.this,ShopHm_ItemSearchActivity.class);
                    intent.putExtra("flag","00");
                    intent.putExtra("values",text);
                    startActivity(intent);
                }
            });
            //calculate the width of a textview filled with a keyword
            float textWidth = textView.getPaint().measureText(text) + PADING_LEFT_RIGHT * 2 + MARGIN_LEFT_RIGHT * 2;
            allTextWidth += textWidth;
            // if there is no row yet or the keyword doesn't fit, start a new row
            if(linearLayout == null || allTextWidth > width){
                // The running total restarts at this tag's width, because the tag becomes the
                // first one on the new row.
                allTextWidth = textWidth;
                linearLayout = getHorizontalLinearLayout(lineLp);
                mKeywordsLayout.addView(linearLayout);

            }
            // A tag wider than the screen still gets added, alone, to its own row.
            linearLayout.addView(textView);
        }
    }

    /**
     * create a textview filled with a keyword
     */
    private TextView createTextView(String text){

        // Each tag carries its own margins. The row-width estimate counts only the left and right
        // margins.
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLp.leftMargin = MARGIN_LEFT_RIGHT;
        tvLp.rightMargin = MARGIN_LEFT_RIGHT;
        tvLp.topMargin = MARGIN_TOP_BOTTOM;
        tvLp.bottomMargin = MARGIN_TOP_BOTTOM;
        TextView textView = new TextView(getApplicationContext());
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.button_style_while);
        textView.setTextColor(getResources().getColor(R.color.textname));
        textView.setLayoutParams(tvLp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(PADING_LEFT_RIGHT, PADING_TOP_BOTTOM, PADING_LEFT_RIGHT, PADING_TOP_BOTTOM);

        textView.setFocusableInTouchMode(false);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * get a HorizontalLinearLayout object
     * @param lineLp, a LayoutParams prepared for the LinearLayout object
     */
    private LinearLayout getHorizontalLinearLayout(LinearLayout.LayoutParams lineLp){
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setLayoutParams(lineLp);
        linearLayout.setGravity(Gravity.CENTER);
        return linearLayout;
    }

    /**
     * Returns true when the string is new. It scans every row with an exact equals on content,
     * including the header, so a term equal to the header text 历史搜索 is treated as already present.
     */
    private boolean isrepeat(String str){
        for(int i=0;i<history.size();i++){
            if(history.get(i).getContent().equals(str)){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and does nothing. A 商品 flag opens the item search with flag
        // "00"; any other flag opens the design search with flag "0".
        if(position>0){
            if(history.get(position).getFlag().equals("商品")){
                Intent intent=new Intent(this,ShopHm_ItemSearchActivity.class);
                intent.putExtra("flag","00");
                intent.putExtra("values",history.get(position).getContent());
                startActivity(intent);
            }else {
                Intent intent=new Intent(this,BXZ_SearchDesign_mainActivity.class);
                intent.putExtra("flag","0");
                intent.putExtra("values",history.get(position).getContent());
                startActivity(intent);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text hides the delete icon and the suggestion panel.
        if(edt_sys_input.getText().toString().equals("")){
            img_search_del.setVisibility(View.INVISIBLE);
            ll_tishi.setVisibility(View.GONE);
        }else {
            img_search_del.setVisibility(View.VISIBLE);
            if(whatSelect){
                // Old suggestions are emptied before the new request, so the panel does not show
                // the previous term's matches while waiting. The empty check above uses untrimmed
                // text, so input of only spaces sends an empty keyword.
                if(keysearch!=null&&search_tishi_adapter!=null){
                    keysearch.clear();
                    search_tishi_adapter.notifyDataSetChanged();
                }

                getkeywordSearch(edt_sys_input.getText().toString().trim());
                ll_tishi.setVisibility(View.VISIBLE);
            }
        }
    }

    private void getkeywordSearch(String key) {
        // The request body is {"keyword": key, "pgIndex": 1, "pgSize": 20}, so only the first page
        // of up to 20 suggestions is asked for.
        Map<String,Object>  map=new HashMap<String,Object>();
        map.put("keyword",key);
        map.put("pgIndex",1);
        map.put("pgSize",20);
        JSONObject params = new JSONObject(map);
        // The base URL comes from the bxz_web string resource.
        final String JSONDataUrl = getResources().getString(R.string.bxz_web) +"item.do?method=keywordSearch";//模糊搜索
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                       L.e("搜索联想："+response.toString());
                        Gson gson=new Gson();
                        // 获取商品最终数据 gson解析
                        info=gson.fromJson(response.toString(),KeywordSearchInfo.class);
                        // On a null or empty result the list stays as afterTextChanged left it,
                        // already cleared, so the visible panel shows no suggestions.
                        if(info==null||info.getDatas().isEmpty()){
                            return;
                        }
                        // The first response creates the adapter around info's own list. Later
                        // responses refill that same list object, because replacing keysearch
                        // would detach it from the adapter; each keystroke's answer replaces the
                        // one before.
                        if(search_tishi_adapter==null){
                            keysearch=info.getDatas();
                            search_tishi_adapter=new ItemSearch_tishi_list_Adapter(BXZ_Search_mainActivity.this, keysearch);
                            lv_tishi_list.setAdapter(search_tishi_adapter);
                        }else{
                            keysearch.clear();
                            keysearch.addAll(info.getDatas());
                            search_tishi_adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误"+error.toString());
            }
        } ) {
            // The request sends JSON Accept and Content-Type headers in place of Volley's
            // defaults.
            @Override
            public Map<String, String> getHeaders()  {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        // The request is queued through VolleyController, and Volley delivers the listener
        // callbacks on the main thread, where the views are updated.
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }


    private void getHotKey() {
        // The map is empty, so the body sent is {}.
        Map<String,Object>  map=new HashMap<String,Object>();

        JSONObject params = new JSONObject(map);
        final String JSONDataUrl = getResources().getString(R.string.bxz_web) +"item.do?method=hotKeyword";//热搜关键词
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("热搜："+response.toString());
                        Gson gson=new Gson();
                        // gson解析
                        HotKeyInfo hotkey=gson.fromJson(response.toString(),HotKeyInfo.class);
                        // Without hot keywords, no rows are built.
                        if(hotkey==null||hotkey.getDatas().isEmpty()){
                            return;
                        }
                        mList=hotkey.getDatas();
                         // Each response appends rows to mKeywordsLayout without removing earlier
                         // ones.
                         initSearchKeywordsView(mList);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误"+error.toString());
            }
        } ) {
            @Override
            public Map<String, String> getHeaders()  {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the addActivity call in initView.
        ActivityCollector.removeActivity(this);
    }
}
