/*
 * Binds ten DAO classes to one database at schema version 20. The static helpers create or drop
 * every table, and the constructor registers each DAO class so that the base master holds one
 * config per DAO in daoConfigMap. newSession hands that map to a DbSession. The nested open
 * helpers create all tables when a database file is first created, while DevOpenHelper handles a
 * version change by dropping and recreating them, so stored rows do not survive it. newDevSession
 * runs the whole chain: open a writable database, wrap it in a master, then start a session.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvavo.epk.db.gen.BanInfoDataBeanDao;
import com.fenvavo.epk.db.gen.DaysBeanDao;
import com.fenvavo.epk.db.gen.ListenSongDao;
import com.fenvavo.epk.db.gen.MarkPointDao;
import com.fenvavo.epk.db.gen.MessageItemDao;
import com.fenvavo.epk.db.gen.MileStonePointDao;
import com.fenvavo.epk.db.gen.MonthsBeanDao;
import com.fenvavo.epk.db.gen.PointDao;
import com.fenvavo.epk.db.gen.SendUserBeanDao;
import com.fenvavo.epk.db.gen.SummaryDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DbMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helpers; raising it makes an existing database run
     * onUpgrade, which under DevOpenHelper empties every table.
     */
    public static final int SCHEMA_VERSION = 20;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Passing true lets this run on a database that already has some of these tables; onCreate
        // passes false because it runs against a new file.
        BanInfoDataBeanDao.createTable(db, ifNotExists);
        DaysBeanDao.createTable(db, ifNotExists);
        MarkPointDao.createTable(db, ifNotExists);
        MileStonePointDao.createTable(db, ifNotExists);
        MonthsBeanDao.createTable(db, ifNotExists);
        PointDao.createTable(db, ifNotExists);
        SummaryDao.createTable(db, ifNotExists);
        ListenSongDao.createTable(db, ifNotExists);
        MessageItemDao.createTable(db, ifNotExists);
        SendUserBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing true means a table that was never created causes no failure, which onUpgrade
        // relies on.
        BanInfoDataBeanDao.dropTable(db, ifExists);
        DaysBeanDao.dropTable(db, ifExists);
        MarkPointDao.dropTable(db, ifExists);
        MileStonePointDao.dropTable(db, ifExists);
        MonthsBeanDao.dropTable(db, ifExists);
        PointDao.dropTable(db, ifExists);
        SummaryDao.dropTable(db, ifExists);
        ListenSongDao.dropTable(db, ifExists);
        MessageItemDao.dropTable(db, ifExists);
        SendUserBeanDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DbSession newDevSession(Context context, String name) {
        // getWritableDb is what triggers onCreate or onUpgrade, so the tables match SCHEMA_VERSION
        // before the master is built on top of them.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        app.db.DbMaster master = new app.db.DbMaster(db);
        return master.newSession();
    }
    
    /**
     * Wraps the platform database in greenDAO's Database adapter so that both constructors end in
     * the same setup.
     */
    public DbMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DbMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each call adds an entry to daoConfigMap, and DbSession looks up and clones every one of
        // them, so a DAO missing here makes that lookup return null and the session constructor
        // fail.
        registerDaoClass(BanInfoDataBeanDao.class);
        registerDaoClass(DaysBeanDao.class);
        registerDaoClass(MarkPointDao.class);
        registerDaoClass(MileStonePointDao.class);
        registerDaoClass(MonthsBeanDao.class);
        registerDaoClass(PointDao.class);
        registerDaoClass(SummaryDao.class);
        registerDaoClass(ListenSongDao.class);
        registerDaoClass(MessageItemDao.class);
        registerDaoClass(SendUserBeanDao.class);
    }
    
    @Override
    public DbSession newSession() {
        // Session scope caches loaded entities per session, so loading the same key twice in one
        // session returns the same object.
        return new DbSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DbSession newSession(IdentityScopeType type) {
        // Lets callers choose another scope, for example IdentityScopeType.None to turn off entity
        // caching for this session.
        return new DbSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is enough here because onCreate only runs on a freshly created
            // database that has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends SchemaOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop must come first: onCreate calls createAllTables with false, which would
            // fail on tables that still exist.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
