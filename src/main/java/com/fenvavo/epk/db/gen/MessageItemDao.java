/*
 * Maps MessageItem objects to rows of the MESSAGE_ITEM SQLite table and back, for greenDAO's
 * AbstractDao. The key is the primitive long millisecond, stored in column _id at ordinal 5. It is
 * always bound on insert, so each row's id is the value the caller set. The two SendUserBean
 * fields become TEXT through SendUserBeanJsonConverter when binding and turn back into beans when
 * reading, each with its own converter instance. Ordinal n maps to parameter n+1 and cursor column
 * offset+n throughout createTable, bindValues, readEntity and readKey.
 */
package com.fenvavo.epk.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvavo.epk.newchat.db.MessageItem;
import com.fenvavo.epk.newchat.db.SendUserBean;
import com.fenvavo.epk.newchat.db.SendUserBeanJsonConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.db.DbSession;

/** 
 * DAO for table "MESSAGE_ITEM".
*/
public class MessageItemDao extends AbstractDao<MessageItem, Long> {

    /**
     * Appears as a literal in createTable and dropTable as well, so the three must change
     * together.
     */
    public static final String TABLENAME = "MESSAGE_ITEM";

    /**
     * Properties of entity MessageItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Message = new Property(0, String.class, "message", false, "MESSAGE");
        /**
         * Each int or long property here maps to a NOT NULL column, while each String property
         * maps to nullable TEXT.
         */
        public final static Property Send_id = new Property(1, int.class, "send_id", false, "SEND_ID");
        public final static Property Recipient_id = new Property(2, int.class, "recipient_id", false, "RECIPIENT_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Date_time = new Property(4, String.class, "date_time", false, "DATE_TIME");
        /**
         * The key property has ordinal 5, so the key is read from offset + 5 rather than the first
         * column. Its type is primitive long, so an entity never lacks a key value.
         */
        public final static Property Millisecond = new Property(5, long.class, "millisecond", true, "_id");
        /**
         * Declared as String because the column is TEXT; the entity itself holds a SendUserBean,
         * which passes through the converter on the way in and out.
         */
        public final static Property Send_user_info = new Property(6, String.class, "send_user_info", false, "SEND_USER_INFO");
        public final static Property Recipient_user_info = new Property(7, String.class, "recipient_user_info", false, "RECIPIENT_USER_INFO");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property ParamsStr = new Property(9, String.class, "paramsStr", false, "PARAMS_STR");
        public final static Property ChatId = new Property(10, String.class, "chatId", false, "CHAT_ID");
    }

    /**
     * A separate converter object serves each bean column in both directions:
     * convertToDatabaseValue in bindValues and convertToEntityProperty in readEntity.
     */
    private final SendUserBeanJsonConverter sendUserInfoConverter = new SendUserBeanJsonConverter();
    private final SendUserBeanJsonConverter recipientUserInfoConverter = new SendUserBeanJsonConverter();

    public MessageItemDao(DaoConfig config) {
        super(config);
    }
    
