/*
 * Shows product search results in a two-column staggered grid, each page fetched by a JSON POST to
 * the server's item search method through the shared Volley queue. onCreate reads the "flag"
 * extra, binds the views, runs the first search through initData and fillData, and installs the
 * scroll listener that loads later pages. All searches share state held in fields: the keyword in
 * values, the sort code in paixu and price_paixu, the filters in minPrice, maxPrice, source,
 * selectCate and selectshuxing, and the next page number in page. Three popups are built on first
 * use and reused after that: a full search screen with history, suggestions and hot keyword tags,
 * a composite sort menu, and a right-side filter panel. Each successful non-empty fillData also
 * refills the category and property lists that the filter panel later shows.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.adapter.Bxz_Shaixuan_expandListview_Adapter;
import com.galriren.store.adapter.Bxz_shuxing_expandListview_Adapter;
import com.galriren.store.adapter.ItemSearch_tishi_list_Adapter;
import com.galriren.store.adapter.ShopHm_Search_history_Adapter;
import com.galriren.store.adapter.ShopHm_itemsearch_list_RLAdapter;
import com.galriren.store.adapter.Shop_paixu_list_Adapter;
import com.galriren.store.domain.HistoryInfo;
import com.galriren.store.domain.HotKeyInfo;
import com.galriren.store.domain.ItemSearchBean;
import com.galriren.store.domain.KeywordSearchInfo;
import com.galriren.store.domain.SearchCategoryInfo;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.InputHide;
import com.galriren.store.util.L;
import com.galriren.store.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * One onClick switch handles every view registered with setOnClickListener(this), on the main
 * screen and inside the three popups alike.
 */
