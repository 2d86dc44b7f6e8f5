/*
 * Hosts the store's main screen: a five-tab bottom bar whose tabs swap fragments inside one
 * container, plus a left drawer list for history, reviews, replies, settings and about. onCreate
 * wires views, registers one receiver for two broadcast actions and fills the drawer, but no tab
 * is shown until the window first gains focus; that moment also selects the home tab and posts
 * device details to the server. Broadcasts can switch back to home, refresh drawer badges or push
 * unsynced local cart rows. The tab fragments are created lazily, kept in fields and toggled by
 * hide/show so each keeps its state between switches.
 */
package com.galriren.store.mainactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.Slide_Function.Side_QueryGood.Query_Good;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Slide_respon;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Slide_review;
import com.galriren.store.adapter.Left_Drawer_Adapter;
import com.galriren.store.domain.CarItemdbInfo;
import com.galriren.store.domain.LeftDrawerInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.event.OnTestListener;
import com.galriren.store.event.OnUserLoginListener;
import com.galriren.store.event.UpdateManager;
import com.galriren.store.helper.CarItemSqlOpreate;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DesignBanner;
import com.galriren.store.page.FenLei;
import com.galriren.store.page.HomePage;
import com.galriren.store.page.PersonalHome;
import com.galriren.store.page.ShopHome;
import com.galriren.store.service.NoticeService;
import com.galriren.store.util.ActivityCollector;
import com.galriren.store.util.BxzApplication;
import com.galriren.store.util.L;
import com.google.gson.Gson;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives clicks from the five tab views and callbacks from NoticeService and the login listener
 * interface.
 */
public class StartSliding extends Activity implements View.OnClickListener,OnTestListener,OnUserLoginListener{
	
