/*
 * Shows the result screen for one run record that arrives as a RecordMini intent extra, and picks
 * its data source from recordMini.cache and whether a detail id is present. Data moves from the
 * intent into recordMini, then through downloadRunnerRecord (local database, then network, then a
 * DataCache copy on failure) or uploadRecord, and most paths end in setupViewPager, which builds
 * one of two adapters and binds the tabs. The built adapter is kept so that photo and share clicks
 * can be forwarded to it. skipNextLoad is shared by the upload retry dialog and setupViewPager.
 * getOpenWindowStatus may then open a medal screen.
 */
package com.fenvavo.epk.pk.result

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.KSOldRecord
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.RunMedalBean
import com.fenvavo.epk.bean.TimeStamp
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.HttpApiException
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.RunDataManager
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.pk.entity.PointOld
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.DetailsRid
import com.fenvavo.epk.utils.RxBus

import java.util.ArrayList

import kotlinx.android.synthetic.main.a_run_result.*

import toast.ToastUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import logging.Logger2

class RunResultActivity : BaseActivity2() {

    /**
     * Stays null until setupViewPager runs, so photo and share taps before that do nothing.
     */
    private var adapter: ResultAdapterInterface? = null

    /**
     * Read from the "source" extra (default 0) and passed on to ResultAdapter and
     * NewRunResultActivity.
     */
    private var source = 0

    lateinit var recordMini: RecordMini

    var userInfo: KSUserInfo? = null
    /**
     * Set by the retry button of the upload failure dialog. The next setupViewPager call clears it
     * and returns early, so the pager built after the first failure is kept when the retried
     * upload reports back.
     */
    private var skipNextLoad = false
    var ksOldRecord: KSOldRecord? = null
    var points: List<PointOld> = ArrayList()

    /**
     * These three extras default to 0 and only reach ResultRunnerAdapter.
     */
    var needThumber: Int = 0
    var groupPosition: Int = 0  //组的位置
    var childPosition: Int = 0  //项的位置
    /**
     * Holds the last downloaded record as JSON under "record.getRecordDetail" plus the detail id,
     * which is the offline fallback in downloadRunnerRecord.
     */
    var mCache: DataCache? = null

    override fun getContentView(): Int = R.layout.a_run_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mCache = DataCache.get(this)
        imageView10.setOnClickListener { onPhotoClick(it) }
        imageView9.setOnClickListener { onShareClick(it) }
        // The cast throws if the extra is absent or is not a RecordMini.
        recordMini = intent.getSerializableExtra("recordMini") as RecordMini
        source = intent.getIntExtra("source", 0)
        needThumber = intent.getIntExtra("needThumber", 0)
        groupPosition = intent.getIntExtra("groupPosition", 0)
        childPosition = intent.getIntExtra("childPosition", 0)
        userInfo = EpkApp.get().userInfo


        // Cache values 0 and -1 both download a runner record. Any other value uploads when no
        // detail id exists yet; otherwise it shows the pager at once and checks for medals.
        when (recordMini.cache) {
            0 -> {
                downloadRunnerRecord()
            }
            -1 -> {
                downloadRunnerRecord()
            }
            else -> {
                if (recordMini.deitalid == null) {
                    uploadRecord()
                } else {
                    getOpenWindowStatus()//查询有没有奖牌
                    setupViewPager()
                }
            }
        }


