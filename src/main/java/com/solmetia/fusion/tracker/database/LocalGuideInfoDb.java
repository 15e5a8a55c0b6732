/*
 * Keeps local guides in one SQLite table with name, latitude and longitude stored as text columns.
 * The table is created on first open and dropped and rebuilt on any version change.
 * addLocalGuideInfo writes one LocalGude per row, and getAllLocalGuides reads every row back into
 * new LocalGude objects ordered by the autoincrement id. Each call gets the helper's database on
 * demand.
 */
package com.solmetia.fusion.tracker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmetia.fusion.tracker.models.LocalGude;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores local guides, with coordinates kept as text.
 */
public class LocalGuideInfoDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "local_guides.db", TABLE_NAME = "local_guides",
            COLUMN_ID = "_id", COLUMN_NAME = "name", COLUMN_LATITUDE = "latitude",
            COLUMN_LONGITUDE = "longitude";

    public LocalGuideInfoDb(Context context) {
        // This is version 1. Raising it runs onUpgrade, which discards every stored guide.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT, " + COLUMN_LATITUDE + " TEXT, " + COLUMN_LONGITUDE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns true only when the row was inserted.
     */
    public boolean addLocalGuideInfo(LocalGude localGude) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, localGude.getName());
        values.put(COLUMN_LATITUDE, localGude.getLat());
        values.put(COLUMN_LONGITUDE, localGude.getLongitude());
        // insert returns the new row id, or -1 when the insert fails. A null name or coordinate is
        // stored as NULL and is not rejected.
        return getWritableDatabase().insert(TABLE_NAME, null, values) != -1;
    }

    /**
     * Every guide, in insertion order.
     */
    public List<LocalGude> getAllLocalGuides() {
        List<LocalGude> list = new ArrayList<>();
        // Only the three data columns are selected, so indexes 0 to 2 below follow this array's
        // order. Sorting by _id gives insertion order.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME,
                new String[]{COLUMN_NAME, COLUMN_LATITUDE, COLUMN_LONGITUDE}, null, null, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                LocalGude lg = new LocalGude();
                lg.setName(cursor.getString(0));
                lg.setLat(cursor.getString(1));
                lg.setLongitude(cursor.getString(2));
                list.add(lg);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a row throws.
            cursor.close();
        }
        // The list is empty, never null, when the table has no rows.
        return list;
    }
}