	private DrawerLayout mDrawerLayout = null;
	private NoticeService noticeService;
	private ListView mlist;
	private BxzApplication application;
	/**
	 * Drawer rows built by getDatas, one per entry in title; the adapter reads this list, so
	 * notifyDataSetChanged redraws rows from it plus any badge state the adapter keeps.
	 */
	private List<LeftDrawerInfo> mData = new ArrayList<LeftDrawerInfo>();
	private Left_Drawer_Adapter adapter;
	/**
	 * Parallel to title: index i of both arrays describes drawer row i, so both must keep the same
	 * length (seven now) or getDatas reads past the end of imgPath.
	 */
	private int[] imgPath={R.drawable.userhead,R.drawable.icon_myfoot,R.drawable.preview,R.drawable.response,
		R.drawable.system,R.drawable.system_setting,R.drawable.system_about };
	/**
	 * Row 0 has an empty title and the head icon; the click handler acts on rows 1, 2, 3, 5 and 6,
	 * and rows 0 and 4 do nothing when tapped.
	 */
	private String[] title={"","浏览过的商品","给我的评论","给我的回复","系统公告","系统设置","关于我们"};
	private LinearLayout one;
	private FragmentManager fragmentManager;
	private HomePage mtab01;
	private DesignBanner mtab02;
	private ShopHome mtab03;
	private PersonalHome mtab04;
	private FenLei mtab05;
	private TextView tv_home,tv_design,tv_shophome,tv_person,tv_fenlei;
	/**
	 * Static handle to the activity, set in onResume so other classes can reach the resumed
	 * instance.
	 */
	public static  StartSliding Instant=null;
	  public LinearLayout frist,second,third,fourth,fenlei;
	 /**
	  * True until the first window focus, so the home tab and the device upload run once per
	  * activity instance.
	  */
	 private boolean isFirst=true;
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// The same receiver is registered for two actions; onReceive switches on the action
		// string, and onDestroy unregisters it once.
		IntentFilter filter=new IntentFilter("com.galriren.notify");
		registerReceiver(receiver, filter);
		IntentFilter filter1=new IntentFilter("com.galriren.badge");
		registerReceiver(receiver, filter1);
		// The drawer rows must exist before the adapter is built from mData.
		getDatas();
		adapter = new Left_Drawer_Adapter(this,mData);
		mlist.setAdapter(adapter);
		fragmentManager=getFragmentManager();
		PgyUpdateManager.register(this);
		ActivityCollector.addActivity(this);
		 // maxMemory returns bytes; dividing by 1024 logs kilobytes, e.g. 268435456 bytes becomes
		 // 262144 KB.
		 int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	        // 取得应用程序最大可用内存
	        L.d("Max memory is " + maxMemory + "KB"); 
	        // The false argument is passed as given to UpdateManager; its meaning lies in that
	        // class.
	        new UpdateManager(this, false).checkUpdate();
		
	}
	/**
	 * 获取手机的串号
	 */
	public void getPhoneInfo() {
		// Reads brand, model and OS release from Build and SIM and identity values from
		// TelephonyManager, writes them to one log entry and shows the device id in a toast.
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String mtyb = android.os.Build.BRAND; // 手机品牌
		String mtype = android.os.Build.MODEL; // 手机型号
		String imei = tm.getDeviceId(); // The IMEI:
		
		String imsi = tm.getSubscriberId();// The IMSI:国际移动用户识别码
		String numer=tm.getLine1Number();
		String serviceName = tm.getSimOperatorName();
		L.e("品牌: " + mtyb + "\n" 
						+ "型号: " + mtype + "\n"
						+ "版本: Android "+android.os.Build.VERSION.RELEASE + "\n"
						+ "IMEI: " + imei+ "\n" 
						+ "IMSI: " + imsi+ "\n"
						+ "手机号码: " +numer+ "\n"
						+ "运营商: " + serviceName + "\n");
		
		Toast.makeText(this, "手机序列号为："+imei, Toast.LENGTH_SHORT).show();
	}
	 /**
     * 沉浸式状态栏
     *
     * @param on
     */
    private void setTranslucentStatus(boolean on) {
        // Flips only the translucent status bar bit in the window flags and leaves every other
        // flag as it was.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the bit: flags 0x0 with bits 0x4000000 become 0x4000000.
            winParams.flags |= bits;
        } else {
            // AND with the complement clears only this bit: 0x4000001 becomes 0x1.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * 打开侧滑栏
     * 
     * @param view
     */
    public void touxiang(View view) {
      
        // Both this method and toggleMenu open the drawer from the left edge; neither closes it.
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }
    /**
     * 侧滑栏
     * 
     */
    public void toggleMenu() {
      
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }
   
	/**
	 *同步数据库的购物车未上传的数据
	 */
	private void sendCarItem() {
		// Sends every locally stored cart row to the server in one batch and empties the local
		// table only when the server answers status "1".
		final CarItemSqlOpreate opreate=new CarItemSqlOpreate(this);

		final List<CarItemdbInfo> iteminfo = opreate.foundall();
		// A null or empty table sends nothing.
		if (iteminfo != null && !iteminfo.isEmpty()) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int m = 0; m < iteminfo.size(); m++) {
				Map<String, Object> listMap = new HashMap<String, Object>();
				listMap.put("colId", iteminfo.get(m).getColorId());
				listMap.put("sizeId", iteminfo.get(m).getSizeId());
				listMap.put("amount", iteminfo.get(m).getAmount());
				listMap.put("itemId", iteminfo.get(m).getItemId());
				// Each row carries the current application user id, so the rows are tied to
				// whoever is logged in when the sync runs.
				listMap.put("userId", application.getId());
				list.add(listMap);
			}
			Gson gson = new Gson();
			String JSONDataUrl = getResources().getString(R.string.bxz_web) + "carIt.do?method=batchAdd";
			// Gson turns the list of maps into a JSON array string, e.g.
			// [{"colId":..,"sizeId":..,"amount":..,"itemId":..,"userId":..}], which is sent as the
			// POST body.
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, gson.toJson(list),
					new Response.Listener<JSONObject>() {
                        @Override
						public void onResponse(JSONObject response) {
							L.e("同步购物车：" + response.toString());
							Gson gson = new Gson();
							StateInfo info = gson.fromJson(response.toString(), StateInfo.class);
							// On any other status, or on a network error, the local rows are kept,
							// so the next "1" broadcast sends them again.
							if (info != null && info.getStatus().equals("1")) {
								L.e("同步成功");
								opreate.cleanTable("caritem");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							L.e("错误" + error.toString());
						}
					}) {
				// Declares a JSON body and asks for a JSON reply on this request.
				public java.util.Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json; charset=UTF-8");
					return headers;
				};
			};

			// The request runs on the shared Volley queue; both listeners are called back later on
			// the main thread.
			VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
		}
	}
	/**
	 * 打开查询页面
	 * 
	 * @param view
	 */
	public void search(View view) {
		
		Intent intent = new Intent(this,BXZ_Search_mainActivity.class);
	
		startActivity(intent);
	}
	/**
	 * 到购物车列表
	 * @param view
	 */
	public void toCarItemList(View view)
	{
		Intent intent=new Intent();
		intent.setClass(this, ShopHm_CarItemListActivity.class);
		startActivity(intent);
	}
	
     
	/**
	 * Finds the tab views and labels, registers this activity as their click listener and sets up
	 * the drawer click handling; it runs before the adapter exists, which the click listener only
	 * uses when a row is tapped.
	 */
	private void initView() {

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mlist = (ListView) findViewById(R.id.left_drawer);
		frist = (LinearLayout) findViewById(R.id.frist);//主页
		second = (LinearLayout) findViewById(R.id.second);//设计
		third = (LinearLayout) findViewById(R.id.third);//店铺主页
		fourth = (LinearLayout) findViewById(R.id.fourth);//个人中心
		fenlei=(LinearLayout) findViewById(R.id.fenlei);//分类页
		tv_home=(TextView) findViewById(R.id.tv_home);
		tv_design=(TextView) findViewById(R.id.tv_design);
		tv_shophome=(TextView) findViewById(R.id.tv_shophome);
		tv_person=(TextView) findViewById(R.id.tv_person);
		tv_fenlei=(TextView) findViewById(R.id.tv_fenlei);
		frist.setOnClickListener(this);
		second.setOnClickListener(this);
		third.setOnClickListener(this);
		fourth.setOnClickListener(this);
		fenlei.setOnClickListener(this);
		noticeService=new NoticeService();
		noticeService.setOnTestListener(this);
		
		application=BxzApplication.getInstance();
		//给listview设置监听事件
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows 1, 2 and 3 open only when the application holds a user id; otherwise the
				// tap does nothing.
				if(position==1){
					if (application.getId() != null) {
						//浏览商品
						Intent intent=new Intent(StartSliding.this,Query_Good.class);
						startActivity(intent);
						
					}
				}else if(position==5){//系统设置
					Intent intent=new Intent(StartSliding.this,BXZ_System_Setting.class);
					startActivity(intent);
				}
				else if(position==6){	Intent intent=new Intent(StartSliding.this,BXZ_About_mainActivity.class);
					startActivity(intent);
				}
				else if (position==2) {
					if (application.getId() != null) {
		
						// Review row: clears the unread count saved under key "0" in "pushinfo",
						// zeroes it in the application and refreshes the drawer and home tab so
						// the badge disappears before the review screen opens.
						SharedPreferences preferencessave=getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
						
						SharedPreferences.Editor  editor =preferencessave.edit(); 
						editor.putInt("0", 0);
						//存入数据
						editor.commit();

						application.setType0(0);
						adapter.notifyDataSetChanged();
						// mtab01 is assumed to exist here; it is created when the home tab is
						// first selected.
						mtab01.setText();
				
					
						Intent intent = new Intent(StartSliding.this,Slide_review.class);
						intent.putExtra("userId",application.getId());
						startActivity(intent);
					}
				} else if (position == 3) {//给我的回复
						
					if (application.getId() != null) {
						
						// Reply row: same badge reset as the review row, but under preference key
						// "1" and application type1.
						SharedPreferences preferencessave=getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor  editor =preferencessave.edit(); 
						editor.putInt("1", 0);
						editor.commit();
						application.setType1(0);
						adapter.notifyDataSetChanged();
						
							
						mtab01.setText();
						
						
						Intent intent = new Intent(StartSliding.this,Slide_respon.class);
						intent.putExtra("userId",application.getId());
						startActivity(intent);
					}
				}
			}
		}
		);
		
	}


	/**
	 * 获取Itemdate数据
	 */
	private void getDatas() {
		// Builds one LeftDrawerInfo per title, pairing it with the icon at the same index.
		for (int i = 0; i < title.length; i++) {
			LeftDrawerInfo drawerInfo = new LeftDrawerInfo();
			drawerInfo.setIcon(imgPath[i]);
			drawerInfo.setTitle(title[i]);
			mData.add(drawerInfo);
		}

	}
	
	@Override
	public void onClick(View v) {
		
		// Maps each bottom bar view to its tab index; the order of the indexes does not follow the
		// bar, e.g. fenlei is index 4 while third is 2.
		switch (v.getId()) {
		case R.id.frist:// 主页
			
			setTabsecection(0);
			
			break;
		case R.id.second:// 设计
			
			setTabsecection(1);
			
			break;
		case R.id.fenlei:
			setTabsecection(4);
			break;
		case R.id.third:// 店铺
			
			setTabsecection(2);
			
			break;
		case R.id.fourth:// 个人中心
			
			// The personal tab opens only when UrlAdress.USER_ID is set; otherwise a login prompt
			// toast is shown and the current tab stays.
			if (UrlAdress.USER_ID != null) {
				setTabsecection(3);
				
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		} 
		
	}

	/**
	 * Resets every tab icon and label, hides every created fragment, then highlights the chosen
	 * tab and either adds its fragment on first use or shows the kept one, all in one transaction.
	 * An index outside 0 to 4 leaves all fragments hidden and no tab highlighted.
	 */
	public void setTabsecection(int index) {

		resbtn();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		//首页
		case 0:
			((ImageButton) frist.findViewById(R.id.btn_frist))
					.setImageResource(R.drawable.homepress);
			tv_home.setTextColor(Color.parseColor("#ffa500"));
			// Lazy creation: the first call adds the fragment to id_content, later calls only show
			// it, so its views and state stay alive while hidden.
			if (mtab01 == null) {
				mtab01 = new HomePage();
				transaction.add(R.id.id_content, mtab01 );
			} else {
				transaction.show(mtab01);
			}
			break;
		case 1://设计
			
			((ImageButton) second.findViewById(R.id.btn_second))
					.setImageResource(R.drawable.editpress);
			tv_design.setTextColor(Color.parseColor("#ffa500"));
			if (mtab02 == null) {
				mtab02 = new DesignBanner();
				transaction.add(R.id.id_content, mtab02 );
			} else {
				transaction.show(mtab02);
			}
			break;
		case 2://店铺主页
			((ImageButton) third.findViewById(R.id.btn_third))
					.setImageResource(R.drawable.shoppress);
			tv_shophome.setTextColor(Color.parseColor("#ffa500"));
			if (mtab03 == null) {
				mtab03 = new ShopHome();
				transaction.add(R.id.id_content, mtab03);
			} else {
				transaction.show(mtab03);
			}
			break;
		case 3://个人中心
			((ImageButton) fourth.findViewById(R.id.btn_fourth))
					.setImageResource(R.drawable.personpress);
			tv_person.setTextColor(Color.parseColor("#ffa500"));
			if (mtab04 == null) {
				mtab04 = new PersonalHome();
				transaction.add(R.id.id_content, mtab04 );
			} else {
				
				transaction.show(mtab04);
			}
			break;
			
		case 4://分类页面
			((ImageButton) fenlei.findViewById(R.id.btn_fenlei)).setImageResource(R.drawable.fenleipress);
			tv_fenlei.setTextColor(Color.parseColor("#ffa500"));
			if (mtab05 == null) {
				mtab05 =new FenLei();
				transaction.add(R.id.id_content, mtab05 );
			} else {
				
				transaction.show(mtab05);
			}
			break;
		
		default:
			break;
		}
		transaction.commit();

	}

	/**
	 * Puts every tab icon and label back to the unselected image and color, so setTabsecection
	 * only has to highlight one.
	 */
	private void resbtn() {

		((ImageButton) frist.findViewById(R.id.btn_frist))
				.setImageResource(R.drawable.home);
		((ImageButton) second.findViewById(R.id.btn_second))
				.setImageResource(R.drawable.edit);
		((ImageButton) third.findViewById(R.id.btn_third))
				.setImageResource(R.drawable.shop);
		((ImageButton) fourth.findViewById(R.id.btn_fourth))
				.setImageResource(R.drawable.person);
		((ImageButton) fenlei.findViewById(R.id.btn_fenlei)).setImageResource(R.drawable.fenlei);
		tv_home.setTextColor(Color.parseColor("#a9a9a9"));
		tv_design.setTextColor(Color.parseColor("#a9a9a9"));
		tv_shophome.setTextColor(Color.parseColor("#a9a9a9"));
		tv_person.setTextColor(Color.parseColor("#a9a9a9"));
		tv_fenlei.setTextColor(Color.parseColor("#a9a9a9"));

	}