        // Only the first two pages are logged, as the data page and the detail page.
        resultViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> DeviceAppUtils.recordView("RunDetailDataClick", "数据")
                    1 -> DeviceAppUtils.recordView("RunDetailRecordClick", "详情")
                    else -> {
                    }
                }
            }
        })
        // Runs on every creation, whichever branch ran above, and forwards recordMini, source and
        // userInfo. This activity is not finished here.
        startActivity(Intent(this, NewRunResultActivity::class.java).putExtra("recordMini", recordMini).putExtra("source", source).putExtra("userInfo", userInfo))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Records with cache -1 get no delete menu.
        if (recordMini.cache != -1) {
            menuInflater.inflate(R.menu.result_delete, menu)
            // delete item of the result_delete menu
            menu.findItem(R.id.delete).setOnMenuItemClickListener { onDeleteMenuItem(it) }
        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun downloadRunnerRecord() {
        val detailid = recordMini.deitalid
        // The database read runs off the main thread, and the result is handled on the UI thread.
        doAsync {
            var oldRecord = RunDataManager().getKOoldRecord(detailid.toString())
            uiThread {
                if (oldRecord != null) {
                    ksOldRecord = oldRecord
                    setupViewPager()
                } else {
                    // Reached only when no local record was found; deitalid must be non-null here
                    // or the !! throws.
                    RunRecordDao.instance.downloadRecord(recordMini.rid, recordMini.deitalid!!, recordMini.userId).subscribe(object : ProgressNetSubscriber<KSOldRecord>(this@RunResultActivity) {
                        override fun onNext(t: KSOldRecord) {
                            super.onNext(t)
                            // Saved so that a later failed download can rebuild from this copy.
                            mCache?.put("record.getRecordDetail" + recordMini.deitalid, GsonUtils.toJson(t))
                            ksOldRecord = t
                            // visible is copied into recordMini before the adapter is built, since
                            // the adapter receives recordMini.
                            recordMini.visible = t.visible
                            setupViewPager()
                        }

                        override fun onError(e: Throwable?) {
                            super.onError(e)
                            var newsJson: String? = null
                            newsJson = mCache?.getAsString("record.getRecordDetail" + recordMini.deitalid)
                            // With no cached copy the pager is never built and the adapter stays
                            // null.
                            if (!newsJson.isNullOrEmpty()) {
                                val typeToken = GsonUtils.fromJson<com.fenvavo.epk.bean.KSOldRecord>(newsJson, KSOldRecord::class.java)
                                ksOldRecord = typeToken
                                recordMini.visible = typeToken.visible
                                setupViewPager()
                            }
                        }
                    })
                }

            }
        }
    }

    private fun onPhotoClick(v: View?) {
        adapter?.onPhoto()
    }

    private fun onShareClick(v: View?) {
        adapter?.onShare()
    }

    private fun onDeleteMenuItem(item: MenuItem?): Boolean {
        // Deletion happens only when the prompt button is pressed; dismissing the dialog keeps the
        // record.
        UglyPopupDialog.newInstance(this, "", getString(R.string.run_record_delete_tip), "删除")
                .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                .setPromptButtonClickedListener {
                    deleteRecord(this)
                }.show()
        return true
    }

    private fun deleteRecord(activity: RunResultActivity) {
        AppLogger.e("delete by menu: ${recordMini.rid}")
        // On success it logs the click, shows a toast, returns RESULT_OK to the caller and
        // finishes the top activity through AppManager. Errors are left to ProgressNetSubscriber.
        RunRecordDao.instance.deleteRecord(recordMini.rid, object : ProgressNetSubscriber<TimeStamp>(activity) {
            override fun onNext(t: TimeStamp?) {
                DeviceAppUtils.recordClick(activity, activity.toolbar, "RunDetailRecordDelete", "删除")
                ToastUtils.show("删除成功")
                activity.setResult(RESULT_OK)
                AppManager.getAppManager().finishActivity()
            }
        })
    }


    private fun setupViewPager() {
        if (skipNextLoad) {
            skipNextLoad = false
            return
        }
        // Example: cache 1 gives ResultAdapter keyed by rid, while cache 0 or -1 gives
        // ResultRunnerAdapter with the user and list positions.
        val fragmentFactory = if (recordMini.cache != -1 && recordMini.cache != 0) {
            LogUtils.e("在线还是离线")
            ResultAdapter(this, recordMini.rid, source, recordMini)
        } else {
            ResultRunnerAdapter(this, recordMini, userInfo, needThumber, groupPosition, childPosition)
        }


        //通过ID找到ViewPager，加载Adapter，将其添加到TabLayout
        adapter = fragmentFactory
        // setupWithViewPager builds one tab per adapter page, so the tab count below matches the
        // page count.
        resultViewPager.adapter = fragmentFactory
        tabLayout.setupWithViewPager(resultViewPager)


        //禁掉长按tips
        var i = 0
        // Each tab loses long-click; tooltipText exists only from API 26, hence the version check.
        val n = tabLayout.tabCount
        while (i < n) {
            val mtab = tabLayout.getTabAt(i)
            mtab?.view?.isLongClickable = false


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mtab != null) {
                mtab?.view?.tooltipText = null
            }
            i++
        }


        //默认加载到第一个
        resultViewPager.currentItem = 0
    }

    private fun uploadRecord() {
        // uploadRecord may return null, and then nothing is subscribed and no pager is built.
        RunRecordDao.instance.uploadRecord(recordMini.rid)?.subscribe(object : ProgressNetSubscriber<RecordResponse>(this) {
            // Every failure builds the pager first, so the screen still shows the record, and true
            // is returned on all paths.
            override fun isErrorHandled(e: Throwable?): Boolean {
                hideLoading()
                setupViewPager()
                when (e) {
                    is HttpApiException -> {
                        handleHttpApiCode(e)
                    }
                    is KsApiException -> {
                        // For codes "17" and "852" no dialog is shown.
                        if (e.code == "17" || e.code == "852")
                            return true
                        AlertDialog.Builder(this@RunResultActivity)
                                .setMessage("您的跑步记录上传失败，如您参与了活动未上传记录不会计算成绩，建议您请尽快上传。")
                                .setPositiveButton("先不上传") { dialog, which ->
                                    dialog.dismiss()
                                }
                                .setNegativeButton("重试") { dialog, which ->
                                    skipNextLoad = true
                                    // Retries the whole upload. skipNextLoad keeps the retry's
                                    // result from rebuilding the pager once.
                                    uploadRecord()
                                    dialog.dismiss()
                                }
                                .show()
                    }
                    else -> {
                        AlertDialog.Builder(this@RunResultActivity)
                                .setMessage("您的跑步记录上传失败，如您参与了活动未上传记录不会计算成绩，建议您请尽快上传。")
                                .setPositiveButton("先不上传") { dialog, which ->
                                    dialog.dismiss()
                                }
                                .setNegativeButton("重试") { dialog, which ->
                                    skipNextLoad = true
                                    uploadRecord()
                                    dialog.dismiss()
                                }
                                .show()
                    }
                }
                return true
            }

            // hideLoading is called again after the base handling so the progress view is closed.
            override fun onError(e: Throwable?) {
                super.onError(e)
                hideLoading()
            }

            override fun onNext(t: RecordResponse) {
                hideLoading()
                ToastUtils.show("上传成功")
                // The server detail id becomes the record's deitalid; a null detailid leaves it
                // null.
                recordMini.deitalid = t.detailid?.toLong()
                setupViewPager()
                // Publishes the new detail id with its rid on RxBus for any subscriber that tracks
                // this record.
                RxBus.getDefault().post(DetailsRid(t.detailid, recordMini.rid))
                getOpenWindowStatus()//查询有没有奖牌
            }


        })
    }

    fun getOpenWindowStatus() {
            // The server returns a JSON array of RunMedalBean. It is parsed with Gson,
            // re-serialized with fastjson and passed as the "medol" extra, and an empty list opens
            // nothing.
            ApiManager.getInstance().openWindowStatus.subscribe(object : ProgressNetSubscriber<JsonArray>(this) {

                override fun onNext(t: JsonArray?) {
                    super.onNext(t)
                    Logger2.e(t)
                    val listType = object : TypeToken<ArrayList<RunMedalBean>>() {
                    }.type
                    val detailsList = Gson().fromJson<ArrayList<RunMedalBean>>(t.toString(), listType)
                    val jsonString = com.alibaba.fastjson.JSON.toJSONString(detailsList)
                    if (detailsList.size != 0) {
                        startActivity(Intent(this@RunResultActivity, RunResultEndActivity::class.java).putExtra("medol",jsonString  ))
                    }
                }
            })

    }


}
