/*
 * Opens and builds the app's SQLite database through Anko's ManagedSQLiteOpenHelper, naming the
 * database after the current user's ksid so each ksid has its own database. A lazily created,
 * synchronized singleton hands out one shared helper; clear closes it and drops the reference, so
 * the next getInstance opens the database for the user current at that time. onCreate creates the
 * point, milestone, mark-point and summary tables, and onUpgrade drops all four and runs onCreate
 * again, so stored rows do not survive a version change. addColumn separately rebuilds a table
 * with extra columns appended.
 */
package com.fenvavo.epk.pk.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.pk.entity.MarkPointTable
import com.fenvavo.epk.pk.entity.MileStonePointTable
import com.fenvavo.epk.pk.entity.PointTable
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.utils.DataCache
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.REAL
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.UNIQUE
import org.jetbrains.anko.db.createTable

/**
 *
 * 数据库创建类
 */
class DatabaseOpenHelper(ctx: Context = EpkApp.ctx) : ManagedSQLiteOpenHelper(ctx, EpkApp.get().userInfo.ksid, null, 19) {
    private val columns = mutableListOf<String>()

    companion object {
        // Shared helper; null until the first getInstance call and again after clear.
        private var instance: DatabaseOpenHelper? = null

        // Synchronized so concurrent first calls cannot each build a helper; the context matters
        // only on the call that creates it.
        @Synchronized
        fun getInstance(ctx: Context = EpkApp.ctx): DatabaseOpenHelper {
            if (instance == null) {
                instance = DatabaseOpenHelper(ctx)
            }
            return instance!!
        }
    }

    /**
     * Instance-side shortcut returning the companion singleton built with EpkApp.ctx, which need
     * not be this object.
     */
    fun getInstance(): DatabaseOpenHelper {
        return Companion.getInstance()
    }

    /**
     * Closes and forgets the shared singleton, not necessarily this object; the next getInstance
     * re-reads the user's ksid when it builds a new helper.
     */
    fun clear() {
        instance?.close()
        instance = null
    }

    /**
     * 添加数据库字段
     *
     * @param db 需要增加的db
     * @param newColumnArr 增加的字段列表，例如 listOf("test1 text", "test2 integer")
     * @param oldTableName 要修改的表名
     */
    fun addColumn(db: SQLiteDatabase?, newColumnArr: List<String>, oldTableName: String) {
        // Does nothing unless db is non-null, at least one new column is given and the table name
        // is non-empty.
        if (db != null && newColumnArr.size >= 1 && !TextUtils.isEmpty(oldTableName)) {
            // The query serves only to read the table's column names; a null cursor ends the
            // method before anything changes.
            val cursor = db.rawQuery("select * from $oldTableName", null) ?: return

            // 1. 取得数组，先执行一遍
            val cs = cursor.columnNames
            // 2. 修改表名为中间表
            val temTableName = "_temp_$oldTableName"
            // Renaming frees the original name so the table can be recreated with the wider schema
            // and refilled from the renamed copy.
            val rnTable = "alter table $oldTableName rename to $temTableName" // 修改为中间表
            db.execSQL(rnTable)
            if (cs.size < 1) return
            val createSql = StringBuffer()
            createSql.append("create table if not exists $oldTableName(")
            // Rebuilds the column list from the old names only: the first column becomes integer
            // primary key autoincrement and the rest carry no type. For old columns id, lat and
            // newColumnArr ["test1 text", "test2 integer"], this yields create table if not exists
            // T(id integer primary key autoincrement,lat,test1 text,test2 integer).
            for (i in cs.indices) {
                if (i == 0) {
                    createSql.append("${cs[i]} integer primary key autoincrement,")
                } else {
                    createSql.append("${cs[i]},")
                }
            }
            // Each new column definition is appended as given, and the closing parenthesis goes
            // after the last one.
            for (i in newColumnArr.indices) {
                if (i == newColumnArr.size - 1)
                    createSql.append(newColumnArr[i] + ")")
                else
                    createSql.append(newColumnArr[i] + ",")
            }
            db.execSQL(createSql.toString())
            val insertSql = StringBuffer()
            // Copies every old row and fills each new column with a single-space string, one ' '
            // per new column. With two new columns this gives insert into T select *,' ',' ' from
            // _temp_T, which relies on the old columns keeping their order at the front of the new
            // table.
            insertSql.append("insert into $oldTableName select *,")
            for (i in newColumnArr.indices) {
                if (i == newColumnArr.size - 1) {
                    insertSql.append("' ' from $temTableName")
                } else
                    insertSql.append("' ',")
            }
            db.execSQL(insertSql.toString())
            // Dropping the renamed copy leaves only the rebuilt table; the cursor is closed last.
            db.execSQL("drop table $temTableName") // 4. 刪除中间表名
            cursor.close()
        }
    }

