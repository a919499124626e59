/*
 * SQLite store with one table of tracked packages keyed by package name, holding name, source,
 * developer, price fields, alert type and check timestamps. openDataBase must be called before any
 * query or write method, since they all use the read-write handle it opens; close releases both
 * that handle and the helper's own. Rows are added with add or app_add, picked for periodic checks
 * by list_to_update and stamped by update or published_error.
 */
package com.evvator.apkmanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper{

    private static final int DB_VERSION = 1;
    /**
     * Static, set by each constructor call to the database directory with a trailing slash.
     */
    private static String DB_PATH = "";
    protected static String DB_NAME = "installed_apps.db";
    private static String DB_TABLE = "apps";
    private SQLiteDatabase myDataBase;

    private final Context myContext;
    SharedPreferences MyPref;

    int J = 15;
    long poids = 0;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.myContext = context;
        MyPref= PreferenceManager.getDefaultSharedPreferences(myContext);
    }

    /**
     * Returns true only if the file opens read-only; the handle is closed at once and open
     * failures are swallowed.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) { }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB == null ? false : true;
    }

    public void openDataBase() {
        // When the file is missing, getReadableDatabase makes the helper create it and run
        // onCreate.
        if(!checkDataBase())
            this.getReadableDatabase();
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }
    @Override
    public synchronized void close() {
        // Closes the handle from openDataBase before the helper's own one.
        if (myDataBase != null) myDataBase.close();
        super.close();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("EventsData", "onCreate SQL");
        // package is the primary key, so a second row for the same package is rejected.
        String sql = "CREATE TABLE IF NOT EXISTS " + DB_TABLE + "(package TEXT PRIMARY KEY UNIQUE, " +
                "last_check TEXT,  last_update TEXT, published NUMERIC, published_error NUMERIC DEFAULT 0" +
                ", changelog TEXT, nom TEXT, alert_type NUMERIC, last_change TEXT, source TEXT, dev TEXT" +
                ", prix TEXT, prix_old NUMERIC DEFAULT 0, prix_new TEXT, publish_date TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("EventsData", "upgrade SQL");
        // Any version increase drops the table and all its rows before recreating it.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
            onCreate(db);
        }
    }

    protected Cursor get(String pckg) {
        String sFiltre = "package=?";
        return myDataBase.query(DB_TABLE, null, sFiltre, new String[]{String.valueOf(pckg)}, null, null, null, null);
    }

    protected Cursor list_all() {
        return myDataBase.query(DB_TABLE, null, null, null, null, null, "nom ASC", null);
    }

    protected Cursor list_to_update() {
        // Selects rows checked at least two minutes ago (2 × 60 × 1000 = 120,000 ms), oldest
        // first; rows from add start at last_check 0 and are due at once, while rows with a NULL
        // alert_type never match.
        String sFiltre = "alert_type >= '0' AND last_check <= '" + (System.currentTimeMillis()-2*60*1000) + "'";
        return myDataBase.query(DB_TABLE, null, sFiltre, null, null, null, "last_check ASC", null);
    }

    /**
     * Stamps last_check with the current time, marks the row published and resets its error count.
     * It only updates, returning 0 when no row has that package.
     */
    protected int update(String pckgname, String nom, String source, String dev, String prix, String prix_numeric, int old, String pubDate) {
        ContentValues values = new ContentValues();
        values.put("last_check", System.currentTimeMillis());
        values.put("nom", nom);
        values.put("source", source);
        values.put("dev", dev);
        values.put("prix", prix);
        values.put("prix_old", old);
        values.put("prix_new", prix_numeric);
        values.put("published", 1);
        values.put("published_error", 0);
        values.put("publish_date", pubDate);
        String where = "package=?";
        String[] whereArgs = {String.valueOf(pckgname)};
        int r = myDataBase.update(DB_TABLE, values, where, whereArgs);
        return r;
    }

    protected long updatePrice(String pckgname) {
        Log.d(DB_NAME, ".. " + pckgname);
        // Raises prix_old by one inside SQLite and returns the number of rows changed.
        SQLiteStatement increment = myDataBase.compileStatement("UPDATE " + DB_TABLE + " SET prix_old=prix_old+1 WHERE package=?");
        String[] whereArgs = {String.valueOf(pckgname)};
        increment.bindAllArgsAsStrings(whereArgs);
        long r = increment.executeUpdateDelete();
        Log.d(DB_NAME, "prix " + r);
        return r;
    }

    protected long add(String nom, String pack, int type) {
        // An empty name falls back to the package name.
        if(nom.equals("")) nom = pack;
        ContentValues values = new ContentValues();
        values.put("nom", nom);
        values.put("package", pack);
        values.put("alert_type", type);
        values.put("last_check", 0);
        values.put("last_change", 0);
        // SQLiteDatabase.insert returns -1 on failure, such as a package already present.
        long r = myDataBase.insert(DB_TABLE, null, values);
        return r;
    }

    /**
     * Changes the key of an existing row along with its alert type and returns the rows updated.
     */
    protected int edit(String prev_pack, String new_pack, int type) {
        ContentValues values = new ContentValues();
        values.put("package", new_pack);
        values.put("alert_type", type);
        String where = "package=?";
        String[] whereArgs = {String.valueOf(prev_pack)};
        int r = myDataBase.update(DB_TABLE, values, where, whereArgs);
        return r;
    }

    protected int published_error(String pack) {
        ContentValues values = new ContentValues();
        // Increments the error count, then stamps last_check in a separate statement; the returned
        // count comes from that second statement.
        myDataBase.execSQL("UPDATE " + DB_TABLE + " SET published_error=published_error+1 WHERE package=?", new Object[]{String.valueOf(pack)});
        values.put("last_check", System.currentTimeMillis());
        String where = "package=?";
        String[] whereArgs = {String.valueOf(pack)};
        int r = myDataBase.update(DB_TABLE, values, where, whereArgs);
        return r;
    }

    protected void del(String pckgname) {
        Log.d(DB_NAME, "Suppression");
        myDataBase.execSQL("DELETE FROM " + DB_TABLE + " WHERE package=?", new Object[]{String.valueOf(pckgname)});
    }

    protected void delAll() {
        myDataBase.execSQL("DELETE FROM " + DB_TABLE);
    }

    /**
     * Same delete as del, without the log line.
     */
    protected void app_del(String pckg) {
        myDataBase.execSQL("DELETE FROM " + DB_TABLE + " WHERE package=?", new Object[]{String.valueOf(pckg)});
    }

    /**
     * Inserts only the package: published_error and prix_old take their default 0 and the other
     * columns stay NULL, so alert_type >= '0' fails and list_to_update skips these rows.
     */
    protected long app_add(String pckg) {
        ContentValues values = new ContentValues();
        values.put("package", pckg);
        long r = myDataBase.insert(DB_TABLE, null, values);
        return r;
    }
}
