/*
 * Maps QrLocalOnLineDbModel objects to rows of a SQLite table through greenDAO: a long
 * autoincrement key plus sixteen nullable text columns. The column order is fixed in four places
 * that must agree: the Properties ordinals, the CREATE TABLE statement, the 1-based bind indexes
 * in both bindValues overloads, and the cursor offsets in readKey and both readEntity methods.
 * Writes go through bindValues, and after an insert updateKeyAfterInsert stores the generated row
 * id back into the entity. Reads build a new entity or refill an existing one from a cursor.
 * getKey and hasKey let the base class tell inserted entities apart from new ones.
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
 * DAO for table {@link QrLocalOnLineDbModel}.
 */
public class QrLocalOnLineDbModelDao extends AbstractDao<QrLocalOnLineDbModel, Long> {

    /**
     * The same table name is repeated as a quoted literal in createTable and dropTable, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "QR_LOCAL_ON_LINE_DB_MODEL";

    /**
     * Properties of entity QrLocalOnLineDbModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and equals the cursor offset used in
         * readEntity; the fourth marks the primary key; the last is the SQL column name, here
         * "_id" rather than the field name.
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
         * The field name and the column name are the same for the DF_ properties, unlike the
         * earlier ones, which map camelCase fields to upper-case column names.
         */
        public final static Property DF_1 = new Property(8, String.class, "DF_1", false, "DF_1");
        public final static Property DF_2 = new Property(9, String.class, "DF_2", false, "DF_2");
        public final static Property DF_3 = new Property(10, String.class, "DF_3", false, "DF_3");
        public final static Property DF_4 = new Property(11, String.class, "DF_4", false, "DF_4");
        public final static Property DF_5 = new Property(12, String.class, "DF_5", false, "DF_5");
        public final static Property DF_6 = new Property(13, String.class, "DF_6", false, "DF_6");
        public final static Property DF_7 = new Property(14, String.class, "DF_7", false, "DF_7");
        public final static Property DF_8 = new Property(15, String.class, "DF_8", false, "DF_8");
        public final static Property DF_9 = new Property(16, String.class, "DF_9", false, "DF_9");
    }


    /**
     * Builds the DAO from its config alone, with no session passed to the base class.
     */
    public QrLocalOnLineDbModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the session to the base class along with the config.
     */
    public QrLocalOnLineDbModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space matters because the string is joined directly before the quoted table
        // name; with ifNotExists false, creating a table that already exists makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"QR_LOCAL_ON_LINE_DB_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"QR_CARD_ID\" TEXT," + // 1: qrCardId
                "\"QR_CARD_TYPE\" TEXT," + // 2: qrCardType
                "\"TOURID\" TEXT," + // 3: tourid
                "\"COMINGDATE\" TEXT," + // 4: comingdate
                "\"ORIGIN_QR_CODE\" TEXT," + // 5: originQrCode
                "\"COMINGTIME\" TEXT," + // 6: comingtime
                "\"YUYUEID\" TEXT," + // 7: yuyueid
                "\"DF_1\" TEXT," + // 8: DF_1
                "\"DF_2\" TEXT," + // 9: DF_2
                "\"DF_3\" TEXT," + // 10: DF_3
                "\"DF_4\" TEXT," + // 11: DF_4
                "\"DF_5\" TEXT," + // 12: DF_5
                "\"DF_6\" TEXT," + // 13: DF_6
                "\"DF_7\" TEXT," + // 14: DF_7
                "\"DF_8\" TEXT," + // 15: DF_8
                "\"DF_9\" TEXT);"); // 16: DF_9
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QR_LOCAL_ON_LINE_DB_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QrLocalOnLineDbModel entity) {
        // The statement may be reused from an earlier row, and null fields below are skipped
        // rather than bound, so clearing first makes each skipped slot NULL instead of keeping the
        // previous row's value.
        stmt.clearBindings();
 
        // When id is null nothing is bound to slot 1, so the INTEGER PRIMARY KEY AUTOINCREMENT
        // column gets NULL and SQLite assigns a new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind slots are 1-based, so each index is the property ordinal plus one: qrCardId has
        // ordinal 1 and binds to slot 2, and DF_9 has ordinal 16 and binds to slot 17.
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
 
        // The DF_ columns follow the same skip-when-null rule as the columns above, in ordinal
        // order 8 to 16.
        String DF_1 = entity.getDF_1();
        if (DF_1 != null) {
            stmt.bindString(9, DF_1);
        }
 
        String DF_2 = entity.getDF_2();
        if (DF_2 != null) {
            stmt.bindString(10, DF_2);
        }
 
        String DF_3 = entity.getDF_3();
        if (DF_3 != null) {
            stmt.bindString(11, DF_3);
        }
 
        String DF_4 = entity.getDF_4();
        if (DF_4 != null) {
            stmt.bindString(12, DF_4);
        }
 
        String DF_5 = entity.getDF_5();
        if (DF_5 != null) {
            stmt.bindString(13, DF_5);
        }
 
        String DF_6 = entity.getDF_6();
        if (DF_6 != null) {
            stmt.bindString(14, DF_6);
        }
 
        String DF_7 = entity.getDF_7();
        if (DF_7 != null) {
            stmt.bindString(15, DF_7);
        }
 
        String DF_8 = entity.getDF_8();
        if (DF_8 != null) {
            stmt.bindString(16, DF_8);
        }
 
        String DF_9 = entity.getDF_9();
        if (DF_9 != null) {
            stmt.bindString(17, DF_9);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload but on the raw Android statement
     * type; any change to the columns has to be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QrLocalOnLineDbModel entity) {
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
 
        String DF_1 = entity.getDF_1();
        if (DF_1 != null) {
            stmt.bindString(9, DF_1);
        }
 
        String DF_2 = entity.getDF_2();
        if (DF_2 != null) {
            stmt.bindString(10, DF_2);
        }
 
        String DF_3 = entity.getDF_3();
        if (DF_3 != null) {
            stmt.bindString(11, DF_3);
        }
 
        String DF_4 = entity.getDF_4();
        if (DF_4 != null) {
            stmt.bindString(12, DF_4);
        }
 
        String DF_5 = entity.getDF_5();
        if (DF_5 != null) {
            stmt.bindString(13, DF_5);
        }
 
        String DF_6 = entity.getDF_6();
        if (DF_6 != null) {
            stmt.bindString(14, DF_6);
        }
 
        String DF_7 = entity.getDF_7();
        if (DF_7 != null) {
            stmt.bindString(15, DF_7);
        }
 
        String DF_8 = entity.getDF_8();
        if (DF_8 != null) {
            stmt.bindString(16, DF_8);
        }
 
        String DF_9 = entity.getDF_9();
        if (DF_9 != null) {
            stmt.bindString(17, DF_9);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, so a NULL there returns null
        // instead of 0 from getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QrLocalOnLineDbModel readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, which lets the entity's columns start
        // partway through a row; with offset 5, id is read from column 5 and DF_9 from column 21.
        QrLocalOnLineDbModel entity = new QrLocalOnLineDbModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // qrCardId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // qrCardType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tourid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // comingdate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originQrCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // comingtime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // yuyueid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // DF_1
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // DF_2
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // DF_3
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // DF_4
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // DF_5
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // DF_6
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // DF_7
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // DF_8
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // DF_9
        );
        // A NULL column becomes a null field here, not an empty string.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QrLocalOnLineDbModel entity, int offset) {
        // Refills an existing object instead of creating one and overwrites every field, setting
        // null wherever the column is NULL, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQrCardId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQrCardType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTourid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComingdate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOriginQrCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setComingtime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setYuyueid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDF_1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDF_2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDF_3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDF_4(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDF_5(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDF_6(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDF_7(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDF_8(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDF_9(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QrLocalOnLineDbModel entity, long rowId) {
        // rowId is the id SQLite produced for the insert; writing it back means later getKey calls
        // on this same object return the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QrLocalOnLineDbModel entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QrLocalOnLineDbModel entity) {
        // A null id marks an entity that has no stored key yet, as in an entity built before its
        // first insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update statements for this entity type.
        return true;
    }
    
}
