/*
 * Tracks whether the device has a usable network and listens for connectivity and
 * close-system-dialogs broadcasts. start stores the context and registers one receiver for both
 * actions, and stop unregisters that receiver through the same stored context. checkNetwork runs
 * on every connectivity broadcast and on every isNetworkAvailable call. It writes the static
 * networkAvailable flag, which every instance shares, and returns it.
 */
package com.tencent.tcic.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 系统状态（如：网路、系统广播等）管理
 */
public class SystemStateManager {

    public static final String TAG = "SystemStateManager";

    public SystemStateEventBroadcastReceiver receiver;

    /**
     * Static, so every instance reads and writes the same value. It starts true and is changed
     * only through setNetworkUnavailable and onNetworkTypeChanged.
     */
    public static boolean networkAvailable = true;

    public Context context;

    /**
     * 当前网络是否可用
     */
    public boolean isNetworkAvailable() {
        // Queries the system on each call instead of returning the cached flag. start must have
        // run first so that context is set.
        return checkNetwork();
    }

    /**
     * 停止
     */
    public void stop() {
        unregisterReceiver(context);
    }

    public final void unregisterReceiver(Context context) {
        context.unregisterReceiver(receiver);
    }

    /**
     * 开始
     * @param context context
     */
    public void start(Context context) {
        // Kept so that stop and checkNetwork can use the same context later.
        this.context = context;
        registerReceiver(context);
    }

    public final void registerReceiver(Context context) {
        // Reuses an existing receiver, so a start after stop registers the same object again.
        if (receiver == null) {
            receiver = new SystemStateEventBroadcastReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(receiver, intentFilter);
    }

    public class SystemStateEventBroadcastReceiver extends BroadcastReceiver {
        public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        //homekey
                    }
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The returned value is dropped here; the call is made only to update
                // networkAvailable.
                checkNetwork();
            }
        }
    }

    public final boolean checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = connectivityManager.getAllNetworks();
        // With no networks at all, the flag is marked unavailable and false is returned before the
        // active network is asked for.
        if (networks.length == 0) {
            Log.i(TAG, "onReceive: no network available.");
            setNetworkUnavailable();
            return false;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Networks can exist while none is active; a null active info also marks the network
        // unavailable.
        if (activeNetInfo == null) {
            setNetworkUnavailable();
        } else {
            int newNetworkType = activeNetInfo.getType();
            // Any active network, whatever its type, sets the flag back to true; the type value
            // itself is not used.
            onNetworkTypeChanged(newNetworkType);
        }
        return networkAvailable;
    }


    public final void setNetworkUnavailable() {
        networkAvailable = false;
    }


    public final void onNetworkTypeChanged(int type) {
        networkAvailable = true;
    }
}