/**
 * Hides only fragments already created; fields still null were never added and are skipped.
 */
private void hideFragments(FragmentTransaction transaction) {
		
		if (mtab01 != null) {
			transaction.hide(mtab01);
		}
		if (mtab02 != null) {
			transaction.hide(mtab02);
		}
		if (mtab03 != null) {
			transaction.hide(mtab03);
		}
		if (mtab04 != null) {
			transaction.hide(mtab04);
		}
		if (mtab05 != null) {
			transaction.hide(mtab05);
		}
		
	}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the first back press event opens the exit dialog and is consumed; repeated events from
	// a held key and all other keys go to default handling.
	if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
	
		
		// 创建退出对话框  
		alterdialog();
        return true;
    }
    return super.onKeyDown(keyCode, event);
}
private void alterdialog(){
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	// 设置对话框标题  
    builder.setTitle("提示"); 
 // 设置对话框标题前面的logo  
    builder.setIcon(R.drawable.logo);
 // 设置对话框消息  
    builder.setMessage("是否退出？"); 
 // 添加选择按钮并注册监听  
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Confirm finishes every activity tracked by ActivityCollector; the cancel button only
			// closes the dialog.
			ActivityCollector.finishAll();
		}
	});
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	});

	
    // 创建对话框  
    AlertDialog dialog = builder.create();  
  //显示对话框  
    dialog.show();  
	
}
private BroadcastReceiver receiver=new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	
		
		switch (intent.getAction()) {
		case "com.galriren.notify":
			// The "flag" extra selects the action: "0" drops the personal tab and returns to home,
			// "1" syncs the cart; any other value only refreshes the drawer.
			String change=intent.getStringExtra("flag");
			adapter.notifyDataSetChanged();
			if("0".equals(change)){
				L.e("切换");
				// Icons are reset even when mtab04 is null; in that case no transaction is
				// committed, so no tab stays highlighted.
				resbtn();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				if(mtab04!=null){
					// Removing rather than hiding discards the personal fragment, so the next
					// visit to that tab builds a new one; the field is cleared before
					// hideFragments so it is not hidden after being removed.
					transaction.remove(mtab04);	  
				    mtab04=null;
					hideFragments(transaction);
					((ImageButton) frist.findViewById(R.id.btn_frist))
							.setImageResource(R.drawable.homepress);
					tv_home.setTextColor(Color.parseColor("#ffa500"));
					if (mtab01 == null) {
						mtab01 = new HomePage();
						transaction.add(R.id.id_content, mtab01 );
					} else {
						transaction.show(mtab01);
					}
					// The broadcast may arrive after the activity saved its state, where a plain
					// commit would throw; this variant commits anyway.
					transaction.commitAllowingStateLoss();
				}
			}else if("1".equals(change)){
				sendCarItem();
			}
			break;
        // Badge broadcasts only redraw the drawer rows.
        case "com.galriren.badge":
        	adapter.notifyDataSetChanged();
            break;

		default:
			break;
		}
		
	}
};

