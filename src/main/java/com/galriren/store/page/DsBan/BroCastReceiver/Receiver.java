/*
 * The receiver keeps the context and avatar ImageView given at construction. A broadcast with the
 * notify action sets the avatar from the current login state, then sends message 0 to a
 * DesignBanner handler. Any other action is ignored.
 */
package com.galriren.store.page.DsBan.BroCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galriren.store.R;
import com.galriren.store.page.Data.UrlAdress;
import com.galriren.store.page.DesignBanner;
import com.galriren.store.util.BxzApplication;

/**
 * Refreshes the header avatar when the "com.galriren.notify" broadcast arrives, using the login
 * state at that moment.
 */
public class Receiver extends BroadcastReceiver {
    private Context mContext;
    private ImageView mHeadpic;
    private String url;

    private BxzApplication application;
    public Receiver(Context context, ImageView headpic, String url) {
        this.mContext = context;
        this.mHeadpic = headpic;
        this.url = url;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()){
            case "com.galriren.notify":
                if (UrlAdress.USER_ID!=null){
                    application = BxzApplication.getInstance();
                    // The avatar URL is read from the application singleton at broadcast time, so
                    // it reflects the latest login.
                    Glide.with(mContext).load(application.getHeadPicUrl())
                            .asBitmap()
                            .fitCenter()
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.img_load_erorr)
                            .override(100,100)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    mHeadpic.setImageBitmap(bitmap);
                                }
                            });
                }else {
                    mHeadpic.setImageResource(R.drawable.nologin);
                }
                // The message is sent in both branches, after the avatar has been updated or
                // reset.
                Message message = new Message();
                message.what = 0;
                new DesignBanner().handler.sendMessage(message);
                break;
        }
    }
}
