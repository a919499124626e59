/*
 * Settings screen that attaches click listeners to preferences loaded from R.xml.prefs. boot
 * refreshes the notification through OnBootReceiver.demarre, and backup_auto enables or disables
 * BackupReceiver. backup_now starts BackupService, backup_del empties and removes the backup
 * folder, and backup_sd shows the stored path and sends an intent for it. Each findPreference
 * result is used without a null check, so every key must exist in the XML.
 */
package com.evvator.apkmanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class PreferencesActivity extends PreferenceActivity
{
    SharedPreferences MyPref;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
        // Called after addPreferencesFromResource. The settings_ads layout must contain a ListView
        // with id android.R.id.list for the preferences to appear.
        setContentView(R.layout.settings_ads);

        AdMob.adView(this);

        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
            getActionBar().setSubtitle(getString(R.string.menu_pref));

        MyPref = PreferenceManager.getDefaultSharedPreferences(this);

        CheckBoxPreference bootPref = (CheckBoxPreference)findPreference("boot");
        // By the time this listener runs, the checkbox has already toggled and saved its new
        // value. demarre therefore reads the new state.
        bootPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                {
                    OnBootReceiver.demarre(getApplicationContext());
                    return true;
                }
            }
        });

        MyPref.getBoolean("backup_auto",false);
        CheckBoxPreference backupAutoPref = (CheckBoxPreference)findPreference("backup_auto");
        backupAutoPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference pref)
            {
                // isChecked already returns the new state after the toggle, so it matches the
                // value just saved.
                final boolean state = ((CheckBoxPreference) pref).isChecked();
                if (state) // programme backupReceiver
                    BackupReceiver.enableReceiver(pref.getContext());
                else // désactive backupReceiver
                    BackupReceiver.disableReceiver(pref.getContext());
                return true;
            }
        });


        Preference backupNowPref = findPreference("backup_now");
        backupNowPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference pref)
            {
                // Each tap starts the service again, whether or not a backup is already running.
                Intent intent = new Intent(pref.getContext(), BackupService.class);
                startService(intent);
            return true;
            }
        });

        // Path is SD_PATH plus "/backups/", defaulting to external storage root, then the app
        // name, then "/backups/". The files of the old/ subfolder are deleted with it.
        Preference backupDelPref = findPreference("backup_del");
        backupDelPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                                                   {
                                                       public boolean onPreferenceClick(Preference pref)
                                                       {
                                                           String backup_dir = MyPref.getString("SD_PATH", android.os.Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+getString(R.string.app_name)) +"/backups/";
                                                           File folder = new File(backup_dir);
                                                           if (folder.isDirectory())
                                                           {
                                                               File[] children = folder.listFiles();
                                                               if (children!=null)
                                                               {
                                                                   for (java.io.File child : children)
                                                                   {
                                                                       // Deletion goes one level down. A subfolder's direct
                                                                       // entries are removed before the subfolder, because
                                                                       // File.delete removes only empty directories. Every
                                                                       // delete result is ignored.
                                                                       if (child.isDirectory())
                                                                           for (File old : child.listFiles())
                                                                               old.delete();
                                                                       Log.d("", "FICHIER: "+child.getAbsolutePath());
                                                                       child.delete();
                                                                   }
                                                               }
                                                               // The folder is deleted last, after its entries, for
                                                               // the same reason.
                                                               folder.delete();
                                                           }
                                                           return true;
                                                       }
                                                   }
        );
        
        Preference backupSdPref = findPreference("backup_sd");
        // Read once in onCreate, with "?" when unset. The summary and the intent keep this value
        // until the screen is created again.
        final String PATH=MyPref.getString("SD_PATH","?");
        backupSdPref.setSummary(PATH);

        backupSdPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference pref)
            {
                // Any exception, such as having no activity for this intent, is printed, and the
                // click is still reported as handled.
                try {
                	Intent intent = new Intent();
                	intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
                	intent.setDataAndType(Uri.parse(PATH),"file/*");
                	startActivity(intent);
                }
                catch (Exception e)
                {
                	e.printStackTrace();
                }

            return true;
            }
        });
    }
}
