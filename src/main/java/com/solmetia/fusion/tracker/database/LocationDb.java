/*
 * Appends recorded positions to a SQLite table with REAL latitude and longitude columns and a text
 * timestamp. LocationTrackerService calls addLocations once per fix. The table is dropped and
 * rebuilt when the version changes, and nothing in this class reads the rows back.
 */
package com.solmetia.fusion.tracker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmetia.fusion.tracker.models.Locations;

/**
 * Stores recorded positions with their time.
 */
public class LocationDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "locations.db", TABLE_NAME = "locations",
            COLUMN_ID = "_id", COLUMN_LATITUDE = "latitude", COLUMN_LONGITUDE = "longitude",
            COLUMN_DATE_TIME = "date_time";

    public LocationDb(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The timestamp is whatever text the caller supplies. In the "yyyy-MM-dd HH:mm:ss" form
        // from CommonUtilites.convertDateTime, rows sort by time as plain strings.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_LATITUDE + " REAL, " + COLUMN_LONGITUDE + " REAL, " + COLUMN_DATE_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void addLocations(Locations locations) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LATITUDE, locations.getLatitude());
        values.put(COLUMN_LONGITUDE, locations.getLongitude());
        values.put(COLUMN_DATE_TIME, locations.getDateTime());
        // The row id returned by insert is ignored, so callers get no sign of whether the row was
        // stored.
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }
}
