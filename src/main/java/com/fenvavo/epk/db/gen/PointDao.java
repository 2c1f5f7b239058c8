/*
 * Maps Point objects to rows of the SQLite table POINT through greenDAO's AbstractDao, using a
 * Long row id as the key. createTable and dropTable manage the schema, and the Properties ordinals
 * name the 27 columns in order. bindValues writes an entity into a prepared statement's 1-based
 * parameters, and the readEntity and readKey methods rebuild objects from a cursor starting at a
 * given column offset. All of these rely on one shared column order: property ordinal n is
 * statement parameter n+1 and cursor column offset+n, so a column that is added or moved must be
 * changed in every one of them together.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.bean.Point;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/** 
 * DAO for table "POINT".
*/
public class PointDao extends AbstractDao<Point, Long> {

    /**
     * Table name; createTable and dropTable spell the same quoted name out in their SQL rather
     * than reading this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "POINT";

    /**
     * Properties of entity Point.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */ 
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name; Id is the only key and maps to the _id column, and every ordinal must equal the
         * column's position used when binding and reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Detailid = new Property(1, String.class, "detailid", false, "DETAILID");
        /**
         * Lat, Lng, Alt and Prealt are doubles while the REAL columns from Pretime onward are
         * floats; both are stored as SQLite REAL, so float fields are widened to double when bound
         * and narrowed back by getFloat when read.
         */
        public final static Property Lat = new Property(2, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(3, double.class, "lng", false, "LNG");
        public final static Property Alt = new Property(4, double.class, "alt", false, "ALT");
        public final static Property Prealt = new Property(5, double.class, "prealt", false, "PREALT");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property Pretime = new Property(7, float.class, "pretime", false, "PRETIME");
        public final static Property Bpm = new Property(8, int.class, "bpm", false, "BPM");
        public final static Property Predist = new Property(9, float.class, "predist", false, "PREDIST");
        public final static Property Preenergy = new Property(10, float.class, "preenergy", false, "PREENERGY");
        public final static Property Presp = new Property(11, float.class, "presp", false, "PRESP");
        public final static Property Time = new Property(12, float.class, "time", false, "TIME");
        public final static Property Dist = new Property(13, float.class, "dist", false, "DIST");
        public final static Property Pressure = new Property(14, float.class, "pressure", false, "PRESSURE");
        public final static Property Height = new Property(15, float.class, "height", false, "HEIGHT");
        public final static Property Preheight = new Property(16, float.class, "preheight", false, "PREHEIGHT");
        public final static Property Steps = new Property(17, int.class, "steps", false, "STEPS");
        public final static Property Presteps = new Property(18, int.class, "presteps", false, "PRESTEPS");
        public final static Property Prestepf = new Property(19, int.class, "prestepf", false, "PRESTEPF");
        public final static Property Photo = new Property(20, String.class, "photo", false, "PHOTO");
        public final static Property SysSteps = new Property(21, int.class, "sysSteps", false, "SYS_STEPS");
        public final static Property SensorSteps = new Property(22, int.class, "sensorSteps", false, "SENSOR_STEPS");
        public final static Property Presyssteps = new Property(23, int.class, "presyssteps", false, "PRESYSSTEPS");
        public final static Property Prepacesteps = new Property(24, int.class, "prepacesteps", false, "PREPACESTEPS");
        public final static Property Pacesteps = new Property(25, int.class, "pacesteps", false, "PACESTEPS");
        public final static Property Presensorsteps = new Property(26, int.class, "presensorsteps", false, "PRESENSORSTEPS");
    }


