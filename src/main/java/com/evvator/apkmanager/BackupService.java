/*
 * Foreground worker that copies installed APKs into a backup folder on external storage, naming
 * each file by package and version code. Each intent first reads settings, posts a notification
 * and prunes backups older than 30 days. A package action then copies or tidies that one app,
 * while an intent with no action backs up all installed apps and posts a summary. Older versions
 * of an app are moved to an old/ subfolder when the backup_history preference is on (the default),
 * otherwise deleted. The error counter, app list and notification builder are shared by saveAll,
 * saveOne and endNotif, so endNotif must run only after saveAll.
 */
package com.evvator.apkmanager;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * Intents are handled one at a time on a worker thread. Fields such as error persist across
 * intents while the service instance lives; firstTime is set again with each new builder.
 */
public class BackupService extends IntentService {
    final String TAG = "ApkService";
    private NotificationManager mNM;
    private Notification.Builder mBuilder;
    /**
     * Starts as a drawable resource id used as the notification id; onHandleIntent replaces it
     * after the first notification leaves the foreground, and the new value stays for later
     * intents on the same instance.
     */
    private int Notif_ID = R.drawable.debug;

    private SharedPreferences MyPref;
    private String backup_dir;
    private PackageManager packageManager = null;
    private List<ApplicationInfo> applist = null;
    /**
     * Failed copies: reset only at the start of saveAll, raised by saveOne on a false copy and by
     * saveAll when an exception escapes a loop step.
     */
    int error = 0;
    private boolean firstTime = true;

    public BackupService() {
        super("BackupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MyPref = PreferenceManager.getDefaultSharedPreferences(this);
        packageManager = getPackageManager();
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(this);
        firstTime = true;
        showNotification();

        // With no SD_PATH set the folder is <external storage>/<app name>/backups/; a set path
        // gets /backups/ appended.
        backup_dir = MyPref.getString("SD_PATH", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name)) + "/backups/";
        // Pruning runs on every intent, before any copy.
        delOldFile();

        Log.d(TAG, "intent " + intent);
        if (intent != null) {
            String action = intent.getAction();
            // The first notification leaves before the next ones take the new id.
            stopForeground(true);
            Notif_ID = 2130837543;
            String p = intent.getStringExtra("PCKG");
            Log.d(TAG, "action: " + action);
            // Any other non-null action, including the "stop" sent by tapping the first
            // notification, copies nothing and only leaves the foreground.
            if (action != null) {
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    if (!p.isEmpty()) {
                        // Fixed 95% progress, since a single package has no steps to report.
                        updateNotif("Copie " + p, 95);
                        saveOne(p);
                        mNM.cancel(Notif_ID);
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    if(!p.isEmpty()) {
                        updateNotif("Supprime " + p, 95);
                        removeApk(p);
                        mNM.cancel(Notif_ID);
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    if (!p.isEmpty()) {
                        updateNotif("Copie " + p, 95);
                        saveOne(p);
                        mNM.cancel(Notif_ID);
                    }
                }
            } else {
                // No action arrives from the receiver's fallback branch and from the alarm it
                // schedules.
                saveAll();
                // The summary is posted once the progress has left the foreground, so that it stays.
                stopForeground(true);
                endNotif();
                return;
            }
        } else {
            Log.d(TAG, "intent null stop this");
        }
        stopForeground(true);
    }

    private void endNotif(){
        // Example: 120 apps with 3 errors gives "117 sauvegardes réussies - 3 échec(s)"; applist
        // is set only by saveAll.
        int success = applist.size() - error;
        String end = success + " sauvegardes réussies";
        if(error > 0){
            end += " - "+error+" échec(s)";
        }
        // Makes the summary dismissable and stops the elapsed-time display.
        mBuilder.setOngoing(false).setContentText(end).setAutoCancel(true).setUsesChronometer(false);
        mNM.notify(Notif_ID, mBuilder.build() );

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "fermeture du service");
        super.onDestroy();
    }

