/*
 * Maps QrLocalOfflineDbModel objects to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. The Properties ordinals, the column order in createTable, the 1-based
 * parameter positions in the two bindValues overloads and the cursor offsets in the readEntity
 * methods all describe the same 20-column layout and must stay in step. On insert, greenDAO calls
 * bindValues to fill the statement and then updateKeyAfterInsert to copy the new row id back into
 * the entity. On load it uses readKey and readEntity on cursor rows.
 */
package com.selveza.yhb.db.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "QR_LOCAL_OFFLINE_DB_MODEL".
*/
public class QrLocalOfflineDbModelDao extends AbstractDao<QrLocalOfflineDbModel, Long> {

    /**
     * createTable and dropTable write this name out literally, so renaming the table means
     * changing them as well as this constant.
     */
    public static final String TABLENAME = "QR_LOCAL_OFFLINE_DB_MODEL";

    /**
     * Properties of entity QrLocalOfflineDbModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. The
         * ordinal is the column's position, so Yuyueid (7) is created eighth, bound at parameter 8
         * and read at offset + 7. Id is the only property flagged as primary key, and it maps to
         * the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property QrCardId = new Property(1, String.class, "qrCardId", false, "QR_CARD_ID");
        public final static Property QrCardType = new Property(2, String.class, "qrCardType", false, "QR_CARD_TYPE");
        public final static Property Tourid = new Property(3, String.class, "tourid", false, "TOURID");
        public final static Property Comingdate = new Property(4, String.class, "comingdate", false, "COMINGDATE");
        public final static Property OriginQrCode = new Property(5, String.class, "originQrCode", false, "ORIGIN_QR_CODE");
        public final static Property Comingtime = new Property(6, String.class, "comingtime", false, "COMINGTIME");
        public final static Property Yuyueid = new Property(7, String.class, "yuyueid", false, "YUYUEID");
        /**
         * These two are primitive int, which is why their columns are NOT NULL and why they are
         * bound and read without the null checks the String properties get.
         */
        public final static Property VerifyStatus = new Property(8, int.class, "verifyStatus", false, "VERIFY_STATUS");
        public final static Property IsTimeoutButPass = new Property(9, int.class, "isTimeoutButPass", false, "IS_TIMEOUT_BUT_PASS");
        public final static Property UploadErrorReson = new Property(10,String.class, "uploadErrorReson", false, "UPLOAD_ERROR_RESON");
        /**
         * DF_1 to DF_9 use the same text for property name and column name, unlike the other
         * properties, whose column names are upper-cased with underscores.
         */
        public final static Property DF_1 = new Property(11, String.class, "DF_1", false, "DF_1");
        public final static Property DF_2 = new Property(12, String.class, "DF_2", false, "DF_2");
        public final static Property DF_3 = new Property(13, String.class, "DF_3", false, "DF_3");
        public final static Property DF_4 = new Property(14, String.class, "DF_4", false, "DF_4");
        public final static Property DF_5 = new Property(15, String.class, "DF_5", false, "DF_5");
        public final static Property DF_6 = new Property(16, String.class, "DF_6", false, "DF_6");
        public final static Property DF_7 = new Property(17, String.class, "DF_7", false, "DF_7");
        public final static Property DF_8 = new Property(18, String.class, "DF_8", false, "DF_8");
        public final static Property DF_9 = new Property(19, String.class, "DF_9", false, "DF_9");
    }


    /**
     * Builds the DAO with no DaoSession.
     */
    public QrLocalOfflineDbModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with the session passed through to AbstractDao.
     */
    public QrLocalOfflineDbModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With the IF NOT EXISTS prefix, calling this on a database that already has the table
        // does nothing; without it, SQLite fails with an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite pick the _id when none is bound and keeps it from handing out
        // the ids of deleted rows again.
        db.execSQL("CREATE TABLE " + constraint + "\"QR_LOCAL_OFFLINE_DB_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QR_CARD_ID\" TEXT," + // 1: qrCardId
                "\"QR_CARD_TYPE\" TEXT," + // 2: qrCardType
                "\"TOURID\" TEXT," + // 3: tourid
                "\"COMINGDATE\" TEXT," + // 4: comingdate
                "\"ORIGIN_QR_CODE\" TEXT," + // 5: originQrCode
                "\"COMINGTIME\" TEXT," + // 6: comingtime
                "\"YUYUEID\" TEXT," + // 7: yuyueid
                "\"VERIFY_STATUS\" INTEGER NOT NULL ," + // 8: verifyStatus
                "\"IS_TIMEOUT_BUT_PASS\" INTEGER NOT NULL ," + // 9: isTimeoutButPass
                "\"UPLOAD_ERROR_RESON\" TEXT," + // 10: uploadErrorReson
                "\"DF_1\" TEXT," + // 11: DF_1
                "\"DF_2\" TEXT," + // 12: DF_2
                "\"DF_3\" TEXT," + // 13: DF_3
                "\"DF_4\" TEXT," + // 14: DF_4
                "\"DF_5\" TEXT," + // 15: DF_5
                "\"DF_6\" TEXT," + // 16: DF_6
                "\"DF_7\" TEXT," + // 17: DF_7
                "\"DF_8\" TEXT," + // 18: DF_8
                "\"DF_9\" TEXT);"); // 19: DF_9
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With IF EXISTS, dropping a table that is not there succeeds quietly; without it, SQLite
        // raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QR_LOCAL_OFFLINE_DB_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QrLocalOfflineDbModel entity) {
        // The statement may be reused for several entities, so old values must be cleared first.
        // Otherwise a field that is null now would inherit the previous entity's value for that
        // parameter.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, parameter 1 stays NULL and SQLite assigns a fresh _id, which
        // updateKeyAfterInsert then stores on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String qrCardId = entity.getQrCardId();
        if (qrCardId != null) {
            stmt.bindString(2, qrCardId);
        }
 
        String qrCardType = entity.getQrCardType();
        if (qrCardType != null) {
            stmt.bindString(3, qrCardType);
        }
 
        String tourid = entity.getTourid();
        if (tourid != null) {
            stmt.bindString(4, tourid);
        }
 
        String comingdate = entity.getComingdate();
        if (comingdate != null) {
            stmt.bindString(5, comingdate);
        }
 
        String originQrCode = entity.getOriginQrCode();
        if (originQrCode != null) {
            stmt.bindString(6, originQrCode);
        }
 
        String comingtime = entity.getComingtime();
        if (comingtime != null) {
            stmt.bindString(7, comingtime);
        }
 
        String yuyueid = entity.getYuyueid();
        if (yuyueid != null) {
            stmt.bindString(8, yuyueid);
        }
        // Both int fields are bound for every entity because their columns are NOT NULL; there is
        // no null case to skip.
        stmt.bindLong(9, entity.getVerifyStatus());
        stmt.bindLong(10, entity.getIsTimeoutButPass());
 
        String uploadErrorReson = entity.getUploadErrorReson();
        if (uploadErrorReson != null) {
            stmt.bindString(11, uploadErrorReson);
        }
 
        String DF_1 = entity.getDF_1();
        if (DF_1 != null) {
            stmt.bindString(12, DF_1);
        }
 
        String DF_2 = entity.getDF_2();
        if (DF_2 != null) {
            stmt.bindString(13, DF_2);
        }
 
        String DF_3 = entity.getDF_3();
        if (DF_3 != null) {
            stmt.bindString(14, DF_3);
        }
 
        String DF_4 = entity.getDF_4();
        if (DF_4 != null) {
            stmt.bindString(15, DF_4);
        }
 
        String DF_5 = entity.getDF_5();
        if (DF_5 != null) {
            stmt.bindString(16, DF_5);
        }
 
        String DF_6 = entity.getDF_6();
        if (DF_6 != null) {
            stmt.bindString(17, DF_6);
        }
 
        String DF_7 = entity.getDF_7();
        if (DF_7 != null) {
            stmt.bindString(18, DF_7);
        }
 
        String DF_8 = entity.getDF_8();
        if (DF_8 != null) {
            stmt.bindString(19, DF_8);
        }
 
        String DF_9 = entity.getDF_9();
        if (DF_9 != null) {
            stmt.bindString(20, DF_9);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QrLocalOfflineDbModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String qrCardId = entity.getQrCardId();
        if (qrCardId != null) {
            stmt.bindString(2, qrCardId);
        }
 
        String qrCardType = entity.getQrCardType();
        if (qrCardType != null) {
            stmt.bindString(3, qrCardType);
        }
 
        String tourid = entity.getTourid();
        if (tourid != null) {
            stmt.bindString(4, tourid);
        }
 
        String comingdate = entity.getComingdate();
        if (comingdate != null) {
            stmt.bindString(5, comingdate);
        }
 
        String originQrCode = entity.getOriginQrCode();
        if (originQrCode != null) {
            stmt.bindString(6, originQrCode);
        }
 
        String comingtime = entity.getComingtime();
        if (comingtime != null) {
            stmt.bindString(7, comingtime);
        }
 
        String yuyueid = entity.getYuyueid();
        if (yuyueid != null) {
            stmt.bindString(8, yuyueid);
        }
        stmt.bindLong(9, entity.getVerifyStatus());
        stmt.bindLong(10, entity.getIsTimeoutButPass());
 
        String uploadErrorReson = entity.getUploadErrorReson();
        if (uploadErrorReson != null) {
            stmt.bindString(11, uploadErrorReson);
        }
 
        String DF_1 = entity.getDF_1();
        if (DF_1 != null) {
            stmt.bindString(12, DF_1);
        }
 
        String DF_2 = entity.getDF_2();
        if (DF_2 != null) {
            stmt.bindString(13, DF_2);
        }
 
        String DF_3 = entity.getDF_3();
        if (DF_3 != null) {
            stmt.bindString(14, DF_3);
        }
 
        String DF_4 = entity.getDF_4();
        if (DF_4 != null) {
            stmt.bindString(15, DF_4);
        }
 
        String DF_5 = entity.getDF_5();
        if (DF_5 != null) {
            stmt.bindString(16, DF_5);
        }
 
        String DF_6 = entity.getDF_6();
        if (DF_6 != null) {
            stmt.bindString(17, DF_6);
        }
 
        String DF_7 = entity.getDF_7();
        if (DF_7 != null) {
            stmt.bindString(18, DF_7);
        }
 
        String DF_8 = entity.getDF_8();
        if (DF_8 != null) {
            stmt.bindString(19, DF_8);
        }
 
        String DF_9 = entity.getDF_9();
        if (DF_9 != null) {
            stmt.bindString(20, DF_9);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row. The id sits at offset + 0,
        // and a SQL NULL becomes a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QrLocalOfflineDbModel readEntity(Cursor cursor, int offset) {
        QrLocalOfflineDbModel entity = new QrLocalOfflineDbModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // qrCardId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // qrCardType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tourid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // comingdate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originQrCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // comingtime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // yuyueid
            cursor.getInt(offset + 8), // verifyStatus
            cursor.getInt(offset + 9), // isTimeoutButPass
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // uploadErrorReson
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // DF_1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // DF_2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // DF_3
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // DF_4
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // DF_5
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // DF_6
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // DF_7
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // DF_8
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // DF_9
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, QrLocalOfflineDbModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQrCardId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQrCardType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTourid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComingdate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOriginQrCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setComingtime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setYuyueid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getInt is used with no isNull check here; the NOT NULL columns mean these two values are
        // always present.
        entity.setVerifyStatus(cursor.getInt(offset + 8));
        entity.setIsTimeoutButPass(cursor.getInt(offset + 9));
        entity.setUploadErrorReson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDF_1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDF_2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDF_3(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDF_4(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDF_5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDF_6(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDF_7(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDF_8(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDF_9(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(QrLocalOfflineDbModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(QrLocalOfflineDbModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QrLocalOfflineDbModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
