/*
 * Helpers shared by the Robolectric tests. They give the application context, install sample apps
 * backed by real APK files, wait for the app's background work while running what it posts to the
 * main thread, and deliver package broadcasts straight to the manifest receivers.
 */
package com.evvator.apkmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The host's part: sample apps on the Robolectric device, and the wait for the app's background work. */
final class Device {
    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app whose APK is a real file of a few bytes. */
    static PackageInfo install(String packageName, String label, int versionCode, int flags) throws IOException {
        // The file name carries the package and version, and the content "apk of <package>
        // <version>" has a known length, for example 27 bytes for org.example.notes version 12.
        File apk = new File(context().getFilesDir(), packageName + "-" + versionCode + ".apk");
        Files.write(apk.toPath(), ("apk of " + packageName + " " + versionCode).getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.flags = flags;
        // The returned PackageInfo can be changed and installed again to update the shadow entry.
        shadowOf(context().getPackageManager()).installPackage(info);
        return info;
    }

    /** Lets a background thread of the app finish, running on the main thread what it posts there. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 2000 times with 5 ms sleeps, about ten seconds, and returns silently on
        // timeout, so the caller's next assertion reports the failure.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            // Idling on each round runs the results the background thread posted, which is usually
            // what done observes.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Hands a broadcast to each receiver that the manifest registers for its action: the filters
     * that Robolectric registers lose their data scheme, so sendBroadcast matches no package event.
     */
    static void broadcast(Intent intent) {
        for (ShadowApplication.Wrapper receiver : shadowOf(context()).getRegisteredReceivers())
            if (receiver.intentFilter.hasAction(intent.getAction()))
                receiver.broadcastReceiver.onReceive(context(), intent);
    }
}
