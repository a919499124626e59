/*
 * Logs each broadcast it receives under the tag PackageReceiver and takes no other action.
 */
package com.evvator.apkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PackageReceiver extends BroadcastReceiver {
    String TAG = "PackageReceiver";

    @Override
    public void onReceive (Context context, Intent intent) {
        Log.d(TAG, "Receiver package changes, program the service");
    }
}
