/*
 * Shows a rating prompt once the stored launch count reaches five, and stops for good once either
 * dialog button is pressed. The count and the answered flag both live in the default
 * SharedPreferences, so they persist across activities and runs.
 */
package com.evvator.apkmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Counts the launches and, from the fifth on, asks for a rating until the user answers either way.
 */
public class RateMe {
    private final Activity activity;
    private final String appName;

    public RateMe(Activity activity, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    public void start() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A user who has answered is neither counted nor asked again.
        if (prefs.getBoolean("rate_answered", false))
            return;
        // Counts this call as a launch and saves it synchronously; for example, the fifth call
        // stores 5 and goes on to the dialog, and every later call shows it again until it is
        // answered.
        int launches = prefs.getInt("rate_launches", 0) + 1;
        prefs.edit().putInt("rate_launches", launches).commit();
        if (launches < 5)
            return;

        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("rate_answered", true).commit();
                // Both buttons mark the prompt answered; only the positive one opens this app's
                // store page.
                if (which == DialogInterface.BUTTON_POSITIVE)
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rateus, answer)
                .setNegativeButton(R.string.rate_notask, answer)
                .show();
    }
}
