/*
 * Stores per-user string caches and per-user topic entries in the SQLite database built by
 * WYHSQLiteOpenHelper. Cache rows are keyed by key plus userID: addHistoryTask checks hasThisKey,
 * then updates through updateCahce or inserts, and queryCahceByKey reads back a matching row.
 * Topic rows are added one at a time, or replaced wholesale by addAllDynamicType, which deletes
 * every row and then inserts. Topics are read back by user or by name. Write methods open a fresh
 * database handle per call and mostly close it in finally, returning false on exception. The query
 * methods close only their cursor.
 */
package com.org.microforex.dbcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.org.microforex.dynamicFragment.bean.DynamicTypeBean;
import com.org.microforex.dynamicFragment.bean.DynamicTypeBeanTemp;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存操作
 */
public class CahceDAOImpl {
    private WYHSQLiteOpenHelper WYHDB;

    public CahceDAOImpl(Context context) {
        WYHDB = new WYHSQLiteOpenHelper(context);
    }

    /*添加缓存*/
    public boolean addHistoryTask(String key, String cahce, String userID) {


        // A null key or null data is refused, and no row is written.
        if (key == null || cahce == null) {
            return false;
        }

        /*条件判断这个Key是否存在*/
        boolean hasThisKey = hasThisKey(key, userID);
        // An existing key+userID row is overwritten, so repeated calls for the same pair replace
        // the data instead of adding rows.
        if (hasThisKey) {
            return updateCahce(key, cahce, userID);
        }
        // hasThisKey has already closed its own handle, so a new one is opened here.
        SQLiteDatabase db = WYHDB.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("cahceData", cahce);
            values.put("userID", userID);
            db.insert(WYHSQLiteOpenHelper.Cahce, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /*根据key判断key是否存在 true表示存在 false表示不存在*/
    public boolean hasThisKey(String key, String userID) {

        if (key == null) {
            return false;
        }


        int i;
        SQLiteDatabase db = WYHDB.getWritableDatabase();

        try {
            Cursor cursor = db.rawQuery("select * from cahce where key=? and userID=?", new String[]{key, userID});
            i = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A query error reads as "not present", which leads addHistoryTask to insert a new
            // row.
            return false;
        } finally {
            db.close();
        }

        if (i > 0) {
            return true;
        } else {
            return false;
        }


    }

    /*根据key查询缓存*/
    public String queryCahceByKey(String key, String userID) {
        SQLiteDatabase db = WYHDB.getWritableDatabase();
        String cahce = null;
        // There is no try block here, so SQL errors propagate to the caller. The method returns
        // null when no row matches.
        Cursor cursor = db.rawQuery("select * from cahce where key=? and userID=?", new String[]{key, userID});
        // moveToLast is false on an empty cursor. The break makes the body run at most once,
        // taking the last row the query returns.
        while (cursor.moveToLast()) {//读取最后一条
            cahce = cursor.getString(cursor.getColumnIndex("cahceData"));
            break;
        }
        cursor.close();
        return cahce;
    }


    /*更新单个*/
    public boolean updateCahce(String key, String cahce, String userID) {
        SQLiteDatabase db = null;
        try {
            db = WYHDB.getWritableDatabase();
            // Matches on key and userID, so only this user's row with this key gets the new data.
            db.execSQL("update cahce set cahceData=?,userID=? where key=? and userID=? ", new Object[]{cahce, userID, key, userID});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        // execSQL reports no row count, so true is returned even when no row matched the key and
        // user.
        return true;


    }


    /*添加单个话题*/
    public boolean addDynamicType(String value, String userID) {
        // Duplicate values are not checked, so the same topic can be stored many times for one
        // user.
        if (value == null) {
            return false;
        }
        SQLiteDatabase db = WYHDB.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("value", value);
            values.put("userID", userID);
            db.insert(WYHSQLiteOpenHelper.DynamicType, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /*更新单个话题*/
    public boolean updateDynamicType(int id, String data) {
        SQLiteDatabase db = null;
        try {
            db = WYHDB.getWritableDatabase();
            // Matches on row id alone, whatever user the row belongs to.
            db.execSQL("update dynamictype set value=? where id=? ", new Object[]{data, id});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;

    }


    /*查询所有话题「id降序」*/
    public List<DynamicTypeBean> queryAllDynamicType(String userID) {
        // A null or empty userID gives null rather than an empty list, so callers must check for
        // null.
        if (TextUtils.isEmpty(userID)) {
            return null;
        } else {
            SQLiteDatabase db = WYHDB.getWritableDatabase();
            List<DynamicTypeBean> list = new ArrayList<DynamicTypeBean>();
            // Since id autoincrements, descending order puts the most recently inserted topic
            // first.
            Cursor cursor = db.rawQuery("select * from dynamictype where userID=? order by id desc", new String[]{userID});
            while (cursor.moveToNext()) {//读取每一行
                DynamicTypeBean DynamicTypeBean = new DynamicTypeBean();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                DynamicTypeBean.setId(id);
                String keyWord = cursor.getString(cursor.getColumnIndex("value"));
                DynamicTypeBean.setValue(keyWord);
                list.add(DynamicTypeBean);
            }
            cursor.close();
            return list;
        }
    }


    /*根据名称查询话题*/
    public DynamicTypeBean queryDynamicTypeByName(String typeName, String userID) {
        SQLiteDatabase db = WYHDB.getWritableDatabase();
        DynamicTypeBean DynamicTypeBean = null;
        // Returns null when nothing matches, otherwise the last matching row the query returns.
        Cursor cursor = db.rawQuery("select * from dynamictype where value=? and userID=?", new String[]{typeName, userID});
        while (cursor.moveToLast()) {
            DynamicTypeBean = new DynamicTypeBean();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            DynamicTypeBean.setId(id);
            String keyWord = cursor.getString(cursor.getColumnIndex("value"));
            DynamicTypeBean.setValue(keyWord);
            break;//只读取最后一条
        }
        cursor.close();
        return DynamicTypeBean;
    }

    /*删除全部动态类型*/
    public boolean deleteAllDynamicType() {
        try {
            SQLiteDatabase db = WYHDB.getWritableDatabase();
            // Clears topics for every user, not only one.
            db.execSQL("delete from dynamictype");
            db.close();
            return true; // 删除成功
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* 给服务器回来的数据添加话题 */
    public boolean addAllDynamicType(List<DynamicTypeBeanTemp.DataBean> value) {
        // A null or empty server list returns false and leaves the stored topics untouched.
        if (value == null || value.size() == 0) {
            return false;
        }
        // Inserting stops if the wipe failed, so old and new topic lists are never mixed.
        boolean delebool = deleteAllDynamicType();
        if (!delebool) {
            return false; // 删除没成功
        }

        SQLiteDatabase db = WYHDB.getWritableDatabase();
        try {
            // Each row takes its userID from its own bean, so one list can fill rows for several
            // users. There is no transaction: an exception midway keeps the rows inserted so far,
            // with the old list already gone.
            for (int i = 0; i < value.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("value", value.get(i).getName());
                values.put("userID", value.get(i).getUserId());
                db.insert(WYHSQLiteOpenHelper.DynamicType, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

}
