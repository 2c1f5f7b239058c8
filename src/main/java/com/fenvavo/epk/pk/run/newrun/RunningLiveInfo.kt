/*
 * Holds the current run's LiveInfo as a lazily loaded, process-wide singleton, persisted as JSON
 * in MMKV under RUNNINGINFO. Each setter changes one field and immediately rewrites the whole
 * object through saveRunning, which also stamps updateTime with the current time.
 */
package com.fenvavo.epk.pk.run.newrun

import com.blankj.utilcode.util.GsonUtils
import com.fenvavo.epk.pk.entity.LiveInfo
import com.fenvavo.epk.utils.MmkvHelper
import kotlin.LazyThreadSafetyMode

class RunningLiveInfo {

    /**
     * Assigned only by the sIntance initializer; on an instance built with the plain constructor,
     * reading it throws.
     */
    lateinit var runningInfoBean: LiveInfo

    fun getRid(): Long {
        return  runningInfoBean.rid
    }
    public fun saveRunning(){
        runningInfoBean.updateTime = System.currentTimeMillis()
        MmkvHelper.save("RUNNINGINFO",GsonUtils.toJson(runningInfoBean))
    }
    public fun setKill(p :Int){
        runningInfoBean.kill = p
        saveRunning()
    }

    public fun setRID(p :Long){
        runningInfoBean.rid = p
        saveRunning()
    }

    public fun setRuningType( runType :String){
        runningInfoBean.type = runType
        saveRunning()
    }

    public fun setRuningStatus(type :Int){
        runningInfoBean.runningStatus = type
        saveRunning()
    }

    public fun setAction(action :String){
        runningInfoBean.action = action
        saveRunning()
    }

    companion object {
        @JvmStatic
        val sIntance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            val info = RunningLiveInfo()
            val str = MmkvHelper.getString("RUNNINGINFO", "{}")
            info.runningInfoBean = GsonUtils.fromJson(str, LiveInfo::class.java)
            info
        }
    }
}
