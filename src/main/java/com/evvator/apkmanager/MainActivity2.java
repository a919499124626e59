/*
 * Lists installed applications by label and package name and acts on one chosen by long click:
 * share it, uninstall it, or open its store page. onResume calls refreshList, which builds new
 * lists on a worker thread and posts two runnables to mHandler. The first swaps the lists into the
 * fields, and the second runs onThreadCompleted and then refreshUI to bind the rows. The apps and
 * pckgname fields are index-aligned with the rows, and the long-click handler relies on that
 * alignment.
 */
package com.evvator.apkmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity2 extends android.app.Activity {

    protected ListView listView;
    protected TextView title;

    /**
     * Row i of the list view shows apps.get(i) and pckgname.get(i). refreshList replaces all of
     * these lists at once on the main thread instead of editing them.
     */
    protected ArrayList<String> apps;
    protected ArrayList<String> pckgname;
    /**
     * Prefix for the shared text; the chosen package name is appended to it.
     */
    protected static String PLAY_LINK="https://play.google.com/store/apps/details?id=";
    protected ArrayList<Drawable> apps_logo;
    /**
     * When set, refreshList reads getCount rows from its current position, from the columns
     * package, nom, alert_type and last_check, before the installed apps.
     */
    protected android.database.Cursor objCursor;


    protected android.content.SharedPreferences MyPref;
    /**
     * True from onResume until onPause. It is static, so every instance of the activity sees the
     * same value.
     */
    protected static boolean FOCUS=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MyPref = android.preference.PreferenceManager.getDefaultSharedPreferences(this);

        //Init des uis
        title = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setFastScrollEnabled(true);

        // Starts empty, so onThreadCompleted and refreshUI never see a null list; the first
        // refresh replaces it.
        apps = new ArrayList<String>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {

            }
        });

        // position indexes apps and pckgname, so those lists must still match the rows bound by
        // refreshUI. Returning false leaves the long click unconsumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, final int position, long id)
            {
                CharSequence Items[] = new CharSequence[]{"Partager", "Ouvrir", "Désinstaller", "Sauvegarder", "Voir sur Google Play"};
                new android.app.AlertDialog.Builder(parent.getContext())
                    .setTitle(""+apps.get(position))
                    .setItems(Items, new android.content.DialogInterface.OnClickListener()
                    {
                        public void onClick(android.content.DialogInterface dialog, int which)
                        {
                            // which is the index of the tapped entry in Items. Indices 0, 2 and 4
                            // are handled; 1 and 3 fall to the default toast.
                            switch (which)
                            {
                                case 0:
                                {
                                    // For label "Foo" and package "com.foo", the text is "Foo " +
                                    // PLAY_LINK + "com.foo".
                                    startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                                            .putExtra(Intent.EXTRA_TEXT, apps.get(position) + " " + PLAY_LINK + pckgname.get(position)));
                                    break;
                                }
                                case 2:
                                {
                                    // Only starts the system uninstall request; the list changes
                                    // on the next refresh.
                                    delete(pckgname.get(position));
                                    break;
                                }
                                case 4:
                                {
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                                    goToMarket.setData(Uri.parse("market://details?id="+pckgname.get(position)));
                                    startActivity(goToMarket);
                                    break;
                                }
                                default:
                                {
                                    Toast.makeText(getBaseContext(), "Soon !", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                    })
                    .show();
                return false;
            }
        });
    }

    public void onResume()
    {
        // Every resume sets FOCUS and starts a full rescan.
        this.FOCUS = true;
        refreshList();
        super.onResume();
    }

    /**
     * Each call starts its own thread. If calls overlap, each posts its own lists, and the last
     * one posted is the set that stays in the fields.
     */
    private void refreshList()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                ArrayList<Integer>alert=new ArrayList<Integer>();
                ArrayList<String> last_update = new ArrayList<String>();

                // New lists on every run, so entries from the previous refresh are not carried
                // over. They are filled here and become the fields together on the main thread,
                // so no row, long click or other refresh sees them half filled.
                final ArrayList<String> apps = new ArrayList<String>();
                final ArrayList<Drawable> apps_logo = new ArrayList<Drawable>();
                final ArrayList<String> pckgname = new ArrayList<String>();

                // Cursor rows are added before installed apps, so index i in the loop is the row
                // just added to pckgname.
                if(objCursor!=null)
                {
                    for (int i=0;i<objCursor.getCount();i++)
                    {
                        pckgname.add(objCursor.getString(objCursor.getColumnIndex("package")));
                        String nom = objCursor.getString(objCursor.getColumnIndex("nom"));
                        // An empty name becomes "App: " plus the package. For example, "" with
                        // package com.foo gives "App: com.foo".
                        if(nom.equals(""))
                            nom="App: "+pckgname.get(i);
                        apps.add(nom);
                        alert.add(objCursor.getInt(objCursor.getColumnIndex("alert_type")));
                        last_update.add(objCursor.getString(objCursor.getColumnIndex("last_check")));
                        objCursor.moveToNext();
                    }
                }

                PackageManager pm = getPackageManager();

                //get a list of installed apps.
                List<android.content.pm.ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

                // Both arrays are sized to the package count and filled at index x, which rises by
                // one per package.
                CharSequence apps_installed[] = new CharSequence[packages.size()];
                String apps_package[] = new String[packages.size()];

                int x=0;
                for (android.content.pm.ApplicationInfo  applicationInfo : packages)
                {
                    Log.d("debug", "App: " + pm.getApplicationLabel(applicationInfo) + " Package :" + applicationInfo.packageName + " Launcher: "+ pm.getLaunchIntentForPackage(applicationInfo.packageName));
                    apps_installed[x]=pm.getApplicationLabel(applicationInfo);
                    apps_package[x]=applicationInfo.packageName;

                    apps.add(pm.getApplicationLabel(applicationInfo).toString());
                    pckgname.add(apps_package[x]);

                    Drawable appIcon=null;
                    // If the icon lookup fails, appIcon stays null but is still added, so
                    // apps_logo stays aligned with the installed entries.
                    try{ appIcon = pm.getApplicationIcon(applicationInfo.packageName); } catch (Exception e) { e.printStackTrace(); }

                    apps_logo.add(appIcon);
                    x++;
                }
                // mHandler runs its posts in order on the main thread. The fields therefore hold
                // the new lists before mCompleteRunnable runs.
                mHandler.post(new Runnable() {
                    public void run() {
                        MainActivity2.this.apps = apps;
                        MainActivity2.this.apps_logo = apps_logo;
                        MainActivity2.this.pckgname = pckgname;
                    }
                });
                mHandler.post(mCompleteRunnable);
            }
        }).start();

    }

    /**
     * Created together with the activity on the main thread; Handler() binds to that thread's
     * Looper, so posted code runs there.
     */
    private final Handler mHandler = new Handler();
    /**
     * One runnable is reused on every refresh and ends each run in onThreadCompleted.
     */
    private final Runnable mCompleteRunnable = new Runnable() {
    public void run() {
            onThreadCompleted();
        }
    };

    /**
     * Copies src to dst in 1 KB chunks. Any exception is logged and swallowed, so the caller gets
     * no signal of failure. Both streams are closed either way.
     */
    public void copy(File src, File dst)
    {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst))
        {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; each pass writes only the len
            // bytes just read.
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("debug",""+e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    private void onThreadCompleted()
    {
        // The title is hidden when apps exist, so text that refreshUI sets from MSG shows only
        // when the list is empty.
        if (apps.size()==0)
            title.setText("Aucune application  !");
        else
            title.setVisibility(View.GONE);
            
        // getActionBar exists from Honeycomb on; this check goes with the NewApi suppression. For
        // example, 42 entries give "42 apps".
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
            getActionBar().setSubtitle(""+apps.size()+" apps");

		refreshUI();
    }

    /**
     * Builds one map per row, keyed by the names in from, and binds them through SimpleAdapter to
     * the views in to. pckgname must be at least as long as apps.
     */
    protected void refreshUI()
    {
        String [] from = {"img", "titre", "description"};
        int [] to = {R.id.img, R.id.titre, R.id.description};
        List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
        for (int i=0; i< apps.size(); i++)
        {
            HashMap<String, String> item;
            item = new HashMap<String, String>();
            item.put( "titre", ""+apps.get(i));// TITRE
            item.put( "description",""+pckgname.get(i));// PACKAGE
            // Every row gets the same launcher drawable. SimpleAdapter parses this numeric string
            // as a resource id for the ImageView.
            item.put( "img", String.valueOf(R.drawable.ic_launcher));// IMAGE
            fillMaps.add(item);
        }
        android.widget.SimpleAdapter adapter = new android.widget.SimpleAdapter(
                this, fillMaps, R.layout.list_item, from, to);
        listView.setAdapter(adapter);

        // The "MSG" extra of the launching intent, when present, is written to the title after
        // every refresh.
        String msg = getIntent().getStringExtra("MSG");
        if (msg!=null)
            title.setText(msg);
    }

    public void onPause()
    {
        this.FOCUS=false;
        super.onPause();
    }


    protected void launch_service()
    {
    }
    public void delete(String pckg)
    {
        // The package: URI names the app to remove; the system asks the user to confirm.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pckg)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Returning true shows the inflated menu.
        return true;
    }


    /**
     * menu_update rescans on demand, and menu_pref opens the settings. Any other item shows a
     * toast and returns false to mark it unhandled.
     */
    public boolean onMenuItemSelected (int featureId, MenuItem item)
    {
        boolean h=true;
        switch (item.getItemId())
        {
            case R.id.menu_update:
                refreshList();
                break;
            case R.id.menu_pref:
                startActivity(new Intent(this, PreferencesActivity.class));
                break;
            default:
                Toast.makeText(this,item.getTitle()+"...\n SOON !!",Toast.LENGTH_SHORT).show();
                h=false;
                break;
        }
        return h;
    }
}
