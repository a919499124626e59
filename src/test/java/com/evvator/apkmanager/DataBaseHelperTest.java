/*
 * Exercises DataBaseHelper end to end on the installed_apps.db database it creates: inserting
 * apps, reading them back, updating store data and prices, and deleting rows.
 */
package com.evvator.apkmanager;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    /**
     * Joins the package column of every remaining row with a trailing comma, so an empty cursor
     * gives an empty string; it also closes the cursor.
     */
    private static String packages(Cursor cursor) {
        String s = "";
        while (cursor.moveToNext())
            s += column(cursor, "package") + ",";
        cursor.close();
        return s;
    }

    @Test
    public void callsWorkOnTheDatabaseItCreates() {
        DataBaseHelper db = new DataBaseHelper(Device.context());
        db.openDataBase();
        assertTrue(Device.context().getDatabasePath("installed_apps.db").exists());

        assertTrue(db.add("", "org.example.notes", 1) > 0);
        assertTrue(db.add("Camera", "org.example.camera", 0) > 0);
        assertTrue(db.app_add("org.example.maps") > 0);
        // Adding a package that is already stored returns -1 instead of a row id.
        assertEquals(-1, db.app_add("org.example.notes"));
        Cursor notes = db.get("org.example.notes");
        assertTrue(notes.moveToFirst());
        // An empty name is expected to fall back to the package name in the nom column.
        assertEquals("org.example.notes", column(notes, "nom"));
        notes.close();
        // The expected order is the reverse of insertion.
        assertEquals("org.example.maps,org.example.camera,org.example.notes,", packages(db.list_all()));

        assertEquals(1, db.update("org.example.camera", "Camera", "play", "Example", "1,99 €", "1.99", 2, "2026-12-01"));
        // After camera receives store details, only notes is expected among the apps to update.
        assertEquals("org.example.notes,", packages(db.list_to_update()));
        assertEquals(1, db.edit("org.example.maps", "org.example.atlas", 0));
        assertEquals(1, db.updatePrice("org.example.camera"));
        // updatePrice runs twice on camera; afterwards the row holds prix_old "4" and prix_new
        // "1.99".
        assertEquals(1, db.updatePrice("org.example.camera"));
        assertEquals(1, db.published_error("org.example.notes"));
        Cursor camera = db.get("org.example.camera");
        assertTrue(camera.moveToFirst());
        assertEquals("4", column(camera, "prix_old"));
        assertEquals("1.99", column(camera, "prix_new"));
        camera.close();
        Cursor errors = db.get("org.example.notes");
        assertTrue(errors.moveToFirst());
        assertEquals("1", column(errors, "published_error"));
        errors.close();

        // edit renamed maps to atlas, so deleting atlas removes that row.
        db.del("org.example.atlas");
        db.app_del("org.example.camera");
        assertEquals("org.example.notes,", packages(db.list_all()));
        db.delAll();
        assertEquals("", packages(db.list_all()));
        db.close();
    }
}
