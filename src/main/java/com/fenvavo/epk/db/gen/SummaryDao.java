/*
 * Maps the Summary entity onto the SQLite table SUMMARY for greenDAO, with the text column
 * DETAILID as the primary key. createTable and dropTable build and run the DDL. Both bindValues
 * overloads copy an entity into a prepared statement. The two readEntity methods rebuild or refill
 * an entity from a cursor row. Properties describes each column for queries. All of these rely on
 * one fixed column order: Properties ordinal n is cursor column offset+n and bind slot n+1, so
 * adding or moving a column means changing createTable, both bindValues, both readEntity and
 * Properties together.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.bean.Summary;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/**
 * The key type is String, so the base class identifies rows by DETAILID rather than by SQLite's
 * rowid; it calls the overridden methods below when it inserts, updates and loads rows.
 */
public class SummaryDao extends AbstractDao<Summary, String> {

    /**
     * Must equal the quoted table name used by createTable and dropTable; the two are written
     * separately and are not derived from each other.
     */
    public static final String TABLENAME = "SUMMARY";

    /**
     * Builds the DAO with no session, so entities it loads are not linked to a DbSession.
     */
    public SummaryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the DbSession to the base class alongside the config that carries the column and
     * statement setup.
     */
    public SummaryDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Builds one CREATE TABLE statement and runs it with a single execSQL. String columns allow
     * NULL; every numeric column is NOT NULL, which matches the primitive getters bound in
     * bindValues. The column order here fixes the positions that bindValues and readEntity use.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        String str;
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS \"SUMMARY\" (",
        // so calling it on a database that already has the table does nothing. With false, that
        // case makes execSQL fail.
        if (ifNotExists)
            str = "IF NOT EXISTS ";
        else
            str = "";
        builder.append(str);
        builder.append("\"SUMMARY\" (");
        // A TEXT primary key is not an alias for rowid, so the key always comes from the entity
        // and never from the insert's row id; see updateKeyAfterInsert.
        builder.append("\"DETAILID\" TEXT PRIMARY KEY NOT NULL ,");
        builder.append("\"APPVER\" TEXT,");
        builder.append("\"AVGBPM\" INTEGER NOT NULL ,");
        builder.append("\"CLIMB\" REAL NOT NULL ,");
        builder.append("\"DATE\" TEXT,");
        builder.append("\"DAY\" INTEGER NOT NULL ,");
        builder.append("\"DIST\" REAL NOT NULL ,");
        builder.append("\"END_TIME\" TEXT,");
        builder.append("\"ENERGY\" REAL NOT NULL ,");
        builder.append("\"EXTRA\" TEXT,");
        builder.append("\"FM\" REAL NOT NULL ,");
        builder.append("\"GPSTIME\" TEXT,");
        builder.append("\"HM\" REAL NOT NULL ,");
        builder.append("\"KSID\" TEXT,");
        builder.append("\"LAT\" REAL NOT NULL ,");
        builder.append("\"LNG\" REAL NOT NULL ,");
        builder.append("\"MAXSP\" REAL NOT NULL ,");
        builder.append("\"MINSP\" REAL NOT NULL ,");
        builder.append("\"MODE\" INTEGER NOT NULL ,");
        builder.append("\"MODEL\" TEXT,");
        builder.append("\"MONTH\" INTEGER NOT NULL ,");
        builder.append("\"MOST_CLIMB\" REAL NOT NULL ,");
        builder.append("\"NOW_CLIMB\" REAL NOT NULL ,");
        builder.append("\"PACE\" INTEGER NOT NULL ,");
        builder.append("\"POINTS\" INTEGER NOT NULL ,");
        builder.append("\"POS\" TEXT,");
        builder.append("\"SP\" REAL NOT NULL ,");
        builder.append("\"STEPF\" INTEGER NOT NULL ,");
        builder.append("\"STEPS\" INTEGER NOT NULL ,");
        builder.append("\"SUB_CLIMB\" REAL NOT NULL ,");
        builder.append("\"TIME\" INTEGER NOT NULL ,");
        builder.append("\"TIME_PAUSE\" INTEGER NOT NULL ,");
        builder.append("\"TUUID\" TEXT,");
        builder.append("\"TYPE\" TEXT,");
        builder.append("\"VER\" TEXT,");
        builder.append("\"WEA_INFO\" TEXT,");
        // The last column closes the column list and ends the statement; every earlier column ends
        // with a comma.
        builder.append("\"YEAR\" INTEGER NOT NULL );");
        db.execSQL(builder.toString());
    }

    /**
     * With ifExists false, SQLite rejects the DROP when the table is missing, and execSQL then
     * fails. With true, a missing table is ignored.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ");
        String str;
        if (ifExists)
            str = "IF EXISTS ";
        else
            str = "";
        builder.append(str);
        builder.append("\"SUMMARY\"");
        db.execSQL(builder.toString());
    }

    /**
     * Binds all 37 columns by 1-based index, where the index is the Properties ordinal plus one.
     * String fields are bound only when they are non-null. Primitive fields are always bound.
     */
    protected final void bindValues(SQLiteStatement stmt, Summary summary) {
        // Clearing first makes each skipped null string slot bind as SQL NULL. Without it, a
        // reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
        // A null detailid leaves slot 1 NULL, and the NOT NULL primary key then makes the insert
        // fail with a constraint error.
        String str = summary.getDetailid();
        if (str != null)
            stmt.bindString(1, str);
        str = summary.getAppver();
        if (str != null)
            stmt.bindString(2, str);
        // Ints and longs go through bindLong and doubles through bindDouble, matching the INTEGER
        // and REAL column types in createTable.
        stmt.bindLong(3, summary.getAvgbpm());
        stmt.bindDouble(4, summary.getClimb());
        str = summary.getDate();
        if (str != null)
            stmt.bindString(5, str);
        stmt.bindLong(6, summary.getDay());
        stmt.bindDouble(7, summary.getDist());
        str = summary.getEndTime();
        if (str != null)
            stmt.bindString(8, str);
        stmt.bindDouble(9, summary.getEnergy());
        str = summary.getExtra();
        if (str != null)
            stmt.bindString(10, str);
        stmt.bindDouble(11, summary.getFm());
        str = summary.getGpstime();
        if (str != null)
            stmt.bindString(12, str);
        stmt.bindDouble(13, summary.getHm());
        str = summary.getKsid();
        if (str != null)
            stmt.bindString(14, str);
        stmt.bindDouble(15, summary.getLat());
        stmt.bindDouble(16, summary.getLng());
        stmt.bindDouble(17, summary.getMaxsp());
        stmt.bindDouble(18, summary.getMinsp());
        stmt.bindLong(19, summary.getMode());
        str = summary.getModel();
        if (str != null)
            stmt.bindString(20, str);
        stmt.bindLong(21, summary.getMonth());
        stmt.bindDouble(22, summary.getMostClimb());
        stmt.bindDouble(23, summary.getNowClimb());
        stmt.bindLong(24, summary.getPace());
        stmt.bindLong(25, summary.getPoints());
        str = summary.getPos();
        if (str != null)
            stmt.bindString(26, str);
        stmt.bindDouble(27, summary.getSp());
        stmt.bindLong(28, summary.getStepf());
        stmt.bindLong(29, summary.getSteps());
        stmt.bindDouble(30, summary.getSubClimb());
        stmt.bindLong(31, summary.getTime());
        // time_pause is the only long-typed field; time at slot 31 is an int widened to long here.
        stmt.bindLong(32, summary.getTime_pause());
        str = summary.getTuuid();
        if (str != null)
            stmt.bindString(33, str);
        str = summary.getType();
        if (str != null)
            stmt.bindString(34, str);
        str = summary.getVer();
        if (str != null)
            stmt.bindString(35, str);
        str = summary.getWeaInfo();
        if (str != null)
            stmt.bindString(36, str);
        // Slot 37 is the last column, YEAR, the same position that readEntity reads at offset +
        // 36.
        stmt.bindLong(37, summary.getYear());
    }

    /**
     * Same bindings as the SQLiteStatement overload, slot for slot, for greenDAO's Database
     * abstraction. Any column change must be repeated in both methods or the two paths will write
     * different rows.
     */
    protected final void bindValues(DatabaseStatement stmt, Summary summary) {
        // Clears leftover bindings for the same reason as the other overload: skipped null strings
        // must end up as NULL.
        stmt.clearBindings();
        String str = summary.getDetailid();
        if (str != null)
            stmt.bindString(1, str);
        str = summary.getAppver();
        if (str != null)
            stmt.bindString(2, str);
        stmt.bindLong(3, summary.getAvgbpm());
        stmt.bindDouble(4, summary.getClimb());
        str = summary.getDate();
        if (str != null)
            stmt.bindString(5, str);
        stmt.bindLong(6, summary.getDay());
        stmt.bindDouble(7, summary.getDist());
        str = summary.getEndTime();
        if (str != null)
            stmt.bindString(8, str);
        stmt.bindDouble(9, summary.getEnergy());
        str = summary.getExtra();
        if (str != null)
            stmt.bindString(10, str);
        stmt.bindDouble(11, summary.getFm());
        str = summary.getGpstime();
        if (str != null)
            stmt.bindString(12, str);
        stmt.bindDouble(13, summary.getHm());
        str = summary.getKsid();
        if (str != null)
            stmt.bindString(14, str);
        stmt.bindDouble(15, summary.getLat());
        stmt.bindDouble(16, summary.getLng());
        stmt.bindDouble(17, summary.getMaxsp());
        stmt.bindDouble(18, summary.getMinsp());
        stmt.bindLong(19, summary.getMode());
        str = summary.getModel();
        if (str != null)
            stmt.bindString(20, str);
        stmt.bindLong(21, summary.getMonth());
        stmt.bindDouble(22, summary.getMostClimb());
        stmt.bindDouble(23, summary.getNowClimb());
        stmt.bindLong(24, summary.getPace());
        stmt.bindLong(25, summary.getPoints());
        str = summary.getPos();
        if (str != null)
            stmt.bindString(26, str);
        stmt.bindDouble(27, summary.getSp());
        stmt.bindLong(28, summary.getStepf());
        stmt.bindLong(29, summary.getSteps());
        stmt.bindDouble(30, summary.getSubClimb());
        stmt.bindLong(31, summary.getTime());
        stmt.bindLong(32, summary.getTime_pause());
        str = summary.getTuuid();
        if (str != null)
            stmt.bindString(33, str);
        str = summary.getType();
        if (str != null)
            stmt.bindString(34, str);
        str = summary.getVer();
        if (str != null)
            stmt.bindString(35, str);
        str = summary.getWeaInfo();
        if (str != null)
            stmt.bindString(36, str);
        stmt.bindLong(37, summary.getYear());
    }

    /**
     * Returning true lets the base class update existing rows from entities, matching them by
     * DETAILID.
     */
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The key is the first column of the entity's block, at offset + 0. A NULL there gives a null
     * key rather than an empty string.
     */
    public String readKey(Cursor cursor, int offset) {
        String key;
        if (cursor.isNull(offset + 0))
            key = null;
        else
            key = cursor.getString(offset + 0);
        return key;
    }

    /**
     * Builds a new Summary through its 37-argument constructor, passing values in Properties
     * order. offset is where this entity's columns start in the row. For example, with offset 5,
     * detailid is read from column 5 and year from column 41. Each string column is checked with
     * isNull and passed as null. Numeric columns are read directly because they are NOT NULL in
     * the table.
     */
    public Summary readEntity(Cursor cursor, int offset) {
        Summary entity = new Summary(cursor.isNull(offset) ? null : cursor.getString(offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.getInt(offset + 2), cursor.getDouble(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.getInt(offset + 5), cursor.getDouble(offset + 6), cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), cursor.getDouble(offset + 8), cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), cursor.getDouble(offset + 10), cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), cursor.getDouble(offset + 12), cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), cursor.getDouble(offset + 14), cursor.getDouble(offset + 15), cursor.getDouble(offset + 16), cursor.getDouble(offset + 17), cursor.getInt(offset + 18), cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), cursor.getInt(offset + 20), cursor.getDouble(offset + 21), cursor.getDouble(offset + 22), cursor.getInt(offset + 23), cursor.getInt(offset + 24), cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), cursor.getDouble(offset + 26), cursor.getInt(offset + 27), cursor.getInt(offset + 28), cursor.getDouble(offset + 29), cursor.getInt(offset + 30), cursor.getLong(offset + 31), cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), cursor.getInt(offset + 36));
        return entity;
    }

    /**
     * Refills an existing Summary in place from the same column positions as the constructor path,
     * overwriting every one of its 37 fields. Both readEntity methods must stay in step with each
     * other.
     */
    public void readEntity(Cursor cursor, Summary summary, int offset) {
        // Every string field, the key included, becomes null when its column is NULL; no field
        // keeps its old value.
        summary.setDetailid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        summary.setAppver(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        summary.setAvgbpm(cursor.getInt(offset + 2));
        summary.setClimb(cursor.getDouble(offset + 3));
        summary.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        summary.setDay(cursor.getInt(offset + 5));
        summary.setDist(cursor.getDouble(offset + 6));
        summary.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        summary.setEnergy(cursor.getDouble(offset + 8));
        summary.setExtra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        summary.setFm(cursor.getDouble(offset + 10));
        summary.setGpstime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        summary.setHm(cursor.getDouble(offset + 12));
        summary.setKsid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        summary.setLat(cursor.getDouble(offset + 14));
        summary.setLng(cursor.getDouble(offset + 15));
        summary.setMaxsp(cursor.getDouble(offset + 16));
        summary.setMinsp(cursor.getDouble(offset + 17));
        summary.setMode(cursor.getInt(offset + 18));
        summary.setModel(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        summary.setMonth(cursor.getInt(offset + 20));
        summary.setMostClimb(cursor.getDouble(offset + 21));
        summary.setNowClimb(cursor.getDouble(offset + 22));
        summary.setPace(cursor.getInt(offset + 23));
        summary.setPoints(cursor.getInt(offset + 24));
        summary.setPos(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        summary.setSp(cursor.getDouble(offset + 26));
        summary.setStepf(cursor.getInt(offset + 27));
        summary.setSteps(cursor.getInt(offset + 28));
        summary.setSubClimb(cursor.getDouble(offset + 29));
        // time is read with getInt and time_pause with getLong, matching the int and long types
        // declared for them in Properties.
        summary.setTime(cursor.getInt(offset + 30));
        summary.setTime_pause(cursor.getLong(offset + 31));
        summary.setTuuid(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        summary.setType(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        summary.setVer(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        summary.setWeaInfo(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // YEAR at offset + 36 is the last column; a cursor that selects fewer than 37 columns from
        // offset fails here or earlier.
        summary.setYear(cursor.getInt(offset + 36));
    }

    /**
     * The generated rowId is ignored because the key is the entity's own DETAILID string. The base
     * class gets back the value the entity already held.
     */
    protected final String updateKeyAfterInsert(Summary summary, long rowId) {
        return summary.getDetailid();
    }

    /**
     * Accepts a null entity and returns null for it. The key is otherwise DETAILID, which may
     * itself be null.
     */
    public String getKey(Summary summary) {
        String key;
        if (summary != null)
            key = summary.getDetailid();
        else
            key = null;
        return key;
    }

    /**
     * Reports whether DETAILID is set. Unlike getKey, this calls the getter directly, so a null
     * summary throws NullPointerException.
     */
    public boolean hasKey(Summary summary) {
        boolean result;
        if (summary.getDetailid() != null)
            result = true;
        else
            result = false;
        return result;
    }

    /**
     * Column descriptors used to build queries. Each descriptor holds an ordinal, a Java type, the
     * entity field name, a primary-key flag and the quoted column name. The fields are declared
     * alphabetically, but their ordinals follow the table's column order.
     */
    public static class Properties {
        public static final Property Appver;
        public static final Property Avgbpm;
        public static final Property Climb;
        public static final Property Date;
        public static final Property Day;
        public static final Property Detailid;
        public static final Property Dist;
        public static final Property EndTime;
        public static final Property Energy;
        public static final Property Extra;
        public static final Property Fm;
        public static final Property Gpstime;
        public static final Property Hm;
        public static final Property Ksid;
        public static final Property Lat;
        public static final Property Lng;
        public static final Property Maxsp;
        public static final Property Minsp;
        public static final Property Mode;
        public static final Property Model;
        public static final Property Month;
        public static final Property MostClimb;
        public static final Property NowClimb;
        public static final Property Pace;
        public static final Property Points;
        public static final Property Pos;
        public static final Property Sp;
        public static final Property Stepf;
        public static final Property Steps;
        public static final Property SubClimb;
        public static final Property Time;
        public static final Property Time_pause;
        public static final Property Tuuid;
        public static final Property Type;
        public static final Property Ver;
        public static final Property WeaInfo;
        public static final Property Year;

        static {
            // Detailid is ordinal 0 and is the only property whose primary-key flag is true,
            // matching the PRIMARY KEY column in createTable.
            Detailid = new Property(0, String.class, "detailid", true, "DETAILID");
            Appver = new Property(1, String.class, "appver", false, "APPVER");
            Avgbpm = new Property(2, Integer.TYPE, "avgbpm", false, "AVGBPM");
            Climb = new Property(3, Double.TYPE, "climb", false, "CLIMB");
            Date = new Property(4, String.class, "date", false, "DATE");
            Day = new Property(5, Integer.TYPE, "day", false, "DAY");
            Dist = new Property(6, Double.TYPE, "dist", false, "DIST");
            EndTime = new Property(7, String.class, "endTime", false, "END_TIME");
            Energy = new Property(8, Double.TYPE, "energy", false, "ENERGY");
            Extra = new Property(9, String.class, "extra", false, "EXTRA");
            Fm = new Property(10, Double.TYPE, "fm", false, "FM");
            Gpstime = new Property(11, String.class, "gpstime", false, "GPSTIME");
            Hm = new Property(12, Double.TYPE, "hm", false, "HM");
            Ksid = new Property(13, String.class, "ksid", false, "KSID");
            Lat = new Property(14, Double.TYPE, "lat", false, "LAT");
            Lng = new Property(15, Double.TYPE, "lng", false, "LNG");
            Maxsp = new Property(16, Double.TYPE, "maxsp", false, "MAXSP");
            Minsp = new Property(17, Double.TYPE, "minsp", false, "MINSP");
            Mode = new Property(18, Integer.TYPE, "mode", false, "MODE");
            Model = new Property(19, String.class, "model", false, "MODEL");
            Month = new Property(20, Integer.TYPE, "month", false, "MONTH");
            MostClimb = new Property(21, Double.TYPE, "mostClimb", false, "MOST_CLIMB");
            NowClimb = new Property(22, Double.TYPE, "nowClimb", false, "NOW_CLIMB");
            Pace = new Property(23, Integer.TYPE, "pace", false, "PACE");
            Points = new Property(24, Integer.TYPE, "points", false, "POINTS");
            Pos = new Property(25, String.class, "pos", false, "POS");
            Sp = new Property(26, Double.TYPE, "sp", false, "SP");
            Stepf = new Property(27, Integer.TYPE, "stepf", false, "STEPF");
            Steps = new Property(28, Integer.TYPE, "steps", false, "STEPS");
            SubClimb = new Property(29, Double.TYPE, "subClimb", false, "SUB_CLIMB");
            // Time is declared Integer.TYPE and Time_pause Long.TYPE. A query value for Time
            // outside the int range would not match how readEntity reads the column.
            Time = new Property(30, Integer.TYPE, "time", false, "TIME");
            Time_pause = new Property(31, Long.TYPE, "time_pause", false, "TIME_PAUSE");
            Tuuid = new Property(32, String.class, "tuuid", false, "TUUID");
            Type = new Property(33, String.class, "type", false, "TYPE");
            Ver = new Property(34, String.class, "ver", false, "VER");
            WeaInfo = new Property(35, String.class, "weaInfo", false, "WEA_INFO");
            // Year, ordinal 36, ends the list; a new property would take ordinal 37 and must also
            // become column 38 in createTable and bind slot 38.
            Year = new Property(36, Integer.TYPE, "year", false, "YEAR");
        }
    }
}
