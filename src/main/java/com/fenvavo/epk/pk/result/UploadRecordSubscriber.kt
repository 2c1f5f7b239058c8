/*
 * Handles the result of uploading a run record for NewRunResultActivity. isErrorHandled returns
 * true for every error: API errors and KsApiException codes "17" or "852" show error tips, and any
 * other error opens a dialog whose retry button calls uploadRecord again. On success the returned
 * detail id is stored on recordMini and posted on RxBus. The map thumbnail is then built at once,
 * or pendingFlag is set so it can be built later. Recent statistics are fetched on a background
 * thread.
 */
package com.fenvavo.epk.pk.result

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.amap.api.maps.TextureMapView
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.net.HttpApiException
import com.fenvavo.epk.net.HttpService
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.utils.DetailsRid
import com.fenvavo.epk.utils.RxBus
import toast.ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class UploadRecordSubscriber(private val activity: NewRunResultActivity, private val whiteCheck: Boolean) : ProgressNetSubscriber<RecordResponse>(activity) {
    override fun isErrorHandled(e: Throwable): Boolean {
        // Runs with an empty string before any branching, so every error type reaches it.
        activity.checkAndUpBanpao("")
        activity.hideLoading()
        if (e is HttpApiException) {
            activity.errTips()
        } else if (e is KsApiException && (e.code == "17" || e.code == "852")) {
            activity.errTips()
        } else {
            AlertDialog.Builder(activity)
                    .setMessage("您的跑步记录上传失败，如您参与了活动未上传记录不会计算成绩，建议您请尽快上传。")
                    .setPositiveButton("先不上传") { dialog, _ -> dialog.dismiss() }
                    .setNegativeButton("重试") { dialog, _ ->
                        activity.unusedFlag = true
                        // The retry reuses this subscriber's whiteCheck value.
                        activity.uploadRecord(whiteCheck)
                        dialog.dismiss()
                    }.show()
        }
        return true
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        activity.hideLoading()
        activity.errTips()
    }

    override fun onNext(t: RecordResponse) {
        activity.hideLoading()
        ToastUtils.show("上传成功")
        // A null detailid leaves deitalid null, which sends the thumbnail step below to the
        // pending branch.
        activity.recordMini?.deitalid = t.detailid?.toLong()
        RxBus.getDefault().post(DetailsRid(t.detailid,activity.recordMini!!.rid))
        activity.getOpenWindowStatus()
        // A detail id of 0, or an empty pointList, sets pendingFlag instead.
        if (activity.pointList.isNotEmpty() && activity.recordMini?.deitalid != null && activity.recordMini?.deitalid!! > 0) {
            val map = activity.findViewById<TextureMapView>(R.id.mapView).map
            activity.createThumber(map, activity.pointList)
        } else {
            activity.pendingFlag = true
            AppLogger.e("createThumber: pointList not ready, will create after setData completes")
        }
        activity.checkWhite(whiteCheck)
        // A non-empty userId that differs from the logged-in ks_id is shown; otherwise ks_id is
        // shown, followed by "/" and the detail id.
        if (activity.recordMini?.userId != activity.userInfo?.ks_id && activity.recordMini?.userId!!.isNotEmpty()) {
            activity.findViewById<TextView>(R.id.tvUserId).text = activity.recordMini?.userId + "/" + activity.recordMini?.deitalid!!
        } else {
            activity.findViewById<TextView>(R.id.tvUserId).text = activity.userInfo?.ks_id + "/" + activity.recordMini?.deitalid
        }

        // Only a 200 response updates threeStatistical and shows invite tips, and any exception is
        // silently dropped.
        doAsync {
            try {
                val response = HttpService.dataApi.getThreeLastStatistical()
                uiThread {
                    if (response.code() == 200) {
                        activity.threeStatistical = response.body()!!.contentD!!
                        activity.showInviteTips()
                    }
                }
            } catch (e: Exception) {}
        }

    }
}
