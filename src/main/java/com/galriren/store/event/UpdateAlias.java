package com.galriren.store.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galriren.store.util.L;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * Sets the push alias to the logged-in user's id, so that pushes can be addressed to the user.
 * When the push service times out (code 6002) it tries again a minute later.
 */
public class UpdateAlias {
    private static final int TIMEOUT = 6002;
    private final Context context;
    /**
     * This handler uses the main looper, so retries run on the main thread whatever thread the
     * callback comes on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateAlias(Context context, String id) {
        // The application context is kept because retries can outlive the screen that asked for
        // them.
        this.context = context.getApplicationContext();
        setAlias(id);
    }

    private void setAlias(final String alias) {
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String result, Set<String> tags) {
                L.e("设置别名：" + code + " " + result);
                // Only a timeout is retried. Any other code, success or failure, is logged and
                // ends the attempts.
                if (code == TIMEOUT) {
                    // Retries go on, one a minute, for as long as the service keeps answering with
                    // a timeout.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAlias(alias);
                        }
                    }, 60 * 1000);
                }
            }
        });
    }
}
