/*
 * Opens a bottom share sheet as soon as it is built and sends a web link, title and description to
 * QQ, Qzone, WeChat chat or WeChat Moments. The QQ path passes the image URL and reports through a
 * callback listener. The WeChat path first loads a thumbnail bitmap through Glide and sends only
 * once it is ready. When the isshare flag is set, a successful send also posts a record to the
 * server through the app's shared Volley queue.
 */
package com.galriren.store.page.Data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galriren.store.R;
import com.galriren.store.helper.VolleyController;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance is single-use: it captures the share content once and shows its sheet from the
 * constructor.
 */
public class ShareMethod {


    private Activity context;
    private View v;
    private String NickName;
    private String title;
    private String url;
    private String miaoshu;
    private String pic;
    private boolean isshare;
    /**
     * A nonzero drawable resource id is used as the WeChat thumbnail in place of the pic URL.
     */
    private int resour;

    /**
     * The view is only the anchor the sheet is shown against; the activity supplies the inflater,
     * resources and SDK context.
     */
    public ShareMethod(View v, Activity context, String NickName, String title, String miaoshu, String url, String pic, boolean isshare, int resour) {
        this.v = v;
        this.context = context;
        this.NickName = NickName;
        this.miaoshu = miaoshu;
        this.url = url;
        this.pic = pic;
        this.title = title;
        this.isshare = isshare;
        this.resour = resour;
        showPopuWindow();
    }

    //调用微信分享API
    private void shareToweixin(final int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = miaoshu;
        // Resource id 0 means "none", so the remote pic URL is loaded instead.
        if (resour != 0) {
            Glide.with(context).load(resour).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The message gets a non-mutable copy of the bitmap Glide delivers.
                    final Bitmap thumb = bitmap.copy(bitmap.getConfig(), false);
                    msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The timestamp suffix gives each request its own transaction id.
                    req.transaction = "webwap" + System.currentTimeMillis();
                    req.message = msg;
                    req.message = msg;
                    req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    // sendReq's result only reports whether the request was handed off, so the
                    // server record below depends on that result and the isshare flag together.
                    boolean sent = UrlAdress.mApi.sendReq(req);
                    if (sent && isshare) {
                        //上传分享
                        sendToService();
                    }
                    // The copy is recycled right after sending, so the message must not be reused
                    // after this point; Glide's own bitmap stays in its cache for the next share.
                    thumb.recycle();
                }
            });
        } else {
            // The remote image is scaled to 100 by 100 so the thumbnail stays small.
            Glide.with(context).load(pic).asBitmap().override(100, 100).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    final Bitmap thumb = bitmap.copy(bitmap.getConfig(), false);
                    msg.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webwap" + System.currentTimeMillis();
                    req.message = msg;
                    req.message = msg;
                    req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    boolean sent = UrlAdress.mApi.sendReq(req);
                    if (sent && isshare) {
                        //上传分享
                        sendToService();
                    }
                    thumb.recycle();
                }
            });
        }
    }

    //调用QQ分享API
    private void shareToQQ(int flag) {
        Bundle bundle = new Bundle();
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, miaoshu);
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);
        bundle.putInt(QQShare.SHARE_TO_QQ_REQUEST_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (flag == 0) {
            bundle.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        } else {
            bundle.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        // The outcome arrives asynchronously through Listener, which handles the toast and the
        // server record.
        UrlAdress.mTencent.shareToQQ(context, bundle, new Listener(context));
    }

    // 分享PopuWindow
    public void showPopuWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.desban_share_mess, null);
        TextView tv = (TextView) contentView.findViewById(R.id.dismiss);
        ImageView qq = (ImageView) contentView.findViewById(R.id.share_qq);
        ImageView weixin = (ImageView) contentView.findViewById(R.id.share_weixin);
        ImageView qzone = (ImageView) contentView.findViewById(R.id.share_qzone);
        ImageView weixin_cricle = (ImageView) contentView.findViewById(R.id.share_weixin_cricle);
        // Created focusable and covering the whole screen, so it takes input until dismissed.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button mapping: QQ uses flag 0 and Qzone flag 1; WeChat chat uses 1 and Moments
                // 0, matching the flag checks in the two share methods.
                shareToQQ(0);
                popupWindow.dismiss();
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToweixin(1);
                popupWindow.dismiss();
            }
        });
        qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ(1);
                popupWindow.dismiss();
            }
        });
        weixin_cricle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToweixin(0);
                popupWindow.dismiss();
            }
        });
        popupWindow.setAnimationStyle(R.style.mystyle);
        popupWindow.setTouchable(true);
        // 重写onTouchEvent ，则必须设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(null)));
        // 设置其他的区域可以点击
        popupWindow.setOutsideTouchable(true);
        // The sheet sits at the bottom of the window that holds the anchor view, with no offset.
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    // 发送分享成功消息至服务器
    private void sendToService() {
        Map<String, Object> map = new HashMap<>();
        // The "uid" field is filled from the NickName value given to the constructor.
        map.put("uid", NickName);
        JSONObject params = new JSONObject(map);
        // The endpoint comes from a string resource plus a fixed path and query, not from
        // UrlAdress.
        String JSONDataUrl = context.getResources().getString(R.string.bxz_web)+"actLike.do?method=addLikeUser";
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, JSONDataUrl,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        L.e("上传分享结果：" + response.toString());
                        Gson gson = new Gson();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        com.galriren.store.util.L.e("错误" + error.toString());

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // 10-second timeout with zero retries, so a failed upload is attempted only once.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue, so the request runs after this object's sheet has
        // closed.
        VolleyController.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Receives the result of a QQ or Qzone share; only onComplete can trigger the server record.
     */
    public class Listener implements IUiListener {
        /**
         * Keeps the context given at creation for showing toasts.
         */
        Context context;

        public Listener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Object response) {
            // The server record is sent only when the share completes and isshare is set; errors
            // and cancels just show a toast.
            if (isshare) {
                //启动分享成功上传服务器
                sendToService();
            }
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();

        }
    }
}
