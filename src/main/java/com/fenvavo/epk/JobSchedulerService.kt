/*
 * When the system starts this job, it wakes RunningKeeper and reports the work as still in
 * progress. A stopped job asks for no reschedule.
 */
package com.fenvavo.epk

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build

import com.fenvavo.epk.utils.RunningKeeper

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class JobSchedulerService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        RunningKeeper.awake(this)
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }
}