public class ShopHm_ItemSearchActivity extends Activity implements android.view.View.OnClickListener {
    private RecyclerView rcv_itst_list;
    private EditText edt_itemsearch;
    private ImageView img_itemsearch_close, img_del, img_shophm_gobacktop;
    private View ll_itemsearch_nothing;
    private TextView tv_search, tv_paixu_shaixuan;
    private ShopHm_itemsearch_list_RLAdapter adapter;
    private TextView tv_paixu_zonghe, tv_paixu_xiaoliang, tv_paixu_jiage;
    private ImageView img_price_up, img_price_down, img_zonghe_flag;
    /**
     * Composite sort menu labels. Their order sets the sort code, because menu position p becomes
     * code "0" + (p + 1), so the three entries give "01", "02" and "03".
     */
    private List<String> zonghe;
    private Shop_paixu_list_Adapter paixu_zonghe_adapter;
    private PopupWindow mPopupSearch;
    private PopupWindow mPopupWindow;
    private LinearLayout ll_tishi;
    private ListView lv_paixu_list;
    private PopupWindow mScreen;
    private TextView tv_screen_chang, tv_screen_yuan, tv_shaixuan_ok, tv_shaixuan_reset;
    private EditText edt_minprice, edt_maxprice;
    private ImageView img_search_del;
    private MyListView lv_search_history;
    private LinearLayout ll_paixu;
    private EditText edt_itemsearch_input;
    private TextView tv_itemsearch_search;
    private Button btn_reset;
    private ListView lv_tishi_list;
    private ExpandableListView eplv_lei, eplv_shuxing;
    private Bxz_Shaixuan_expandListview_Adapter expandListViewAdapter;
    private ProgressDialog progressDialog;
    private Bxz_shuxing_expandListview_Adapter shuxingexpAdapter;
    /**
     * Screen size in pixels, read once in initView and used for popup sizes, the filter panel
     * offset and the grid adapter.
     */
    private int mScreenHeight, mScreenWidth;
    private InputHide inputHide;
    private Gson gson;
    private KeywordSearchInfo info;//关键词搜索信息
    private List<KeywordSearchInfo.DatasBean> keysearch;// 关键词搜索信息集合
    private ItemSearch_tishi_list_Adapter search_tishi_adapter;
    private FrameLayout fl_tishi;
    private CarItemSqlOpreate dbopreate;// 操作数据库
    /**
     * Saved search history with a header entry kept at index 0, so real entries start at index 1
     * and new ones are inserted there.
     */
    private List<HistoryInfo> history;//历史搜索数据
    private ShopHm_Search_history_Adapter history_adapter;
    /**
     * Replaced by each successful non-empty fillData. While it is still null, the filter button
     * does nothing.
     */
    private List<ItemSearchBean.PropListBean> propListBeans;//属性列表
    /**
     * Starts empty and is cleared and refilled from the categories map of each non-empty search
     * reply.
     */
    private List<SearchCategoryInfo> searchCategoryInfoList = new ArrayList<>();//搜索类别列表
    /**
     * Hot keywords from the last getHotKey reply. Tag click handlers read the clicked tag back
     * from here by index.
     */
    private List<String> mList;//标签集合
    private LinearLayout mKeywordsLayout;
    /**
     * Requests send selectCate, not categoryId. The "HT" entry copies categoryId into selectCate
     * so the first search filters by it.
     */
    private String categoryId = "", minPrice, maxPrice, values, source;
    private String keyword = "";
    private String properties; // 属性列表
    /** The category and source the first page was searched with; loadPage sends the same. */
    private String pageCate, pageSource;
    /**
     * The code "00" sends no sortMaps at all. paixu1 remembers the last choice from the composite
     * menu, so a later tap on the composite label can bring it back.
     */
    private String paixu = "00", price_paixu, paixu1 = "00"; //排序方式:"00": 默认排序, "04": 销量排序, "05": 按价格排序
    /**
     * Index of the next page to request. fillData always asks for 1 and sets 2 after a non-empty
     * reply, and each appended page adds one more.
     */
    private int page = 1; // 分页，每页20条显示
    /**
     * Set while a page request is in flight, so further scroll-end events send nothing. It is also
     * left set after an empty page.
     */
    private boolean isLoading = false;
    private List<ItemSearchBean.DatasBean> myDatas;
    /**
     * Price sort state: -1 means inactive, 1 ascending, 2 descending. It is advanced after each
     * price tap and wraps from 3 back to 1.
     */
    private int pricePaixu = -1;
    /**
     * Composite sort state: -1 before the first tap, -2 after another sort took over. The values 1
     * to 3 step the tap cycle traced in onClick.
     */
    private int zonghePaixu = -1;
    /**
     * Vertical scroll distance added up since the list was last replaced or sent to the top. Above
     * 2000 pixels the back-to-top button is shown.
     */
    int y = 0;
    /**
     * Category sent as categoryId: the part before ':' of the chosen second-level entry, or the
     * intent value on the "HT" entry.
     */
    private String selectCate; //已选择的类别
    /**
     * Chosen properties, with flag holding the property group name and content holding the value.
     * handleItemSelect keeps at most one entry per group. The list is created with the filter
     * panel, so it is null until that panel first opens.
     */
    private List<HistoryInfo> selectshuxing;
    private ImageView img_close;//关闭弹窗
    private Spinner sp_select;
    /**
     * Besides choosing the branch in initData, this value is sent as "entrance" on every search
     * and page request.
     */
    private String flag;// 标识通过哪个接口跳转到此页面，00代表综合栏搜索，HT代表点击热门搜索
    /**
     * Follows the spinner in the search popup. Typed text fetches suggestions only while position
     * 0 is selected.
     */
    private boolean whatSelect = true;//true代表选中商品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_itemsearch_main);
        // Read before initData, which branches on it, and kept for the entrance parameter.
        flag = getIntent().getStringExtra("flag");
        initView();
        // loadPage casts the layout manager to StaggeredGridLayoutManager, so the grid must keep
        // this type.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rcv_itst_list.setLayoutManager(layoutManager);
        initData(flag);
        // Only attaches the scroll listener. Later pages load once the user scrolls to the end of
        // the first one.
        loadPage();
        // Registered here and removed again in onDestroy.
        ActivityCollector.addActivity(this);
    }

    /**
     * Binds the main-screen views, sets the activity as their click handler and creates the shared
     * helpers. It must run before initData, which writes to edt_itemsearch.
     */
    private void initView() {
        rcv_itst_list = ((RecyclerView) findViewById(R.id.rcv_itst_list));
        edt_itemsearch = ((EditText) findViewById(R.id.edt_itemsearch));
        img_itemsearch_close = ((ImageView) findViewById(R.id.img_itemsearch_close));
        ll_itemsearch_nothing = findViewById(R.id.ll_itemsearch_nothing);
        tv_search = ((TextView) findViewById(R.id.tv_search));
        img_del = ((ImageView) findViewById(R.id.img_del));
        tv_paixu_shaixuan = ((TextView) findViewById(R.id.tv_paixu_shaixuan));
        ll_paixu = (LinearLayout) findViewById(R.id.ll_paixu);
        fl_tishi = (FrameLayout) findViewById(R.id.fl_tishi);
        img_shophm_gobacktop = (ImageView) findViewById(R.id.img_shophm_gobacktop);
        gson = new Gson();
        img_itemsearch_close.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        img_del.setOnClickListener(this);
        tv_paixu_shaixuan.setOnClickListener(this);
        img_shophm_gobacktop.setOnClickListener(this);
        // These size getters are read only once, so a later rotation does not update the popup
        // sizes.
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        inputHide = new InputHide(this);
        progressDialog = new ProgressDialog(this);

        // Only afterTextChanged acts: it shows the clear icon while the main field has text.
        edt_itemsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                L.e("改变前");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                L.e("在改变");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(edt_itemsearch.getText().toString())) {
                    img_del.setVisibility(View.INVISIBLE);
                } else {
                    img_del.setVisibility(View.VISIBLE);
                }
            }
        });
        edt_itemsearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (edt_itemsearch.getText().toString().equals("")) {
                    }
                }
            }
        });

        // Opens the full-screen search popup with the main field's text copied into its input and
        // the cursor placed at the end. History is reloaded from the database on every opening.
        edt_itemsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 添加弹窗
                 */
                getsearchWindowInstance();
                // Must come after getsearchWindowInstance, because edt_itemsearch_input exists
                // only once the popup has been inflated.
                edt_itemsearch_input.setText(edt_itemsearch.getText().toString());
                Selection.setSelection(edt_itemsearch_input.getText(), edt_itemsearch.getText().toString().length());
                /**
                 * 从数据库取数据
                 */
                gethistory();
                mPopupSearch.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        tv_paixu_zonghe = (TextView) findViewById(R.id.tv_paixu_zonghe);
        tv_paixu_zonghe.setOnClickListener(this);
        tv_paixu_xiaoliang = (TextView) findViewById(R.id.tv_paixu_xiaoliang);
        tv_paixu_xiaoliang.setOnClickListener(this);
        tv_paixu_jiage = (TextView) findViewById(R.id.tv_paixu_jiage);
        tv_paixu_jiage.setOnClickListener(this);
        img_price_up = (ImageView) findViewById(R.id.img_price_up);
        img_price_down = (ImageView) findViewById(R.id.img_price_down);
        img_zonghe_flag = (ImageView) findViewById(R.id.img_zonghe_flag);
        // The order here sets the sort codes picked in initPopuptWindow.
        zonghe = new ArrayList<String>();
        zonghe.add("综合排序");
        zonghe.add("新品优先");
        zonghe.add("按评论数");
    }

    /**
     * Reloads history from the database, puts a header entry first, rebinds the list and shows the
     * clear-all button only when a real entry exists. It uses views from the search popup, so it
     * may run only after initsearchWindow.
     */
    private void gethistory() {
        dbopreate = new CarItemSqlOpreate(ShopHm_ItemSearchActivity.this);
        history = dbopreate.searchhistory();
        btn_reset.setVisibility(View.INVISIBLE);
        HistoryInfo info = new HistoryInfo();
        info.setFlag("标识");
        info.setContent("历史搜索");
        history.add(0, info);//标识只是为了填充数据入listViewadapter
        if (history_adapter == null) {
            history_adapter = new ShopHm_Search_history_Adapter(ShopHm_ItemSearchActivity.this, history);
            lv_search_history.setAdapter(history_adapter);
        } else {
            // history is a new list on every call, so the adapter is made again over it.
            history_adapter = new ShopHm_Search_history_Adapter(ShopHm_ItemSearchActivity.this, history);
            lv_search_history.setAdapter(history_adapter);
        }
        // A size above 1 means at least one entry besides the header. Example: two saved searches
        // give a size of 3, and the button is shown.
        if (history.size() > 1) {
            btn_reset.setVisibility(View.VISIBLE);
        }
        // Position 0 is the header and is ignored. Entries flagged as product searches run here
        // with the filters cleared and the sort kept. Any other entry opens
        // BXZ_SearchDesign_mainActivity with flag "0" and its text.
        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position != 0) {
                    if (history.get(position).getFlag().equals("商品")) {
                        keyword = history.get(position).getContent();
                        edt_itemsearch.setText(keyword);
                        values = keyword;
                        reSet(1);
                        fillData();
                        mPopupSearch.dismiss();
                    } else {
                        Intent intent = new Intent(ShopHm_ItemSearchActivity.this, BXZ_SearchDesign_mainActivity.class);
                        intent.putExtra("flag", "0");
                        intent.putExtra("values", history.get(position).getContent());
                        startActivity(intent);
                    }

                }

            }
        });
    }

    /**
     * Sets all three sort labels back to gray before the caller turns one of them red.
     */
    private void setTextColor() {
        tv_paixu_zonghe.setTextColor(Color.parseColor("#333333"));
        tv_paixu_xiaoliang.setTextColor(Color.parseColor("#333333"));
        tv_paixu_jiage.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * State 0 grays both arrows and marks price sort inactive, but leaves paixu unchanged. States
     * 1 and 2 set paixu to "05" with "ASC" or "DESC", so fillData then sends sortMaps {"05":"ASC"}
     * or {"05":"DESC"}.
     */
    private void setPricePaixuState(int i) {
        if (i == 0) {
            img_price_up.setImageResource(R.drawable.icon_gray_up);
            img_price_down.setImageResource(R.drawable.icon_gray_down);
            pricePaixu = -1;
        } else if (i == 1) {
            img_price_up.setImageResource(R.drawable.icon_red_up);
            img_price_down.setImageResource(R.drawable.icon_gray_down);
            paixu = "05";
            price_paixu = "ASC";
        } else if (i == 2) {
            img_price_up.setImageResource(R.drawable.icon_gray_up);
            img_price_down.setImageResource(R.drawable.icon_red_down);
            paixu = "05";
            price_paixu = "DESC";
        }
    }

    /**
     * Only state 0 changes a field: it sets zonghePaixu to -2, so the next composite tap restores
     * paixu1 and searches. States 1 and 2 only swap the arrow icon.
     */
    private void setZonghePaixuState(int i) {
        if (i == 0) {
            img_zonghe_flag.setImageResource(R.drawable.icon_gray_down);
            zonghePaixu = -2;
        } else if (i == 1) {
            img_zonghe_flag.setImageResource(R.drawable.icon_red_down);
        } else if (i == 2) {
            img_zonghe_flag.setImageResource(R.drawable.icon_red_up);
        }
    }

    /**
     * Sets the two source chips in the filter panel: 0 clears both and source, 1 marks the first
     * with source "1", 2 marks the second with source "0". The chips exist only after
     * initScreenPopuptWindow.
     */
    private void setResourceState(int i) {
        if (i == 0) {
            tv_screen_chang.setBackgroundResource(R.drawable.mybg_gray_round);
            tv_screen_yuan.setBackgroundResource(R.drawable.mybg_gray_round);
            source = null;
        } else if (i == 1) {
            tv_screen_chang.setBackgroundResource(R.drawable.pay_bg_check);
            tv_screen_yuan.setBackgroundResource(R.drawable.mybg_gray_round);
            source = "1";
        } else if (i == 2) {
            tv_screen_chang.setBackgroundResource(R.drawable.mybg_gray_round);
            tv_screen_yuan.setBackgroundResource(R.drawable.pay_bg_check);
            source = "0";
        }
    }

    /**
     * Picks the first keyword, and for "HT" the category, from the intent, then always runs the
     * first search.
     */
    private void initData(String flag) {
        page = 1;
        if (flag.equals("00")) {
            keyword = getIntent().getStringExtra("values");
            values = keyword;
            edt_itemsearch.setText(keyword);
            // Puts the cursor after the prefilled text.
            Selection.setSelection(edt_itemsearch.getText(), keyword.length());
            L.e("具体搜索的");
        } else if (flag.equals("HT")) {
            categoryId = getIntent().getStringExtra("categoryId");
            selectCate = categoryId;
            keyword = getIntent().getStringExtra("name");
            edt_itemsearch.setText(keyword);
            values = keyword;
            L.e("热门类目搜索");
        } else {
            // An empty values string makes fillData leave the keyword out of the request.
            values = "";
        }
        fillData();
    }

    /**
     * Dispatches clicks on the main screen, the search popup, the sort labels and the filter panel
     * by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                mPopupSearch.dismiss();
                break;
            // Search button in the popup. Non-empty input hides the suggestions, is saved to
            // history if it is new, and hides the keyboard. The spinner branch below runs even for
            // empty input, and an empty keyword is then left out of the request.
            case R.id.tv_itemsearch_search:
                if (!edt_itemsearch_input.getText().toString().isEmpty()) {
                    ll_tishi.setVisibility(View.GONE);
                    // 添加历史
                    if (isrepeat(edt_itemsearch_input.getText().toString())) {
                        HistoryInfo info = new HistoryInfo();
                        info.setContent(edt_itemsearch_input.getText().toString());
                        info.setFlag("商品");
                        dbopreate.addhistory(edt_itemsearch_input.getText().toString(), "商品");
                        // Index 1 keeps the header entry first in the list.
                        history.add(1, info);
                        history_adapter.notifyDataSetChanged();
                        btn_reset.setVisibility(View.VISIBLE);
                        L.e("测试是否运行到");
                    }
                    /**
                     * 隐藏软键盘
                     */
                    if (inputHide.hideornot()) {
                        inputHide.hideInput(v);
                    }
                    if (history.size() > 1) {
                        btn_reset.setVisibility(View.VISIBLE);
                    }
                }
                // The spinner's item text is compared with the same label used as the
                // product-history flag. A product search replaces the results here. Any other
                // choice opens the design search screen with the typed text.
                if (sp_select.getSelectedItem().toString().equals("商品")) {
                    keyword = edt_itemsearch_input.getText().toString();
                    edt_itemsearch.setText(keyword);
                    values = keyword;
                    // reSet(1) drops every filter, but the current sort is kept.
                    reSet(1);
                    fillData();
                } else {
                    Intent intent = new Intent(ShopHm_ItemSearchActivity.this, BXZ_SearchDesign_mainActivity.class);
                    intent.putExtra("values", edt_itemsearch_input.getText().toString());
                    startActivity(intent);
                }
                mPopupSearch.dismiss();
                break;
            case R.id.img_search_del:
                edt_itemsearch_input.setText("");
                break;
            // Leaves only the header in the list and empties the database table.
            case R.id.btn_reset:
                history.clear();
                HistoryInfo info = new HistoryInfo();
                info.setFlag("标识");
                info.setContent("历史搜索");
                history.add(info);
                history_adapter.notifyDataSetChanged();
                /**
                 * 清除数据库
                 */
                dbopreate.cleanTable("history");
                break;
            case R.id.img_del:
                edt_itemsearch.setText("");
                break;
            // Searches with the main field's text, the filters cleared and the sort kept.
            case R.id.tv_search:
                /**
                 * 隐藏软键盘
                 */
                if (inputHide.hideornot()) {
                    inputHide.hideInput(v);
                }
                /**
                 * 填充数据
                 */
                keyword = edt_itemsearch.getText().toString();
                values = keyword;
                reSet(1);
                fillData();
                break;
            // 顶部来源选择
            case R.id.tv_screen_chang:
                // The two chips act as an optional single choice. Tapping the lit chip turns it
                // off, and tapping the other one moves the choice. Example: with the first chip on
                // (source "1"), tapping the second sets isCang false and isYuan true, and source
                // becomes "0".
                isYuan = false;
                if (isCang) {
                    setResourceState(0);
                    isCang = false;
                } else {
                    isCang = true;
                    setResourceState(1);
                }
                break;
            case R.id.tv_screen_yuan:
                isCang = false;
                if (isYuan) {
                    setResourceState(0);
                    isYuan = false;
                } else {
                    isYuan = true;
                    setResourceState(2);
                }
                break;
            // Clears the category highlight, the property marks and every filter value, then
            // searches at once with no filters while the panel stays open.
            case R.id.tv_shaixuan_reset:
                expandListViewAdapter.setParentChild(-1, -1);
                expandListViewAdapter.notifyDataSetChanged();
                shuxingexpAdapter.setchild();
                reSet(3);
                fillData();
                break;
            case R.id.tv_shaixuan_ok:
                // The price bounds are copied only here. The panel's dismiss handler then empties
                // the inputs, but these fields keep the values, and the next opening writes them
                // back.
                minPrice = edt_minprice.getText().toString().trim();
                maxPrice = edt_maxprice.getText().toString().trim();
                fillData();
                mScreen.dismiss();
                break;
            case R.id.img_itemsearch_close:
                finish();
                break;
            // Example cycle: the first tap ever goes from -1 to 2, opens the menu and ends at 3.
            // Closing the menu sets 1 and leaves 2, so the next tap reopens it. After a sales or
            // price sort the state is -2, so one tap restores paixu1 and searches without the
            // menu, ends at 2, and the tap after that opens the menu.
            case R.id.tv_paixu_zonghe:
                setTextColor();
                tv_paixu_zonghe.setTextColor(Color.parseColor("#ff0000"));
                setPricePaixuState(0);
                if (zonghePaixu == -1) {
                    zonghePaixu = 2;
                } else if (zonghePaixu == -2) {
                    zonghePaixu = 1;
                    paixu = paixu1;
                    fillData();
                }
                if (zonghePaixu > 2)
                    zonghePaixu = 1;
                if (zonghePaixu == 2) {
                    getPopupWindowInstance();
                    mPopupWindow.showAsDropDown(ll_paixu, 0, 0);
                }
                setZonghePaixuState(zonghePaixu);
                zonghePaixu++;
                break;
            // Sends sortMaps {"04":""}. The price arrows and the composite state are reset, so a
            // later composite tap restores the menu choice.
            case R.id.tv_paixu_xiaoliang:
                setTextColor();
                tv_paixu_xiaoliang.setTextColor(Color.parseColor("#ff0000"));
                setPricePaixuState(0);
                setZonghePaixuState(0);
                paixu = "04";
                fillData();
                break;
            // Example: the first tap goes from -1 to 1 (ascending) and leaves 2; the second sorts
            // descending and leaves 3; the third wraps 3 to 1, back to ascending. Each tap
            // searches again.
            case R.id.tv_paixu_jiage:
                setZonghePaixuState(0);
                if (pricePaixu == -1) {
                    pricePaixu = 1;
                }
                setTextColor();
                tv_paixu_jiage.setTextColor(Color.parseColor("#ff0000"));

                if (pricePaixu > 2)
                    pricePaixu = 1;

                setPricePaixuState(pricePaixu);
                fillData();
                pricePaixu++;
                break;

            case R.id.tv_paixu_shaixuan:
                // searchCategoryInfoList starts as an empty list, so only propListBeans being null
                // keeps the panel closed. Once it opens, the panel gets new adapters each time,
                // over the lists of the latest search.
                if (searchCategoryInfoList == null || propListBeans == null) {
                } else {
                    getScreenPopupWindowInstance();
                    // Written back because the panel's dismiss handler empties these inputs.
                    if (!TextUtils.isEmpty(minPrice)) {
                        edt_minprice.setText(minPrice);
                    }
                    if (!TextUtils.isEmpty(maxPrice)) {
                        edt_maxprice.setText(maxPrice);
                    }
                    if (!TextUtils.isEmpty(source)) {
                        if (isCang) {
                            setResourceState(1);
                        } else if (isYuan) {
                            setResourceState(2);
                        }
                    }
                    // Property choices start empty on each opening, while selectCate and the price
                    // bounds carry over.
                    selectshuxing.clear();
                    expandListViewAdapter = new Bxz_Shaixuan_expandListview_Adapter(this, searchCategoryInfoList);
                    eplv_lei.setAdapter(expandListViewAdapter);
                    eplv_lei.setGroupIndicator(null);
                    eplv_lei.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            L.e("点击的选项:" + groupPosition + "子项:" + childPosition);
                            // Only the part of the entry before the first ':' is kept, and it is
                            // compared with selectCate and sent as the category.
                            String[] now = searchCategoryInfoList.get(groupPosition).getTwoCagry().get(childPosition).split(":");//根据“：”截取
                            // Acts as a single-choice toggle. Tapping the selected category again
                            // clears it and its highlight (-1, -1), and tapping another one moves
                            // both.
                            if (TextUtils.isEmpty(selectCate)) {//没有选中的
                                expandListViewAdapter.setParentChild(groupPosition, childPosition);
                                expandListViewAdapter.notifyDataSetChanged();
                                selectCate = now[0];
                            } else {//已有选中的类别
                                if (selectCate.equals(now[0])) {//是否同一个点的点击
                                    expandListViewAdapter.setParentChild(-1, -1);
                                    expandListViewAdapter.notifyDataSetChanged();
                                    selectCate = null;//是第二次点击，移除
                                } else {
                                    expandListViewAdapter.setParentChild(groupPosition, childPosition);
                                    expandListViewAdapter.notifyDataSetChanged();
                                    selectCate = now[0];
                                }
                            }
                            // Returning false leaves the list's own click handling in place.
                            return false;
                        }
                    });
                    shuxingexpAdapter = new Bxz_shuxing_expandListview_Adapter(this, propListBeans);
                    eplv_shuxing.setAdapter(shuxingexpAdapter);
                    eplv_shuxing.setGroupIndicator(null);
                    // Keeps at most one value per property group. Any entry of the tapped group is
                    // removed. If it held the same value, the tap counts as a deselect and nothing
                    // is added. Example: red is chosen, and tapping blue replaces it, while
                    // tapping blue again removes it.
                    shuxingexpAdapter.setonItemSelectListener(new Bxz_shuxing_expandListview_Adapter.OnItemSelectListener() {
                        @Override
                        public void handleItemSelect(int gposition, int cposition) {
                            L.e("选择的位置" + gposition + cposition + propListBeans.get(gposition).getProplist().get(cposition));
                            boolean ischeck = false;
                            for (int i = 0; i < selectshuxing.size(); i++) {
                                if (selectshuxing.get(i).getFlag().equals(propListBeans.get(gposition).getName())) {
                                    if (selectshuxing.get(i).getContent().equals(propListBeans.get(gposition).getProplist().get(cposition))) {
                                        ischeck = true;
                                        shuxingexpAdapter.setachild(gposition);
                                    }
                                    selectshuxing.remove(i);
                                }
                            }
                            if (!ischeck) {
                                HistoryInfo historyInfo = new HistoryInfo();
                                historyInfo.setFlag(propListBeans.get(gposition).getName());
                                historyInfo.setContent(propListBeans.get(gposition).getProplist().get(cposition));
                                selectshuxing.add(historyInfo);
                            }

                        }
                    });
                    expandListViewAdapter.notifyDataSetChanged();
                    // The panel is 4/5 of the screen wide, and the window behind it is dimmed
                    // until dismissal restores it.
                    mScreen.showAtLocation(v, Gravity.CENTER,
                            mScreenWidth * 4 / 5, 0);
                    backgroundAlpha(0.5f);
                }
                break;
            case R.id.img_shophm_gobacktop:
                // y is reset together with the jump so the counter starts again from the top.
                y = 0;
                img_shophm_gobacktop.setVisibility(View.GONE);
                rcv_itst_list.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    /**
     * 判断历史记录中是否还没有该内容
     *
     * @param content 搜索内容
     * @return 没有时返回true
     */
    private boolean isrepeat(String content) {
        // Compares every entry by exact content, the header included. An empty list gives true.
        boolean notInHistory = true;
        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).getContent().equals(content)) {
                notInHistory = false;
                break;
            }
        }
        return notInHistory;
    }

    /**
     * 按热搜关键词进行商品搜索
     *
     * @param key
     */
    private void searchHotData(final String key) {
        // Searches one keyword on page 1 with no filters, sort or entrance, and replaces the list
        // the way fillData does. It shows no progress dialog and only logs failures.
        page = 1;
        edt_itemsearch.setText(key);
        Selection.setSelection(edt_itemsearch.getText(), key.length());
        Map<String, Object> map = new HashMap<>();
        map.put("pgIndex", page + "");
        // Twenty items per page. The page index goes as a string and the size as a number.
        map.put("pgSize", 20);
        map.put("keyword", key);
        JSONObject jsonObject = new JSONObject(map);
        L.e(jsonObject.toString());
        String JSONDataUrl = this.getResources().getString(R.string.bxz_web) + "item.do?method=search";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("请求成功" + response.toString());
                ItemSearchBean info = gson.fromJson(response.toString(), ItemSearchBean.class);
                if (info.getDatas().isEmpty()) {
                    page = 1;
                    if (myDatas != null) {
                        myDatas.clear();
                        adapter.notifyDataSetChanged();
                    }
                    rcv_itst_list.setVisibility(View.GONE);
                    ll_itemsearch_nothing.setVisibility(View.VISIBLE);
                } else {
                    // A non-empty first page means the next scroll-end load asks for page 2.
                    page = 2;
                    rcv_itst_list.setVisibility(View.VISIBLE);
                    ll_itemsearch_nothing.setVisibility(View.INVISIBLE);
                    isLoading = false;
                    // The first non-empty reply builds the adapter over the reply's own list.
                    // Later replies copy into that same list so the adapter keeps seeing it.
                    if (adapter == null) {
                        myDatas = info.getDatas();
                        adapter = new ShopHm_itemsearch_list_RLAdapter(ShopHm_ItemSearchActivity.this, myDatas,
                                mScreenWidth);
                        rcv_itst_list.setAdapter(adapter);
                        setevent();
                    } else {
                        myDatas.clear();
                        myDatas.addAll(info.getDatas());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
            }
        }) {
            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    // 重设过滤条件，0代表重设价格输入框，1代表重设筛选条件，其它代表全部重设
    private void reSet(int i) {
        // Mode 1 clears only the filter fields and null-checks selectshuxing, so it is safe before
        // the filter panel exists. Mode 0 empties only the price inputs. Any other mode also
        // writes to the panel's inputs and chips, so it is called from inside the panel.
        if (i == 0) {
            edt_minprice.setText("");
            edt_maxprice.setText("");
        } else if (i == 1) {
            minPrice = null;
            maxPrice = null;
            selectCate = null;
            if (selectshuxing != null) {
                selectshuxing.clear();
            }
            source = null;
            isCang = false;
            isYuan = false;
            properties = null;
        } else {
            edt_minprice.setText("");
            edt_maxprice.setText("");
            setResourceState(0);
            isCang = false;
            isYuan = false;
            minPrice = null;
            maxPrice = null;
            selectCate = null;
            selectshuxing.clear();
            source = null;
            properties = null;
        }
    }

    private boolean isCang;
    private boolean isYuan;

    /**
     * 进行商品搜索
     */
    private void fillData() {
        // Sends a page-1 search built from the current keyword, sort, price, source, property and
        // category state. A non-empty reply replaces the list and refreshes the data for the
        // filter panel. Both callbacks close the progress dialog.
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        page = 1;
        Map<String, Object> map = new HashMap<>();
        map.put("pgIndex", page + "");
        map.put("pgSize", 20);
        // Assumes values is not null. An empty keyword is left out of the request.
        if (!values.equals("")) {
            map.put("keyword", values);
        }
        // The sort goes as a JSON string inside the body. Example: paixu "05" with price_paixu
        // "DESC" gives {"05":"DESC"}, and "04" gives {"04":""}.
        Map<String, String> sortMaps = new HashMap<>();
        if (!paixu.equals("00")) {
            if (paixu.equals("05")) {
                sortMaps.put(paixu, price_paixu);
            } else {
                sortMaps.put(paixu, "");
            }
            map.put("sortMaps", gson.toJson(sortMaps));
        }
        if (!TextUtils.isEmpty(minPrice)) {
            map.put("stPrice", minPrice);
        }
        if (!TextUtils.isEmpty(maxPrice)) {
            map.put("edPrice", maxPrice);
        }

        if (!TextUtils.isEmpty(source)) {
            map.put("source", source);
        }
        map.put("entrance", flag);

        // Category and source are saved here, and every later page sends these saved values.
        pageCate = selectCate;
        pageSource = source;
        // With no property chosen the string is dropped, so later pages send none either.
        properties = null;
        if (selectshuxing != null && (selectshuxing.size() > 0)) {
            // Only the values are joined, each followed by a comma. Example: red and XL give
            // "red,XL,".
            properties = "";
            for (int i = 0; i < selectshuxing.size(); i++) {
                properties += selectshuxing.get(i).getContent() + ",";
            }
            map.put("properties", properties);
        }
        if (!TextUtils.isEmpty(selectCate)) {
            map.put("categoryId", selectCate);
        }
        JSONObject jsonObject = new JSONObject(map);
        L.e(jsonObject.toString());
        String JSONDataUrl = this.getResources().getString(R.string.bxz_web) + "item.do?method=search";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("请求成功" + response.toString());
                // The list is about to be replaced, so the back-to-top counter and button are
                // reset.
                y = 0;
                img_shophm_gobacktop.setVisibility(View.GONE);
                ItemSearchBean info = gson.fromJson(response.toString(), ItemSearchBean.class);
                // No results: the old items are cleared, the grid is hidden and the empty-state
                // views are shown. page stays 1. The filter data from the previous search is kept.
                if (info.getDatas().isEmpty()) {
                    page = 1;
                    if (myDatas != null) {
                        myDatas.clear();
                        adapter.notifyDataSetChanged();
                    }
                    rcv_itst_list.setVisibility(View.GONE);
                    fl_tishi.setVisibility(View.VISIBLE);
                    ll_itemsearch_nothing.setVisibility(View.VISIBLE);
                } else {
                    page = 2;
                    rcv_itst_list.setVisibility(View.VISIBLE);
                    ll_itemsearch_nothing.setVisibility(View.GONE);
                    fl_tishi.setVisibility(View.GONE);
                    isLoading = false;
                    if (adapter == null) {
                        myDatas = info.getDatas();
                        adapter = new ShopHm_itemsearch_list_RLAdapter(ShopHm_ItemSearchActivity.this, myDatas, mScreenWidth);
                        rcv_itst_list.setAdapter(adapter);
                        setevent();
                    } else {
                        myDatas.clear();
                        myDatas.addAll(info.getDatas());
                        adapter.notifyDataSetChanged();
                        // Jumps to the top because the new results replace the old ones in place.
                        rcv_itst_list.scrollToPosition(0);
                    }
                    if (propListBeans == null) {
                        propListBeans = new ArrayList<>();
                    }
                    // The reply's property list replaces the old one. Each entry's val is a JSON
                    // array string, parsed into the option list. Example: a val of ["S","M"] gives
                    // two options.
                    propListBeans = info.getPropList();
                    for (int i = 0; i < propListBeans.size(); i++) {
                        propListBeans.get(i).setProplist(gson.fromJson(propListBeans.get(i).getVal(), ArrayList.class));
                    }
                    /**
                     * 填充类别
                     */
                    Set<String> keys = info.getCategories().keySet();
                    if (keys != null) {
                        Iterator<String> iterato = keys.iterator();
                        searchCategoryInfoList.clear();
                        while (iterato.hasNext()) {
                            Object key = iterato.next();
                            SearchCategoryInfo ca = new SearchCategoryInfo();
                            ca.setName(key.toString());
                            ca.setTwoCagry(info.getCategories().get(key));
                            searchCategoryInfoList.add(ca);
                            L.e(key.toString());
                        }
                    }
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
                progressDialog.dismiss();
                Toast.makeText(ShopHm_ItemSearchActivity.this, "搜索出现了错误，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * 滑到底部加载分页
     */
    private void loadPage() {
        // Loads the next page when scrolling stops with the last item in view after a downward
        // move. It appends to the same list and advances page. Example: with 20 items and page 2,
        // stopping at item 19 asks for pgIndex "2". If 20 more arrive, page becomes 3.
        rcv_itst_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;// 是否向下滑

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rcv_itst_list.getChildCount() > 0) {
                    // 判断是否滚动到底部
                    int lastVisibleItem[] = new int[manager.getSpanCount()];
                    manager.findLastVisibleItemPositions(lastVisibleItem);
                    int lastVisibilePos = getMaxElem(lastVisibleItem);
                    int totalItemCount = manager.getItemCount();
                    L.e("加载");
                    if (lastVisibilePos == (totalItemCount - 1) && isSlidingToLast) {
                        // 加载更多
                        L.e("底部");
                        // One page request at a time. fillData's success also clears this flag.
                        if (isLoading) {
                            L.e("否");
                        } else {
                            L.e("加载分页了没");
                            isLoading = true;
                            Map<String, Object> map = new HashMap<>();
                            map.put("pgIndex", page + "");
                            map.put("pgSize", 20);
                            if (!values.equals("")) {
                                map.put("keyword", values);
                            }
                            // The price bounds and the sort come from the current fields, while
                            // the properties, category and source come from the last fillData.
                            if (!TextUtils.isEmpty(minPrice)) {
                                map.put("stPrice", minPrice);
                            }
                            if (!TextUtils.isEmpty(maxPrice)) {
                                map.put("edPrice", maxPrice);
                            }
                            if (!TextUtils.isEmpty(pageSource)) {
                                map.put("source", pageSource);
                            }
                            Map<String, String> sortMaps = new HashMap<>();
                            if (!paixu.equals("00")) {
                                if (paixu.equals("05")) {
                                    sortMaps.put(paixu, price_paixu);
                                } else {
                                    sortMaps.put(paixu, "");
                                }
                                map.put("sortMaps", gson.toJson(sortMaps));
                            }
                            map.put("entrance", flag);
                            // This uses the properties, category and source of the last fillData,
                            // not the current selection, so every page matches the first page's
                            // filters.
                            if (!TextUtils.isEmpty(properties)) {
                                map.put("properties", properties);// 若没有属性，就不传这个参数
                            }
                            if (!TextUtils.isEmpty(pageCate)) {
                                map.put("categoryId", pageCate);
                            }
                            JSONObject jsonObject = new JSONObject(map);
                            L.e(jsonObject.toString());
                            String JSONDataUrl = getResources().getString(R.string.bxz_web) + "item.do?method=search";
                            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    L.e("请求成功" + response.toString());
                                    ItemSearchBean info = gson.fromJson(response.toString(), ItemSearchBean.class);
                                    // An empty page marks the end. The flag stays set, so
                                    // scrolling asks for nothing more until a new fillData
                                    // succeeds.
                                    if (info.getDatas().isEmpty()) {
                                        isLoading = true;
                                    } else {
                                        rcv_itst_list.setVisibility(View.VISIBLE);
                                        ll_itemsearch_nothing.setVisibility(View.INVISIBLE);
                                        if (adapter == null) {
                                            myDatas = info.getDatas();
                                            adapter = new ShopHm_itemsearch_list_RLAdapter(ShopHm_ItemSearchActivity.this, myDatas, mScreenWidth);
                                            rcv_itst_list.setAdapter(adapter);
                                            setevent();
                                        } else {
                                            // Appends rather than replaces, so the items already
                                            // shown keep their positions.
                                            myDatas.addAll(info.getDatas());
                                            adapter.notifyDataSetChanged();
                                        }
                                        isLoading = false; // 结束分页
                                        page++;
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    L.e("错误" + error.toString());
                                    // Clearing the flag lets the next stop at the bottom retry the
                                    // same page number.
                                    isLoading = false;
                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<>();
                                    headers.put("Accept", "application/json");
                                    headers.put("Content-Type", "application/json; charset=UTF-8");
                                    return headers;
                                }
                            };
                            VolleyController.getInstance(ShopHm_ItemSearchActivity.this).addToRequestQueue(jsonRequest);
                        }
                    }
                }
            }

            // Returns the largest entry. Example: [18, 19] gives 19.
            private int getMaxElem(int[] arr) {
                int size = arr.length;
                int maxVal = Integer.MIN_VALUE;
                for (int i = 0; i < size; i++) {
                    if (arr[i] > maxVal) {
                        maxVal = arr[i];
                    }
                }
                return maxVal;
            }

            // Adds each scroll step to y. A positive dy marks a downward move, zero clears the
            // flag, and a negative dy leaves it unchanged. The back-to-top button shows once y
            // passes 2000.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy>0代表向上滑，dy小于0代表向下滑
                y = y + dy;
                if (dy > 0) {
                    isSlidingToLast = true;
                } else if (dy >= 0) {
                    isSlidingToLast = false;
                }
                if (y > 2000) {
                    img_shophm_gobacktop.setVisibility(View.VISIBLE);
                } else {
                    img_shophm_gobacktop.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 进入商品详情页设置
     */
    private void setevent() {
        // Registered each time a new adapter is built. A tap opens the detail page with the item's
        // id, taken from the same list the adapter shows.
        adapter.setOnItemClickListener(new ShopHm_itemsearch_list_RLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent intent = new Intent(ShopHm_ItemSearchActivity.this, ShopHm_ItemDetailActivity.class);
                intent.putExtra("itemId", myDatas.get(pos).getId());
                L.e("传入的Id" + myDatas.get(pos).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int pos) {
            }
        });
    }

    /**
     * The first call builds the menu. Later calls dismiss the existing one so the caller can show
     * it again.
     */
    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    /**
     * Reuses the suggestion list layout for the composite menu. A chosen position becomes the sort
     * code ("0" + (p + 1)), is saved in paixu1, renames the label, marks the row, searches and
     * closes the menu.
     */
    private void initPopuptWindow() {
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.search_tishi_list, null);
        lv_paixu_list = (ListView) popupWindow.findViewById(R.id.lv_tishi_list);
        paixu_zonghe_adapter = new Shop_paixu_list_Adapter(this, zonghe);
        lv_paixu_list.setAdapter(paixu_zonghe_adapter);
        lv_paixu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paixu = "0" + (position + 1);
                paixu1 = paixu;
                if (position == 0) {
                    tv_paixu_zonghe.setText("综合");
                } else if (position == 1) {
                    tv_paixu_zonghe.setText("新品");
                } else {
                    tv_paixu_zonghe.setText("评论");
                }
                paixu_zonghe_adapter.setClickposition(position);
                paixu_zonghe_adapter.notifyDataSetChanged();
                fillData();
                mPopupWindow.dismiss();
            }
        });
        // Full screen width and content height. Being focusable with a background, the popup can
        // be closed by an outside touch or the back key.
        mPopupWindow = new PopupWindow(popupWindow, mScreenWidth, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new mDismissListener());
    }

    /**
     * Every menu close sets the composite arrow to state 1 and leaves zonghePaixu at 2, so the
     * next composite tap opens the menu again.
     */
    class mDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            zonghePaixu = 1;
            setZonghePaixuState(zonghePaixu);
            zonghePaixu++;
        }
    }

    // 关键词标签按钮布局开始
    private static final int PADING_TOP_BOTTOM = 15;
    /**
     * These values are passed as raw pixels to setPadding and the margins, and are also used to
     * estimate each tag's width.
     */
    private static final int PADING_LEFT_RIGHT = 20;
    private static final int MARGIN_LEFT_RIGHT = 15;
    private static final int MARGIN_TOP_BOTTOM = 20;

    //得到一个水平的LinearLayout
    private LinearLayout getHorizontalLinearLayout(LayoutParams lp) {
        // One centered, full-width row of tags, added to the vertical keyword layout.
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(lp);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    //初始化tab关键词搜索view
    private void initSearchKeywordsView(List<String> keywords) {

        // Lays the tags out in rows by estimated width. Each tag counts as its measured text plus
        // 70 pixels (2 * 20 padding + 2 * 15 margin). Example: on a 1080-pixel screen with
        // 300-pixel texts, each tag counts 370, so two fit in a row (740) and the third (1110)
        // starts a new row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout horizontalLinearLayout = null;

        float currLineWidth = 0;

        int size = keywords.size();

        for (int i = 0; i < size; i++) {
            final String text = keywords.get(i);
            TextView keywordTv = createTextView(text);
            final int finalI = i;
            keywordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the tag to history unless it is already there, then searches by that
                    // tag as a new keyword, in the chosen order, and closes the search popup.
                    if (isrepeat(text)) {
                        HistoryInfo info = new HistoryInfo();
                        info.setContent(text);
                        info.setFlag("商品");
                        dbopreate.addhistory(text, "商品");
                        history.add(1, info);
                        history_adapter.notifyDataSetChanged();
                    }
                    // Same text as the clicked tag, read back by index.
                    values = mList.get(finalI);
                    // The category is dropped as well, since reSet(1) clears selectCate.
                    categoryId = "";
                    edt_itemsearch.setText(values);
                    reSet(1);
                    fillData();

                    /**
                     * 隐藏软键盘
                     */
                    if (inputHide.hideornot()) {
                        inputHide.hideInput(v);
                    }
                    mPopupSearch.dismiss();
                }
            });

            float textWidth = keywordTv.getPaint().measureText(text) + PADING_LEFT_RIGHT * 2 + MARGIN_LEFT_RIGHT * 2;
            currLineWidth += textWidth;
            // 得换行时
            if (horizontalLinearLayout == null || currLineWidth > displayWidth) {
                // The new row starts with only this tag's width.
                currLineWidth = textWidth;
                horizontalLinearLayout = getHorizontalLinearLayout(lp);
                // 将水平的LinearLayout添加到垂直的LinearLayout中
                mKeywordsLayout.addView(horizontalLinearLayout);
            }
            horizontalLinearLayout.addView(keywordTv);
        }
    }

    //创建一个TextView
    private TextView createTextView(String text) {
        // Builds one tag with fixed pixel margins and padding. The second setGravity, CENTER,
        // replaces the first.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = MARGIN_LEFT_RIGHT;
        lp.rightMargin = MARGIN_LEFT_RIGHT;
        lp.topMargin = MARGIN_TOP_BOTTOM;
        lp.bottomMargin = MARGIN_TOP_BOTTOM;
        TextView keywordTv = new TextView(getApplicationContext());
        keywordTv.setText(text);
        keywordTv.setBackgroundResource(R.drawable.button_style_while);
        keywordTv.setTextColor(getResources().getColor(R.color.textname));
        keywordTv.setLayoutParams(lp);

        keywordTv.setGravity(Gravity.CENTER_VERTICAL);
        keywordTv.setPadding(PADING_LEFT_RIGHT, PADING_TOP_BOTTOM, PADING_LEFT_RIGHT, PADING_TOP_BOTTOM);
        // Keeps the tag from taking focus in touch mode, so the first tap counts as a click.
        keywordTv.setFocusableInTouchMode(false);
        keywordTv.setGravity(Gravity.CENTER);

        return keywordTv;
    }
    // 关键词标签按钮布局结束

    private void getScreenPopupWindowInstance() {
        // The first call builds the filter panel. Later calls dismiss it before it is shown again.
        if (null != mScreen) {
            mScreen.dismiss();
        } else {
            initScreenPopuptWindow();
        }
    }

    /**
     * Builds the right-side filter panel, 4/5 of the screen wide and full height, and creates
     * selectshuxing, which is why property code before the first opening sees null.
     */
    private void initScreenPopuptWindow() {
        isCang = false;
        isYuan = false;
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.item_screen_right, null);
        tv_screen_chang = (TextView) popupWindow.findViewById(R.id.tv_screen_chang);
        tv_screen_yuan = (TextView) popupWindow.findViewById(R.id.tv_screen_yuan);
        edt_minprice = (EditText) popupWindow.findViewById(R.id.edt_minprice);
        edt_maxprice = (EditText) popupWindow.findViewById(R.id.edt_maxprice);
        eplv_lei = (ExpandableListView) popupWindow.findViewById(R.id.eplv_lei);
        eplv_shuxing = (ExpandableListView) popupWindow.findViewById(R.id.eplv_shuxing);
        tv_shaixuan_ok = (TextView) popupWindow.findViewById(R.id.tv_shaixuan_ok);
        tv_shaixuan_reset = (TextView) popupWindow.findViewById(R.id.tv_shaixuan_reset);
        tv_screen_yuan.setOnClickListener(this);
        tv_screen_chang.setOnClickListener(this);
        tv_shaixuan_reset.setOnClickListener(this);
        tv_shaixuan_ok.setOnClickListener(this);
        selectshuxing = new ArrayList<>();
        mScreen = new PopupWindow(popupWindow, mScreenWidth * 4 / 5, mScreenHeight);
        mScreen.setAnimationStyle(R.style.rightslide);
        mScreen.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mScreen.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mScreen.setFocusable(true);
        mScreen.setBackgroundDrawable(new BitmapDrawable());
        // Closing brings back full brightness, empties the price inputs and grays the chips.
        // minPrice, maxPrice and source stay as they were, so the next opening can restore them.
        mScreen.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                reSet(0);
                tv_screen_chang.setBackgroundResource(R.drawable.mybg_gray_round);
                tv_screen_yuan.setBackgroundResource(R.drawable.mybg_gray_round);
            }
        });
    }

    /**
     * The first call builds the search popup. Later calls dismiss the existing one before it is
     * shown again.
     */
    private void getsearchWindowInstance() {
        if (null != mPopupSearch) {
            mPopupSearch.dismiss();
        } else {
            initsearchWindow();
        }
    }

    /**
     * Builds the full-screen search popup, wires its controls to onClick, and starts one
     * hot-keyword request whose reply fills the tag area.
     */
    private void initsearchWindow() {
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.bxz_itemsearch_search, null);
        img_close = (ImageView) popupWindow.findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        edt_itemsearch_input = (EditText) popupWindow.findViewById(R.id.edt_itemsearch_input);
        edt_itemsearch_input.setOnClickListener(this);
        img_search_del = (ImageView) popupWindow.findViewById(R.id.img_search_del);
        img_search_del.setOnClickListener(this);
        tv_itemsearch_search = (TextView) popupWindow.findViewById(R.id.tv_itemsearch_search);
        tv_itemsearch_search.setOnClickListener(this);
        lv_search_history = (MyListView) popupWindow.findViewById(R.id.lv_search_history);
        btn_reset = (Button) popupWindow.findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(this);
        ll_tishi = (LinearLayout) popupWindow.findViewById(R.id.ll_tishi);
        lv_tishi_list = (ListView) popupWindow.findViewById(R.id.lv_tishi_list);
        sp_select = (Spinner) popupWindow.findViewById(R.id.sp_select);
        edt_itemsearch_input.setText(edt_itemsearch.getText().toString());
        Selection.setSelection(edt_itemsearch.getText(), edt_itemsearch.getText().toString().length());
        sp_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    whatSelect = true;
                } else if (position == 1) {
                    whatSelect = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each change of non-empty text in product mode sends one suggestion request and shows the
        // suggestion area. Empty text hides both the area and the clear icon.
        edt_itemsearch_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                L.e("改变前");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                L.e("在改变");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(edt_itemsearch_input.getText().toString())) {
                    img_search_del.setVisibility(View.INVISIBLE);
                    ll_tishi.setVisibility(View.GONE);
                } else {
                    img_search_del.setVisibility(View.VISIBLE);
                    if (whatSelect) {
                        getkeywordSearch(edt_itemsearch_input.getText().toString().trim());
                        ll_tishi.setVisibility(View.VISIBLE);
                    }
                }
                L.e("测试热门弹窗");
            }
        });
        mKeywordsLayout = (LinearLayout) popupWindow.findViewById(R.id.tab_content_linearLayout);
        // Called only when the popup is first built, so the tags are loaded once per activity.
        getHotKey();
        mPopupSearch = new PopupWindow(popupWindow, mScreenWidth, mScreenHeight);
        mPopupSearch.setAnimationStyle(R.style.rightslide);
        mPopupSearch.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupSearch.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupSearch.setFocusable(true);
        mPopupSearch.setBackgroundDrawable(new BitmapDrawable());

    }



    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the activity window's alpha: 0.5 dims it behind the filter panel, and 1 restores
        // it.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);
    }

    /**
     * 关键词搜索商品
     */
    private void getkeywordSearch(String key) {
        // Fetches up to 20 suggestions for the typed text. The first non-empty reply builds the
        // adapter and click handler over keysearch. Later replies refill that list, and empty
        // replies or errors clear it.
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", key);
        // Here the page index goes as a number, while the search requests send it as a string.
        map.put("pgIndex", 1);
        map.put("pgSize", 20);
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "item.do?method=keywordSearch";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                L.e("搜索联想：" + response.toString());
                Gson gson = new Gson();
                info = gson.fromJson(response.toString(), KeywordSearchInfo.class);
                if (info != null && !info.getDatas().isEmpty()) {
                    if (search_tishi_adapter == null) {
                        keysearch = info.getDatas();
                        search_tishi_adapter = new ItemSearch_tishi_list_Adapter(ShopHm_ItemSearchActivity.this, keysearch);
                        lv_tishi_list.setAdapter(search_tishi_adapter);
                        // Choosing a suggestion saves it to history if it is new, hides the
                        // keyboard, searches it as a product keyword with the filters cleared, and
                        // closes the popup.
                        lv_tishi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                ll_tishi.setVisibility(View.GONE);
                                edt_itemsearch_input.setText(keysearch.get(position).getTitle().toString());
                                if (isrepeat(keysearch.get(position).getTitle())) {
                                    HistoryInfo info = new HistoryInfo();
                                    info.setContent(keysearch.get(position).getTitle().toString());
                                    info.setFlag("商品");
                                    dbopreate.addhistory(keysearch.get(position).getTitle(), "商品");
                                    history.add(1, info);
                                    history_adapter.notifyDataSetChanged();
                                    btn_reset.setVisibility(View.VISIBLE);
                                }
                                if (history.size() > 1) {
                                    btn_reset.setVisibility(View.VISIBLE);
                                }
                                /**
                                 * 隐藏软键盘
                                 */
                                if (inputHide.hideornot()) {
                                    inputHide.hideInput(view);
                                }
                                keyword = keysearch.get(position).getTitle();
                                edt_itemsearch.setText(keyword);
                                values = keyword;
                                reSet(1);
                                fillData();
                                mPopupSearch.dismiss();
                            }
                        });
                    } else {
                        keysearch.clear();
                        keysearch.addAll(info.getDatas());
                        search_tishi_adapter.notifyDataSetChanged();
                    }
                } else {
                    if (keysearch != null && (search_tishi_adapter != null)) {
                        keysearch.clear();
                        search_tishi_adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
                if (keysearch != null && (search_tishi_adapter != null)) {
                    keysearch.clear();
                    search_tishi_adapter.notifyDataSetChanged();
                }
            }
        }) {
            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * 获得热搜
     */
    private void getHotKey() {
        // Posts an empty JSON body. A non-empty reply is stored in mList and laid out as tags. A
        // failure is only logged, and the tag area stays empty.
        Map<String, Object> map = new HashMap<>();
        JSONObject params = new JSONObject(map);
        String JSONDataUrl = getResources().getString(R.string.bxz_web) + "item.do?method=hotKeyword";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                com.nostra13.universalimageloader.utils.L.e("热搜：" + response.toString());
                Gson gson = new Gson();
                HotKeyInfo hotkey = gson.fromJson(response.toString(), HotKeyInfo.class);
                if (hotkey != null && !hotkey.getDatas().isEmpty()) {
                    mList = hotkey.getDatas();
                    initSearchKeywordsView(mList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e("错误" + error.toString());
            }
        }) {
            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * Removes the activity from ActivityCollector. System.gc only asks the VM for a collection.
     */
    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        System.gc();
        super.onDestroy();
    }
}
