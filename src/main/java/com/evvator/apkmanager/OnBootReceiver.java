/*
 * Shows or removes a persistent notification according to the boot preference. This runs when a
 * broadcast arrives and also when the settings screen calls demarre directly. With boot set,
 * notification 1 opens MainActivity when tapped. Otherwise notification 1 is cancelled.
 */
package com.evvator.apkmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class OnBootReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        demarre(context);
        Log.d(context.getPackageName(), "Action Received: " + intent.getAction() + " From intent: " + intent);
    }

    protected static void demarre(Context context)
    {
        SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

        // notify and cancel use the same ID, so cancel removes exactly the notification that
        // notify posted.
        int ID=1;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (sp.getBoolean("boot", false))
        {

            PendingIntent contentIntent;
            contentIntent = PendingIntent.getActivity(context,0,new Intent(context, MainActivity.class),2);
            Notification not = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(context.getString(R.string.app_name))
                    .setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.notif_clic)).setContentIntent(contentIntent).build();
            // Assigning flags replaces any others with the ongoing flag, which keeps the
            // notification from being swiped away.
            not.flags = Notification.FLAG_ONGOING_EVENT;

            mNotificationManager.notify(ID,not);
        }
        else
            mNotificationManager.cancel(ID);
    }
}
