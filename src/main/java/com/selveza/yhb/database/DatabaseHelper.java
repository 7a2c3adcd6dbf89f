/*
 * Opens the greenDAO database and handles schema upgrades. On any version change, onUpgrade passes
 * QrLocalOnLineDbModelDao and QrLocalOfflineDbModelDao to MigrationHelper. MigrationHelper saves
 * their rows in temporary tables, drops and recreates every table through the listener's DaoMaster
 * calls, and then copies back the columns that still exist. Tables that are not listed lose their
 * rows.
 */
package com.selveza.yhb.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.selveza.yhb.db.models.DaoMaster;
import com.selveza.yhb.db.models.QrLocalOfflineDbModelDao;
import com.selveza.yhb.db.models.QrLocalOnLineDbModelDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends DaoMaster.OpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }
            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, QrLocalOnLineDbModelDao.class, QrLocalOfflineDbModelDao.class);
    }
}
