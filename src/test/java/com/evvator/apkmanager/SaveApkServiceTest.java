/*
 * Drives SaveApkService directly instead of through startService: onHandleIntent is called on the
 * instance Robolectric built, once without extras to back up every installed app and once with PCK
 * to back up a single package. Backups land as package_versionCode.apk in the folder stored as
 * SD_PATH, which points here at a directory inside the app's private files. The second test checks
 * the static scheduling helpers against the shadow AlarmManager.
 */
package com.evvator.apkmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SaveApkServiceTest {
    @Test
    public void backsUpEveryAppOrOnlyThePckPackage() throws Exception {
        File sd = new File(Device.context().getFilesDir(), "sd");
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit().putString("SD_PATH", sd.getPath()).commit();
        Device.install("org.example.notes", "Notes", 12, 0);
        Device.install("org.example.camera", "Camera", 3, 0);

        Intent all = new Intent(Device.context(), SaveApkService.class);
        ServiceController<SaveApkService> service = Robolectric.buildService(SaveApkService.class, all).create();
        // Calling onHandleIntent directly runs the backup synchronously on the test thread, so the
        // files can be checked right after.
        service.get().onHandleIntent(all);
        assertEquals("apk of org.example.notes 12", new String(Files.readAllBytes(new File(sd, "org.example.notes_12.apk").toPath())));
        // Deleting both files proves they were written and empties the folder for the
        // single-package run.
        assertTrue(new File(sd, "org.example.camera_3.apk").delete());
        assertTrue(new File(sd, "org.example.notes_12.apk").delete());
        assertFalse(shadowOf(Device.context().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        Intent one = new Intent(Device.context(), SaveApkService.class).putExtra("PCK", "org.example.camera");
        service.get().onHandleIntent(one);
        assertTrue(new File(sd, "org.example.camera_3.apk").exists());
        assertFalse(new File(sd, "org.example.notes_12.apk").exists());
        // destroy() runs onDestroy, and the summary notification is read only after that.
        service.destroy();
        Notification summary = shadowOf(Device.context().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("ApkManager", summary.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("4 sauvegardes réussies", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void updateServiceSetsAOneShotAlarmAMinuteAheadThatCancelServiceCancels() {
        ShadowAlarmManager alarms = shadowOf(Device.context().getSystemService(AlarmManager.class));
        SaveApkService.updateService(Device.context());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must be one minute ahead within a second of slack, and an interval of 0 means
        // it fires once and does not repeat.
        assertEquals(60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);
        assertEquals(0, alarm.getIntervalMs());
        assertEquals(SaveApkService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // A null next alarm afterwards shows that cancelService matched the pending intent
        // updateService had set.
        SaveApkService.cancelService(Device.context());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