@Override
protected void onResume() {
	super.onResume();
	Instant=this;
}

@Override
protected void onDestroy() {
	L.e("退出了");
	// Must pair with the registration in onCreate; exit(0) then ends the whole process after the
	// activity is destroyed.
	unregisterReceiver(receiver);
	super.onDestroy();
	System.exit(0);
}

@Override
public void handletest(String uerid) {
	// Callback from NoticeService; it only logs the received id.
	L.e("接收的"+uerid);
}



@Override
public void handleUserLogin(String userid) {
	// After a login the drawer is redrawn so rows that depend on the user refresh.
	adapter.notifyDataSetChanged();
	L.e("通知刷新的");
}


@Override
public void onWindowFocusChanged(boolean hasFocus) {
	if (hasFocus) {

		// On the first focus only: shows the home tab and uploads device details; later focus
		// changes do nothing.
		if (isFirst) {
			setTabsecection(0);
			getphoneinfo();	
			 isFirst = false;
		}
	}
}

@Override
protected void onPause() {
	super.onPause();

	// Stops shake-to-feedback detection whenever the activity leaves the foreground.
	PgyFeedbackShakeManager.unregister();
}
/**
 * 获取手机的MAC
 * */
private String getMacAddress() {
	// get wifimanager
	WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
	// connectiongInfo
	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	// Taken from the current WiFi connection info.
	return wifiInfo.getMacAddress();
}

