/*
 * Handles JPush broadcasts by intent action: a new registration ID is posted to the server, a
 * custom message is parsed with Gson and, for types "0" and "1", shown as a system notification
 * opening a review or response screen, an opened notification starts the login-information
 * activity, and other actions are only logged. For both handled types, a per-type counter in the
 * "pushinfo" preferences is incremented, copied into the application singleton, and followed by a
 * "com.galriren.badge" broadcast. uploadId sends a JSON body as a Volley POST whose callbacks only
 * log the result.
 */
package com.galriren.store.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galriren.store.R;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Slide_respon;
import com.galriren.store.Slide_Function.Slide_Respon_Review.Slide_review;
import com.galriren.store.domain.JPushInfo;
import com.galriren.store.domain.StateInfo;
import com.galriren.store.helper.VolleyController;
import com.galriren.store.mainactivity.User_Information_LoginActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
	private NotificationManager manager;
	private PendingIntent pendingIntent;
	private Intent inte;
	private int messageNotificationID = 1000;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
        L.d("onReceive - " + intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // Each registration broadcast re-sends the ID, so the server may see the same ID more
            // than once.
            String jPushIdString = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            uploadId(jPushIdString, context);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
        {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            L.e("收到了自定义消息。消息内容是：" + message);
            L.e("收到了自定义消息。类型是：" + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
            try{
            	Gson gson=new Gson();
            	// A malformed payload makes fromJson throw and lands in the catch below, so no
            	// notification is shown; a null message yields null and is skipped by the check
            	// that follows.
            	JPushInfo jPushInfo=gson.fromJson(message,JPushInfo.class);

            	//发送对应的通知
            	if (jPushInfo!=null) {
            		L.e(jPushInfo.getContent());
					// Type is compared as a string; a null type throws here and is also caught
					// below.
					if (jPushInfo.getType().equals("0")) {
						// The counter key is the type string itself, so "0" and "1" keep separate
						// counts, each starting at 0 when absent.
						int num=context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE).getInt("0", 0);

						//发送通知
						manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						inte = new Intent(context, Slide_review.class);
						// The user ID comes from the application singleton and reaches the opened
						// screen as the "userId" extra.
						inte.putExtra("userId", BxzApplication.getInstance().getId());
						pendingIntent = PendingIntent.getActivity(context, 0, inte, 0);

						Notification notification;
						Notification.Builder builder = new Notification.Builder(context);
						builder.setSmallIcon(R.drawable.logo)
						.setContentInfo(  bundle.getString(JPushInterface.EXTRA_STATUS))
						.setContentText(jPushInfo.getContent())
						.setContentTitle(  bundle.getString(JPushInterface.EXTRA_TITLE))
						.setContentIntent(pendingIntent)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.logo))
						.setTicker(  bundle.getString(JPushInterface.EXTRA_STATUS))
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true);
						// Setting defaults after building keeps only the default sound on this
						// notification.
						notification = builder.getNotification();
						notification.defaults = Notification.DEFAULT_SOUND;
						// The notification ID is the parsed type, so a new type-0 message replaces
						// the shown type-0 notification instead of stacking beside it; type 1 uses
						// ID 1.
						manager.notify( Integer.parseInt(jPushInfo.getType()) , notification);

						// Example: a stored count of 2 becomes 3 both in the application object
						// and in the preferences.
						BxzApplication.getInstance().setType0(num+1);
						SharedPreferences sharedPreferences=context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=sharedPreferences.edit();
						editor.putInt(jPushInfo.getType(), num+1);
						// commit writes synchronously before the badge broadcast goes out, so a
						// receiver reading "pushinfo" sees the new count.
						editor.commit();

						//设置角标
						Intent badgeIntent=new Intent("com.galriren.badge");
						context.sendBroadcast(badgeIntent);

					} else if(jPushInfo.getType().equals("1")){
						// Same flow as type 0, but opening the response screen and using the icon
						// drawable.
						int num=context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE).getInt("1", 0);

						//发送通知
						manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						inte = new Intent(context, Slide_respon.class);
						inte.putExtra("userId", BxzApplication.getInstance().getId());
						pendingIntent = PendingIntent.getActivity(context, 0, inte, 0);

						Notification notification;
						Notification.Builder builder = new Notification.Builder(context);
						builder.setSmallIcon(R.drawable.icon)
						.setContentInfo(  bundle.getString(JPushInterface.EXTRA_STATUS))
						.setContentText(jPushInfo.getContent())
						.setContentTitle( bundle.getString(JPushInterface.EXTRA_TITLE))
						.setContentIntent(pendingIntent)
						.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.icon))
						.setTicker( bundle.getString(JPushInterface.EXTRA_STATUS))
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true);
						notification = builder.getNotification();
						notification.defaults = Notification.DEFAULT_SOUND;
						manager.notify( Integer.parseInt(jPushInfo.getType()) , notification);

						BxzApplication.getInstance().setType1(num+1);
						SharedPreferences sharedPreferences=context.getSharedPreferences("pushinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=sharedPreferences.edit();
						editor.putInt(jPushInfo.getType(), num+1);
						editor.commit();

						//设置角标
						Intent badgeIntent=new Intent("com.galriren.badge");
						context.sendBroadcast(badgeIntent);
					}else{
						//其他推送只记录日志
						L.e("别的消息"+jPushInfo.getContent());
					}
				}
            }catch (Exception e){
            	// Any failure in parsing or notifying stops here after the stack trace; the
            	// broadcast is otherwise ignored.
            	e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            L.e("收到了通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            L.e("用户点击打开了通知");
            // NEW_TASK is required because the activity is started from a receiver context rather
            // than an activity.
            Intent i = new Intent(context, User_Information_LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else {
            L.d("Unhandled intent - " + intent.getAction());
        }
	}
	/**
	 * @param jPushIdString 极光推送的注册ID
	 */
	private void uploadId(String jPushIdString, final Context context) {
		// The body sent is {"registrationId": <id>}.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("registrationId", jPushIdString);
		JSONObject jsonObject = new JSONObject(params);
		com.nostra13.universalimageloader.utils.L.e(jsonObject.toString());
		// Endpoint is the bxz_web string resource with "push.do?method=register" appended.
		String JSONDataUrl = context.getResources().getString(R.string.bxz_web) + "push.do?method=register";
		JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				com.nostra13.universalimageloader.utils.L.e("上传id：" + jsonObject.toString());
				Gson gson = new Gson();
				StateInfo stateInfo = gson.fromJson(jsonObject.toString(), StateInfo.class);
				// Status "1" counts as success and anything else is logged as failure; a response
				// without status would throw inside this listener.
				if (stateInfo.getStatus().equals("1")) {
					com.nostra13.universalimageloader.utils.L.e("上传成功：" + jsonObject.toString());
				}else{
					com.nostra13.universalimageloader.utils.L.e("上传失败：" + jsonObject.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				L.e("错误" + volleyError.toString());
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
		// add the request object to the queue to be executed
		VolleyController.getInstance(context).addToRequestQueue(jsonObjectRequest);
	}
}
