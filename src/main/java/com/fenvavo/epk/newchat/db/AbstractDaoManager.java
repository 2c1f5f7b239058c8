/*
 * Gives each table manager insert, update, delete and query calls on one greenDAO session held in
 * a static field. initOpenHelper must run before any data call. Every data call first goes through
 * checkSession, which picks up the latest static session or throws if there is none. Subclasses
 * only supply getAbstractDao for their table. The two batch calls report a SQLite error as false
 * instead of throwing.
 */
package com.fenvavo.epk.newchat.db;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import app.db.DbMaster;
import app.db.DbSession;

/**
 * Base of the table managers of the greenDAO database. initOpenHelper opens the database once for
 * the app; every manager made afterwards works on that one session.
 */
public abstract class AbstractDaoManager<T, K> {

    private static DbSession session;

    protected DbSession daoSession;

    public AbstractDaoManager() {
        // Copies null when the manager is made before initOpenHelper; checkSession fills it in
        // later.
        daoSession = session;
    }

    public static void initOpenHelper(Context context, String dbName) {
        DbMaster.DevOpenHelper helper = new DbMaster.DevOpenHelper(context, dbName);
        // Calling again replaces the static session. Managers switch to it at their next data
        // call.
        session = new DbMaster(helper.getWritableDb()).newSession();
    }

    public abstract AbstractDao<T, K> getAbstractDao();

    /** A manager works on the session initOpenHelper opened last, also one made before it. */
    public void checkSession() {
        if (session != null) {
            daoSession = session;
        }
        if (daoSession == null) {
            throw new IllegalStateException("initOpenHelper has not been called");
        }
    }

    public void ensureDaoSession() {
        checkSession();
    }

    public QueryBuilder<T> getQueryBuilder() {
        checkSession();
        return getAbstractDao().queryBuilder();
    }

    public long insert(T entity) {
        checkSession();
        return getAbstractDao().insert(entity);
    }

    public void update(T entity) {
        checkSession();
        getAbstractDao().update(entity);
    }

    public void deleteAll() {
        checkSession();
        getAbstractDao().deleteAll();
    }

    public boolean deleteByKeyInTx(K... keys) {
        checkSession();
        try {
            // All keys are deleted in one call. A SQLiteException gives false and is not rethrown.
            getAbstractDao().deleteByKeyInTx(keys);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    public boolean insertOrReplaceList(List<T> list) {
        checkSession();
        try {
            // A row with the same key is replaced, so passing messages that are already stored
            // overwrites them.
            getAbstractDao().insertOrReplaceInTx(list);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }
}
