/*
 * Provides one lazily opened greenDAO database, named ekt_common_db, through a process-wide
 * singleton. init must store a context before the first getDaoMaster call, which builds the
 * DatabaseHelper and opens a writable database. getDaoSession then creates one shared session from
 * that master. The close methods null these fields, so the next getter call reopens them.
 */
package com.selveza.yhb.database;

import android.content.Context;

import com.selveza.yhb.db.models.DaoMaster;
import com.selveza.yhb.db.models.DaoSession;

public class DatabaseManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DatabaseManager instance;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private DatabaseHelper helper;
    private Context context;

    public static DatabaseManager getInstance() {
        if (null == instance) {
            synchronized (DatabaseManager.class) {
                if (null == instance) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * daoMaster goes with the helper it was opened by, so getDaoSession afterwards opens the
     * database again.
     */
    public void closeConnection() {
        closeHelper();
        closeDaoSession();
    }

    public void closeDaoSession() {
        if (null != daoSession) {
            // clear empties the session's identity cache before the reference is dropped.
            daoSession.clear();
            daoSession = null;
        }
    }

    public void closeHelper() {
        if (null != helper) {
            helper.close();
            helper = null;
            daoMaster = null;
        }
    }

    public DaoMaster getDaoMaster() {
        if (null == daoMaster) {
            // Needs the context stored by init.
            helper = new DatabaseHelper(context, "ekt_common_db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());

        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (null == daoSession) {
            if (null == daoMaster) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public void init(Context context) {
        this.context = context;
    }

}
