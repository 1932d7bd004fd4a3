/*
 * Creates the SQLite table that stores the user's account details. Its column names come from
 * DbTableNameUtils, and the helper builds the table the first time the database file is opened.
 */
package com.a602.game602sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqleitUserInfor extends SQLiteOpenHelper {

    /**
     * The database file name, cursor factory and schema version all come from the caller; the
     * version number decides whether onUpgrade runs.
     */
    public SqleitUserInfor(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表SQL语句
        String sql = "create table "   + DbTableNameUtils.USER_TABLE_NAME
                               + " (" + DbTableNameUtils.ID   + " integer primary key autoincrement,"
                                      + DbTableNameUtils.USER_NAME + " varchar(64),"
                                      + DbTableNameUtils.USER_PASSWORD + " varchar(64), "
                                      + DbTableNameUtils.USER_ID + " varchar(64),"
                                      + DbTableNameUtils.USER_TOKEN + " varchar(64),"
                                      + DbTableNameUtils.USER_REALNAME + " varchar(64),"
                                      + DbTableNameUtils.USER_TELE_NUMBER + " varchar(64),"
                                      + DbTableNameUtils.USER_SESS_TOKEN + " varchar(64),"
                                      + DbTableNameUtils.SET_PASS + " varchar(64)"
                                      +")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs when the version rises, so a database built at an older version keeps its
        // original table unchanged.
        Log.e("string","onUpgrade:更新+1 ");
    }


}
