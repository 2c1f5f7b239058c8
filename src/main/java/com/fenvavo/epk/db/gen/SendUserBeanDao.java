/*
 * Maps SendUserBean objects to the SQLite table SEND_USER_BEAN through greenDAO's AbstractDao,
 * keyed by the primitive long ks_id stored in _id. createTable and dropTable manage the
 * five-column schema, and bindValues writes an entity into a statement's 1-based parameters.
 * readEntity and readKey read the same columns back from a cursor starting at a given offset, so
 * property ordinal n is statement parameter n+1 and cursor column offset+n.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.newchat.db.SendUserBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/** 
 * DAO for table "SEND_USER_BEAN".
*/
public class SendUserBeanDao extends AbstractDao<SendUserBean, Long> {

    public static final String TABLENAME = "SEND_USER_BEAN";

    /**
     * Properties of entity SendUserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */ 
    public static class Properties {
        /**
         * Ks_id is a primitive long key, so unlike a Long key it is never null and every insert
         * supplies an explicit _id value.
         */
        public final static Property Ks_id = new Property(0, long.class, "ks_id", true, "_id");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Disturb = new Property(3, int.class, "disturb", false, "DISTURB");
        public final static Property IsBlack = new Property(4, int.class, "isBlack", false, "IS_BLACK");
    }


    public SendUserBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SendUserBeanDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT and is NOT NULL, so each row's key is the ks_id the caller set,
        // and inserting a second bean with the same ks_id violates the primary key; NICKNAME and
        // AVATAR are the only nullable columns.
        db.execSQL("CREATE TABLE " + constraint + "\"SEND_USER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: ks_id
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"DISTURB\" INTEGER NOT NULL ," + // 3: disturb
                "\"IS_BLACK\" INTEGER NOT NULL );"); // 4: isBlack
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEND_USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SendUserBean entity) {
        stmt.clearBindings();
        // ks_id is always bound because the primitive has no unset state; nickname and avatar are
        // bound only when non-null and otherwise stay NULL after clearBindings.
        stmt.bindLong(1, entity.getKs_id());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        stmt.bindLong(4, entity.getDisturb());
        stmt.bindLong(5, entity.getIsBlack());
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SendUserBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getKs_id());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        stmt.bindLong(4, entity.getDisturb());
        stmt.bindLong(5, entity.getIsBlack());
    }

    /**
     * Because _id is an INTEGER PRIMARY KEY and so stands for SQLite's rowid, rowId equals the
     * ks_id that was bound, and setting it back leaves the value unchanged.
     */
    @Override
    protected final Long updateKeyAfterInsert(SendUserBean entity, long rowId) {
        entity.setKs_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SendUserBean entity) {
        // Boxes ks_id, so a bean with ks_id 0 reports the key 0; null comes back only for a null
        // entity.
        if(entity != null) {
            return entity.getKs_id();
        } else {
            return null;
        }
    }

    /**
     * Throws UnsupportedOperationException on every call, since a primitive key has no null value
     * that could mark a bean as lacking a key.
     */
    @Override
    public boolean hasKey(SendUserBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Reads _id with getLong and no null check because the column is NOT NULL; with offset 2,
     * ks_id comes from column 2 and isBlack from column 6.
     */
    @Override
    public SendUserBean readEntity(Cursor cursor, int offset) {
        SendUserBean entity = new SendUserBean(
            cursor.getLong(offset + 0), // ks_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.getInt(offset + 3), // disturb
            cursor.getInt(offset + 4) // isBlack
        );
        return entity;
    }
     
    /**
     * Refreshes an existing bean in place from the same five columns, overwriting ks_id as well.
     */
    @Override
    public void readEntity(Cursor cursor, SendUserBean entity, int offset) {
        entity.setKs_id(cursor.getLong(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisturb(cursor.getInt(offset + 3));
        entity.setIsBlack(cursor.getInt(offset + 4));
     }
    
    /**
     * Returns the _id column as the key without a null check, as the column is NOT NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    
}
