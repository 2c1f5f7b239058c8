/*
 * Maps TeamChatInfo objects to rows of the LISTEN_SONG table and back, through greenDAO's
 * AbstractDao, which calls these methods. On write, bindValues copies the four fields into a
 * prepared statement by position, and updateKeyAfterInsert puts SQLite's row id back on the
 * entity. On read, readEntity and readKey take the same fields from a cursor, starting at a
 * caller-given offset. The column order in createTable, the Property ordinals, the bind positions
 * (ordinal plus one) and the cursor offsets must all agree, or values land in the wrong columns.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.newchat.db.TeamChatInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/**
 * DAO for table "LISTEN_SONG". Each row counts the plays of one song (j_id) for one team.
 */
public class ListenSongDao extends AbstractDao<TeamChatInfo, Long> {

    public static final String TABLENAME = "LISTEN_SONG";

    /**
     * Properties of entity TeamChatInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, so the key is bound at position 1 and read at
         * offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property J_id = new Property(1, String.class, "j_id", false, "J_ID");
        public final static Property Team_id = new Property(2, String.class, "team_id", false, "TEAM_ID");
        public final static Property Num = new Property(3, int.class, "num", false, "NUM");
    }

    public ListenSongDao(DaoConfig config) {
        super(config);
    }

    public ListenSongDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes the column SQLite's row id, so a row inserted with a
        // NULL id gets one assigned. NUM is NOT NULL because it backs a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"LISTEN_SONG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"J_ID\" TEXT," + // 1: j_id
                "\"TEAM_ID\" TEXT," + // 2: team_id
                "\"NUM\" INTEGER NOT NULL );"); // 3: num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LISTEN_SONG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeamChatInfo entity) {
        // Clearing first means a field skipped below goes in as NULL instead of keeping a value
        // bound earlier on the same statement.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id stays unbound, so SQLite picks the id and updateKeyAfterInsert copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String j_id = entity.j_id;
        if (j_id != null) {
            stmt.bindString(2, j_id);
        }

        String team_id = entity.team_id;
        if (team_id != null) {
            stmt.bindString(3, team_id);
        }
        // num is primitive, so it is always bound; 0 is stored as 0, not NULL.
        stmt.bindLong(4, entity.num);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TeamChatInfo entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String j_id = entity.j_id;
        if (j_id != null) {
            stmt.bindString(2, j_id);
        }

        String team_id = entity.team_id;
        if (team_id != null) {
            stmt.bindString(3, team_id);
        }
        stmt.bindLong(4, entity.num);
    }

    @Override
    protected final Long updateKeyAfterInsert(TeamChatInfo entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(TeamChatInfo entity) {
        // Tolerates a null entity, while hasKey below dereferences it and needs a non-null
        // argument.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeamChatInfo entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public TeamChatInfo readEntity(Cursor cursor, int offset) {
        TeamChatInfo entity = new TeamChatInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // j_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // team_id
                cursor.getInt(offset + 3) // num
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TeamChatInfo entity, int offset) {
        // Refreshes an existing instance in place, reading the same positions as the constructor
        // path above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.j_id = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.team_id = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // No isNull check is needed because NUM is declared NOT NULL.
        entity.num = cursor.getInt(offset + 3);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