    public MessageItemDao(DaoConfig config, DbSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is CREATE TABLE IF NOT EXISTS, so repeated calls
        // leave an existing table alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite uses it as the row id and
        // the bound millisecond value becomes that row id directly.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ITEM\" (" +
                "\"MESSAGE\" TEXT," + // 0: message
                "\"SEND_ID\" INTEGER NOT NULL ," + // 1: send_id
                "\"RECIPIENT_ID\" INTEGER NOT NULL ," + // 2: recipient_id
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"DATE_TIME\" TEXT," + // 4: date_time
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 5: millisecond
                "\"SEND_USER_INFO\" TEXT," + // 6: send_user_info
                "\"RECIPIENT_USER_INFO\" TEXT," + // 7: recipient_user_info
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"PARAMS_STR\" TEXT," + // 9: paramsStr
                "\"CHAT_ID\" TEXT);"); // 10: chatId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageItem entity) {
        // Clearing is needed because the statement is reused: each nullable field below is left
        // unbound when null, which stores NULL only if the previous entity's value was cleared.
        stmt.clearBindings();
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(1, message);
        }
        // These ints are widened to long by bindLong and are always bound, since their columns are
        // NOT NULL.
        stmt.bindLong(2, entity.getSend_id());
        stmt.bindLong(3, entity.getRecipient_id());
        stmt.bindLong(4, entity.getType());
 
        String date_time = entity.getDate_time();
        if (date_time != null) {
            stmt.bindString(5, date_time);
        }
        // The key is always bound, so an insert writes the row whose _id equals millisecond; for
        // example, 1500 lands in the row with id 1500.
        stmt.bindLong(6, entity.getMillisecond());
 
        // A null bean leaves parameter 7 unbound, which stores NULL; otherwise the converter's
        // string is stored, and readEntity reverses it.
        SendUserBean send_user_info = entity.getSend_user_info();
        if (send_user_info != null) {
            stmt.bindString(7, sendUserInfoConverter.convertToDatabaseValue(send_user_info));
        }
 
        SendUserBean recipient_user_info = entity.getRecipient_user_info();
        if (recipient_user_info != null) {
            stmt.bindString(8, recipientUserInfoConverter.convertToDatabaseValue(recipient_user_info));
        }
        stmt.bindLong(9, entity.getStatus());
 
        String paramsStr = entity.getParamsStr();
        if (paramsStr != null) {
            stmt.bindString(10, paramsStr);
        }
 
        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(11, chatId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageItem entity) {
        // Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two must stay identical.
        stmt.clearBindings();
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(1, message);
        }
        stmt.bindLong(2, entity.getSend_id());
        stmt.bindLong(3, entity.getRecipient_id());
        stmt.bindLong(4, entity.getType());
 
        String date_time = entity.getDate_time();
        if (date_time != null) {
            stmt.bindString(5, date_time);
        }
        stmt.bindLong(6, entity.getMillisecond());
 
        SendUserBean send_user_info = entity.getSend_user_info();
        if (send_user_info != null) {
            stmt.bindString(7, sendUserInfoConverter.convertToDatabaseValue(send_user_info));
        }
 
        SendUserBean recipient_user_info = entity.getRecipient_user_info();
        if (recipient_user_info != null) {
            stmt.bindString(8, recipientUserInfoConverter.convertToDatabaseValue(recipient_user_info));
        }
        stmt.bindLong(9, entity.getStatus());
 
        String paramsStr = entity.getParamsStr();
        if (paramsStr != null) {
            stmt.bindString(10, paramsStr);
        }
 
        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(11, chatId);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageItem entity, long rowId) {
        // Because _id is bound to millisecond, the rowId SQLite returns equals the value already
        // set, so this write-back leaves millisecond unchanged.
        entity.setMillisecond(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageItem entity) {
        // A null entity gives null; otherwise the primitive millisecond is boxed to a Long.
        if(entity != null) {
            return entity.getMillisecond();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageItem entity) {
        // millisecond is a primitive long and so always holds a value; this method gives no answer
        // and throws UnsupportedOperationException for any entity passed in.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

    @Override
    public MessageItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order.
        // Nullable TEXT columns are checked with isNull first; for the bean columns this also
        // keeps NULL from reaching the converter, so a NULL column yields a null bean.
        MessageItem entity = new MessageItem(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // message
            cursor.getInt(offset + 1), // send_id
            cursor.getInt(offset + 2), // recipient_id
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date_time
            cursor.getLong(offset + 5), // millisecond
            cursor.isNull(offset + 6) ? null : sendUserInfoConverter.convertToEntityProperty(cursor.getString(offset + 6)), // send_user_info
            cursor.isNull(offset + 7) ? null : recipientUserInfoConverter.convertToEntityProperty(cursor.getString(offset + 7)), // recipient_user_info
            cursor.getInt(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // paramsStr
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // chatId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageItem entity, int offset) {
        // Overwrites each field of an existing object from the row at offset, using the same
        // positions, null checks and converters as the constructor-based readEntity.
        entity.setMessage(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSend_id(cursor.getInt(offset + 1));
        entity.setRecipient_id(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setDate_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMillisecond(cursor.getLong(offset + 5));
        entity.setSend_user_info(cursor.isNull(offset + 6) ? null : sendUserInfoConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setRecipient_user_info(cursor.isNull(offset + 7) ? null : recipientUserInfoConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setParamsStr(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChatId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no isNull check here because the _id column is NOT NULL. The key sits at offset
        // + 5; for example, offset 0 reads column 5.
        return cursor.getLong(offset + 5);
    }
}
