/*
 * Maps MonthsBean objects to rows of the MONTHS_BEAN table and back for greenDAO's AbstractDao,
 * which calls these methods during insert, update, load and refresh. bindValues writes the
 * eighteen fields into a prepared statement by position, skipping null strings so they are stored
 * as NULL. updateKeyAfterInsert then puts SQLite's row id on the entity. readEntity rebuilds or
 * refreshes an entity from a cursor, and readKey reads just the key, which sits in the second
 * column after RECORDID. Nullable text columns and primitive NOT NULL columns are interleaved. Any
 * change to one of createTable, the Property ordinals, the bind positions or the cursor offsets
 * must be matched in the other three.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.bean.MonthsBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/**
 * DAO for table "MONTHS_BEAN".
 */
public class MonthsBeanDao extends AbstractDao<MonthsBean, Long> {

    public static final String TABLENAME = "MONTHS_BEAN";

    /**
     * Properties of entity MonthsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 precedes the key, so the key column "_id" has ordinal 1.
         */
        public final static Property Recordid = new Property(0, String.class, "recordid", false, "RECORDID");
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Year = new Property(2, String.class, "year", false, "YEAR");
        public final static Property Month = new Property(3, String.class, "month", false, "MONTH");
        /**
         * percent, target and the distance fields are text, not numbers. Comparisons or ORDER BY
         * on them in SQL are string-based, where "10" sorts before "9".
         */
        public final static Property Percent = new Property(4, String.class, "percent", false, "PERCENT");
        public final static Property Target = new Property(5, String.class, "target", false, "TARGET");
        public final static Property Distance = new Property(6, String.class, "distance", false, "DISTANCE");
        public final static Property Indoor_distance = new Property(7, String.class, "indoor_distance", false, "INDOOR_DISTANCE");
        public final static Property Outdoor_distance = new Property(8, String.class, "outdoor_distance", false, "OUTDOOR_DISTANCE");
        public final static Property Number = new Property(9, int.class, "number", false, "NUMBER");
        /**
         * time is the only long here and maps to a 64-bit INTEGER. The other numeric fields are
         * int.
         */
        public final static Property Time = new Property(10, long.class, "time", false, "TIME");
        public final static Property Consume = new Property(11, int.class, "consume", false, "CONSUME");
        /**
         * type is a nullable text column placed between two groups of primitive columns. Its
         * position, 13 for binding, must be kept when columns are added.
         */
        public final static Property Type = new Property(12, String.class, "type", false, "TYPE");
        public final static Property Steps = new Property(13, int.class, "steps", false, "STEPS");
        public final static Property Climb = new Property(14, int.class, "climb", false, "CLIMB");
        public final static Property Descend = new Property(15, int.class, "descend", false, "DESCEND");
        public final static Property Time_pause = new Property(16, int.class, "time_pause", false, "TIME_PAUSE");
        public final static Property Wea_info = new Property(17, String.class, "wea_info", false, "WEA_INFO");
    }

    public MonthsBeanDao(DaoConfig config) {
        super(config);
    }

    public MonthsBeanDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Plain "INTEGER PRIMARY KEY" without AUTOINCREMENT: the column is the row id, and after
        // the highest row is deleted its id may be handed out again. TEXT columns accept NULL,
        // while INTEGER columns are NOT NULL because they back primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"MONTHS_BEAN\" (" +
                "\"RECORDID\" TEXT," + // 0: recordid
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: id
                "\"YEAR\" TEXT," + // 2: year
                "\"MONTH\" TEXT," + // 3: month
                "\"PERCENT\" TEXT," + // 4: percent
                "\"TARGET\" TEXT," + // 5: target
                "\"DISTANCE\" TEXT," + // 6: distance
                "\"INDOOR_DISTANCE\" TEXT," + // 7: indoor_distance
                "\"OUTDOOR_DISTANCE\" TEXT," + // 8: outdoor_distance
                "\"NUMBER\" INTEGER NOT NULL ," + // 9: number
                "\"TIME\" INTEGER NOT NULL ," + // 10: time
                "\"CONSUME\" INTEGER NOT NULL ," + // 11: consume
                "\"TYPE\" TEXT," + // 12: type
                "\"STEPS\" INTEGER NOT NULL ," + // 13: steps
                "\"CLIMB\" INTEGER NOT NULL ," + // 14: climb
                "\"DESCEND\" INTEGER NOT NULL ," + // 15: descend
                "\"TIME_PAUSE\" INTEGER NOT NULL ," + // 16: time_pause
                "\"WEA_INFO\" TEXT);"); // 17: wea_info
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MONTHS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MonthsBean entity) {
        // Clearing first makes every null string skipped below go in as NULL rather than a string
        // bound for an earlier entity on the same statement.
        stmt.clearBindings();

        String recordid = entity.getRecordid();
        if (recordid != null) {
            stmt.bindString(1, recordid);
        }

        // The key binds at position 2 because RECORDID holds position 1. Leaving a null id unbound
        // lets SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(3, year);
        }

        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(4, month);
        }

        // The check treats only null as absent. An empty string is bound and stored as an empty
        // TEXT value, which is distinct from NULL.
        String percent = entity.getPercent();
        if (percent != null) {
            stmt.bindString(5, percent);
        }

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(6, target);
        }

        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(7, distance);
        }

        String indoor_distance = entity.getIndoor_distance();
        if (indoor_distance != null) {
            stmt.bindString(8, indoor_distance);
        }

        String outdoor_distance = entity.getOutdoor_distance();
        if (outdoor_distance != null) {
            stmt.bindString(9, outdoor_distance);
        }
        // Primitives are bound unconditionally, so a 0 is stored as 0 and can't be told apart from
        // an unset value.
        stmt.bindLong(10, entity.getNumber());
        stmt.bindLong(11, entity.getTime());
        stmt.bindLong(12, entity.getConsume());

        // Position 13 follows ordinal 12. Null checks resume here because type is a String.
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(13, type);
        }
        stmt.bindLong(14, entity.getSteps());
        stmt.bindLong(15, entity.getClimb());
        stmt.bindLong(16, entity.getDescend());
        stmt.bindLong(17, entity.getTime_pause());

        // wea_info is the last column, ordinal 17, bound at position 18. The statement therefore
        // has eighteen parameters.
        String wea_info = entity.getWea_info();
        if (wea_info != null) {
            stmt.bindString(18, wea_info);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MonthsBean entity) {
        // Same field order and null handling as the DatabaseStatement overload above, for raw
        // Android statements. The two bodies must change together.
        stmt.clearBindings();

        String recordid = entity.getRecordid();
        if (recordid != null) {
            stmt.bindString(1, recordid);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(3, year);
        }

        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(4, month);
        }

        String percent = entity.getPercent();
        if (percent != null) {
            stmt.bindString(5, percent);
        }

        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(6, target);
        }

        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(7, distance);
        }

        String indoor_distance = entity.getIndoor_distance();
        if (indoor_distance != null) {
            stmt.bindString(8, indoor_distance);
        }

        String outdoor_distance = entity.getOutdoor_distance();
        if (outdoor_distance != null) {
            stmt.bindString(9, outdoor_distance);
        }
        stmt.bindLong(10, entity.getNumber());
        stmt.bindLong(11, entity.getTime());
        stmt.bindLong(12, entity.getConsume());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(13, type);
        }
        stmt.bindLong(14, entity.getSteps());
        stmt.bindLong(15, entity.getClimb());
        stmt.bindLong(16, entity.getDescend());
        stmt.bindLong(17, entity.getTime_pause());

        String wea_info = entity.getWea_info();
        if (wea_info != null) {
            stmt.bindString(18, wea_info);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(MonthsBean entity, long rowId) {
        // After an insert, stores the id SQLite picked on the entity, so its next update targets
        // this row instead of inserting again.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MonthsBean entity) {
        // Gives null for a null entity and for an entity that has not been inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MonthsBean entity) {
        // Unlike getKey, dereferences the entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows readEntity(cursor, entity, offset) to overwrite an existing instance, for example
        // when refreshing it from the database.
        return true;
    }

    @Override
    public MonthsBean readEntity(Cursor cursor, int offset) {
        // The constructor takes fields in column order. Every String is guarded with isNull, while
        // primitives are read directly because their columns can't hold NULL. With offset 2,
        // recordid comes from column 2, id from column 3 and wea_info from column 19.
        MonthsBean entity = new MonthsBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // recordid
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // year
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // month
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // percent
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // target
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // distance
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // indoor_distance
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // outdoor_distance
                cursor.getInt(offset + 9), // number
                cursor.getLong(offset + 10), // time
                cursor.getInt(offset + 11), // consume
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // type
                cursor.getInt(offset + 13), // steps
                cursor.getInt(offset + 14), // climb
                cursor.getInt(offset + 15), // descend
                cursor.getInt(offset + 16), // time_pause
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // wea_info
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MonthsBean entity, int offset) {
        // The in-place variant reads the same positions as the constructor path above and replaces
        // every field, including the key.
        entity.setRecordid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setYear(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMonth(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPercent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTarget(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDistance(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIndoor_distance(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOutdoor_distance(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // getInt and getLong here rely on the NOT NULL declarations in createTable.
        entity.setNumber(cursor.getInt(offset + 9));
        entity.setTime(cursor.getLong(offset + 10));
        entity.setConsume(cursor.getInt(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSteps(cursor.getInt(offset + 13));
        entity.setClimb(cursor.getInt(offset + 14));
        entity.setDescend(cursor.getInt(offset + 15));
        entity.setTime_pause(cursor.getInt(offset + 16));
        entity.setWea_info(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads offset + 1 because "_id" is the second column of this table.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }
}
