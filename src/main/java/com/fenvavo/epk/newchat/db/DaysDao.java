/*
 * Stores and reads daily activity records and monthly summaries through greenDAO DAOs taken from
 * the shared daoSession. saveAllRecordsBean writes the month list before the day list, both with
 * insert-or-replace calls. getAllData rebuilds a per-month view in several steps. A grouped query
 * over DAYS_BEAN yields each year and month present, and getDays loads that month's rows under an
 * activity-type filter. Distance and time are then summed into a MonthsBean, not-yet-uploaded
 * records from RunRecordDao are merged in, and each month's list is sorted newest first. Month
 * targets live in MonthsBean rows written by saveMonthTarget and read back by getMonthTarget,
 * highest id first.
 */
package com.fenvavo.epk.newchat.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.blankj.utilcode.util.TimeUtils;
import com.fenvavo.epk.bean.AllRecordsBean;
import com.fenvavo.epk.bean.DaysBean;
import com.fenvavo.epk.bean.MonthsBean;
import com.fenvavo.epk.db.gen.DaysBeanDao;
import com.fenvavo.epk.db.gen.MonthsBeanDao;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.pk.result.EpkTypeConfig;
import com.fenvavo.epk.pk.utils.RunRecordDao;
import com.fenvavo.epk.utils.DecimalMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DaysDao extends AbstractDaoManager<DaysBean, String> {

    @Override
    public AbstractDao<DaysBean, String> getAbstractDao() {
        return daoSession.getDaysBeanDao();
    }

    /**
     * Clears the month table before the day table, as two separate calls.
     */
    public void deleteAllData() {
        //删除月
        daoSession.getMonthsBeanDao().deleteAll();
        //删除日
        deleteAll();
    }

    /**
     * Hands the String primary keys to the manager's deleteByKeyInTx as an array and logs what it
     * returns; an empty list gives an empty array.
     */
    public void deleteListList(List<String> ids) {
        AppLogger.e("执行删除" + deleteByKeyInTx(ids.toArray(new String[ids.size()])));
    }

    /**
     * 保存记录的月列表和日列表
     *
     * @param allRecordsBean
     */
    public void saveAllRecordsBean(AllRecordsBean allRecordsBean) {
        //保存月列表
        saveMonthList(allRecordsBean.getMonths());
        //保存日列表

        saveDayList(allRecordsBean.getDays());
    }

    /**
     * Logs the result of the manager's insertOrReplaceList, so day rows whose key already exists
     * are replaced rather than duplicated.
     */
    public void saveDayList(List<DaysBean> dayListList) {
        AppLogger.e("存储本地记录列表" + insertOrReplaceList(dayListList));
    }

    /**
     * A null or empty list writes nothing and returns before either log line. A SQLiteException
     * from the transactional write is caught here, so callers never see it.
     */
    public void saveMonthList(List<MonthsBean> monthsBeans) {
        try {
            if (monthsBeans == null || monthsBeans.size() == 0) {
                checkSession();
                return;
            }
            daoSession.getMonthsBeanDao().insertOrReplaceInTx(monthsBeans);
        } catch (SQLiteException e) {
            AppLogger.e("存储本地记录列表false");
        }
        AppLogger.e("存储本地记录列表true");
    }

    //返回ALL 的本地数据
    public AllRecordsBean getAllData(int exLine) {
        List<MonthsBean> mMonths = new ArrayList();
        List<List<DaysBean>> mDaysBeanList = new ArrayList();
        List<String> listYears = new ArrayList();
        // GROUP BY YEAR,MONTH returns one row per year and month present, so records in two
        // different months give two cursor rows. STARTTIME desc orders those groups by the
        // STARTTIME text of the row SQLite keeps for each group.
        Cursor cursor = getAbstractDao().getSession().getDatabase()
                .rawQuery("SELECT *  FROM DAYS_BEAN GROUP BY YEAR,MONTH order by STARTTIME desc", null);

        // Read once before the loop, then scanned again for every month group.
        List<DaysBean> unUpRecord = RunRecordDao.instance.getUnUpRecord();

        AllRecordsBean allRecordsBean = new AllRecordsBean();

        // Each cursor row adds one MonthsBean to mMonths and one list to mDaysBeanList, so index i
        // of both lists describes the same month.
        while (cursor.moveToNext()) {
            String starttime = cursor.getString(cursor.getColumnIndex(DaysBeanDao.Properties.Starttime.columnName));
            String year = cursor.getString(cursor.getColumnIndex(DaysBeanDao.Properties.Year.columnName));
            String month = cursor.getString(cursor.getColumnIndex(DaysBeanDao.Properties.Month.columnName));
            //1.查表
            List<DaysBean> daysBeans = getDays(year, month, exLine);

            // listYears holds each year once, in the order its first group arrives.
            if (!listYears.contains(year)) {
                listYears.add(year);
            }


            // Totals start at zero and are summed with DecimalMath.add at scale 2. Distance stays
            // a string, while the time sum is cast to long on each pass, dropping any fraction.
            String drivement = "0";
            long time = 0;

            for (int i = 0; i < daysBeans.size(); i++) {
                DaysBean daysBean = daysBeans.get(i);
                drivement = DecimalMath.add(daysBean.getDistance(), drivement + "", 2) + "";
                time = (long) DecimalMath.add(daysBean.getTime(), time + "", 2);
            }

            //2. 封装月一级list
            MonthsBean monthsBean = new MonthsBean();
            monthsBean.setMonth(month);
            monthsBean.setYear(year);
            // Set before the unuploaded records are appended below, so Number, Distance and Time
            // cover stored rows only.
            monthsBean.setNumber(daysBeans.size());
            monthsBean.setDistance(drivement);
            monthsBean.setTime(time);
            mMonths.add(monthsBean);


            // Appends to the list getDays returned each unuploaded record whose year and month
            // strings equal this group's.
            for (int i = 0; i < unUpRecord.size(); i++) {
                DaysBean daysBean = unUpRecord.get(i);
                if (daysBean.getYear().equals(year) && daysBean.getMonth().equals(month)) {
                    daysBeans.add(daysBean);
                }
            }
            //按开始时间倒序排序
            Collections.sort(daysBeans, new Comparator<DaysBean>() {
                @Override
                public int compare(DaysBean o1, DaysBean o2) {
                    // Returns only the sign of the difference instead of casting the long to int,
                    // which could overflow. o2 minus o1 sorts newest first: o1 at 10:00 and o2 at
                    // 11:00 give 1, so o2 comes first.
                    long res = TimeUtils.string2Millis(o2.getStarttime()) - TimeUtils.string2Millis(o1.getStarttime());
                    if (res > 0) {
                        return 1;
                    } else if (res < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            //3.封装子 一级list
            mDaysBeanList.add(daysBeans);
        }
        cursor.close();
        // Months and children are stored as parallel lists, matched by index.
        allRecordsBean.setMonths(mMonths);
        allRecordsBean.setmChild(mDaysBeanList);
        allRecordsBean.setListYears(listYears);
        return allRecordsBean;
    }


    /**
     * @param year   年
     * @param month  月
     * @param exLine 类型筛选
     */
    public List<DaysBean> getDays(String year, String month, int exLine) {
        // Year and month are always matched. exLine 1 adds an OR over every code from getShinei
        // and getHuwai, and 2, 3 and 4 use getYueYe, getTubu and getQixing. Any other value adds
        // no type filter and returns the whole month.
        QueryBuilder<DaysBean> builder = getQueryBuilder();
        builder.where(
                DaysBeanDao.Properties.Year.eq(year),
                DaysBeanDao.Properties.Month.eq(month));
        String[] shinei = EpkTypeConfig.getShinei();
        String[] huwai = EpkTypeConfig.getHuwai();
        // Joins the two arrays: with 3 shinei and 2 huwai codes, strings holds shinei at 0..2 and
        // huwai at 3..4.
        String[] strings = Arrays.copyOf(shinei, shinei.length + huwai.length);
        System.arraycopy(huwai, 0, strings, shinei.length, huwai.length);

        if (exLine == 1) {
            int indexNum = 0;
            WhereCondition[] whereConditions = new WhereCondition[strings.length];
            for (String s : strings) {

                whereConditions[indexNum] = DaysBeanDao.Properties.Type.eq(s);
                indexNum++;
            }
            // whereOr takes two conditions before its varargs, so the first two appear again
            // inside the full array, which leaves the OR unchanged. The array needs at least two
            // codes, or whereConditions[1] throws. This OR is ANDed with the year and month
            // conditions.
            builder.whereOr(whereConditions[0], whereConditions[1],
                    whereConditions);


        } else if (exLine == 2) {
            String[] yueYe = EpkTypeConfig.getYueYe();
            int indexNum = 0;
            WhereCondition[] whereConditions = new WhereCondition[yueYe.length];
            for (String s : yueYe) {

                whereConditions[indexNum] = DaysBeanDao.Properties.Type.eq(s);
                indexNum++;
            }
            builder.whereOr(whereConditions[0], whereConditions[1],
                    whereConditions);

        } else if (exLine == 3) {
            String[] tubu = EpkTypeConfig.getTubu();
            int indexNum = 0;
            WhereCondition[] whereConditions = new WhereCondition[tubu.length];
            for (String s : tubu) {

                whereConditions[indexNum] = DaysBeanDao.Properties.Type.eq(s);
                indexNum++;
            }
            builder.whereOr(whereConditions[0], whereConditions[1],
                    whereConditions);


        } else if (exLine == 4) {
            String[] qixing = EpkTypeConfig.getQixing();
            int indexNum = 0;
            WhereCondition[] whereConditions = new WhereCondition[qixing.length];
            for (String s : qixing) {

                whereConditions[indexNum] = DaysBeanDao.Properties.Type.eq(s);
                indexNum++;
            }
            builder.whereOr(whereConditions[0], whereConditions[1],
                    whereConditions);
        }
        return builder.list();
    }

    public void saveDaysBean(DaysBean daysBean) {
        if (daysBean == null) {
            return;
        }
        // Looks up an existing row by Detailid; unique() throws if more than one row matches.
        QueryBuilder<DaysBean> detailid = getQueryBuilder().where(DaysBeanDao.Properties.Detailid.eq(daysBean.getDetailid()));
        DaysBean unique = detailid.build().unique();
        // An existing match is updated using daysBean's own key, not the key of the row found.
        if (unique == null) {
            insert(daysBean);
        } else {
            update(daysBean);
        }
    }



    /**
     * The month target (km) the record calendar last received or set for a year and month, or null.
     */
    public String getMonthTarget(String year, String month) {
        checkSession();
        // Several rows can share a year and month, since month lists and targets are both stored
        // here. Ordering by Id descending takes the highest id, and its target may be null if that
        // row was saved without one.
        List<MonthsBean> months = daoSession.getMonthsBeanDao().queryBuilder()
                .where(MonthsBeanDao.Properties.Year.eq(year), MonthsBeanDao.Properties.Month.eq(month))
                .orderDesc(MonthsBeanDao.Properties.Id)
                .list();
        return months.isEmpty() ? null : months.get(0).getTarget();
    }

    /** Keeps a month target just set, for getMonthTarget. */
    public void saveMonthTarget(String year, String month, String target) {
        // Only year, month and target are set. The row goes through saveMonthList, so a write
        // error is logged there, not thrown.
        MonthsBean monthsBean = new MonthsBean();
        monthsBean.setYear(year);
        monthsBean.setMonth(month);
        monthsBean.setTarget(target);
        saveMonthList(Collections.singletonList(monthsBean));
    }
}
