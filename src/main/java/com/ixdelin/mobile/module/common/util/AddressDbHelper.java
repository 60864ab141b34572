/*
 * Creates a local SQLite database holding three address tables: provinces, cities keyed to a
 * province code, and towns keyed to a city code. Each constructor delegates down to the
 * four-argument one, filling in the default version and a null cursor factory. That constructor
 * opens the database straight away, so a new database file gets its tables when the helper is
 * built, not on first query.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * db的核心维护类
 *
 */
public class AddressDbHelper extends SQLiteOpenHelper {


    /**
     * Version used by the two-argument constructor; the framework compares it with the stored
     * version to decide whether onUpgrade runs.
     */
    private static Integer dbVersion = 1;


    public AddressDbHelper(Context context, String name) {
        this(context, name, dbVersion);
    }

    public AddressDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public AddressDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        // Opening a writable database here makes SQLiteOpenHelper create the file and run onCreate
        // immediately if the database does not exist yet.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("创建数据库和表");
        // The tables are dropped first so that onCreate always leaves the three tables in exactly
        // the shape defined below.
        db.execSQL("DROP TABLE IF EXISTS \"t_address_province\";");
        db.execSQL("DROP TABLE IF EXISTS \"t_address_city\";");
        db.execSQL("DROP TABLE IF EXISTS \"t_address_town\";");



        db.execSQL("CREATE TABLE `t_address_province` ( `id` INT AUTO_INCREMENT PRIMARY KEY  , `code` CHAR(6) NOT NULL , `name` VARCHAR(40) NOT NULL );");
        // Each city row links to its province only through provinceCode; no foreign key is
        // declared.
        db.execSQL("CREATE TABLE `t_address_city` ( \n" +
                "`id` INT AUTO_INCREMENT PRIMARY KEY , \n" +
                "`code` CHAR(6) NOT NULL , \n" +
                "`name` VARCHAR(40) NOT NULL , \n" +
                "`provinceCode` CHAR(6) NOT NULL  \n" +
                ");");
        db.execSQL("CREATE TABLE `t_address_town` ( \n" +
                "`id` INT AUTO_INCREMENT PRIMARY KEY , \n" +
                "`code` CHAR(6) NOT NULL , \n" +
                "`name` VARCHAR(40) NOT NULL , \n" +
                "`cityCode` CHAR(6) NOT NULL \n" +
                ");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the new version is logged; the tables are left as they are.
        Logger.debug("更新数据库版本为:" + newVersion);
    }
}
