/*
 * Maps ServiceCountModel objects to a four-column SQLite table through greenDAO. The Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind indexes and the cursor offsets all
 * follow the same order: id, date, card type, entry count. Inserts bind fields with bindValues,
 * and the generated row id is copied back into the entity afterwards. Reads either build a new
 * entity or refill an existing one.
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
 * DAO for table {@link ServiceCountModel}.
 */
public class ServiceCountModelDao extends AbstractDao<ServiceCountModel, Long> {

    /**
     * The same name is repeated as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "SERVICE_COUNT_MODEL";

    /**
     * Properties of entity ServiceCountModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property CardType = new Property(2, String.class, "cardType", false, "CARD_TYPE");
        /**
         * The entity field is an Integer, but it is written with bindLong and read with getInt, so
         * the value is widened on write and narrowed on read.
         */
        public final static Property EnterCount = new Property(3, Integer.class, "enterCount", false, "ENTER_COUNT");
    }


    public ServiceCountModelDao(DaoConfig config) {
        super(config);
    }
    
    public ServiceCountModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without ifNotExists, the statement fails if the table is already present.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_COUNT_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" TEXT," + // 1: date
                "\"CARD_TYPE\" TEXT," + // 2: cardType
                "\"ENTER_COUNT\" INTEGER);"); // 3: enterCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_COUNT_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ServiceCountModel entity) {
        // Clearing matters because null fields are not bound; without it a reused statement could
        // keep values from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so SQLite fills the AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(3, cardType);
        }
 
        Integer enterCount = entity.getEnterCount();
        if (enterCount != null) {
            // Slot 4 is ordinal 3 plus one; the Integer is unboxed and widened to long for
            // binding.
            stmt.bindLong(4, enterCount);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does, slot for slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceCountModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(3, cardType);
        }
 
        Integer enterCount = entity.getEnterCount();
        if (enterCount != null) {
            stmt.bindLong(4, enterCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null, not 0, when the key column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ServiceCountModel readEntity(Cursor cursor, int offset) {
        // Reads columns at offset plus ordinal; with offset 0, enterCount comes from column 3, and
        // a NULL there gives a null Integer rather than 0.
        ServiceCountModel entity = new ServiceCountModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cardType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // enterCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ServiceCountModel entity, int offset) {
        // Overwrites all four fields of the given object, including setting null for NULL columns,
        // so the defaults from the no-argument constructor do not survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnterCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ServiceCountModel entity, long rowId) {
        // Stores the row id SQLite produced so that later getKey calls on this object return it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ServiceCountModel entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServiceCountModel entity) {
        // Only a non-null id counts as having a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows the base class to run updates for this entity type.
        return true;
    }
    
}
