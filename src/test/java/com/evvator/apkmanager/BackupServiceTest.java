/*
 * Drives BackupService through the intents the app starts for it, then checks what lands in the
 * backup folder and which notifications remain. Each test points SD_PATH at a folder under the
 * app's files directory and installs two apps. Backups are named package_versionCode.apk; older
 * versions move to an old subfolder while backup history is on, and files older than 30 days are
 * removed. A full run ends with one summary notification, while a package event backs up or
 * retires a single app silently.
 */
package com.evvator.apkmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupServiceTest {
    private File backups;
    private BackupService service;

    @Before
    public void installApps() throws Exception {
        // Pointing SD_PATH at a folder under the app's files directory gives the service a
        // writable backup root.
        File sd = new File(Device.context().getFilesDir(), "sd");
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit().putString("SD_PATH", sd.getPath()).commit();
        backups = new File(sd, "backups");
        Device.install("org.example.notes", "Notes", 12, 0);
        Device.install("org.example.camera", "Camera", 3, 0);
    }

    private File backup(String name, long age) throws Exception {
        File file = new File(backups, name);
        // The file's content is its own name, and its modification time is set back by age
        // milliseconds so the expiry rule can be exercised.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /** Runs the intent that the app started for BackupService, as the worker thread of the one live service does. */
    private List<Notification> runBackupService() {
        // Consumes the next recorded start, so each run needs a prior startService or broadcast;
        // otherwise intent is null here.
        Intent intent = shadowOf(Device.context()).getNextStartedService();
        assertEquals(BackupService.class.getName(), intent.getComponent().getClassName());
        // Built and created once, then reused, so later runs reach the same object as they would
        // in a live service.
        if (service == null)
            service = Robolectric.buildService(BackupService.class, intent).create().get();
        service.onHandleIntent(intent);
        return shadowOf(Device.context().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent packageEvent(String action, String pckg) {
        // EXTRA_REPLACING is true on every event, so add, replace and remove all arrive flagged as
        // part of an update.
        return new Intent(action, Uri.parse("package:" + pckg)).putExtra(Intent.EXTRA_REPLACING, true);
    }

    @Test
    public void fullBackupCopiesEveryApkAndEndsWithItsSummaryAlone() throws Exception {
        Device.context().startService(new Intent(Device.context(), BackupService.class));
        List<Notification> left = runBackupService();
        assertEquals("apk of org.example.notes 12", new String(Files.readAllBytes(new File(backups, "org.example.notes_12.apk").toPath())));
        assertTrue(new File(backups, "org.example.camera_3.apk").exists());
        // The two installed samples plus the app under test make three successes, and only the
        // summary notification remains once the run ends.
        assertEquals(1, left.size());
        assertEquals("3 sauvegardes réussies", left.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Device.context().startService(new Intent(Device.context(), BackupService.class));
        left = runBackupService();
        assertEquals("ApkManager (backup)", left.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("3 sauvegardes réussies", left.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void fullBackupCountsTheApksItCouldNotRead() throws Exception {
        // Deleting camera's APK makes its copy fail, so the count becomes two successes and one
        // failure.
        new File(Device.context().getPackageManager().getApplicationInfo("org.example.camera", 0).sourceDir).delete();
        Device.context().startService(new Intent(Device.context(), BackupService.class));
        List<Notification> left = runBackupService();
        assertEquals("2 sauvegardes réussies - 1 échec(s)", left.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void olderVersionsGoToOldWhileHistoryIsOnAndBackupsOver30DaysAreDeleted() throws Exception {
        backup("org.example.notes_11.apk", 0);
        backup("org.example.notes.pro_1.apk", 0);
        // 31 days, that is 31 × 24 × 3,600,000 ms, is past the 30-day limit, so this copy must be
        // gone from both the folder and old.
        File expired = backup("org.example.camera_2.apk", 31L * 24 * 3600000);
        Device.context().startService(new Intent(Device.context(), BackupService.class));
        runBackupService();
        assertTrue(new File(backups, "old/org.example.notes_11.apk").exists());
        // notes.pro shares the notes prefix but is another package, so it is not treated as an
        // older notes version.
        assertTrue(new File(backups, "org.example.notes.pro_1.apk").exists());
        assertFalse(expired.exists() || new File(backups, "old/org.example.camera_2.apk").exists());

        // With history off, an older version stays where it is instead of moving to old.
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit().putBoolean("backup_history", false).commit();
        backup("org.example.notes_10.apk", 0);
        Device.context().startService(new Intent(Device.context(), BackupService.class));
        runBackupService();
        assertTrue(new File(backups, "org.example.notes_10.apk").exists());
    }

    @Test
    public void addedOrReplacedPackageIsBackedUpAlone() throws Exception {
        backup("org.example.notes_11.apk", 0);
        for (String action : new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED}) {
            Device.broadcast(packageEvent(action, "org.example.notes"));
            assertTrue(runBackupService().isEmpty());
            // Deleting the new copy and moving version 11 back out of old restores the starting
            // state for the next action.
            assertTrue(new File(backups, "org.example.notes_12.apk").delete());
            assertTrue(new File(backups, "old/org.example.notes_11.apk").renameTo(new File(backups, "org.example.notes_11.apk")));
        }
        assertFalse(new File(backups, "org.example.camera_3.apk").exists());
    }

    @Test
    public void removedPackageRetiresItsOtherVersionsOnly() throws Exception {
        backup("org.example.notes_11.apk", 0);
        backup("org.example.notes_12.apk", 0);
        backup("org.example.notes.pro_1.apk", 0);
        Device.broadcast(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes"));
        assertTrue(runBackupService().isEmpty());
        assertTrue(new File(backups, "old/org.example.notes_11.apk").exists());
        // The copy matching the installed version 12 stays; only the other versions are retired.
        assertTrue(new File(backups, "org.example.notes_12.apk").exists());
        assertTrue(new File(backups, "org.example.notes.pro_1.apk").exists());

        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit().putBoolean("backup_history", false).commit();
        backup("org.example.notes_10.apk", 0);
        Device.broadcast(packageEvent(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes"));
        runBackupService();
        // With history off, removal deletes the other version outright instead of moving it to
        // old.
        assertFalse(new File(backups, "org.example.notes_10.apk").exists() || new File(backups, "old/org.example.notes_10.apk").exists());
        assertTrue(new File(backups, "org.example.notes.pro_1.apk").exists());
    }
}
