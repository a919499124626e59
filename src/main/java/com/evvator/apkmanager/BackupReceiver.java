/*
 * Receives package change broadcasts and hands each to BackupService, passing on the action and
 * the affected package name under the extra "PCKG". The static enable and disable pair switches
 * this receiver on or off as a component. It also schedules or cancels a one-off alarm that starts
 * BackupService with no action, which the service treats as a request to back up every installed
 * app.
 */
package com.evvator.apkmanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class BackupReceiver extends BroadcastReceiver {
    String TAG = "BackupReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // For a data URI such as package:com.example.app this yields com.example.app.
        final String pckg = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        Log.d(TAG, "Receiver package changes " + intent.getAction() + " " + pckg + " (Replacing:" + replacing + "), program the service");

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            context.startService(new Intent(context, BackupService.class).setAction(intent.getAction()).putExtra("PCKG",pckg));
        } else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            context.startService(new Intent(context, BackupService.class).setAction(intent.getAction()).putExtra("PCKG",pckg));
        } else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            context.startService(new Intent(context, BackupService.class).setAction(intent.getAction()).putExtra("PCKG",pckg));
        } else {
            // Any other action starts the service without an action or package, which triggers a
            // full backup.
            context.startService(new Intent(context, BackupService.class));
        }
    }


    public static void enableReceiver(Context ctx) {
        setReceiver(ctx, true);
    }

    public static void disableReceiver(Context ctx) {
        setReceiver(ctx, false);
    }

    private static void setReceiver(Context ctx, boolean enable) {
        int flag = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        ComponentName receiver = new ComponentName(ctx, BackupReceiver.class);
        PackageManager pm = ctx.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(receiver, flag, PackageManager.DONT_KILL_APP);

        AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, BackupService.class);  //déclenche la réponse
        // Request code 0 with an equal intent lets the disable path find and cancel the same
        // pending intent that the enable path set.
        PendingIntent pintent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(enable){
            long time = System.currentTimeMillis()+15000;
            // RTC fires 15 seconds (15000 ms) later but does not wake a sleeping device.
            alarm.set(AlarmManager.RTC, time, pintent);
        }else{
            alarm.cancel(pintent);
        }
    }
}
