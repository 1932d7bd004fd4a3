/*
 * Stores saved user rows in one SQLite table named in DbTableNameUtils, with methods to insert,
 * update, query, count and delete. Every method opens a fresh writable database through the
 * SqleitUserInfor helper, runs one statement and then closes it, so no connection is held between
 * calls. Both query methods copy the same set of columns from each row into a UserInforBean and
 * return the list in reverse of the cursor's order. The single instance is reached through
 * getIntence.
 */
package com.a602.game602sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.db.SqleitUserInfor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 数据库的操作类
 */
public class SqlLiteUtils {

    /**
     * The shared instance, created on the first getIntence call.
     */
    private static SqlLiteUtils sqlLiteUtils;

    /**
     * Creates the instance under a class lock on the first call; later calls skip the lock and
     * return the existing one.
     */
    public static SqlLiteUtils getIntence() {
        if (sqlLiteUtils == null) {
            synchronized (SqlLiteUtils.class) {
                if (sqlLiteUtils == null) {
                    sqlLiteUtils = new SqlLiteUtils();
                }
            }
        }
        return sqlLiteUtils;
    }


    /**
     * Version and file name passed to the helper each time the database is opened.
     */
    private static int SQL_VERSION = 1;//版本号
    private static String SQL_NAME = "game602user.db";//数据库名

    /**
     * Builds a new helper on every call and returns its writable database, which the caller must
     * close.
     */
    private SQLiteDatabase createSql(Context context) {
        SqleitUserInfor mSqleitBasedata = new SqleitUserInfor(context, SQL_NAME, null, SQL_VERSION);
        return mSqleitBasedata.getWritableDatabase();
    }

    //增加
    public void insert(Context context, ContentValues contentValues) {
        // The keys in contentValues must be column names of the user table; the row id that insert
        // returns is discarded.
        SQLiteDatabase sql = getIntence().createSql(context);
        sql.insert(DbTableNameUtils.USER_TABLE_NAME, null, contentValues);
        sql.close();
    }


    //修改
    public void upData(Context context, ContentValues contentValues, Map<String, String> map) {
        // A null or empty map does nothing, so an update always has at least one match condition.
        if (map != null) {
            if (!map.isEmpty()) {
                // Bound values are stored in the same order as their key=? clauses, so each
                // placeholder lines up with its value.
                String[] strings = new String[map.size()];

                String stringBufferValue = "";

                int i = 0;

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // For keys a and b this builds "a=? AND b=? AND ", which is trimmed below to
                    // "a=? AND b=?" with strings holding the two values in that order.
                    stringBufferValue = stringBufferValue + key + "=?" + " AND ";
                    strings[i] = value;
                    i++;
                }


                // Drops the trailing " AND "; the map is non-empty here, so the string always has
                // one to drop.
                if (stringBufferValue.length() > 0) {
                    stringBufferValue = stringBufferValue.substring(0, stringBufferValue.length() - " AND ".length());
                }

                Log.e("string", "stringBufferValue=" + stringBufferValue);

                SQLiteDatabase sql = getIntence().createSql(context);
                // update returns the number of rows changed; zero means no row matched every
                // condition.
                int update = sql.update(DbTableNameUtils.USER_TABLE_NAME, contentValues, stringBufferValue, strings);

                if (update > 0) {
                    Log.e("string", "更新成功" + "update=" + update);
                } else {
                    Log.e("string", "更新失败" + "update=" + update);
                }

                sql.close();
            }
        }
    }


    //查询
    public List<UserInforBean> query(Context context, String column, String condition) {

        SQLiteDatabase sql = getIntence().createSql(context);

        // column is joined directly into the where clause while condition is bound as an argument,
        // so column must be a real column name.
        Cursor cursor = sql.query(DbTableNameUtils.USER_TABLE_NAME, new String[]{"*"}, column + "=?", new String[]{condition}, null, null, null);
        List<UserInforBean> list = new ArrayList<>();
        // Columns are looked up by name, so the column order in the table does not affect the
        // mapping.
        while (cursor.moveToNext()) {
            UserInforBean bean = new UserInforBean();
            String id = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.ID));
            bean.setId(id);

            String userName = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_NAME));
            bean.setUser_name(userName);

            String userId = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_ID));
            bean.setUser_id(userId);

            String userToken = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_TOKEN));
            bean.setUser_token(userToken);

            String passWord = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_PASSWORD));
            bean.setPassword(passWord);

            String realName = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_REALNAME));
            bean.setRealname(realName);

            String telesNumber = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_TELE_NUMBER));
            bean.setTelephone_number(telesNumber);

            String sessToken = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_SESS_TOKEN));
            bean.setSession_token(sessToken);


            String setPass = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.SET_PASS));
            bean.setSet_password(setPass);

            list.add(bean);
        }
        Log.e("string", "list=" + list.size());
        sql.close();
        // Reverses the cursor's order, so the row the cursor returned last comes first.
        Collections.reverse(list);
        return list;
    }


    /**
     * Does the same row-to-bean mapping as query, but over every row with no filter.
     */
    public List<UserInforBean> queryAll(Context context) {
        SQLiteDatabase sql = getIntence().createSql(context);

        String sql1 = "select * from " + DbTableNameUtils.USER_TABLE_NAME;
        Cursor cursor = sql.rawQuery(sql1, null);
        List<UserInforBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserInforBean bean = new UserInforBean();
            String id = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.ID));
            bean.setId(id);

            String userName = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_NAME));
            bean.setUser_name(userName);

            String userId = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_ID));
            bean.setUser_id(userId);

            String userToken = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_TOKEN));
            bean.setUser_token(userToken);

            String passWord = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_PASSWORD));
            bean.setPassword(passWord);

            String realName = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_REALNAME));
            bean.setRealname(realName);

            String telesNumber = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_TELE_NUMBER));
            bean.setTelephone_number(telesNumber);

            String sessToken = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.USER_SESS_TOKEN));
            bean.setSession_token(sessToken);


            String setPass = cursor.getString(cursor.getColumnIndex(DbTableNameUtils.SET_PASS));
            bean.setSet_password(setPass);

            list.add(bean);
        }
        Log.e("string", "list=" + list.size());
        sql.close();
        Collections.reverse(list);
        return list;
    }


    //查询
    public int queryCount(Context context, String column, String condition) {

        SQLiteDatabase sql = getIntence().createSql(context);

        // Uses the same where clause as query; only the number of rows is read.
        Cursor cursor = sql.query(DbTableNameUtils.USER_TABLE_NAME, new String[]{"*"}, column + "=?", new String[]{condition}, null, null, null);
        // The count is read before the database is closed.
        int count = cursor.getCount();
        sql.close();
        Log.e("string", "queryCount=" + count);
        return count;
    }


    //删除
    public void delete(Context context, String column, String condition) {
        SQLiteDatabase sql = getIntence().createSql(context);
        // Removes every row whose column equals condition; the count of deleted rows is only
        // logged.
        int delete = sql.delete(DbTableNameUtils.USER_TABLE_NAME, column + "=?", new String[]{condition});
        if (delete > 0) {
            Log.e("string", "删除成功" + "=" + delete);
        } else {
            Log.e("string", "删除失败" + "=" + delete);
        }
        sql.close();
    }
}
