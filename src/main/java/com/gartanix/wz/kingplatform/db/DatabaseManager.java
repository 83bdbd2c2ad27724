/*
 * Counts open handles on one shared SQLiteDatabase: initializeInstance must run first or
 * getInstance returns null, and each openDatabase call should be paired with one closeDatabase.
 */
package com.gartanix.wz.kingplatform.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one open database between callers; it is closed when the last one closes it.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;
    private int openCount;
    private SQLiteDatabase database;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        // Passing a different helper replaces the manager and its count.
        if (instance == null || instance.helper != helper) {
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Post-increment: only the call that finds the count at 0 asks the helper, and later ones
        // reuse the same handle.
        if (openCount++ == 0) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCount == 0) {
            database.close();
        }
    }
}
