/*
 * Maps MarkPoint objects to rows of the MARK_POINT SQLite table and back, for greenDAO's
 * AbstractDao. The Properties ordinals fix each field's position. A field with ordinal n is bound
 * as statement parameter n+1 and read from cursor column offset+n, so createTable, both
 * bindValues, both readEntity and readKey must keep the same column order. The key is the nullable
 * Long id in column _id at ordinal 1. A row inserted without an id gets one from SQLite, and
 * updateKeyAfterInsert copies it back onto the entity.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.bean.MarkPoint;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/**
 * DAO for table "MARK_POINT".
 */
public class MarkPointDao extends AbstractDao<MarkPoint, Long> {

    /**
     * The same name also appears as a literal in createTable and dropTable, so a rename has to
     * change all three.
     */
    public static final String TABLENAME = "MARK_POINT";

    /**
     * Properties of entity MarkPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 holds detailid, so the key is not the first column and any code reading it
         * must use offset + 1. Only Detailid and Id are object types and thus nullable; every
         * other property is a primitive and its column is NOT NULL.
         */
        public final static Property Detailid = new Property(0, String.class, "detailid", false, "DETAILID");
        /**
         * The true flag marks this as the key property, stored in the column named _id rather than
         * ID.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Km = new Property(2, double.class, "km", false, "KM");
        public final static Property Lat = new Property(3, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(4, double.class, "lng", false, "LNG");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Dur = new Property(6, long.class, "dur", false, "DUR");
        public final static Property Sp = new Property(7, double.class, "sp", false, "SP");
        public final static Property Steps = new Property(8, int.class, "steps", false, "STEPS");
        public final static Property Stepf = new Property(9, int.class, "stepf", false, "STEPF");
        public final static Property Avgbpm = new Property(10, int.class, "avgbpm", false, "AVGBPM");
        public final static Property Climb = new Property(11, double.class, "climb", false, "CLIMB");
        /**
         * Energy is a float in the entity but is stored as REAL, so it goes out through bindDouble
         * and comes back through getFloat, which narrows it again.
         */
        public final static Property Energy = new Property(12, float.class, "energy", false, "ENERGY");
        public final static Property Type = new Property(13, int.class, "type", false, "TYPE");
        public final static Property Pace = new Property(14, int.class, "pace", false, "PACE");
    }


    public MarkPointDao(DaoConfig config) {
        super(config);
    }

    public MarkPointDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MARK_POINT"
        // (...), so a call on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id makes SQLite hand out ids larger than any used before, even after
        // deletes; the trailing comments give each column's ordinal, matching Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"MARK_POINT\" (" +
                "\"DETAILID\" TEXT," + // 0: detailid
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: id
                "\"KM\" REAL NOT NULL ," + // 2: km
                "\"LAT\" REAL NOT NULL ," + // 3: lat
                "\"LNG\" REAL NOT NULL ," + // 4: lng
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"DUR\" INTEGER NOT NULL ," + // 6: dur
                "\"SP\" REAL NOT NULL ," + // 7: sp
                "\"STEPS\" INTEGER NOT NULL ," + // 8: steps
                "\"STEPF\" INTEGER NOT NULL ," + // 9: stepf
                "\"AVGBPM\" INTEGER NOT NULL ," + // 10: avgbpm
                "\"CLIMB\" REAL NOT NULL ," + // 11: climb
                "\"ENERGY\" REAL NOT NULL ," + // 12: energy
                "\"TYPE\" INTEGER NOT NULL ," + // 13: type
                "\"PACE\" INTEGER NOT NULL );"); // 14: pace
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MARK_POINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MarkPoint entity) {
        // Clearing first is needed because statements are reused across entities: a null field is
        // skipped below, so without clearing it would keep the previous entity's value instead of
        // storing NULL.
        stmt.clearBindings();

        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(1, detailid);
        }

        // When id is null its slot stays unbound, so NULL goes into the INTEGER PRIMARY KEY and
        // SQLite assigns a new row id; a non-null id is written as the key itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
        // Parameter indices are ordinal + 1; for example, Km has ordinal 2 and goes to index 3.
        // The int fields are widened to long by bindLong.
        stmt.bindDouble(3, entity.getKm());
        stmt.bindDouble(4, entity.getLat());
        stmt.bindDouble(5, entity.getLng());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getDur());
        stmt.bindDouble(8, entity.getSp());
        stmt.bindLong(9, entity.getSteps());
        stmt.bindLong(10, entity.getStepf());
        stmt.bindLong(11, entity.getAvgbpm());
        stmt.bindDouble(12, entity.getClimb());
        stmt.bindDouble(13, entity.getEnergy());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getPace());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MarkPoint entity) {
        // Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // a change to one must be copied to the other.
        stmt.clearBindings();

        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(1, detailid);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
        stmt.bindDouble(3, entity.getKm());
        stmt.bindDouble(4, entity.getLat());
        stmt.bindDouble(5, entity.getLng());
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getDur());
        stmt.bindDouble(8, entity.getSp());
        stmt.bindLong(9, entity.getSteps());
        stmt.bindLong(10, entity.getStepf());
        stmt.bindLong(11, entity.getAvgbpm());
        stmt.bindDouble(12, entity.getClimb());
        stmt.bindDouble(13, entity.getEnergy());
        stmt.bindLong(14, entity.getType());
        stmt.bindLong(15, entity.getPace());
    }

    @Override
    protected final Long updateKeyAfterInsert(MarkPoint entity, long rowId) {
        // rowId is the row id SQLite returned for the insert; storing it makes later updates and
        // deletes of this object hit the same row, and hasKey then reports true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MarkPoint entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MarkPoint entity) {
        // Reports false for an entity whose id is still null, that is, one not yet inserted; the
        // entity itself must be non-null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public MarkPoint readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order. Only
        // the two nullable columns are checked with isNull, because reading a NULL column with
        // getLong or getString would not give a Java null for the id.
        MarkPoint entity = new MarkPoint(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // detailid
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
                cursor.getDouble(offset + 2), // km
                cursor.getDouble(offset + 3), // lat
                cursor.getDouble(offset + 4), // lng
                cursor.getLong(offset + 5), // time
                cursor.getLong(offset + 6), // dur
                cursor.getDouble(offset + 7), // sp
                cursor.getInt(offset + 8), // steps
                cursor.getInt(offset + 9), // stepf
                cursor.getInt(offset + 10), // avgbpm
                cursor.getDouble(offset + 11), // climb
                cursor.getFloat(offset + 12), // energy
                cursor.getInt(offset + 13), // type
                cursor.getInt(offset + 14) // pace
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MarkPoint entity, int offset) {
        // Overwrites every field of an existing object from the row at offset, with the same
        // column positions and null handling as the constructor-based readEntity.
        entity.setDetailid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setKm(cursor.getDouble(offset + 2));
        entity.setLat(cursor.getDouble(offset + 3));
        entity.setLng(cursor.getDouble(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setDur(cursor.getLong(offset + 6));
        entity.setSp(cursor.getDouble(offset + 7));
        entity.setSteps(cursor.getInt(offset + 8));
        entity.setStepf(cursor.getInt(offset + 9));
        entity.setAvgbpm(cursor.getInt(offset + 10));
        entity.setClimb(cursor.getDouble(offset + 11));
        entity.setEnergy(cursor.getFloat(offset + 12));
        entity.setType(cursor.getInt(offset + 13));
        entity.setPace(cursor.getInt(offset + 14));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 1 because detailid occupies offset + 0; for example, with
        // offset 0 the id comes from column 1. A NULL id gives null.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }
}
