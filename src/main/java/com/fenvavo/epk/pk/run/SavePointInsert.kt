/*
 * Writes one Point as a new PointTable row. Invoked as a (SQLiteDatabase) -> Long, it passes every
 * point field as a column-value pair to Anko's insert and returns that insert's result, the new
 * row id or -1 on failure. ResumePointReader reads back all these columns except RID when a run is
 * resumed.
 */
package com.fenvavo.epk.pk.run

import android.database.sqlite.SQLiteDatabase
import com.fenvavo.epk.pk.entity.Point
import com.fenvavo.epk.pk.entity.PointTable
import org.jetbrains.anko.db.insert

internal class SavePointInsert(private val availablePoint: Point):(SQLiteDatabase)->Long {
    /**
     * RID is written from the point itself, while ResumePointReader ignores it and uses the live
     * run's rid on restore, so a point stored under a different rid is re-tagged when read back.
     */
    override fun invoke(db: SQLiteDatabase): Long {
        // STEPS and PRESTEPS receive point.steps and point.presteps, stored apart from the
        // system step counts.
        return db.insert(PointTable.TABLE_NAME,
                PointTable.LAT to availablePoint.lat,
                PointTable.LNG to availablePoint.lng,
                PointTable.STATE to availablePoint.state,
                PointTable.ALT to availablePoint.alt,
                PointTable.PREALT to availablePoint.prealt,
                PointTable.PRETIME to availablePoint.pretime,
                PointTable.BPM to availablePoint.bpm,
                PointTable.PREDIST to availablePoint.predist,
                PointTable.PREENERGY to availablePoint.preenergy,
                PointTable.PRESP to availablePoint.presp,
                PointTable.TIME to availablePoint.time,
                PointTable.DIST to availablePoint.dist,
                PointTable.STEPS to availablePoint.steps,
                PointTable.PRESTEPS to availablePoint.presteps,
                PointTable.PRESTEPF to availablePoint.prestepf,
                PointTable.RID to availablePoint.rid,
                PointTable.PRESSURE to availablePoint.pressure,
                PointTable.HEIGHT to availablePoint.height,
                PointTable.PREHEIGHT to availablePoint.preheight,
                PointTable.PHOTO to availablePoint.photo,
                PointTable.SYS_STEPS to availablePoint.sysSteps,
                PointTable.SEN_STEPS to availablePoint.sensorSteps,
                PointTable.PRESYS_STEPS to availablePoint.presyssteps,
                PointTable.PREPACE_STEPS to availablePoint.prepacesteps,
                PointTable.PACE_STEPS to availablePoint.pacesteps,
                PointTable.PRESENSOR_STEPS to availablePoint.presensorsteps)
    }
}
