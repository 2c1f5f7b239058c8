/*
 * Decides what happens to a run found on resume. With no summary, or a dist under 0.1 on a run
 * whose type is not "2", the cache is cleared silently. Otherwise a non-cancelable dialog shows
 * the run's date, time and distance. Its neutral button deletes the cached rows, and its negative
 * button uploads the run and reports the outcome in a toast.
 */
package com.fenvavo.epk.pk.utils

import androidx.appcompat.app.AlertDialog
import android.content.Context
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.pk.entity.UnCheckedRecord
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.run.newrun.RunningLiveInfo
import rx.Subscriber
import toast.ToastUtils

class UncommittedRecordHandler(private val result: UnCheckedRecord?, private val ctx: Context) : (RunRecordDao) -> Unit {
    override fun invoke(it: RunRecordDao) {
        // Nothing worth keeping: drop the cached run without asking
        if( result == null|| result!!.dist < 0.1&&
                RunningLiveInfo.sIntance.runningInfoBean.type != "2"
        ) {
            // Because && binds tighter than ||, the type test only guards the distance check, so a
            // null result lands here whatever the run type.
            RecordManagerImp.getInstance(ctx).deleteCache()
            RecordManagerImp.getInstance(ctx).clear()
        }else{
            val alert= AlertDialog.Builder(ctx)
                    .setMessage(ctx.resources.getString(R.string.tip_uncommit_record,result!!.date, DateTimeUtils.formatTime(result!!.time),numberFormat(result.dist,2)))
                    .setNeutralButton("舍弃") { dialog, which ->
                        dialog.dismiss()
                        AppLogger.e("delete by 舍弃: ${RunningLiveInfo.sIntance.runningInfoBean.rid}")
                        // Rows are deleted by the live run's rid as read when the button is
                        // pressed, not when the dialog was built.
                        RunRecordDao.deleteCacheRecord(RunningLiveInfo.sIntance.runningInfoBean.rid )
                        RecordManagerImp.getInstance(ctx).clear()
                    }
                    .setCancelable(false)
            // A run under 0.1 whose type is not "2" was dropped above, so every run that reaches
            // the dialog can be saved.
            if (result.dist >= 0.1||
                    RunningLiveInfo.sIntance.runningInfoBean.type == "2") {
                alert.setNegativeButton("保存") { dialog, which ->
                    val uploadResult = RunRecordDao.uploadRecord(RunningLiveInfo.sIntance.runningInfoBean.rid)
                    uploadResult?.subscribe(
                            object : Subscriber<RecordResponse>() {
                                // ctx must be a BaseActivity, because the casts in these callbacks
                                // throw otherwise.
                                override fun onError(e: Throwable) {
                                    ToastUtils.show("上传失败:${e.message}")
                                    (ctx as BaseActivity).hideLoading()
                                }

                                // Only a successful response clears the record manager; on error
                                // the cached run is kept.
                                override fun onNext(t: RecordResponse) {
                                    RecordManagerImp.getInstance(ctx).clear()
                                    ToastUtils.show("上传成功")
                                    (ctx as BaseActivity).hideLoading()
                                }

                                override fun onCompleted() {

                                }

                                override fun onStart() {
                                    (ctx as BaseActivity).showLoading()
                                }
                            }
                    )
                }
            }
            alert.show()
        }
    }
}
