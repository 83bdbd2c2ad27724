/*
 * Owns the SQLite file and its schema for the local cache, handed out as one shared instance tied
 * to the application context. DBService runs its queries against databases opened from this
 * helper, using the table names kept here.
 */
package com.gartanix.wz.kingplatform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database: T_Json keeps server JSON by type, T_ServiceArea one row per game server.
 */
public class AppDBHelper extends SQLiteOpenHelper {
    static final String T_JSON = "T_Json";
    static final String T_SERVICE_AREA = "T_ServiceArea";
    /**
     * Rebuilt in getInstance when a different application context is passed, so the helper only
     * ever holds an application context.
     */
    private static AppDBHelper instance;
    private final Context appContext;

    private AppDBHelper(Context context) {
        super(context, "kingplatform.db", null, 1);
        appContext = context;
    }

    /** One helper per application context. */
    public static synchronized AppDBHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new AppDBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // T_Json has no key, so several rows can share one Type.
        db.execSQL("CREATE TABLE " + T_JSON + " (Type TEXT, Json TEXT)");
        // ServerID is the primary key, which is what lets addServiceArea replace an already stored
        // server on conflict.
        db.execSQL("CREATE TABLE " + T_SERVICE_AREA + " (ServerID TEXT PRIMARY KEY, GameID TEXT, GameName TEXT,"
                + " ZoneID TEXT, ZoneName TEXT, ServerName TEXT, BusName TEXT)");
    }

    /**
     * Version 1 with an empty upgrade: raising the version without adding code here leaves the old
     * tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
