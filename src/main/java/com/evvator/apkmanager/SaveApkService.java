/*
 * Copies the APK file of installed apps to a backup folder on external storage, on IntentService's
 * worker thread. onHandleIntent walks the installed application list, narrowed to one package when
 * a "PCK" extra is given, and reports each copy through updateNotif, which keeps the service in
 * the foreground with a progress notification. When the service ends, onDestroy drops that
 * notification and endNotif posts a summary from the shared tried and error counters.
 * updateService and cancelService schedule or cancel a one-shot run through AlarmManager.
 */
package com.evvator.apkmanager;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SaveApkService extends IntentService {
    private static final String SERVICE_NAME = "SaveListService";
    private static final String TAG = SERVICE_NAME;
    private SharedPreferences MyPref;
    private PackageManager packageManager = null;
    private List<ApplicationInfo> applist = null;

    /**
     * error is not reset in onHandleIntent, so it accumulates over every intent this instance
     * handles. So does tried, the number of apps that it set out to back up.
     */
    int error = 0;
    int tried = 0;
    private NotificationManager mNotificationManager;
    private Notification.Builder mBuilder;

    /**
     * The drawable's resource value is used only as a notification id, shared by the progress
     * notification and the final summary so that each replaces the last.
     */
    private int mNotificationId = R.drawable.debug;
    /**
     * Tells updateNotif to set the builder's fixed fields once; it is reset in onHandleIntent
     * because a new builder is made there for each intent.
     */
    private boolean firstTime = true;

    public SaveApkService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MyPref = PreferenceManager.getDefaultSharedPreferences(this);

        /**
         * execute backup of apps *
         */
        packageManager = getPackageManager();
        mBuilder = new Notification.Builder(this);
        firstTime = true;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        applist = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        int x=0;

        for (ApplicationInfo info : applist) {
            String version = "_";

            x++;
            // x counts every listed app, skipped ones included, so the percent is the position in
            // the whole list: app 3 of 50 gives 300 / 50 = 6, with integer division dropping any
            // fraction.
            int i = (x*100);

            try {
                int p = i / applist.size();
                // When a package name is given, only that package is backed up
                if (null != intent) {
                    if (null != intent.getCharSequenceExtra("PCK"))
                        if (!intent.getCharSequenceExtra("PCK").equals(info.packageName)) {
                            continue;
                        }
                }

                tried++;
                String txt = p + "% - Copie " + packageManager.getApplicationLabel(info).toString();
                Log.d(TAG, x + " - " + txt);
                updateNotif(txt, p);


                PackageInfo pInfo = packageManager.getPackageInfo(info.packageName, 0);
                // With versionCode 12, package com.example is saved as "com.example_12.apk", so
                // each version gets its own file name.
                version += pInfo.versionCode;

                String sDestFile = info.packageName + version + ".apk";
                // The folder comes from the SD_PATH preference, or else a folder named after the
                // app under the external storage root; a false result from MainActivity.copy
                // counts as a failure.
                boolean copy = MainActivity.copy(info.sourceDir, MyPref.getString("SD_PATH", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)) + "/" + sDestFile);

                if (!copy) {
                    error++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error++;
            }
        }
    }

    private void updateNotif(String message, int progress) {
        if (firstTime) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getText(R.string.app_name))
                    .setOnlyAlertOnce(true)
                    .setContentText("Backup service")
                    .setContentIntent(contentIntent)
                    .setOngoing(true).setUsesChronometer(true);

            firstTime = false;
        }

        mBuilder.setContentText(message)
                .setProgress(100, progress, false);

        // Calling startForeground again with the same id replaces the shown notification, so the
        // progress bar updates in place.
        startForeground(mNotificationId, mBuilder.build());
    }

    private void endNotif() {
        // With tried 10 and error 2 the text reads "8 sauvegardes réussies - 2 échec(s)"; with no
        // errors the failure part is left off.
        int success = tried - error;
        String end = success + " sauvegardes réussies";
        if (error > 0)
            end += " - " + error + " échec(s)";

        // No longer ongoing and auto-cancelled, so the summary can be swiped away or clears when
        // tapped.
        mBuilder.setOngoing(false)
                .setContentText(end)
                .setAutoCancel(true).setUsesChronometer(false);

        // Fire the notification
        mNotificationManager.notify(mNotificationId, mBuilder.build());
    }

    public static void updateService(Context ctx) {
        setService(ctx, true);
    }

    public static void cancelService(Context ctx) {
        setService(ctx, false);
    }

    private static void setService(Context ctx, boolean enable) {
        Log.d(TAG, "Set service " + enable);
        AlarmManager alarm = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, SaveApkService.class);
        // The same request code and intent yield the same PendingIntent, which lets cancel find
        // the alarm set earlier and lets a new set replace it.
        PendingIntent pintent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (enable) {
            // A one-shot alarm one minute from now; RTC does not wake a sleeping device, so it may
            // fire later. The intent has no PCK extra, so that run backs up every app.
            long time = System.currentTimeMillis() + (1000 * 60 * 1);
            alarm.set(AlarmManager.RTC, time, pintent);
        } else
            alarm.cancel(pintent);
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "finished");

        // IntentService is destroyed once its queue is empty, so the summary is posted after all
        // intents have run, once the progress has left the foreground, so that it stays.
        stopForeground(true);
        endNotif();
        super.onDestroy();
    }
}
