/*
 * The caller registers the receiver and sets the listener. onReceive ignores every broadcast until
 * a listener is set, and ignores any action other than a connectivity change.
 */
package com.galriren.store.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener the network state on each connectivity change: 0 no connection, 1 wireless,
 * 2 mobile data.
 */
public class NetStatusReceiver extends BroadcastReceiver {
    private INetStatusListener netStatusListener;

    public interface INetStatusListener {
        void getNetState(int netWorkState);
    }

    public void setNetStateListener(INetStatusListener netStatusListener) {
        this.netStatusListener = netStatusListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (netStatusListener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected reports 0. Any connected type other than
        // Wi-Fi, such as Ethernet, reports 2.
        if (info == null || !info.isConnected()) {
            netStatusListener.getNetState(0);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netStatusListener.getNetState(1);
        } else {
            netStatusListener.getNetState(2);
        }
    }
}
