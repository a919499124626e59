/*
 * Tests MainActivity against three sample apps, one of them a system app, plus the app under test.
 * The list loads in the background, shows user apps sorted by label with a count in the action bar
 * subtitle, and writes an HTML list under SD_PATH. The tests cover that load, search filtering,
 * the per-row action dialog, the menu, the rating prompt and the ad banner.
 */
package com.evvator.apkmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void installApps() throws Exception {
        Device.install("org.example.notes", "Notes", 12, 0);
        Device.install("org.example.camera", "camera", 3, 0);
        // FLAG_SYSTEM makes Clock a system app, which is listed only when all_apps is on.
        Device.install("android.clock", "Clock", 1, ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Starts the activity and waits for the background load to post its subtitle before any check.
     */
    private void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(android.R.id.list);
        Device.await(() -> activity.getActionBar().getSubtitle() != null);
    }

    /**
     * Builds each row through the adapter, so the result reflects the current filter; every label
     * ends with a comma.
     */
    private String labels() {
        String s = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            s += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.titre)).getText() + ",";
        return s;
    }

    private ShadowAlertDialog clickRow(int position) {
        list.performItemClick(null, position, 0);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Idling afterwards runs anything the button's handler posted to the main thread before the
     * caller checks.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheUserAppsSortedByLabelAndWritesTheHtmlList() throws Exception {
        start();
        // The three user apps are Notes, camera and the app under test; Clock is hidden as a
        // system app.
        assertEquals("3 apk", activity.getActionBar().getSubtitle());
        // Sorting ignores case, so lower-case camera falls between ApkManager and Notes.
        assertEquals("ApkManager,camera,Notes,", labels());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("org.example.notes", ((TextView) row.findViewById(R.id.description)).getText());
        // "apk of org.example.notes 12" is 27 bytes.
        assertEquals("27 B", ((TextView) row.findViewById(R.id.app_size)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.loadlayout).getVisibility());

        String path = PreferenceManager.getDefaultSharedPreferences(activity).getString("SD_PATH", null);
        assertTrue(path.endsWith("/ApkManager"));
        String html = new String(Files.readAllBytes(new File(path, "my_applist.html").toPath()));
        // The HTML list holds only user apps, so Clock must be absent.
        assertTrue(html.contains("<table") && html.contains(">Notes</a>") && !html.contains("Clock"));
    }

    @Test
    public void listStillLoadsWhenTheHtmlListCannotBeWritten() throws Exception {
        // A directory at the HTML file's path makes the write fail, yet the list must still load
        // and a toast must report the failure.
        new File(Environment.getExternalStorageDirectory(), "ApkManager/my_applist.html").mkdirs();
        start();
        assertEquals("3 apk", activity.getActionBar().getSubtitle());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("File NOT saved !"));
    }

    @Test
    public void showsTheSystemAppsWhenAllAppsIsOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit().putBoolean("all_apps", true).commit();
        start();
        assertEquals("4 apk", activity.getActionBar().getSubtitle());
        // With all_apps on, Clock joins the list in label order and the count becomes 4.
        assertEquals("ApkManager,camera,Clock,Notes,", labels());
    }

    @Test
    public void saysSoWhenNoAppIsInstalled() throws Exception {
        start();
        // Removing every package, including the app's own, leaves the refresh nothing to show.
        for (String p : new String[]{"org.example.notes", "org.example.camera", "android.clock", activity.getPackageName()})
            shadowOf(activity.getPackageManager()).deletePackage(p);
        shadowOf(activity).clickMenuItem(R.id.menu_update);
        Device.await(() -> "0 apk".equals(activity.getActionBar().getSubtitle()));
        // An empty result shows this title and keeps the loading layout visible.
        assertEquals("No application  !!", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadlayout).getVisibility());
    }

    @Test
    public void searchFiltersByLabelOrPackageUntilTheHomeButtonClearsIt() throws Exception {
        start();
        EditText search = activity.findViewById(R.id.search);
        // Matching ignores case, so "CAM" finds camera, and the subtitle shows shown/total.
        search.setText("CAM");
        assertEquals("camera,", labels());
        assertEquals("1/3 apk", activity.getActionBar().getSubtitle());
        // Package names match too.
        search.setText("org.example.n");
        assertEquals("Notes,", labels());
        // Removing index 12, the n, leaves "org.example.", which matches both sample packages but
        // not com.evvator.apkmanager.
        search.getText().delete(12, 13);
        assertEquals("camera,Notes,", labels());
        assertEquals("2/3 apk", activity.getActionBar().getSubtitle());

        search.setText("Notes");
        File html = new File(PreferenceManager.getDefaultSharedPreferences(activity).getString("SD_PATH", null), "my_applist.html");
        // Deleting the HTML file lets the test tell when the refresh has rewritten it.
        assertTrue(html.delete());
        shadowOf(activity).clickMenuItem(R.id.menu_update);
        for (int i = 0; i < 2000 && !html.exists(); i++)
            Thread.sleep(5);
        // The filter still applies after the refresh, so row 0 is Notes.
        assertEquals("Notes", clickRow(0).getTitle());
        Device.await(() -> activity.findViewById(R.id.loadlayout).getVisibility() == View.GONE);

        // The home button clears the search and restores the full list and count.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("", search.getText().toString());
        assertEquals("ApkManager,camera,Notes,", labels());
        assertEquals("3 apk", activity.getActionBar().getSubtitle());
    }

    @Test
    public void rowActionsDoWhatTheirItemsSay() throws Exception {
        start();
        ShadowActivity shadow = shadowOf(activity);
        ShadowAlertDialog dialog = clickRow(2);
        assertEquals("Notes", dialog.getTitle());
        // There are six row actions; item 0 only shows a toast for Notes.
        assertEquals(6, dialog.getItems().length);

        dialog.clickOnItem(0);
        assertEquals("Impossible !", ShadowToast.getTextOfLatestToast());

        clickRow(2).clickOnItem(1);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Notes: https://play.google.com/store/apps/details?id=org.example.notes"));
        Uri apk = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The APK is attached as a file URI of its sourceDir.
        assertEquals("file://" + activity.getPackageManager().getApplicationInfo("org.example.notes", 0).sourceDir, apk.toString());

        clickRow(2).clickOnItem(2);
        String path = PreferenceManager.getDefaultSharedPreferences(activity).getString("SD_PATH", null);
        // Item 2 copies the APK to SD_PATH under the package name.
        assertEquals("apk of org.example.notes 12", new String(Files.readAllBytes(new File(path, "org.example.notes.apk").toPath())));
        assertEquals("Backup done", ShadowToast.getTextOfLatestToast());

        clickRow(2).clickOnItem(3);
        Intent delete = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:org.example.notes", delete.getDataString());

        clickRow(2).clickOnItem(4);
        Intent details = shadow.getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:org.example.notes", details.getDataString());

        // Row 1 is camera, and item 5 opens its store page.
        clickRow(1).clickOnItem(5);
        assertEquals("market://details?id=org.example.camera", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backupOfAnUnreadableApkSaysItFailed() throws Exception {
        start();
        // With its APK gone, camera's backup reports an error toast.
        new File(activity.getPackageManager().getApplicationInfo("org.example.camera", 0).sourceDir).delete();
        clickRow(1).clickOnItem(2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR during copy of "));
    }

    @Test
    public void menuRefreshesOpensSettingsExportsAndTellsAbout() throws Exception {
        start();
        ShadowActivity shadow = shadowOf(activity);
        Device.install("org.example.maps", "Maps", 1, 0);
        // The refresh picks up an app installed after start.
        shadow.clickMenuItem(R.id.menu_update);
        Device.await(() -> "4 apk".equals(activity.getActionBar().getSubtitle()));
        assertEquals("ApkManager,camera,Maps,Notes,", labels());

        shadow.clickMenuItem(R.id.menu_pref);
        assertEquals(PreferencesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.menu_export);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent text = shadow.getNextStartedActivity();
        assertEquals("text/plain", text.getType());
        // Text export numbers the apps from 1 in list order, so Maps, third after ApkManager and
        // camera, appears as "3 - Maps - link".
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("3 - Maps - https://play.google.com/store/apps/details?id=org.example.maps\n"));
        shadow.clickMenuItem(R.id.menu_export);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent html = shadow.getNextStartedActivity();
        assertEquals("text/html", html.getType());
        // HTML export shares the file written under SD_PATH.
        assertTrue(html.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/ApkManager/my_applist.html"));

        shadow.clickMenuItem(R.id.menu_about);
        AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ApkManager", shadowOf(about).getTitle());
        // The same about dialog takes both clicks: the negative button opens the app's Play Store
        // web page and the positive one starts a send intent.
        click(about, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.evvator.apkmanager", shadow.getNextStartedActivity().getDataString());
        click(about, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_SEND, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void asksForARatingFromTheFifthLaunchUntilAnswered() throws Exception {
        // Each create counts as one launch in shared preferences, so four creates show no prompt.
        for (int launch = 1; launch <= 4; launch++)
            Robolectric.buildActivity(MainActivity.class).create();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivity fifth = Robolectric.buildActivity(MainActivity.class).create().get();
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ApkManager", shadowOf(rate).getTitle());
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.evvator.apkmanager", shadowOf(fifth).getNextStartedActivity().getDataString());

        // Once the prompt is answered, a sixth launch shows nothing.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).create();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateMeStopsAskingWhenTheUserSaysNoThanks() {
        // The activity is built but not created, so only the five direct RateMe calls count as
        // launches.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        for (int launch = 1; launch <= 5; launch++)
            new RateMe(activity, "ApkManager").start();
        AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer records that the user answered without opening the store.
        click(rate, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.reset();
        new RateMe(activity, "ApkManager").start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theAdBannerHidesAsNoAdIsServed() {
        MainActivity created = Robolectric.buildActivity(MainActivity.class).create().get();
        // No ad is served in the test, so the banner is expected to be hidden after create.
        assertEquals(View.GONE, created.findViewById(R.id.adView).getVisibility());
    }
}
