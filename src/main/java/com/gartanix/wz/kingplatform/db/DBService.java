/*
 * Stateless queries over the two cache tables: JSON text stored by type, and game server rows
 * keyed by server id. Every method takes a database the caller has already opened, so opening,
 * closing and transactions stay with the caller.
 */
package com.gartanix.wz.kingplatform.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartanix.wz.kingplatform.entity.ServiceArea;

/**
 * Queries on an open database (see DBUtils).
 */
public class DBService {

    /**
     * Inserts without removing earlier rows of the same type; to keep one row per type, call
     * deleteOneJson first.
     */
    public void addJson(SQLiteDatabase db, String json, String type) {
        ContentValues values = new ContentValues();
        values.put("Type", type);
        values.put("Json", json);
        db.insert(AppDBHelper.T_JSON, null, values);
    }

    public void deleteOneJson(SQLiteDatabase db, String type) {
        // Removes every row of the type, and does nothing if there is none.
        db.delete(AppDBHelper.T_JSON, "Type=?", new String[]{type});
    }

    /** Null when nothing of that type is stored. */
    public String GetJson(SQLiteDatabase db, String type) {
        // When several rows share a type, whichever row SQLite returns first is used.
        Cursor c = db.rawQuery("SELECT Json FROM " + AppDBHelper.T_JSON + " WHERE Type=?", new String[]{type});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // Closed in finally so that the cursor is released even when reading throws.
            c.close();
        }
    }

    /** A server already stored is replaced. */
    public void addServiceArea(SQLiteDatabase db, ServiceArea area) {
        ContentValues values = new ContentValues();
        values.put("ServerID", area.getServerID());
        values.put("GameID", area.getGameID());
        values.put("GameName", area.getGameName());
        values.put("ZoneID", area.getZoneID());
        values.put("ZoneName", area.getZoneName());
        values.put("ServerName", area.getServerName());
        values.put("BusName", area.getBusName());
        db.insertWithOnConflict(AppDBHelper.T_SERVICE_AREA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The server whose id is code, or null. */
    public ServiceArea GetServiceArea(SQLiteDatabase db, String code) {
        // The column order here must match the constructor arguments below, read by indexes 0 to
        // 6.
        Cursor c = db.rawQuery("SELECT GameID, GameName, ZoneID, ZoneName, ServerID, ServerName, BusName FROM "
                + AppDBHelper.T_SERVICE_AREA + " WHERE ServerID=?", new String[]{code});
        try {
            // Only the first match is read; ServerID is unique, so there is at most one.
            return c.moveToFirst() ? new ServiceArea(c.getString(0), c.getString(1), c.getString(2),
                    c.getString(3), c.getString(4), c.getString(5), c.getString(6)) : null;
        } finally {
            c.close();
        }
    }
}
