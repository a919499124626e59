/*
 * Lists the apps installed on the device, lets the user search them and act on one, and exports
 * the list as plain text or HTML. Each resume reloads the packages on a worker thread, which fills
 * all_applist, writes the HTML page to external storage and posts back to the main thread. There
 * the shown list, applist, is reset to the full set and a new adapter is installed. Typing in the
 * search bar rebuilds applist from all_applist. Row positions, the item dialog and text export all
 * read applist, so they follow whatever filter is active.
 */
package com.evvator.apkmanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MainActivity extends ListActivity {
	//TODO : check filter for API 8 et -
	//TODO : gerer backup en interne
	//TODO : sharewidget
	//TODO : show / hide column
	//TODO : statistics
	
	private PackageManager packageManager = null;
	/**
	 * The subset currently shown and clicked in; row positions index into this list, so it must
	 * change together with the adapter.
	 */
	private List<ApplicationInfo> applist = null;
	/**
	 * Full sorted result of the last refresh; null until the first worker thread finishes, which
	 * the search watcher checks before filtering.
	 */
	private List<ApplicationInfo> all_applist = null;
	/**
	 * Replaced by a new adapter on every filter change and refresh rather than updated in place.
	 */
	private ApplicationAdapter listadaptor = null;
	
	
	EditText filterText;
	LinearLayout load;
	SharedPreferences MyPref;
	/**
	 * File name of the exported HTML page, joined to PATH both when it is written and when it is
	 * attached.
	 */
	String APPLIST_FILE;
	/**
	 * Folder on external storage named after the app; used for the HTML page and as the fallback
	 * backup folder.
	 */
	String PATH; 
	
	protected static boolean NEED_REFRESH = false;
	
	/** Google ads interstitial var */
	InterstitialAd interstitial;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the list view and search field are looked up below.
        setContentView(R.layout.activity_main);
        
        packageManager = getPackageManager();
        MyPref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        
        //listview
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setFastScrollEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is resolved against applist, the filtered list, not against
				// all_applist.
				dialog_choice(position);
			}
		});
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(getBaseContext(), "Soon !", Toast.LENGTH_SHORT).show();
				// Returning false reports the long press as not handled.
				return false;
			}
		});
        
        
	   /** SD-CARD internal DIRECTORY */
        APPLIST_FILE = "my_applist.html";
        // Example: with external storage at /storage/emulated/0 and an app name of X, PATH becomes
        // /storage/emulated/0/X.
        PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name);
        File dir = new File(PATH);
        if (!dir.exists()) {
        	// The toast shows the folder path only when this call creates it; an existing folder
        	// produces no message.
        	if (dir.mkdirs()) {
        		Toast.makeText(this.getBaseContext(), dir.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        	} else {
        		Log.e("debug", "dossier non créé !!");
        	}
        }
        // The path is written on every launch whether or not the folder exists, so backups read
        // SD_PATH and fall back to PATH only if it is absent.
        MyPref.edit().putString("SD_PATH", dir.getAbsolutePath()).commit();
    	
        Toast.makeText(this, "/!\\ This is BETA version !", Toast.LENGTH_SHORT).show();
        RateMe rate = new RateMe(MainActivity.this, getString(R.string.app_name));
        rate.start();
        
        //search bar
        filterText = (EditText) findViewById(R.id.search);
	    // The watcher does nothing until the first refresh has set all_applist.
	    filterText.addTextChangedListener(filterTextWatcher);
	    
	    //Google ads
	  	AdMob.adView(MainActivity.this);
   
    }
	
	/**
	 * Shows the actions for one row; the string array's order must match the case numbers below,
	 * and any index past 5 shows the placeholder toast.
	 */
	protected boolean dialog_choice(final int position) {
		CharSequence[] Items =  getResources().getStringArray(R.array.list_choice);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The empty-string prefix turns the label CharSequence into a String title.
		builder.setTitle("" + this.applist.get(position).loadLabel(packageManager));
		builder.setItems(Items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which) {
		        	case 0: //Launch
		        		launch(position);
		        	 break;
		        	case 1: //share
		        		shareApk("" + applist.get(position).loadLabel(packageManager), 
		        				applist.get(position).packageName);

		        		break;
		        	case 2: //Backup
	    				String sAppFile = applist.get(position).sourceDir;
	    				// Example: package com.example.notes is copied to
	    				// <SD_PATH>/com.example.notes.apk; copy creates the folder if it is
	    				// missing.
	    				if (copy(sAppFile, MyPref.getString("SD_PATH", PATH) + "/"
	    							+ applist.get(position).packageName + ".apk")) {
	    					Toast.makeText(MainActivity.this, getString(R.string.backup_ok), Toast.LENGTH_SHORT).show();
	    				} else {
	    					Toast.makeText(MainActivity.this, "ERROR during copy of " + sAppFile + " !\n", Toast.LENGTH_LONG).show();
	    				}
	    				break;
		        	case 3: // Uninstall software
		        		// The package: URI asks the system uninstaller to remove that package; the
		        		// list is reloaded on the next onResume.
		        		startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
		        				+ applist.get(position).packageName)));
		        	break;
		        	case 4: // Details software
	                    Intent intent = new Intent();
	                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	                    Uri uri = Uri.fromParts("package", applist.get(position).packageName, null);
	                    intent.setData(uri);
			        	startActivity(intent);
			        	break;
		        	case 5: // Market Link
		        		Intent i = new Intent(Intent.ACTION_VIEW);
		    			// The market: scheme opens the store listing for this package id.
		    			i.setData(Uri.parse("market://details?id=" + applist.get(position).packageName));
		    			startActivity(i);
		        	break;
		         	default: 
		        		Toast.makeText(getBaseContext(), "Soon !", Toast.LENGTH_SHORT).show();
		        		break;
		        }
		    }
		});
		builder.show();
		
		// The dialog result arrives later through the click listener, so the return value carries
		// no outcome.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		 	case android.R.id.home:
		 		// Clearing the field fires the watcher with empty text, which restores every app
		 		// and hides the up arrow.
		 		filterText.setText("");
		 		break;
		 	case R.id.menu_update:
		 		refreshList();
		 		break;
	        case R.id.menu_pref:
	        	// Launch Preference activity
	        	Intent i = new Intent(MainActivity.this, PreferencesActivity.class);
	        	startActivity(i);
	        	break;
	        case R.id.menu_export:
				dialogShareAppList();
	        	break;
	        case R.id.menu_about:
	        	// About User
	        	displayAboutDialog();
	        	break;
 		default:
 			Toast.makeText(this, "SOON !!\n\n"+ item.getTitle() +"...", Toast.LENGTH_SHORT).show();
 			// Unhandled items show the placeholder toast and are still passed to the superclass.
 			ret = super.onOptionsItemSelected(item);
 		 	break;
		}
		return ret;
	}
	
	private void displayAboutDialog() {
		PackageManager pm = getPackageManager();
	    // Stays empty if the package lookup fails, so the dialog then shows no version line.
	    String version = "";
	    try {
	        PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
	        version = "Version " + pi.versionName + " (build " + pi.versionCode + ")";
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    
	    Calendar c = Calendar.getInstance();
	    TextView msg = new TextView(this);
	    // The year comes from the current date at the time the dialog is built.
	    String info = "<b>"+ version +"</b><br/><br/>"
	    					+ getString(R.string.about_msg) 
	    					+ "<br/><br><br><em><small>Copyright © "
	    					+ c.get(Calendar.YEAR) + " <a href=\"http://exampledev.example\">ExampleDev</a></small></em><br>";

	    // The movement method is what makes the anchor in the HTML clickable inside the TextView.
	    msg.setMovementMethod(LinkMovementMethod.getInstance());
	    msg.setClickable(true);
	    msg.setText(Html.fromHtml(info));
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setIcon(R.drawable.ic_launcher);
	    builder.setTitle(getString(R.string.app_name));
	    builder.setView(msg);
	    builder.setPositiveButton(R.string.shareus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	// Shares this app's own package through the same path used for list rows.
            	shareApk(getString(R.string.app_name), MainActivity.this.getPackageName());
            }
        });
	    builder.setNeutralButton(R.string.more_apps, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev"));
            	startActivity(browserIntent);
            }
        });
	    builder.setNegativeButton(R.string.rateus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            	// The listing URL is built from this app's package name.
            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ MainActivity.this.getPackageName()));
            	startActivity(browserIntent);
            }
        });
	    builder.show();
	}

	/** Export your application list */
	public void dialogShareAppList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setIcon(android.R.drawable.ic_menu_share);
	    builder.setTitle(getString(R.string.menu_export));
	    // Index 0 of list_share gives plain text; any other index gives HTML.
	    builder.setItems(R.array.list_share, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
				if (item==0) {
					shareAppList(false);
				} else {
					shareAppList(true);
				}
	        }
	    });
	    builder.create().show();		
	}
	
	/**
	 * Returns the installed APK path for a package, or an empty string when the lookup throws.
	 */
	protected String apkFile(String pckg) {
		String sAppFile = "";
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(pckg, 0);
			sAppFile = appInfo.sourceDir;
			Log.d("debug", sAppFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sAppFile;
	}
	
	public void shareApk(String label, String pckg) {
		// sharing_msg is formatted with the label and package, in that order; sharing_footer is
		// then appended with the app name.
		String txt = String.format(getString(R.string.sharing_msg)
						, label, pckg);
		txt += String.format(getString(R.string.sharing_footer)
						, getString(R.string.app_name));
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, txt);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, label);
		emailIntent.setType("text/plain");
		File apk = new File(apkFile(pckg));
		// When the APK can't be read the share still starts, carrying only text and subject.
		if (apk.canRead()) {
			Uri uri = Uri.parse("file://" + 
			            apk.getAbsolutePath());
		 	emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		} else {
			Toast.makeText(this, ":( Apk inacessible !!", Toast.LENGTH_LONG).show();
		}
		// The share runs in both branches above, with or without the attachment.
		startActivity(emailIntent);
	}
	
	/**
	 * HTML mode sends the rendered body and attaches the saved page if it exists; plain mode sends
	 * only text.
	 */
	public void shareAppList(boolean HTML) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		if (HTML) {
			emailIntent.setType("text/html");
			// The body comes from applist, so it follows the current filter, while the attached
			// file lists all non-system apps from the last refresh.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(appInfoToText(HTML)));
			File appListFile = new File(PATH + "/" + APPLIST_FILE);
			if (appListFile.canRead()) {
				Uri uri = Uri.parse("file://" + 
				            appListFile.getAbsolutePath());
			 	emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		} else {
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, appInfoToText(HTML));
		}
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		startActivity(emailIntent);
	}

	/**
	 * File Copy
	 * @param src path
	 * @param dst path
	 */
	 public static boolean copy(String src, String dst) {
		 try {
			try {
				File file_src = new File(src);
				File file_dst = new File(dst);
				File dir_dst = file_dst.getParentFile();
				// The target folder is created first so that opening the output stream does not
				// fail on a missing directory.
				if (!dir_dst.exists()) {
					dir_dst.mkdirs();
				}
				if (file_src.canRead()) {
					try (InputStream in = new FileInputStream(file_src);
						 OutputStream out = new FileOutputStream(file_dst)) {
						// Transfer bytes from in to out
						byte[] buf = new byte[1024];
						int len;
						// read returns -1 at end of stream, which ends the loop; each pass writes
						// only the len bytes actually read.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("debug", "ERREUR: " + e.getMessage());
			}
		} catch (Throwable e) {
			// ignored
		}
		return false;
	}

	 // LAUNCH APPLICATION FROM LIST ///////////////////////////////////////////
	protected void launch(int position) {
		// Position indexes the filtered list, matching the row the user clicked.
		final ApplicationInfo app = applist.get(position);
		try {
			// This is null for packages that have no launcher activity, which leads to the toast
			// instead of a launch.
			Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);
			if (null != intent) {
				startActivity(intent);
			} else {
				Toast.makeText(this, "Impossible !", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "Impossible !\n" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	// FIND APPLICATION TO LIST BY APPKICATION NAME OR PACKAGE NAME ////////////////////////	
	
	private TextWatcher filterTextWatcher = new TextWatcher() {
	    @Override
	    public void afterTextChanged(Editable s) {
	    	//do nothing
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    	//do nothing
	    }
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	// Matching is a case-insensitive substring test on either the package name or the
	    	// label; empty text matches every app, so applist then holds all of them.
	    	if(all_applist != null) {
	    		applist = new ArrayList<ApplicationInfo>();
	    		String text = s.toString();
	    		for (int i = 0; i < all_applist.size(); i++) {
	    			// Example: typing "NOTE" keeps com.example.notes, because both sides are
	    			// lowercased before the contains test.
	    			if (all_applist.get(i).packageName.toLowerCase().contains(text.toLowerCase())
	    				|| packageManager.getApplicationLabel(all_applist.get(i)).toString().toLowerCase().contains(text.toLowerCase())) {
	    				applist.add(all_applist.get(i));
	    			}
	    		}
	    		//update the action bar subtitle with the filtered count
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && s.length() > 0) {
	    			getActionBar().setDisplayHomeAsUpEnabled(true);
	    			getActionBar().setSubtitle(applist.size() + "/" + all_applist.size() + " apk");
	    		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && s.length() == 0){
	    			getActionBar().setDisplayHomeAsUpEnabled(false);
	    			getActionBar().setSubtitle(all_applist.size() + " apk");
	    		}
	    		// A fresh adapter is built so that rows and click positions both come from the new
	    		// applist.
	    		listadaptor = new ApplicationAdapter(getApplicationContext(), R.layout.list_item, applist);
	    		setListAdapter(listadaptor);
	    	}
	    }
	};

	
	
	/**
	 * Drop system apps unless the preference asks for all, then sort by label
	 * @param list installed applications
	 */
	private List<ApplicationInfo> filterAndSortApps(List<ApplicationInfo> list) {
		/** Get preference if system software has to be hide */
		boolean all_apps = MyPref.getBoolean("all_apps", false);
		ArrayList<ApplicationInfo> Applist = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo info : list) {
			try {
				// FLAG_SYSTEM marks apps in the system image; they are skipped only when all_apps
				// is off.
				if ( !all_apps && (info.flags & ApplicationInfo.FLAG_SYSTEM) !=0 ) {
					//system apps
					continue;
				} else {
					Applist.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sorting by display label keeps the order stable across refreshes and gives the
		// fast-scroll index its order.
		Collections.sort(Applist, new ApplicationInfo.DisplayNameComparator(packageManager));
		return Applist;
	}
	
	
	/**
	 * Get list Application and put ApplicationAdapter
	 */
	private final Runnable mCompleteRunnable = new Runnable() {
		@Override
		public void run() {
		onThreadCompleted();
		}
	};
	
	/**
	 * Runs on the main thread after each refresh; it makes applist the same list object as
	 * all_applist, so any earlier filter result is replaced.
	 */
	private void onThreadCompleted() {
		applist = all_applist;
		listadaptor = new ApplicationAdapter(getApplicationContext(), R.layout.list_item, applist);
		setListAdapter(this.listadaptor);
		// With zero apps the loading layout stays visible and its title shows the empty message.
		if (applist.size() == 0) {
			((TextView)findViewById(R.id.title)).setText("No application  !!");
		} else {
			// load is set in refreshList before the worker starts, so it is not null here.
			load.setVisibility(View.GONE);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		getActionBar().setSubtitle(this.applist.size() + " apk");
		
	}
	/**
	 * Created during construction on the main thread, so its posts run on that thread's looper.
	 */
	private final Handler mHandler = new Handler();
	
	/**
	 * Export list in simple text or Html 
	 * @param HTML bolean
	 * @return string
	 */
	public String appInfoToText(boolean HTML) {
		String sb = "";
			
		if (HTML)
			 sb += "<!DOCTYPE html><html><head>" +
					  "<META http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
					  "</head><body>";

	    int count = 0;
	    for (ApplicationInfo ai : applist) {
	    	if (HTML) {
	    		 //Android Market and Google App
	    		sb += "<small>" + (++count) + " - </small><a href=\"" 
	    					+ AppUtils.GOOGLE_PLAY + ai.packageName + "\" target=\"_blank\">" 
	    					+ packageManager.getApplicationLabel(ai) + "</a> "
	    					+ "<small>[<a href=\"" + AppUtils.GOOGLE_PLAY 
	    					+ ai.packageName + "&rdid=" + ai.packageName + "\" target=\"_blank\">"
	    					+ AppUtils.getAppSize(packageManager, ai.packageName) + "</a>]</small><br>";
	    	} else {
	    		// Example plain line: "1 - Notes - " followed by the store prefix and
	    		// com.example.notes, then a newline.
	    		sb += ++count + " - " + packageManager.getApplicationLabel(ai) + " - " 
	    				+ AppUtils.GOOGLE_PLAY + ai.packageName ;
	    		sb += "\n";
	    	}
	    }
	    //Add footer
	    	String footer = String.format(getString(R.string.sharing_footer)
				, getString(R.string.app_name));
		
	    // The HTML form closes the body and document that were opened above; the plain form just
	    // appends the footer.
	    if (HTML)
	    	sb += "<br>" + footer + "</body></html>";   
	    else
	    	sb += footer;
	    
	    return sb;
	}
	
	
	/**
	 * Create Html application list page for sharing or backup
	 */
	public void SaveAppListToHtml() {
		String sb = "<!DOCTYPE html><html><head>" +
				  "<META http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
				  "</head><body>" +
				  "<table border=\"3\" cellpadding=\"3\" cellspacing=\"3\" width=\"97%\">" + 
				  "<tr><th width=\"5%\" align=\"center\">#</th>" + 
				  "<th width=\"25%\">Application</th>" + 
				  "<th width=\"20%\">Download</th></tr>";
		int count = 0;
		// Must run after all_applist is set; refreshList calls it on the worker thread right after
		// the assignment.
		for (ApplicationInfo ai : all_applist) {
    		try {
    			// check to see if the package is a system application
        		if( (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ) {
        			//Android Market and Google App
        			sb += "<tr><td align=\"center\">" + (++count) + "</td><td><a href=\"" 
    					+ AppUtils.GOOGLE_PLAY + ai.packageName + "\" target=\"_blank\">" 
    					+ packageManager.getApplicationLabel(ai) + "</a></td>"
    					+ "<td><a href=\"" + AppUtils.GOOGLE_PLAY + ai.packageName + "&rdid=" + ai.packageName + "\" target=\"_blank\">"
    					+ AppUtils.getAppSize(packageManager, ai.packageName) + "</a></td></tr>";
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
	    }
	    //Add footer
	    String footer = String.format(getString(R.string.sharing_footer)
				, getString(R.string.app_name));
	    sb += "</table><br>" + footer + "</body></html>";
	    
		try {
			// When external storage is not writable, nothing is written and a toast reports the
			// path.
			if (Environment.getExternalStorageDirectory().canWrite()) {
				// FileWriter replaces any earlier page, so the file always reflects the latest
				// refresh.
				File appListFile = new File(PATH, APPLIST_FILE);
				try (FileWriter fwriter = new FileWriter(appListFile);
					 BufferedWriter out = new BufferedWriter(fwriter)) {
					out.write(sb);
				}
			} else {
				toastOnUiThread("Impossible to access to: " +
						Environment.getExternalStorageDirectory(), Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			toastOnUiThread("Error " + e.getMessage() + ":\n" +
					"File NOT saved !", Toast.LENGTH_LONG);
		}
	}

	/** SaveAppListToHtml runs on the refresh thread, and a toast may only be made on the main thread. */
	private void toastOnUiThread(final String text, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(MainActivity.this, text, duration).show();
			}
		});
	}

	private void refreshList() {
		// The loading layout is shown before the worker starts and hidden in onThreadCompleted
		// once apps are found.
		load = (LinearLayout)findViewById(R.id.loadlayout);
        load.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			 public void run() {
			     // This runs off the UI thread because reading installed packages can be slow. The
			     // result reaches the UI only through mHandler.
			     // applist and the adapter that rows are clicked in change together on the main
			     // thread, in onThreadCompleted. The filter never mutates all_applist; it builds a
			     // fresh list, so all_applist keeps the full sorted set.
			     all_applist = filterAndSortApps(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
			      //Creation Html fichier for share
			     SaveAppListToHtml();
			     // Posting last ensures the HTML page is written before the list is shown.
			     mHandler.post(mCompleteRunnable);
			 }
		}).start();
		
	}
	
	@Override
	public void onResume() {
		// A reload runs on every resume, including the first one after onCreate, so changes made
		// in other screens, such as an uninstall, show up on return.
		refreshList();

		super.onResume();
	}	
	
}