/**
 * 上传设备信息
 */
@SuppressWarnings("deprecation")
 private void getphoneinfo(){
	// Falls back to the application singleton in case initView has not set it yet.
	if(application==null){
		application=BxzApplication.getInstance();
	}
	try {
		// This lookup only logs the uid; a missing package is caught and printed, and the upload
		// still goes ahead.
		ApplicationInfo ai = getPackageManager().getApplicationInfo("com.galriren", PackageManager.GET_ACTIVITIES);
		L.e("UID:"+ai.uid);
	} catch (PackageManager.NameNotFoundException e1) {
		e1.printStackTrace();
	}
	final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	// The outer catch covers failures while building or queuing the request, e.g. a
	// SecurityException from getDeviceId, so the upload is skipped instead of crashing the
	// first-focus handler.
	try {
		application.setSerialNum(tm.getDeviceId());
	Map<String, Object> map = new HashMap<String, Object>();
   	// userId is added only for a non-null, non-empty id, so anonymous visits send brand, OS
   	// version, device id and MAC alone.
   	if (application.getId() != null && !application.getId().equals("")) {
	map.put("userId", application.getId());
	}
	map.put("devBrand", android.os.Build.BRAND);
	map.put("osVers", android.os.Build.VERSION.RELEASE);
	map.put("serialNum", tm.getDeviceId());
	map.put("mac", getMacAddress());
	JSONObject params = new JSONObject(map);
	L.e(params.toString());
	String JSONDataUrl = getResources().getString(R.string.bxz_web) + "vistReg.do?method=add";

	JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, params,
			new Response.Listener<JSONObject>() {
                   @Override
				public void onResponse(JSONObject response) {
					L.e("上传设备信息：" + response.toString());
					Gson gson = new Gson();
					StateInfo state = gson.fromJson(response.toString(), StateInfo.class);
					try {
						// A null parse result or a missing status throws here and is caught,
						// logging nothing about success.
						if (state.getStatus().equals("1")) {
							L.e("成功记录设备信息");
						} else {
							L.e("记录失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					L.e("错误" + error.toString());
				}
			}) {
		public java.util.Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
			HashMap<String, String> headers = new HashMap<String, String>();
			headers.put("Accept", "application/json");
			headers.put("Content-Type", "application/json; charset=UTF-8");
			return headers;
		};
	};
	VolleyController.getInstance(this).addToRequestQueue(jsonRequest);
	 }catch (Exception e) {
		 e.printStackTrace();
	}
	}
}