    private void saveAll() {
        Log.d(TAG, "backup all apps");
        applist = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        int x = 0;
        error = 0;
        for (ApplicationInfo info : applist) {
            x++;
            // Integer percentage of apps reached: the 7th of 40 gives 700 / 40 = 17.
            int i = (x * 100);
            try {
                int p = i / applist.size();
                String txt = p+"% - Copie " + packageManager.getApplicationLabel(info).toString();
                Log.d(TAG, x + " - " + txt);
                updateNotif(txt, p);
                saveOne(info.packageName);
            } catch (Exception e) {
                e.printStackTrace();
                error++;
            }
        }
    }
    /**
     * Copies one package's APK to <package>_<versionCode>.apk, for example com.example.app_12.apk,
     * and returns the copy result; a lookup exception is logged and returns false without touching
     * error.
     */
    private boolean saveOne(String pckg) {
        boolean copy = false;

        String version = "";
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(pckg, 0);
            // Appending the int to the empty string turns the version code into text.
            version += pInfo.versionCode;
            String sDestFile = pInfo.packageName+"_"+version+".apk";
            (new File(backup_dir)).mkdirs(); //create dir
            // Moves earlier versions aside before the new file is written; the current version's
            // file is excluded by its suffix.
            if(MyPref.getBoolean("backup_history", true))
                moveObsolete(pInfo.packageName+"_", version);
            copy = MainActivity.copy(pInfo.applicationInfo.sourceDir, backup_dir+sDestFile);
            if(!copy) error++;
            Log.d(TAG, "Copie vers " + sDestFile + " - " + copy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * For a removed package, files in the backup folder that start with <package>_ but do not end
     * in _<current versionCode>.apk go to old/ when history is on and are deleted otherwise. The
     * result is that of the last move or delete, false if none happened or an exception was
     * caught.
     */
    private boolean removeApk(String pckg) {
        Log.d(TAG, "ReMove " + pckg);
        boolean success = false;
        try{
            PackageInfo pInfo = packageManager.getPackageInfo(pckg, 0);
            String version = pInfo.versionCode + "";
            File folder = new File(backup_dir);
            File[] children = folder.listFiles();
            for (File child : children) {
                if(child.getName().startsWith(pInfo.packageName + "_")) {
                    if(!child.getName().endsWith("_"+version+".apk")) {
                        if(MyPref.getBoolean("backup_history", true)) {
                            File old_dir = new File(folder + "/old/");
                            old_dir.mkdirs();
                            success = child.renameTo(new File(old_dir, child.getName()));
                            Log.d(TAG, "Move " + child.getName() + " to " + old_dir.getAbsolutePath() + " - " + success);
                        }else{
                            success = delFile(child);
                            Log.d(TAG, "Del " + child.getName() + " from "+child.getAbsolutePath()+" - " + success);
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Moves to backup_dir/old/ every file starting with the given prefix whose name does not end
     * in _<v>.apk: with v 12, com.example.app_11.apk moves and com.example.app_12.apk stays. A
     * missing folder gives null children and nothing is done.
     */
    private void moveObsolete(String file, String v){
        File folder = new File(backup_dir);
        File[] children = folder.listFiles();
        if (children != null) {
        for (File child : children) {
            if(child.getName().startsWith(file)) {
                if(!child.getName().endsWith("_"+v+".apk")) {
                    File old_dir = new File(folder + "/old/");
                    old_dir.mkdirs();
                    boolean success = child.renameTo(new File(old_dir, child.getName()));
                    Log.d(TAG, "Move obsolete " + child.getName() + " to " + old_dir.getAbsolutePath() + " - " + success);
                }
            }
        }}
    }

    private void delOldFile(){
        File folder = new File(backup_dir);
        File[] children = folder.listFiles();

        if (children != null) {
        for (File child : children) {
            // Only plain files directly in the folder count; the old/ directory and its contents
            // are not pruned here.
            if(child.isFile()) {
                Log.d(TAG, "FICHIER: " + child.getAbsolutePath() + " - " + (3600000L * 24 * 30));
                long diff = System.currentTimeMillis() - child.lastModified();
                // The long literal keeps 3,600,000 × 24 × 30 = 2,592,000,000 ms from overflowing
                // int, whose maximum is 2,147,483,647.
                if (diff > 3600000L * 24 * 30) { // > 30 days
                    Log.d(TAG, "Délai sauvegarde expiré " + diff + " > " + (3600000L * 24 * 30) + " pour: " + child.getName());
                    delFile(child);
                }
            }
        }
        }
    }

    private boolean delFile(File f){
        boolean success = f.delete();
        Log.d(TAG, "Delete "+f.getName()+" at "+f.getAbsolutePath()+" - " + success);
        return success;
    }

    private void updateNotif(String message, int progress) {
        // The first call after a new builder sets the title, the tap action that opens
        // MainActivity and the ongoing state; later calls change only the text and progress.
        if(firstTime) {
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getText(R.string.app_name) + " (backup)").setOnlyAlertOnce(true) // so it doesn't ring twice, simply alert once
                    .setContentText("Backup service").setContentIntent(contentIntent).setOngoing(true).setUsesChronometer(true);
            firstTime = false;
        }
        mBuilder.setContentText(message).setProgress(100, progress, false);
        // Re-posting under the same id updates the foreground notification in place.
        startForeground(Notif_ID, mBuilder.build());
    }

    private void showNotification() {
        CharSequence text = getText(R.string.app_name);
        Intent cIntent = new Intent(this, BackupService.class);
        cIntent.setAction("stop");
        // Tapping this first notification sends the "stop" action back to this service.
        PendingIntent contentIntent = PendingIntent.getService(this, 0, cIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(text)
                .setContentTitle(text).setContentText(getText(R.string.app_name)).setContentIntent(contentIntent).build();
        startForeground(Notif_ID, notification);
    }
}
