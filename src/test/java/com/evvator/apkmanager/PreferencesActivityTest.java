/*
 * Checks the settings screen under Robolectric by opening PreferencesActivity the way a user does:
 * it picks the menu item in MainActivity and replays the intent that click started. Each test then
 * clicks one preference and inspects what the shadows recorded: stored values, started activities
 * and services, notifications, alarms and component states. The setup keeps the activity, its
 * default SharedPreferences and the stored SD_PATH in fields, so every test works against the same
 * backup folder the screen was built with.
 */
package com.evvator.apkmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private PreferencesActivity settings;
    private SharedPreferences prefs;
    private String sdPath;

    @Before
    public void openFromTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        shadowOf(main).clickMenuItem(R.id.menu_pref);
        // setup() takes the activity through create, start and resume, so the preference hierarchy
        // and layout views exist before any lookup.
        settings = Robolectric.buildActivity(PreferencesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        sdPath = prefs.getString("SD_PATH", null);
    }

    private void click(String key) {
        // Preference.performClick takes the same path as a tap: a check box flips and saves its
        // value, and any click listener runs; an unknown key gives null and fails here.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
    }

    @Test
    public void showsTheBackupFolderAndAsksForAPickerOnIt() {
        assertEquals(sdPath, settings.findPreference("backup_sd").getSummary());
        // No ad can load under the stub AdView, so the ad slot is expected to stay hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
        click("backup_sd");
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker opens on the backup folder itself, so its data string is the raw SD_PATH
        // value.
        assertEquals(sdPath, picker.getDataString());
    }

    @Test
    public void allAppsAndBackupHistoryArePlainCheckBoxes() {
        // backup_history starts checked, so one click on each key turns history off and all_apps
        // on.
        assertTrue(prefs.getBoolean("backup_history", false));
        click("backup_history");
        click("all_apps");
        assertFalse(prefs.getBoolean("backup_history", true));
        assertTrue(prefs.getBoolean("all_apps", false));
    }

    @Test
    public void bootShowsOrRemovesTheOngoingNotification() {
        NotificationManager notifications = settings.getSystemService(NotificationManager.class);
        click("boot");
        // The first click turns the setting on, and notification 1 must carry exactly the ongoing
        // flag and no other.
        assertEquals(Notification.FLAG_ONGOING_EVENT, shadowOf(notifications).getNotification(1).flags);
        click("boot");
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void backupAutoEnablesTheReceiverAndSchedulesAFullBackup() {
        ComponentName receiver = new ComponentName(settings, BackupReceiver.class);
        ShadowAlarmManager alarms = shadowOf(settings.getSystemService(AlarmManager.class));
        click("backup_auto");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, settings.getPackageManager().getComponentEnabledSetting(receiver));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm should fire about 15000 ms after the click; the 1000 ms delta covers the time
        // spent between scheduling and this check.
        assertEquals(15000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);
        Intent backup = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BackupService.class.getName(), backup.getComponent().getClassName());
        assertNull(backup.getAction());

        click("backup_auto");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, settings.getPackageManager().getComponentEnabledSetting(receiver));
        // The second click must both disable the receiver and cancel the pending alarm.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void backupNowStartsAFullBackup() {
        click("backup_now");
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(BackupService.class.getName(), service.getComponent().getClassName());
        assertNull(service.getAction());
    }

    @Test
    public void backupDelDeletesEveryBackupAndTheFolder() throws Exception {
        File old = new File(sdPath, "backups/old/org.example_1.apk");
        old.getParentFile().mkdirs();
        // One file sits in a nested folder and one at the top level, so the deletion must recurse
        // before removing backups itself.
        assertTrue(old.createNewFile() && new File(sdPath, "backups/org.example_2.apk").createNewFile());
        click("backup_del");
        assertFalse(new File(sdPath, "backups").exists());
    }
}
