/*
 * Sends system broadcasts to the app's receivers and checks their effects through Robolectric
 * shadows. Delivery happens on the main looper, so each sendBroadcast is followed by idling that
 * looper before any assertion.
 */
package com.evvator.apkmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Test
    public void bootAppliesTheBootSetting() {
        NotificationManager notifications = Device.context().getSystemService(NotificationManager.class);
        // commit() writes synchronously, so the value is stored before the broadcast goes out.
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit().putBoolean("boot", true).commit();
        Device.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification(1));

        // The same boot broadcast with the setting off must remove notification 1 again.
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit().putBoolean("boot", false).commit();
        Device.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void packageReceiverLogsEachPackageBroadcast() {
        Device.broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")));
        // Exactly one log line under the PackageReceiver tag is expected for a single package
        // broadcast.
        assertEquals(1, ShadowLog.getLogsForTag("PackageReceiver").size());
    }
}
