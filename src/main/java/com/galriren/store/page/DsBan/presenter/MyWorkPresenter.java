/*
 * Drives one design-detail screen: it sends JSON POST requests through the shared Volley
 * controller and hands the parsed results to a MyWorkAction callback. getData loads the design
 * detail and, depending on two flags, updates the like list, pictures and owner header; on each
 * response it also keeps the owner id that to_other later reads. Posting a reply or toggling a
 * like starts follow-up requests: a reload of the first review page and a counter query, and for
 * likes a detail refresh limited to like data. Every request is stored in the single mJsonRequest
 * field, so cancelrequest can only reach the one built last. The remaining methods are view
 * helpers for radio indicators, a text-as-image span and a broadcast.
 */
package com.galriren.store.page.DsBan.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DsBan.bean.ResponBean;
import com.galriren.store.page.DsBan.bean.ReviewBean;
import com.galriren.store.page.DsBan.view.MyWorkAction;
import com.galriren.store.page.OthersFocusPage.OtherFocus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWorkPresenter {
	/**
	 * Receives every parsed result; cleared by destoryaction.
	 */
	private MyWorkAction myaction;
	private VolleyController volley;
	/**
	 * Last parsed detail response, replaced on each getData response.
	 */
	private ResponBean res_bean;
	/**
	 * Overwritten by every method that builds a request, so it holds only the most recent one.
	 */
	private JsonRequest<JSONObject> mJsonRequest;
	/**
	 * Bound to the main looper, so getworkdate runs getData on the main thread after the work
	 * already queued there.
	 */
	private Handler mHandler;
	/**
	 * The owner id stays null until the first detail response. getwherelike starts as "0" and is
	 * then replaced by the server's whereLike value.
	 */
	private String desgin_ower_Id, getwherelike = "0";

	public MyWorkPresenter(MyWorkAction myaction, VolleyController volley) {
		this.myaction = myaction;
		this.volley = volley;
		mHandler = new Handler(Looper.getMainLooper());
	}
	/**
	 * Full refresh: both flags are true, so likes, pictures and the owner header are all updated.
	 */
	public void getworkdate(final String desId,final String userId) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				getData(desId,userId, true, true);
			}
		});

	}
	/**
	 * clicklickcount calls this with review_refresh false and like_refresh true, so only the like
	 * list and sum are redrawn and the pictures and header stay as they are.
	 */
	public void getworkdate(final String desId,final String userId, final boolean review_refresh,
			final boolean like_refresh) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				getData(desId,userId, review_refresh, like_refresh);
			}
		});

	}

	/**
	 * The flags combine as follows: like_refresh alone updates the like list and sum; both flags
	 * together also update the pictures and header; review_refresh alone adds nothing beyond the
	 * like state that every response sets.
	 */
	public void getData(final String desId,final String userId, final boolean review_refresh,
			final boolean like_refresh) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("designId", desId);
		map.put("userId", userId);
		JSONObject params = new JSONObject(map);
		String url = "http://www.shop.example/api-server/design.do?method=getDesignDetail";
		mJsonRequest = new JsonObjectRequest(Method.POST, url, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Gson gson = new Gson();
						Type type = new TypeToken<ResponBean>() {
						}.getType();
						// Gson maps the whole response body onto ResponBean; the result is kept in
						// res_bean.
						res_bean = gson.fromJson(jsonObject.toString(), type);
						Log.d("QWERASD", jsonObject.toString());
						if (like_refresh) {
							myaction.setlikecount(res_bean.getDatas()
									.getLikeList(), res_bean.getDatas()
									.getLikeSum());
							
						}
						if (like_refresh && review_refresh) {							
							myaction.setViewPageradapter(res_bean.getDatas()
									.getDesignPics());
							myaction.sethead_portrait(res_bean.getDatas()
											.getUserHeadUrl(), res_bean
											.getDatas().getUserNickName(),
									res_bean.getDatas().getDesignContent(),res_bean.getDatas().getUserId());
							
						}
						// Runs whatever the flags are, so the favour button always follows the
						// server's like state.
						getwherelike = res_bean.getDatas().getWhereLike();
						
						myaction.setclickfavourornot(getwherelike);
						
						// Saved for to_other, which decides from it whether to open the owner's
						// page.
						desgin_ower_Id = res_bean.getDatas().getUserId();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A failure is only logged; the view is not notified and keeps its old
						// data.
						Log.d("desban","请求失败"+volleyError.toString());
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
		// Caching is off so that each call reaches the server and the counts are current.
		mJsonRequest.setShouldCache(false);
		volley.addToRequestQueue(mJsonRequest);
	}

	/**
	 * pageIndex is sent as PG_INDEX. isreview is passed unchanged to setList; sendmess uses page
	 * "1" and true after a successful post.
	 */
	public void getReviewList(String pageIndex,
			final String designId, final boolean isreview) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("designId", designId);
		map.put("PG_INDEX", pageIndex);
		JSONObject params = new JSONObject(map);
		String url = UrlAdress.LOAD_REVIEW;

		mJsonRequest = new JsonObjectRequest(Method.POST, url, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Gson gson = new Gson();
						Type type = new TypeToken<ReviewBean>() {
						}.getType();
						Log.d("QWERASD", jsonObject.toString());
						ReviewBean reviewBean = gson.fromJson(
								jsonObject.toString(), type);
						myaction.setList(reviewBean.getDatas(), isreview);
						

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.d("desban","请求失败"+volleyError.toString());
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
		mJsonRequest.setShouldCache(false);
		volley.addToRequestQueue(mJsonRequest);
	}

	public void user_sendmess(Boolean isreply, String mMess, Context context,
			EditText getmess, final String desId, final String replyid,
			final String replyname,final String userName,final String targetId) {
		if (isreply) {
			String[] mess = mMess.split(":");
			if (mess.length == 1) {
				Toast.makeText(context, "请输入文字", Toast.LENGTH_SHORT).show();
			} else {
				getmess.setText("");
				// Uses the five-argument overload, so targetId is not sent for replies.
				sendmessbyuse(desId, mMess.substring(mess[0].length() + 1), replyid, replyname,userName);
			}
		} else {
			// Only an exactly empty string is rejected; whitespace-only text is sent.
			if (mMess.equals("")) {
				Toast.makeText(context, "请输入文字", Toast.LENGTH_SHORT).show();
			} else {
				sendmessbyuse(desId, mMess,userName,targetId);
				getmess.setText("");
			}
		}

	}

	/**
	 * The reply form sends targetId as null; the sender is always UrlAdress.USER_ID.
	 */
	public void sendmessbyuse(final String designworkId, final String content,
			final String replyId, final String replyname,final String userName) {
		sendmess(designworkId, UrlAdress.USER_ID, content, replyId, replyname,userName,null);
	}
	/**
	 * The plain-comment form sends replyId and replyName as null.
	 */
	public void sendmessbyuse(final String designworkId, final String content,
			final String userName,final String targetId) {
		sendmess(designworkId, UrlAdress.USER_ID, content, null, null,userName,targetId);
	}
	public void sendmess(final String designId, final String userId,
			final String content, final String replyid,
			final String replyName,final String userName,final String targetId) {

		Log.d("reply", designId + "  " + userId + "  " + content + "  "
				+ replyid + "  " + replyName);
		Map<String, String> map = new HashMap<String, String>();
		map.put("designId", designId);
		map.put("userId", userId);
		map.put("content", content);
		map.put("replyId", replyid);
		map.put("replyName", replyName);
		map.put("userName", userName);
		map.put("targetId", targetId);
		JSONObject params = new JSONObject(map);
		String url = "http://www.shop.example/api-server/design.do?method=designReply";
		mJsonRequest = new JsonObjectRequest(Method.POST, url, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						Log.d("QWERASD", jsonObject.toString());
						// Starts at 0, so a missing or non-integer "state" counts as failure and
						// nothing is refreshed.
						int status = 0;
						try {
							status = jsonObject.getInt("state");
						} catch (JSONException e) {

							e.printStackTrace();
						}
						if (status == 1) {
							// These two calls each build a new request, leaving mJsonRequest
							// pointing at the Query_Num request.
							getReviewList("1", designId,true);
							Query_Num(designId);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.d("desbanq","请求失败"+volleyError.toString());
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
		mJsonRequest.setShouldCache(false);
		volley.addToRequestQueue(mJsonRequest);
	}

	/**
	 * Rebuilds the group from empty, adding num non-clickable buttons that act as display-only
	 * indicators. Their ids are y*2+100, so num=3 gives 100, 102 and 104. If num is 0 or less, the
	 * group is left empty.
	 */
	public void addRadio(RadioGroup rg, int num, Context mContext) {
		rg.removeAllViews();
		for (int y = 0; y < num; y++) {
			RadioButton radioButton = new RadioButton(mContext);
			radioButton
					.setButtonDrawable(R.drawable.btn_radio_holo_light1);
			radioButton.setClickable(false);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, giving a 5px gap before each button.
			lp.setMargins(5, 0, 0, 0);
			radioButton.setLayoutParams(lp);
			radioButton.setId(y * 2 + 100);
			rg.addView(radioButton);
		}
	}

	/**
	 * Opens OtherFocus for the design owner unless the signed-in user is the owner; with no
	 * signed-in user (USER_ID null) the page always opens. Before the first detail response the
	 * extra is null.
	 */
	public void to_other(Context context) {
		if (UrlAdress.USER_ID!=null) {
			if (!UrlAdress.USER_ID.equals(desgin_ower_Id)) {
				Intent intent = new Intent();
				intent.setClass(context, OtherFocus.class);
				intent.putExtra("FoucusId", desgin_ower_Id);
				context.startActivity(intent);
				
			}
		}else{
			Intent intent = new Intent();
			intent.setClass(context, OtherFocus.class);
			intent.putExtra("FoucusId", desgin_ower_Id);
			context.startActivity(intent);
		}
	}

	/**
	 * Uses the current UrlAdress.USER_ID as the liking user.
	 */
	public void clicklickcount(final String designId, final ImageView favour_pic,
			final Boolean isclick) {
		clicklickcount(UrlAdress.USER_ID,designId,favour_pic,isclick);
	}

	/**
	 * On state 1 the icon is switched according to isclick and the counters are re-queried.
	 * Whether or not that succeeds, the like data is then refreshed from the server.
	 */
	public void clicklickcount(final String userId,final String designId, final ImageView favour_pic,
			final Boolean isclick) {
		
		Log.d("QWASZX",userId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("designId", designId);
		JSONObject params = new JSONObject(map);
		String url =  "http://www.shop.example/api-server/design.do?method=designClickLike";
		mJsonRequest = new JsonObjectRequest(Method.POST, url, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.d("favourite", "成功" + jsonObject.toString());
						int status = 0;
						try {
							status = jsonObject.getInt("state");
						} catch (JSONException e) {

							e.printStackTrace();
						}
						if (status == 1) {
							if (isclick) {
								favour_pic.setImageResource(R.drawable.favour);
							} else {
								favour_pic
										.setImageResource(R.drawable.favour_dis);
							}
							Query_Num(designId);
						}
						// Runs even when status is not 1, so the like list and favour state are
						// resynced with the server after any response.
						getworkdate(designId, userId,false, true);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.d(
								"favourite",
								"请求失败"
										+ volleyError.toString());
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
		mJsonRequest.setShouldCache(false);
		volley.addToRequestQueue(mJsonRequest);
	}

	/**
	 * Each of datas.viewCounts, revCounts and likeCounts must be present; if any is missing, the
	 * JSONException is caught and the view is not updated.
	 */
	public void Query_Num(final String designId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("designId", designId);
		JSONObject params = new JSONObject(map);
		String url = UrlAdress.QUERY_NUM;
		mJsonRequest = new JsonObjectRequest(Method.POST, url, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.d("QWERASDF", jsonObject.toString());
						int revCounts,
						viewCounts, likeCounts;
						JSONObject jsondata;
						try {
							jsondata = jsonObject.getJSONObject("datas");
							viewCounts = jsondata.getInt("viewCounts");
							revCounts = jsondata.getInt("revCounts");
							likeCounts = jsondata.getInt("likeCounts");
							myaction.query_data(viewCounts, revCounts,
									likeCounts);
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.d("desban","请求失败"+volleyError.toString());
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
		mJsonRequest.setShouldCache(false);
		volley.addToRequestQueue(mJsonRequest);
	}

	/**
	 * Renders mText in an off-screen TextView and uses its drawing-cache bitmap as an ImageSpan,
	 * so the name shows as a highlighted chip.
	 */
	public SpannableString addEditTextName(Context mContext, String mText) {
		// 创建 TextView
		TextView mTextView = new TextView(mContext);
		mTextView.setText(mText);
		mTextView.setPadding(6, 4, 6, 4);
		mTextView.setTextSize(14);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setBackgroundResource(R.color.darkkhaki);
		// 设置缓存
		mTextView.setDrawingCacheEnabled(true);
		// 测量使得 draw 可用
		mTextView
				.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Layout gives the view its measured size; without this step the drawing cache would have
		// nothing to capture.
		mTextView.layout(0, 0, mTextView.getMeasuredWidth(),
				mTextView.getMeasuredHeight());
		// 获得缓存图像
		Bitmap newBitmap = mTextView.getDrawingCache();
		ImageSpan imageSpan = new ImageSpan(mContext, newBitmap);
		SpannableString spannableString = new SpannableString(mText);
		// The span ends at length-1, so the last character stays plain text: for "@Bob " only
		// "@Bob" becomes the image. An empty mText gives an end of -1, which setSpan rejects with
		// an exception.
		spannableString.setSpan(imageSpan, 0, mText.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * The mess argument is the broadcast action, so receivers must register for that same string
	 * to get the position, dataarray and isclickfavour extras.
	 */
	public void sendbro(Context context, int position, int[] data_num,
			boolean isclick, String mess) {
		Intent intent = new Intent(mess);
		intent.putExtra("position", position);
		intent.putExtra("dataarray", data_num);
		intent.putExtra("isclickfavour", isclick);
		context.sendBroadcast(intent);
	}

	public void cancelrequest() {

		// Only the most recently built request is passed; requests started earlier by this
		// presenter are not.
		volley.cancelPendingRequests(mJsonRequest);

	}

	/**
	 * Drops the reference to the view callback.
	 */
	public void destoryaction() {
		myaction = null;
	}
}