    /**
     * Passing true to createTable makes each create conditional on the table not existing yet.
     * Only PointTable's id is autoincrement; the other three tables use a unique integer primary
     * key, which SQLite fills with a rowid when an insert leaves it null.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        //表1
        db?.createTable(
            PointTable.TABLE_NAME,
            true,
            PointTable.ID to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
            PointTable.LAT to REAL,
            PointTable.LNG to REAL,
            PointTable.STATE to INTEGER,
            PointTable.ALT to REAL,
            PointTable.PREALT to REAL,
            PointTable.PRETIME to REAL,
            PointTable.BPM to INTEGER,
            PointTable.PREDIST to REAL,
            PointTable.PREENERGY to REAL,
            PointTable.PRESP to REAL,
            PointTable.TIME to INTEGER,
            PointTable.DIST to REAL,
            PointTable.STEPS to INTEGER,
            PointTable.PRESTEPS to INTEGER,
            PointTable.PRESTEPF to INTEGER,
            PointTable.RID to INTEGER,
            PointTable.PRESSURE to REAL,
            PointTable.HEIGHT to REAL,
            PointTable.PREHEIGHT to REAL,
            PointTable.DETAILID to INTEGER,
            PointTable.PHOTO to TEXT,
            PointTable.SYS_STEPS to INTEGER,
            PointTable.SEN_STEPS to INTEGER,
            PointTable.PRESYS_STEPS to INTEGER,
            PointTable.PREPACE_STEPS to INTEGER,
            PointTable.PACE_STEPS to INTEGER,
            PointTable.PRESENSOR_STEPS to INTEGER

        )

        //表2

        db?.createTable(
            MileStonePointTable.TABLE_NAME,
            true,
            MileStonePointTable.ID to INTEGER + PRIMARY_KEY + UNIQUE,
            MileStonePointTable.KM to INTEGER,
            MileStonePointTable.LAT to REAL,
            MileStonePointTable.LNG to REAL,
            MileStonePointTable.TIME to INTEGER,
            MileStonePointTable.SP to REAL,
            MileStonePointTable.DUR to INTEGER,
            MileStonePointTable.STEPS to INTEGER,
            MileStonePointTable.STEPF to INTEGER,
            MileStonePointTable.AVGBPM to INTEGER,
            MileStonePointTable.CLIMB to REAL,
            MileStonePointTable.ENERGY to REAL,
            MileStonePointTable.RID to INTEGER,
            MileStonePointTable.PACE to REAL,
            MileStonePointTable.DETAILID to INTEGER,
            MileStonePointTable.MAXALT to REAL,
            MileStonePointTable.MAXALTTIME to INTEGER,
            MileStonePointTable.MINIALT to REAL,
            MileStonePointTable.MINIALTTIME to INTEGER,
            MileStonePointTable.SYSSTEPS to INTEGER,
            MileStonePointTable.SENSORSTEPS to INTEGER,
            MileStonePointTable.PACE_STEPS to INTEGER
        )

        //表3

         db?.createTable(
            MarkPointTable.TABLE_NAME,
            true,
            MarkPointTable.ID to INTEGER + PRIMARY_KEY + UNIQUE,
            MarkPointTable.KM to REAL,
            MarkPointTable.LAT to REAL,
            MarkPointTable.LNG to REAL,
            MarkPointTable.TIME to INTEGER,
            MarkPointTable.SP to REAL,
            MarkPointTable.DUR to INTEGER,
            MarkPointTable.STEPS to INTEGER,
            MarkPointTable.STEPF to INTEGER,
            MarkPointTable.AVGBPM to INTEGER,
            MarkPointTable.CLIMB to REAL,
            MarkPointTable.ENERGY to REAL,
            MarkPointTable.RID to INTEGER,
            MarkPointTable.TYPE to INTEGER,
            MarkPointTable.PACE to REAL,
            MarkPointTable.DETAILID to INTEGER
        )

        //表4
        db?.createTable(
            SummaryTable.TABLE_NAME,
            true,
            SummaryTable.ID to INTEGER + PRIMARY_KEY + UNIQUE,
            SummaryTable.AVGBPM to INTEGER,
            SummaryTable.LAT to REAL,
            SummaryTable.LNG to REAL,
            SummaryTable.TUUID to TEXT,
            SummaryTable.DATE to TEXT,
            SummaryTable.MODEL to TEXT,
            SummaryTable.TYPE to TEXT,
            SummaryTable.PACE to INTEGER,
            SummaryTable.MODE to INTEGER,
            SummaryTable.KSID to TEXT,
            SummaryTable.POINTS to INTEGER,
            SummaryTable.TIME to INTEGER,
            SummaryTable.STEPS to INTEGER,
            SummaryTable.STEPF to INTEGER,
            SummaryTable.ENERGY to REAL,
            SummaryTable.CLIMB to REAL,
            SummaryTable.DIST to REAL,
            SummaryTable.VER to TEXT,
            SummaryTable.APPVER to TEXT,
            SummaryTable.MAXSP to REAL,
            SummaryTable.MINSP to REAL,
            SummaryTable.SP to REAL,
            SummaryTable.POS to REAL,
            SummaryTable.HM to INTEGER,
            SummaryTable.FM to INTEGER,
            SummaryTable.GPSTIME to REAL,
            SummaryTable.EXTRA to TEXT,
            SummaryTable.DETAILID to INTEGER,
            SummaryTable.CACHE to INTEGER,
            SummaryTable.NOWCLIMB to REAL,
            SummaryTable.MOSTCLIMB to REAL,
            SummaryTable.SUBCLIMB to REAL,
            SummaryTable.WEAINFO to TEXT,
            SummaryTable.TIMEPAUSE to INTEGER,
            SummaryTable.ENDTIME to TEXT,
            SummaryTable.YEAR to INTEGER,
            SummaryTable.MONTH to INTEGER,
            SummaryTable.DAY to INTEGER,
            SummaryTable.STARTALT to REAL,
            SummaryTable.ENDALT to REAL,
            SummaryTable.LASTCLMB to REAL
        )
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Resets the record3timetamp cache entry to an empty string whenever the schema version
        // changes.
        DataCache.set("record3timetamp", "")  //更新数据库清空缓存key
        db?.execSQL("drop table ${SummaryTable.TABLE_NAME}") // 删除表
        db?.execSQL("drop table ${PointTable.TABLE_NAME}") // 删除表
        db?.execSQL("drop table ${MarkPointTable.TABLE_NAME}") // 删除表
        db?.execSQL("drop table ${MileStonePointTable.TABLE_NAME}") // 删除表
        // Recreates the four tables, empty, with the current definitions.
        onCreate(db)

    }
}
