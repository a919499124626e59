/*
 * Static helpers that read details of an installed package through PackageManager and turn them
 * into display text: APK size, last update date, and whether a store installed it. The two string
 * helpers swallow every exception and return "?" instead.
 */
package com.evvator.apkmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    /**
     * Store page URL prefix; the package name is appended to it.
     */
    static String GOOGLE_PLAY="https://play.google.com/store/apps/details?id=";



    public static String getAppSize(PackageManager mPm, String name) {
        String s = "?";
        try {
            ApplicationInfo appInfo;
            appInfo = mPm.getApplicationInfo(name, 0);

            String sAppFile = appInfo.sourceDir;
            long size = new File(sAppFile).length();
            int unit = 1024;
            if (size < unit) {
                s = size + " B";
            } else {
                // Picks the largest power of 1024 not above the size: 5,000,000 bytes gives 15.42
                // / 6.93 ≈ 2.2, so exp 2 and prefix M, and 5,000,000 / 1,048,576 becomes "4.8 MB".
                int exp = (int) (Math.log(size) / Math.log(unit));
                String pre = "kMGTPE".charAt(exp-1)+"";
                // String.format uses the default locale, so the decimal mark may be a comma.
                s = String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
            }
        }catch(Exception e){
        }
        return s;
    }

    public static String getAppLastUpdateTime(PackageManager mPm, String name) {
        String s = "?";
        try {
            long dateinMili = 0;
            // PackageInfo.lastUpdateTime exists only from API 9; older systems fall back to the
            // APK file's modification time.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                PackageInfo packageInfo = mPm.getPackageInfo(name, 0);
                dateinMili = packageInfo.lastUpdateTime;
            }else {
                ApplicationInfo appInfo = mPm.getApplicationInfo(name, 0);
                String sAppFile = appInfo.sourceDir;
                dateinMili = new File(sAppFile).lastModified();
            }
            // Day-month-year in the default time zone, for example 05-03-2014.
            SimpleDateFormat formater = new SimpleDateFormat("dd-MM-yyyy");
            s = formater.format(new Date(dateinMili));
        }catch(Exception e){
        }
        return s;
    }

    public static boolean isFromGooglePlay(PackageManager mPm, String packageName) {
        String installPM = mPm.getInstallerPackageName(packageName);
        // A null installer, as for sideloaded apps, gives false.
        if(installPM!=null){
            if(installPM.equals("com.google.android.feedback") || installPM.equals("com.android.vending")){
                return true;
            }
        }
        return false;
    }


}
