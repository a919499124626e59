/*
 * Checks the AppUtils helpers against packages installed on the Robolectric package manager: the
 * APK size text in B, kB or MB, the day of the last update, and whether the installer counts as
 * Google Play, with "?" expected for an unknown package.
 */
package com.evvator.apkmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final PackageManager pm = Device.context().getPackageManager();

    @Test
    public void sizeIsReadFromTheApkInTheRightUnit() throws Exception {
        PackageInfo app = Device.install("org.example.notes", "Notes", 1, 0);
        // Device.install writes "apk of org.example.notes 1", which is 26 bytes, so the size is
        // shown in plain bytes.
        assertEquals("26 B", AppUtils.getAppSize(pm, "org.example.notes"));
        try (RandomAccessFile apk = new RandomAccessFile(app.applicationInfo.sourceDir, "rw")) {
            // 1536 bytes is 1.5 × 1024, so the expected unit is 1024-based; building the
            // expectation with String.format keeps the decimal separator of the test locale.
            apk.setLength(1536);
            assertEquals(String.format("%.1f kB", 1.5), AppUtils.getAppSize(pm, "org.example.notes"));
            apk.setLength(3 * 1024 * 1024);
            assertEquals(String.format("%.1f MB", 3.0), AppUtils.getAppSize(pm, "org.example.notes"));
        }
        assertEquals("?", AppUtils.getAppSize(pm, "org.example.unknown"));
    }

    @Test
    public void lastUpdateTimeIsTheDayOfTheUpdate() throws Exception {
        PackageInfo app = Device.install("org.example.notes", "Notes", 1, 0);
        app.lastUpdateTime = 1700000000000L;
        // Reinstalling pushes the changed lastUpdateTime into the shadow package manager.
        shadowOf(pm).installPackage(app);
        // The expected day is formatted in the JVM's default time zone and locale, and the result
        // must match it.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(1700000000000L)),
                AppUtils.getAppLastUpdateTime(pm, "org.example.notes"));
        assertEquals("?", AppUtils.getAppLastUpdateTime(pm, "org.example.unknown"));
    }

    @Test
    public void onlyThePlayStoreInstallersCountAsGooglePlay() throws Exception {
        Device.install("org.example.notes", "Notes", 1, 0);
        // With no installer recorded the app is not from Google Play; only the two Play installer
        // names turn the result true.
        assertFalse(AppUtils.isFromGooglePlay(pm, "org.example.notes"));
        pm.setInstallerPackageName("org.example.notes", "com.android.vending");
        assertTrue(AppUtils.isFromGooglePlay(pm, "org.example.notes"));
        pm.setInstallerPackageName("org.example.notes", "com.google.android.feedback");
        assertTrue(AppUtils.isFromGooglePlay(pm, "org.example.notes"));
        pm.setInstallerPackageName("org.example.notes", "org.example.store");
        assertFalse(AppUtils.isFromGooglePlay(pm, "org.example.notes"));
    }
}
