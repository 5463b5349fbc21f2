/*
 * Defines the "WYHDB" SQLite database with a cahce table of key/data pairs per user and a
 * dynamictype table of topic values per user. onCreate builds both tables on first open. Any
 * version change drops and rebuilds them, discarding all stored data.
 */
package com.org.microforex.dbcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WYHSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "WYHDB";
    /**
     * Raising this number runs onUpgrade on the next open, which wipes both tables.
     */
    private static final int VERSION = 3;

    //缓存表
    public static final String Cahce = "cahce";
    /**
     * id autoincrements, so ids follow insertion order. The other1 and other2 columns are declared
     * but never written by CahceDAOImpl.
     */
    private static final String TABLE_CAHCE = "CREATE TABLE " + Cahce
            + "( " + "id integer primary key autoincrement, "
            +
            "key varchar,"
            +
            "cahceData varchar,"
            +
            "userID varchar,"
            +
            "other1 varchar,"
            +
            "other2 varchar"
            + " )";

    // 动态类型表
    public static final String DynamicType = "dynamictype";
    private static final String TABLE_DynamicType = "CREATE TABLE " + DynamicType
            + "( " + "id integer primary key autoincrement, "
            +
            "value varchar,"
            +
            "userID varchar,"
            +
            "other1 varchar,"
            +
            "other2 varchar"
            + " )";


    public WYHSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CAHCE);
        db.execSQL(TABLE_DynamicType);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated. Every upgrade drops both tables, whatever the old version was, and
        // onCreate recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + Cahce);
        db.execSQL("DROP TABLE IF EXISTS " + DynamicType);
        onCreate(db);
    }

}
