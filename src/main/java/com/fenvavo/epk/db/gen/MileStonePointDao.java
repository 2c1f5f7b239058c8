/*
 * Maps MileStonePoint objects to rows of the MILE_STONE_POINT table and back for greenDAO's
 * AbstractDao, which drives these overrides. bindValues writes the seventeen fields into a
 * prepared statement by position. updateKeyAfterInsert stores the generated row id on the entity.
 * readEntity builds or refreshes an entity from a cursor, and readKey reads only the key. Unlike a
 * key-first layout, the primary key "_id" sits second, after DETAILID. Every index here is
 * therefore shifted: the key binds at position 2 and is read at offset + 1. The createTable column
 * list, Property ordinals, bind positions and cursor offsets must be changed together.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.bean.MileStonePoint;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/**
 * DAO for table "MILE_STONE_POINT".
 */
public class MileStonePointDao extends AbstractDao<MileStonePoint, Long> {

    public static final String TABLENAME = "MILE_STONE_POINT";

    /**
     * Properties of entity MileStonePoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is a plain text column. The key follows at ordinal 1, so each later ordinal is
         * one more than its position among the non-key fields.
         */
        public final static Property Detailid = new Property(0, String.class, "detailid", false, "DETAILID");
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Km = new Property(2, int.class, "km", false, "KM");
        public final static Property Lat = new Property(3, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(4, double.class, "lng", false, "LNG");
        /**
         * time and dur are long and map to INTEGER. SQLite integers are 64-bit, so no precision is
         * lost.
         */
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Dur = new Property(6, long.class, "dur", false, "DUR");
        public final static Property Sp = new Property(7, double.class, "sp", false, "SP");
        public final static Property Steps = new Property(8, int.class, "steps", false, "STEPS");
        public final static Property Stepf = new Property(9, int.class, "stepf", false, "STEPF");
        public final static Property Avgbpm = new Property(10, int.class, "avgbpm", false, "AVGBPM");
        public final static Property Climb = new Property(11, double.class, "climb", false, "CLIMB");
        /**
         * energy is a float but has a REAL column. It is widened to double on bind and narrowed
         * back with getFloat on read, so it returns as the same float.
         */
        public final static Property Energy = new Property(12, float.class, "energy", false, "ENERGY");
        public final static Property Pace = new Property(13, int.class, "pace", false, "PACE");
        public final static Property SysSteps = new Property(14, int.class, "sysSteps", false, "SYS_STEPS");
        public final static Property SensorSteps = new Property(15, int.class, "sensorSteps", false, "SENSOR_STEPS");
        public final static Property Pacesteps = new Property(16, int.class, "pacesteps", false, "PACESTEPS");
    }

    public MileStonePointDao(DaoConfig config) {
        super(config);
    }

    public MileStonePointDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row. Ids only grow, unlike a
        // plain INTEGER PRIMARY KEY, which can hand out a freed top id again. Every column after
        // "_id" is NOT NULL because it backs a primitive.
        db.execSQL("CREATE TABLE " + constraint + "\"MILE_STONE_POINT\" (" +
                "\"DETAILID\" TEXT," + // 0: detailid
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 1: id
                "\"KM\" INTEGER NOT NULL ," + // 2: km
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
                "\"PACE\" INTEGER NOT NULL ," + // 13: pace
                "\"SYS_STEPS\" INTEGER NOT NULL ," + // 14: sysSteps
                "\"SENSOR_STEPS\" INTEGER NOT NULL ," + // 15: sensorSteps
                "\"PACESTEPS\" INTEGER NOT NULL );"); // 16: pacesteps
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MILE_STONE_POINT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MileStonePoint entity) {
        // Clearing first leaves a skipped nullable field (detailid or id) as NULL rather than a
        // value left over from an earlier bind.
        stmt.clearBindings();

        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(1, detailid);
        }

        // The key binds at position 2 because DETAILID occupies position 1. A null id stays
        // unbound, so SQLite assigns one on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
        // Primitives from here on are bound without null checks. Their positions are ordinal plus
        // one: km is ordinal 2, so it binds at 3, and pacesteps is ordinal 16, so it binds at 17.
        stmt.bindLong(3, entity.getKm());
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
        stmt.bindLong(14, entity.getPace());
        stmt.bindLong(15, entity.getSysSteps());
        stmt.bindLong(16, entity.getSensorSteps());
        stmt.bindLong(17, entity.getPacesteps());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MileStonePoint entity) {
        // Mirrors the DatabaseStatement overload above for the raw SQLiteStatement type. The two
        // must stay identical, or reads and writes diverge depending on which statement type is
        // used.
        stmt.clearBindings();

        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(1, detailid);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
        stmt.bindLong(3, entity.getKm());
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
        stmt.bindLong(14, entity.getPace());
        stmt.bindLong(15, entity.getSysSteps());
        stmt.bindLong(16, entity.getSensorSteps());
        stmt.bindLong(17, entity.getPacesteps());
    }

    @Override
    protected final Long updateKeyAfterInsert(MileStonePoint entity, long rowId) {
        // Copies the SQLite-assigned id onto the entity, so later updates and deletes address this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MileStonePoint entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MileStonePoint entity) {
        // Needs a non-null entity; a false result means the row has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public MileStonePoint readEntity(Cursor cursor, int offset) {
        // The arguments follow column order. For a cursor whose entity columns start at offset 3,
        // detailid comes from column 3 and id from column 4.
        MileStonePoint entity = new MileStonePoint(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // detailid
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
                cursor.getInt(offset + 2), // km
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
                cursor.getInt(offset + 13), // pace
                cursor.getInt(offset + 14), // sysSteps
                cursor.getInt(offset + 15), // sensorSteps
                cursor.getInt(offset + 16) // pacesteps
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MileStonePoint entity, int offset) {
        entity.setDetailid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // Primitive columns are read without isNull checks because createTable declares each of
        // them NOT NULL.
        entity.setKm(cursor.getInt(offset + 2));
        entity.setLat(cursor.getDouble(offset + 3));
        entity.setLng(cursor.getDouble(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setDur(cursor.getLong(offset + 6));
        entity.setSp(cursor.getDouble(offset + 7));
        entity.setSteps(cursor.getInt(offset + 8));
        entity.setStepf(cursor.getInt(offset + 9));
        entity.setAvgbpm(cursor.getInt(offset + 10));
        entity.setClimb(cursor.getDouble(offset + 11));
        // Read back with getFloat to match the float field, even though the column holds a double.
        entity.setEnergy(cursor.getFloat(offset + 12));
        entity.setPace(cursor.getInt(offset + 13));
        entity.setSysSteps(cursor.getInt(offset + 14));
        entity.setSensorSteps(cursor.getInt(offset + 15));
        entity.setPacesteps(cursor.getInt(offset + 16));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads offset + 1 rather than offset + 0, because "_id" is the second column of this
        // table.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }
}
