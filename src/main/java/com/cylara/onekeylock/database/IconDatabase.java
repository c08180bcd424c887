/*
 * Stores icon records in a SQLite table named icons and deletes their image files when a record is
 * removed. The helper opens database "onekeylockApp" at version 2. onCreate builds the table, and
 * onUpgrade drops and rebuilds it, so raising the version discards every stored row. insertIcon
 * stamps each row with the current time, and getAllIcons reads rows back ordered by that stamp.
 * deleteIcon removes the row first and only then tries to delete the icon and thumbnail files its
 * paths point to.
 */
package com.cylara.onekeylock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cylara.onekeylock.model.IconItem;
import com.cylara.onekeylock.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IconDatabase extends SQLiteOpenHelper {
    private static final String LOG_TAG = "IconDatabase";

    private final String dateFormat = "yyyy-MM-dd HH:mm:ss";

    public IconDatabase(Context context) {
        super(context, "onekeylockApp", null, 2);
    }

    /**
     * Returns the new row id from the AUTOINCREMENT id column, or -1 when SQLite rejects the
     * insert. insertOrThrow is used so that the failure reason reaches the log. The item's own id
     * is not read, and it is not updated with the returned value.
     */
    public long insertIcon(IconItem iconItem) {
        SQLiteDatabase sQLiteDatabase = getWritableDatabase();
        Calendar calendar = Calendar.getInstance();
        String dateNow = ImageUtils.createDateFormat().format(calendar.getTime());

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", iconItem.getName());
        contentValues.put("uri", iconItem.getUri());
        contentValues.put("thumb_uri", iconItem.getThumbUri());
        contentValues.put("date_created", dateNow);

        try {
            return sQLiteDatabase.insertOrThrow("icons", null, contentValues);
        } catch (SQLiteException e) {
            Log.d(LOG_TAG, "Insert new item aborted with code: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Always returns an IconItem, never null. When no row matches, every field keeps its default
     * (id 0, strings null). Only uri and thumb_uri are copied from a matching row.
     */
    public IconItem getIconById(int id) {
        SQLiteDatabase sQLiteDatabase = getReadableDatabase();
        Cursor cursor = sQLiteDatabase.rawQuery("SELECT * FROM icons WHERE id=?", new String[]{Integer.toString(id)});
        IconItem iconItem = new IconItem();
        if (cursor.moveToFirst()) {
            iconItem.setUri(cursor.getString(cursor.getColumnIndex("uri")));
            iconItem.setThumbUri(cursor.getString(cursor.getColumnIndex("thumb_uri")));
        }
        cursor.close();
        return iconItem;
    }

    public List<IconItem> getAllIcons() {
        ArrayList<IconItem> icons = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // Ascending order puts the oldest date_created first. datetime() yields NULL for text it
        // can't parse, and SQLite sorts NULLs ahead of all other values.
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM icons i  ORDER BY datetime(i.date_created)", null);
        if (cursor.moveToFirst()) {
            while (true) {
                IconItem iconItem = new IconItem();
                iconItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                iconItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                iconItem.setUri(cursor.getString(cursor.getColumnIndex("uri")));
                iconItem.setThumbUri(cursor.getString(cursor.getColumnIndex("thumb_uri")));
                iconItem.setDateCreated(cursor.getString(cursor.getColumnIndex("date_created")));
                icons.add(iconItem);
                // moveToFirst already positioned the first row, so each pass reads before it
                // advances. An empty table skips the loop entirely and returns an empty list.
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
        return icons;
    }

    public void closeDatabase() {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        if (readableDatabase != null && readableDatabase.isOpen()) readableDatabase.close();
    }

    /**
     * Returns false without touching any files when no row has the item's id. After the row is
     * gone, file removal is best effort: a missing file, or one that fails to delete, is only
     * logged. Any exception, such as File's constructor throwing on a null path, returns false
     * even though the row was already deleted.
     */
    public boolean deleteIcon(IconItem iconItem) {
        SQLiteDatabase sQLiteDatabase = getWritableDatabase();
        if (sQLiteDatabase.delete("icons", "id = ? ", new String[]{Integer.toString(iconItem.getId())}) <= 0)
            return false;
        try {
            String iconUri = iconItem.getUri();
            String thumbUri = iconItem.getThumbUri();
            File iconFile = new File(iconUri);
            if (iconFile.exists()) {
                boolean deleted = iconFile.delete();
                Log.d(LOG_TAG, deleted ? "File deleted :" + iconUri : "File not deleted :" + iconUri);
            }
            File thumbFile = new File(thumbUri);
            if (thumbFile.exists()) {
                boolean deleted = thumbFile.delete();
                Log.d(LOG_TAG, deleted ? "File deleted :" + thumbUri : "File not deleted :" + thumbUri);
            }
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE icons(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,uri TEXT,thumb_uri TEXT,date_created TEXT)");
    }

    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS icons");
        onCreate(sQLiteDatabase);
    }
}
