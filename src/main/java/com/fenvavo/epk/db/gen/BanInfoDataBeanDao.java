/*
 * Maps BanInfoDataBean objects to and from the BAN_INFO_DATA_BEAN table through greenDAO's
 * AbstractDao, with a Long key. One ordering ties the whole class together: a property's ordinal n
 * is column n in createTable, parameter n + 1 in bindValues, and cursor column offset + n in
 * readEntity. When Id is null, an insert leaves _id to SQLite's AUTOINCREMENT, and
 * updateKeyAfterInsert copies the new row id back into the entity. After that, later updates and
 * deletes can find the row by key.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.bean.BanInfoDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/**
 * DAO for table "BAN_INFO_DATA_BEAN".
 */
public class BanInfoDataBeanDao extends AbstractDao<BanInfoDataBean, Long> {

    /**
     * createTable and dropTable spell this name out literally, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "BAN_INFO_DATA_BEAN";

    /**
     * Properties of entity BanInfoDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as key (the true argument). It maps to _id, the
         * INTEGER PRIMARY KEY AUTOINCREMENT column.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        /**
         * detailid is an ordinary nullable TEXT column here, not a key. Nothing in the table stops
         * several rows from sharing one detailid.
         */
        public final static Property Detailid = new Property(1, String.class, "detailid", false, "DETAILID");
        /**
         * rid is a primitive long, so it is always bound and its column is INTEGER NOT NULL.
         */
        public final static Property Rid = new Property(2, long.class, "rid", false, "RID");
        /**
         * Stored as plain TEXT. This DAO does no parsing, so the string is written and read back
         * exactly as the entity holds it.
         */
        public final static Property ListJson = new Property(3, String.class, "listJson", false, "LIST_JSON");
        public final static Property Pb_id = new Property(4, String.class, "pb_id", false, "PB_ID");
    }

    public BanInfoDataBeanDao(DaoConfig config) {
        super(config);
    }

    public BanInfoDataBeanDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this again on an existing table leaves the table and its
        // rows as they are instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BAN_INFO_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"DETAILID\" TEXT," + // 1: detailid
                "\"RID\" INTEGER NOT NULL ," + // 2: rid
                "\"LIST_JSON\" TEXT," + // 3: listJson
                "\"PB_ID\" TEXT);"); // 4: pb_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BAN_INFO_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BanInfoDataBean entity) {
        // Null fields below are skipped, not bound. Without clearing, a reused statement would
        // keep the previous entity's value for any field that is null now.
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            // A null Id leaves parameter 1 as NULL, which lets AUTOINCREMENT choose the next _id.
            stmt.bindLong(1, Id);
        }

        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(2, detailid);
        }
        // Bound unconditionally because a primitive long cannot be null.
        stmt.bindLong(3, entity.getRid());

        String listJson = entity.getListJson();
        if (listJson != null) {
            stmt.bindString(4, listJson);
        }

        String pb_id = entity.getPb_id();
        if (pb_id != null) {
            stmt.bindString(5, pb_id);
        }
    }

    /**
     * Same mapping as the DatabaseStatement version but for a raw SQLiteStatement. A change to one
     * must be mirrored in the other, index for index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BanInfoDataBean entity) {
        stmt.clearBindings();

        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(2, detailid);
        }
        stmt.bindLong(3, entity.getRid());

        String listJson = entity.getListJson();
        if (listJson != null) {
            stmt.bindString(4, listJson);
        }

        String pb_id = entity.getPb_id();
        if (pb_id != null) {
            stmt.bindString(5, pb_id);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(BanInfoDataBean entity, long rowId) {
        // Example: an insert that SQLite stores as row 7 sets the entity's Id to 7. From then on,
        // hasKey returns true and getKey returns 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BanInfoDataBean entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BanInfoDataBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the three-argument readEntity refill an existing entity through its setters.
        return true;
    }

    @Override
    public BanInfoDataBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 0, Id comes
        // from column 0 and pb_id from column 4. The isNull checks keep missing text and a missing
        // Id as null rather than 0 or an empty string.
        BanInfoDataBean entity = new BanInfoDataBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // detailid
                cursor.getLong(offset + 2), // rid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // listJson
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // pb_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BanInfoDataBean entity, int offset) {
        // Overwrites every field of an existing entity, the key included, with the same column
        // mapping and null handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRid(cursor.getLong(offset + 2));
        entity.setListJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPb_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, giving null when that cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
