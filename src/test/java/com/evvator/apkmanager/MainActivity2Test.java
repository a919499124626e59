/*
 * Tests MainActivity2 opened with a MSG extra. Its list rows are maps keyed by titre, and its
 * action bar subtitle counts the apps as "N apps". Setup installs one sample app and waits for the
 * first load; the tests then refresh through the menu and check the intents of the long-press
 * dialog.
 */
package com.evvator.apkmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    private MainActivity2 activity;
    private ListView list;

    @Before
    public void start() throws Exception {
        Device.install("org.example.notes", "Notes", 12, 0);
        Intent intent = new Intent(Device.context(), MainActivity2.class).putExtra("MSG", "Backups");
        activity = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
        list = activity.findViewById(android.R.id.list);
        // Loading runs in the background, so setup waits until a subtitle has been posted.
        Device.await(() -> activity.getActionBar().getSubtitle() != null);
    }

    /**
     * Finds the Notes row by its titre value, returning -1 when it is absent, because sorting and
     * refreshes can move it.
     */
    private int notes() {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("Notes".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("titre")))
                return i;
        return -1;
    }

    @Test
    public void listsLabelsAndPackagesUnderTheMessageWithItsMenu() throws Exception {
        // The two apps are Notes and the app under test.
        assertEquals("2 apps", activity.getActionBar().getSubtitle());
        assertEquals("org.example.notes", ((TextView) list.getAdapter().getView(notes(), null, list).findViewById(R.id.description)).getText());
        assertEquals("Backups", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        ShadowActivity shadow = shadowOf(activity);
        Device.install("org.example.camera", "Camera", 3, 0);
        shadow.clickMenuItem(R.id.menu_update);
        Device.await(() -> "3 apps".equals(activity.getActionBar().getSubtitle()));
        assertEquals(3, list.getAdapter().getCount());
        int notes = notes();
        // Deleting the app's own package makes the next refresh count two apps again.
        shadowOf(activity.getPackageManager()).deletePackage(activity.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        shadow.clickMenuItem(R.id.menu_update);
        // Waits only until the refresh has posted work, without running it, so the long-press
        // below opens its dialog while that result is still pending.
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(5);
        list.getOnItemLongClickListener().onItemLongClick(list, null, notes, 0);
        assertEquals("Notes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The pending refresh then runs and brings the count back to two.
        Device.await(() -> "2 apps".equals(activity.getActionBar().getSubtitle()));
        shadow.clickMenuItem(R.id.menu_pref);
        assertEquals(PreferencesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Export is not handled here: the click reports false and only a "SOON" toast appears.
        assertFalse(shadow.clickMenuItem(R.id.menu_export));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("...\n SOON !!"));
    }

    @Test
    public void longPressDialogItemsDoWhatTheySay() {
        // The item actions in order are share, none, uninstall, none and store page; an item with
        // no action starts nothing.
        String[] expected = {Intent.ACTION_SEND, null, Intent.ACTION_DELETE, null, Intent.ACTION_VIEW};
        Intent[] started = new Intent[expected.length];
        for (int item = 0; item < expected.length; item++) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, notes(), 0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            started[item] = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[item], started[item] == null ? null : started[item].getAction());
        }
        // One of the items without an activity leaves this toast as the latest.
        assertEquals("Soon !", ShadowToast.getTextOfLatestToast());
        // The share text is the label, a space and the Play Store web link.
        assertEquals("Notes https://play.google.com/store/apps/details?id=org.example.notes", started[0].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("package:org.example.notes", started[2].getDataString());
        assertEquals("market://details?id=org.example.notes", started[4].getDataString());
    }
}
