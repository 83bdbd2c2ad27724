/*
 * Wraps DBService calls in a fixed cycle. Each public method re-initializes DatabaseManager with
 * the app-wide AppDBHelper, opens the database, runs one DBService operation, then closes it. JSON
 * strings are stored and read back by a type key, and game/zone/server listings are flattened into
 * ServiceArea rows that are looked up by code.
 */
package com.gartanix.wz.kingplatform.utils;

import android.database.sqlite.SQLiteDatabase;

import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.db.AppDBHelper;
import com.gartanix.wz.kingplatform.db.DBService;
import com.gartanix.wz.kingplatform.db.DatabaseManager;
import com.gartanix.wz.kingplatform.entity.GameZoneServerListBean;
import com.gartanix.wz.kingplatform.entity.ServiceArea;

import java.util.List;

public class DBUtils {
    /**
     * One instance is shared by every method, and each call hands it the database that method has
     * just opened.
     */
    protected static DBService dbService = new DBService();

    public static void AddJson(String json, String type){
        AppDBHelper dbHelper = AppDBHelper.getInstance(MyApplication.getContext());
        // Initialization runs on every call, so callers need no setup step. getInstance is only
        // used after it.
        DatabaseManager.initializeInstance(dbHelper);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        dbService.addJson(db, json,type);
        DatabaseManager.getInstance().closeDatabase();
    }
    public static void DeleteJson(String type){
        AppDBHelper dbHelper = AppDBHelper.getInstance(MyApplication.getContext());
        DatabaseManager.initializeInstance(dbHelper);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        dbService.deleteOneJson(db, type);
        DatabaseManager.getInstance().closeDatabase();
    }
    public static String GetJson(String type){
        // Any exception from setup through the lookup is caught and turned into a null return, so
        // callers must check for null.
        try {
            AppDBHelper dbHelper = AppDBHelper.getInstance(MyApplication.getContext());
            DatabaseManager.initializeInstance(dbHelper);
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            String json = dbService.GetJson(db, type);
            DatabaseManager.getInstance().closeDatabase();
            return json;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Flattens game, zone and server into one ServiceArea row per server, with ids stored as
     * strings; one game with 2 zones of 3 servers each adds 6 rows. Any exception is only printed;
     * the database is closed either way.
     */
    public static void AddServiceArea(String json) {
        try{
        AppDBHelper dbHelper = AppDBHelper.getInstance(MyApplication.getContext());
        DatabaseManager.initializeInstance(dbHelper);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
        // The whole JSON array is parsed before any row is written, so malformed JSON adds
        // nothing. An insert that fails partway leaves the earlier rows in place, because no
        // transaction wraps the loop.
        List<GameZoneServerListBean> list = GsonTools.fromJsonArray(json, GameZoneServerListBean.class);
            for (GameZoneServerListBean bean : list) {
                int mGameID = bean.getGameID();
                String mGameName = bean.getGameName();
                for (GameZoneServerListBean.ZoneListBean zone : bean.getZoneList()) {
                    int mZONEID = zone.getZoneID();
                    String mZONENAME = zone.getZoneName();
                    for (GameZoneServerListBean.ZoneListBean.ServerListBean serverlistbean : zone.getServerList()) {
                        int  mSERVERID = serverlistbean.getServerID();
                        String mSERVERNAME = serverlistbean.getServerName();
                        String mBUSNAME = serverlistbean.getCode();
                        // Concatenating with an empty string turns the int ids into text; for
                        // example, game 7 is stored as "7".
                        dbService.addServiceArea(db,new ServiceArea("" + mGameID, mGameName, "" + mZONEID, mZONENAME, "" + mSERVERID, mSERVERNAME, mBUSNAME));
                    }
                }
            }
        } finally {
            // The finally block ensures the close runs even when parsing or an insert throws. The
            // outer catch then only prints the error.
            DatabaseManager.getInstance().closeDatabase();
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static ServiceArea GetServiceArea(String code) {
        AppDBHelper dbHelper = AppDBHelper.getInstance(MyApplication.getContext());
        DatabaseManager.initializeInstance(dbHelper);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ServiceArea bean = dbService.GetServiceArea(db, code);
        DatabaseManager.getInstance().closeDatabase();
        return bean;
    }
}
