/*
 * Maps DaysBean objects to the DAYS_BEAN table through greenDAO's AbstractDao, using a String key
 * instead of a row id. The table has seventeen TEXT columns, the key included, so numeric and date
 * values are stored as strings; rid is the only INTEGER column. Writes go through the two
 * bindValues variants, and reads go through readEntity and readKey. Both directions depend on one
 * ordering: a property's ordinal n is parameter n + 1 when binding and cursor column offset + n
 * when reading. The key comes from the entity itself, so an insert writes nothing back to it.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.bean.DaysBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/**
 * DAO for table "DAYS_BEAN". Rows are keyed by the record's detailid.
 */
public class DaysBeanDao extends AbstractDao<DaysBean, String> {

    /**
     * createTable and dropTable spell this name out literally, so a rename must touch this
     * constant and both of those statements.
     */
    public static final String TABLENAME = "DAYS_BEAN";

    /**
     * Properties of entity DaysBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as key. Its column is TEXT PRIMARY KEY NOT NULL,
         * so every row needs a distinct, non-null detailid.
         */
        public final static Property Detailid = new Property(0, String.class, "detailid", true, "DETAILID");
        /**
         * Distance is stored as text, so ordering by this column compares strings. For example,
         * 10.5 sorts before 9.2 because the character 1 comes before 9.
         */
        public final static Property Distance = new Property(1, String.class, "distance", false, "DISTANCE");
        /**
         * Kept as text like the rest, so the table does no arithmetic on durations.
         */
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property Starttime = new Property(3, String.class, "starttime", false, "STARTTIME");
        public final static Property Pace = new Property(4, String.class, "pace", false, "PACE");
        public final static Property Totalenergy = new Property(5, String.class, "totalenergy", false, "TOTALENERGY");
        /**
         * Type is free text; the table itself puts no limit on which values it may hold.
         */
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        /**
         * Year, month and day are three separate text columns. A query must match their exact
         * string form, so 3 and 03 count as different months.
         */
        public final static Property Year = new Property(7, String.class, "year", false, "YEAR");
        public final static Property Month = new Property(8, String.class, "month", false, "MONTH");
        public final static Property Day = new Property(9, String.class, "day", false, "DAY");
        public final static Property Climb = new Property(10, String.class, "climb", false, "CLIMB");
        public final static Property Descend = new Property(11, String.class, "descend", false, "DESCEND");
        /**
         * Ordinal 12, so it binds at parameter 13 and reads from offset + 12.
         */
        public final static Property Time_pause = new Property(12, String.class, "time_pause", false, "TIME_PAUSE");
        public final static Property Problem = new Property(13, String.class, "problem", false, "PROBLEM");
        public final static Property WeaInfo = new Property(14, String.class, "weaInfo", false, "WEA_INFO");
        public final static Property Image = new Property(15, String.class, "image", false, "IMAGE");
        public final static Property Extra = new Property(16, String.class, "extra", false, "EXTRA");
        /**
         * Ordinal 17 and the only primitive long. It maps to INTEGER NOT NULL and is the last
         * column in every mapping below.
         */
        public final static Property Rid = new Property(17, long.class, "rid", false, "RID");
    }

    public DaysBeanDao(DaoConfig config) {
        super(config);
    }

    public DaysBeanDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, repeated calls leave an existing table and its rows untouched
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order matches the ordinals in Properties. Adding a column means adding it at
        // the same position here, in Properties, in both bindValues methods and in both readEntity
        // methods.
        db.execSQL("CREATE TABLE " + constraint + "\"DAYS_BEAN\" (" +
                "\"DETAILID\" TEXT PRIMARY KEY NOT NULL ," + // 0: detailid
                "\"DISTANCE\" TEXT," + // 1: distance
                "\"TIME\" TEXT," + // 2: time
                "\"STARTTIME\" TEXT," + // 3: starttime
                "\"PACE\" TEXT," + // 4: pace
                "\"TOTALENERGY\" TEXT," + // 5: totalenergy
                "\"TYPE\" TEXT," + // 6: type
                "\"YEAR\" TEXT," + // 7: year
                "\"MONTH\" TEXT," + // 8: month
                "\"DAY\" TEXT," + // 9: day
                "\"CLIMB\" TEXT," + // 10: climb
                "\"DESCEND\" TEXT," + // 11: descend
                "\"TIME_PAUSE\" TEXT," + // 12: time_pause
                "\"PROBLEM\" TEXT," + // 13: problem
                "\"WEA_INFO\" TEXT," + // 14: weaInfo
                "\"IMAGE\" TEXT," + // 15: image
                "\"EXTRA\" TEXT," + // 16: extra
                "\"RID\" INTEGER NOT NULL );"); // 17: rid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the DROP fails when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAYS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaysBean entity) {
        // Null fields below are skipped, not bound. Without clearing, a reused statement would
        // keep, say, the previous record's pace whenever this entity's pace is null.
        stmt.clearBindings();

        // A null detailid leaves parameter 1 as NULL. The NOT NULL primary key column then refuses
        // the row.
        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(1, detailid);
        }

        // Each nullable field follows the same pattern: ordinal n binds at parameter n + 1, so
        // distance (ordinal 1) binds at 2. A null value leaves its parameter NULL.
        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(2, distance);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        String starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindString(4, starttime);
        }

        String pace = entity.getPace();
        if (pace != null) {
            stmt.bindString(5, pace);
        }

        String totalenergy = entity.getTotalenergy();
        if (totalenergy != null) {
            stmt.bindString(6, totalenergy);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(8, year);
        }

        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(9, month);
        }

        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(10, day);
        }

        String climb = entity.getClimb();
        if (climb != null) {
            stmt.bindString(11, climb);
        }

        String descend = entity.getDescend();
        if (descend != null) {
            stmt.bindString(12, descend);
        }

        // time_pause is ordinal 12, so it binds at 13, one past its ordinal like every other
        // field.
        String time_pause = entity.getTime_pause();
        if (time_pause != null) {
            stmt.bindString(13, time_pause);
        }

        String problem = entity.getProblem();
        if (problem != null) {
            stmt.bindString(14, problem);
        }

        String weaInfo = entity.getWeaInfo();
        if (weaInfo != null) {
            stmt.bindString(15, weaInfo);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(16, image);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }
        // rid is bound unconditionally at 18 because a primitive long has no null state. This also
        // fills the column's NOT NULL constraint.
        stmt.bindLong(18, entity.getRid());
    }

    /**
     * Same mapping as the DatabaseStatement version but for a raw SQLiteStatement. Any change to
     * one must be repeated in the other, parameter for parameter.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DaysBean entity) {
        // Cleared for the same reason as in the other variant: skipped nulls must not inherit an
        // earlier binding.
        stmt.clearBindings();

        String detailid = entity.getDetailid();
        if (detailid != null) {
            stmt.bindString(1, detailid);
        }

        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(2, distance);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        String starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindString(4, starttime);
        }

        String pace = entity.getPace();
        if (pace != null) {
            stmt.bindString(5, pace);
        }

        String totalenergy = entity.getTotalenergy();
        if (totalenergy != null) {
            stmt.bindString(6, totalenergy);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(8, year);
        }

        String month = entity.getMonth();
        if (month != null) {
            stmt.bindString(9, month);
        }

        String day = entity.getDay();
        if (day != null) {
            stmt.bindString(10, day);
        }

        String climb = entity.getClimb();
        if (climb != null) {
            stmt.bindString(11, climb);
        }

        String descend = entity.getDescend();
        if (descend != null) {
            stmt.bindString(12, descend);
        }

        String time_pause = entity.getTime_pause();
        if (time_pause != null) {
            stmt.bindString(13, time_pause);
        }

        String problem = entity.getProblem();
        if (problem != null) {
            stmt.bindString(14, problem);
        }

        String weaInfo = entity.getWeaInfo();
        if (weaInfo != null) {
            stmt.bindString(15, weaInfo);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(16, image);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }
        // The final parameter, 18, matches rid's ordinal 17 plus one.
        stmt.bindLong(18, entity.getRid());
    }

    /**
     * No row id is written back, because the key is detailid, which the entity already holds
     * before insert. The rowId argument is ignored; inserting detailid abc returns abc whatever
     * row SQLite uses.
     */
    @Override
    protected final String updateKeyAfterInsert(DaysBean entity, long rowId) {
        return entity.getDetailid();
    }

    @Override
    public String getKey(DaysBean entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getDetailid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DaysBean entity) {
        // An entity counts as keyed as soon as detailid is set, even before any insert. So hasKey
        // alone does not show that the row is stored.
        return entity.getDetailid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the three-argument readEntity refill an existing DaysBean through its setters.
        return true;
    }

    @Override
    public DaysBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 17 in ordinal order, and the isNull checks turn
        // NULL text into null rather than an empty string. Example: with offset 0, distance comes
        // from column 1 and rid from column 17, read with getLong and no null check.
        DaysBean entity = new DaysBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // detailid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // distance
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // starttime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pace
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // totalenergy
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // year
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // month
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // day
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // climb
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // descend
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // time_pause
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // problem
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // weaInfo
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // image
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // extra
                cursor.getLong(offset + 17) // rid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DaysBean entity, int offset) {
        // Overwrites every field of an existing instance, detailid included, using the same
        // offsets and null handling as the constructor path.
        entity.setDetailid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDistance(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStarttime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalenergy(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setYear(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMonth(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDay(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClimb(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescend(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTime_pause(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProblem(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setWeaInfo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setImage(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtra(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // No isNull check here, matching rid's NOT NULL column and primitive type.
        entity.setRid(cursor.getLong(offset + 17));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null when that cell is NULL, without
        // building a whole DaysBean.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
}