    public PointDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DbSession to AbstractDao.
     */
    public PointDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "POINT" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, DETAILID and PHOTO lack NOT NULL, and these are exactly the three columns that
        // bindValues may leave unbound and that readEntity checks with isNull. AUTOINCREMENT lets
        // SQLite pick the id when _id is NULL on insert and keeps it from reusing ids of deleted
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"POINT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DETAILID\" TEXT," + // 1: detailid
                "\"LAT\" REAL NOT NULL ," + // 2: lat
                "\"LNG\" REAL NOT NULL ," + // 3: lng
                "\"ALT\" REAL NOT NULL ," + // 4: alt
                "\"PREALT\" REAL NOT NULL ," + // 5: prealt
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"PRETIME\" REAL NOT NULL ," + // 7: pretime
                "\"BPM\" INTEGER NOT NULL ," + // 8: bpm
                "\"PREDIST\" REAL NOT NULL ," + // 9: predist
                "\"PREENERGY\" REAL NOT NULL ," + // 10: preenergy
                "\"PRESP\" REAL NOT NULL ," + // 11: presp
                "\"TIME\" REAL NOT NULL ," + // 12: time
                "\"DIST\" REAL NOT NULL ," + // 13: dist
                "\"PRESSURE\" REAL NOT NULL ," + // 14: pressure
                "\"HEIGHT\" REAL NOT NULL ," + // 15: height
                "\"PREHEIGHT\" REAL NOT NULL ," + // 16: preheight
                "\"STEPS\" INTEGER NOT NULL ," + // 17: steps
                "\"PRESTEPS\" INTEGER NOT NULL ," + // 18: presteps
                "\"PRESTEPF\" INTEGER NOT NULL ," + // 19: prestepf
                "\"PHOTO\" TEXT," + // 20: photo
                "\"SYS_STEPS\" INTEGER NOT NULL ," + // 21: sysSteps
                "\"SENSOR_STEPS\" INTEGER NOT NULL ," + // 22: sensorSteps
                "\"PRESYSSTEPS\" INTEGER NOT NULL ," + // 23: presyssteps
                "\"PREPACESTEPS\" INTEGER NOT NULL ," + // 24: prepacesteps
                "\"PACESTEPS\" INTEGER NOT NULL ," + // 25: pacesteps
                "\"PRESENSORSTEPS\" INTEGER NOT NULL );"); // 26: presensorsteps
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "POINT", which succeeds when the table is
        // missing; with false a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POINT\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity; statement parameters are
     * 1-based, so property ordinal n goes to index n+1, e.g. lat (ordinal 2) to index 3 and
     * presensorsteps (ordinal 26) to index 27.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Point entity) {
        // Clearing first resets every parameter to NULL, so a reused statement carries no value
        // from a previous entity into the parameters skipped below.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and the AUTOINCREMENT key then makes SQLite assign a
        // new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(2, detailid);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns; int fields
        // such as state go through bindLong and float fields through bindDouble.
        stmt.bindDouble(3, entity.getLat());
        stmt.bindDouble(4, entity.getLng());
        stmt.bindDouble(5, entity.getAlt());
        stmt.bindDouble(6, entity.getPrealt());
        stmt.bindLong(7, entity.getState());
        stmt.bindDouble(8, entity.getPretime());
        stmt.bindLong(9, entity.getBpm());
        stmt.bindDouble(10, entity.getPredist());
        stmt.bindDouble(11, entity.getPreenergy());
        stmt.bindDouble(12, entity.getPresp());
        stmt.bindDouble(13, entity.getTime());
        stmt.bindDouble(14, entity.getDist());
        stmt.bindDouble(15, entity.getPressure());
        stmt.bindDouble(16, entity.getHeight());
        stmt.bindDouble(17, entity.getPreheight());
        stmt.bindLong(18, entity.getSteps());
        stmt.bindLong(19, entity.getPresteps());
        stmt.bindLong(20, entity.getPrestepf());
 
        // Like detailid, photo is bound only when non-null, so a null photo stays NULL in the
        // nullable PHOTO column.
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(21, photo);
        }
        stmt.bindLong(22, entity.getSysSteps());
        stmt.bindLong(23, entity.getSensorSteps());
        stmt.bindLong(24, entity.getPresyssteps());
        stmt.bindLong(25, entity.getPrepacesteps());
        stmt.bindLong(26, entity.getPacesteps());
        stmt.bindLong(27, entity.getPresensorsteps());
    }

    /**
     * Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; the two
     * must stay identical or stored rows would differ depending on which statement type the base
     * class passes in.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Point entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(2, detailid);
        }
        stmt.bindDouble(3, entity.getLat());
        stmt.bindDouble(4, entity.getLng());
        stmt.bindDouble(5, entity.getAlt());
        stmt.bindDouble(6, entity.getPrealt());
        stmt.bindLong(7, entity.getState());
        stmt.bindDouble(8, entity.getPretime());
        stmt.bindLong(9, entity.getBpm());
        stmt.bindDouble(10, entity.getPredist());
        stmt.bindDouble(11, entity.getPreenergy());
        stmt.bindDouble(12, entity.getPresp());
        stmt.bindDouble(13, entity.getTime());
        stmt.bindDouble(14, entity.getDist());
        stmt.bindDouble(15, entity.getPressure());
        stmt.bindDouble(16, entity.getHeight());
        stmt.bindDouble(17, entity.getPreheight());
        stmt.bindLong(18, entity.getSteps());
        stmt.bindLong(19, entity.getPresteps());
        stmt.bindLong(20, entity.getPrestepf());
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(21, photo);
        }
        stmt.bindLong(22, entity.getSysSteps());
        stmt.bindLong(23, entity.getSensorSteps());
        stmt.bindLong(24, entity.getPresyssteps());
        stmt.bindLong(25, entity.getPrepacesteps());
        stmt.bindLong(26, entity.getPacesteps());
        stmt.bindLong(27, entity.getPresensorsteps());
    }

    /**
     * Receives the row id SQLite assigned on insert and writes it into the entity, so later
     * updates or deletes of the same object target that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Point entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Point entity) {
        // Returns null for a null entity as well as for a Point whose id has not been set yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity carries an id, set either by the caller or by
     * updateKeyAfterInsert; a new Point with a null id gives false.
     */
    @Override
    public boolean hasKey(Point entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true so the base class treats Point instances as mutable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new Point from one cursor row, where offset is the first column of this entity:
     * with offset 5, id is read from column 5, lat from column 7 and presensorsteps from column
     * 31. The arguments must follow the Point constructor's parameter order, and only id, detailid
     * and photo are read as nullable since every other column is NOT NULL.
     */
    @Override
    public Point readEntity(Cursor cursor, int offset) {
        Point entity = new Point(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // detailid
            cursor.getDouble(offset + 2), // lat
            cursor.getDouble(offset + 3), // lng
            cursor.getDouble(offset + 4), // alt
            cursor.getDouble(offset + 5), // prealt
            cursor.getInt(offset + 6), // state
            cursor.getFloat(offset + 7), // pretime
            cursor.getInt(offset + 8), // bpm
            cursor.getFloat(offset + 9), // predist
            cursor.getFloat(offset + 10), // preenergy
            cursor.getFloat(offset + 11), // presp
            cursor.getFloat(offset + 12), // time
            cursor.getFloat(offset + 13), // dist
            cursor.getFloat(offset + 14), // pressure
            cursor.getFloat(offset + 15), // height
            cursor.getFloat(offset + 16), // preheight
            cursor.getInt(offset + 17), // steps
            cursor.getInt(offset + 18), // presteps
            cursor.getInt(offset + 19), // prestepf
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // photo
            cursor.getInt(offset + 21), // sysSteps
            cursor.getInt(offset + 22), // sensorSteps
            cursor.getInt(offset + 23), // presyssteps
            cursor.getInt(offset + 24), // prepacesteps
            cursor.getInt(offset + 25), // pacesteps
            cursor.getInt(offset + 26) // presensorsteps
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Point in place from the same column layout, keeping
     * the object itself; it must list the same 27 columns as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, Point entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLat(cursor.getDouble(offset + 2));
        entity.setLng(cursor.getDouble(offset + 3));
        entity.setAlt(cursor.getDouble(offset + 4));
        entity.setPrealt(cursor.getDouble(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setPretime(cursor.getFloat(offset + 7));
        entity.setBpm(cursor.getInt(offset + 8));
        entity.setPredist(cursor.getFloat(offset + 9));
        entity.setPreenergy(cursor.getFloat(offset + 10));
        entity.setPresp(cursor.getFloat(offset + 11));
        entity.setTime(cursor.getFloat(offset + 12));
        entity.setDist(cursor.getFloat(offset + 13));
        entity.setPressure(cursor.getFloat(offset + 14));
        entity.setHeight(cursor.getFloat(offset + 15));
        entity.setPreheight(cursor.getFloat(offset + 16));
        entity.setSteps(cursor.getInt(offset + 17));
        entity.setPresteps(cursor.getInt(offset + 18));
        entity.setPrestepf(cursor.getInt(offset + 19));
        entity.setPhoto(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSysSteps(cursor.getInt(offset + 21));
        entity.setSensorSteps(cursor.getInt(offset + 22));
        entity.setPresyssteps(cursor.getInt(offset + 23));
        entity.setPrepacesteps(cursor.getInt(offset + 24));
        entity.setPacesteps(cursor.getInt(offset + 25));
        entity.setPresensorsteps(cursor.getInt(offset + 26));
     }
    
    /**
     * Reads only the key column at offset, returning null when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}
