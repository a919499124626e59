/*
 * Prints the main list rather than asserting anything, so the run only fails if the launch, the
 * wait or a row lookup throws. It relies on Device for the installed apps and for waiting, and on
 * each row having four TextViews.
 */
package com.evvator.apkmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: puts three sample apps on the device, starts the
 * launcher activity that the manifest declares, lets the list load and prints what it shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Device.install("org.example.weather", "Weather", 7, 0);
        Device.install("org.example.camera", "Camera", 3, 0);
        Device.install("org.example.notes", "Notes", 12, 0);

        Context context = Device.context();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the declared launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // A non-null action bar subtitle is taken as the sign that loading has finished before
        // anything is read.
        Device.await(() -> activity.getActionBar().getSubtitle() != null);

        System.out.println(activity.getTitle() + " - " + activity.getActionBar().getSubtitle());
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for every position.
            View row = list.getAdapter().getView(i, null, list);
            String line = "";
            // Collects the texts of titre, description, app_size and app_date, each followed by
            // two spaces; a missing view or one that is not a TextView throws here.
            for (int id : new int[]{R.id.titre, R.id.description, R.id.app_size, R.id.app_date})
                line += ((TextView) row.findViewById(id)).getText() + "  ";
            System.out.println(line);
        }
    }
}
