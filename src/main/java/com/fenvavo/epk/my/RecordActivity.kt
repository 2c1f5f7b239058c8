/*
 * Lists the signed-in user's run records for one year, grouped by month and newest first, under a
 * sticky month header that shows distance run against a monthly target; it also syncs records from
 * linked watch platforms. onCreate reads sync tokens and flags from DataCache, then loadRecords
 * reads local summary rows month by month on a background thread into allRecords, copying each
 * step into records, the list the StickyAdapter draws. Pull-to-refresh calls
 * RunRecordDao.getAllRecords and then starts at most one import path, chosen from those cached
 * flags. Uploads run one id at a time from pendingIds; each uploaded summary row is deleted, and a
 * StatusHolder posted on RxBus at the end of a batch reloads the list. cachedStickyMonth is only
 * set by showStickyMonth, so a header must have been shown before onActivityResult compares
 * against it.
 */
package com.fenvavo.epk.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Duplicate
import com.fenvavo.epk.bean.Month
import com.fenvavo.epk.bean.Record
import com.fenvavo.epk.bean.TimeStamp
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.entity.HumiInfo
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.pk.entity.RecordSummary
import com.fenvavo.epk.pk.entity.SummaryExtra
import com.fenvavo.epk.pk.entity.SummaryTable
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RecordActivityClicks
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.pk.utils.parseList
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.utils.MaxLengthInputFilter
import com.fenvavo.epk.utils.RidHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.StatusHolder
import com.fenvavo.epk.view.LoadingDialog
import com.fenvavo.epk.viewCustom.StickyHeader.StickyAdapter
import convert.RecordConverter
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.a_record.*
import logging.Logger2
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.select
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import rx.Subscriber
import app.net.convert.RxHelper
import rx.schedulers.Schedulers
import toast.ToastUtils

class RecordActivity : BaseActivity() {

    /**
     * Built in setupRecyclerView over the same records list that loadRecords refills. Being
     * lateinit, it is unusable before then, which is why loadRecords checks isInitialized before
     * notifying it.
     */
    lateinit var recordAdapter: StickyAdapter
    private lateinit var uploadEventDisposable: Disposable
    /**
     * Batch size for uploadRecord: its progress text counts against it, and the batch counts as
     * finished once doneIds plus failIds reach it.
     */
    var huaminumber: Int = 0
    var miDongnumber: Int = 0
    /**
     * Set only by showStickyMonth; onActivityResult reads it to decide whether the header must be
     * redrawn.
     */
    private lateinit var cachedStickyMonth: Month
    /**
     * Null at start, so the first scroll over a record always fills the header; afterwards the
     * header is only rebuilt when the month under the top edge changes.
     */
    private var lastStickyMonth: Month? = null
    internal var loadingDialog: LoadingDialog? = null
    /**
     * Updated from RidHolder events; a clicked record with this rid is opened with cache forced to
     * 1.
     */
    private var currentRid: Long = 0
    /**
     * Filled by getSportDetail and getMiDongSportDetail from the summary row of the requested rid,
     * reading only its date and tuuid columns.
     */
    var mHumiInfo: HumiInfo? = null
    private lateinit var ridEventDisposable: Disposable

    /**
     * Set once the user closes the un-uploaded banner; updateUnUploadLayout then keeps it hidden
     * even while un-uploaded rows remain.
     */
    var unUploadClosed = false
    private var problemClosed = false
    var problemFound = false
    var unUploadShown = false

    /**
     * Both are fixed when the activity is created; Calendar.MONTH is zero-based, so adding 1 turns
     * March into 3. They bound loadRecords and decide which month may have its target edited.
     */
    val year = Calendar.getInstance().get(Calendar.YEAR)
    val month = Calendar.getInstance().get(Calendar.MONTH) + 1
    /**
     * Year picked in the header list; a tap on the year already held here is ignored.
     */
    var yearString = year.toString()

    /**
     * Upload queue: pendingIds holds ids still to send, and each finished upload lands in doneIds
     * or failIds; the three together decide when a batch is over.
     */
    private val ridList = ArrayList<Long>()

    private val pendingIds = ArrayList<Long>()

    private val doneIds = ArrayList<Long>()

    private val failIds = ArrayList<Long>()
    // 实际显示的数据
    internal val records = ArrayList<Record>()
    // 所有的数据
    internal val allRecords = ArrayList<Record>()

    /**
     * Cleared on every checkDiffRecord response.
     */
    var duplicatelist: ArrayList<Duplicate> = arrayListOf()
    // 回退时需要刷新stickyView
    private var selectedPosition = -1
    /**
     * Filled in onCreate from DataCache. An empty token means that platform is not linked, and
     * only the value "1" turns on one of the three flag-driven import paths in onRefreshRecords.
     */
    var midong_access_token = ""
    var normezo_access_token = ""
    var normezo_time = ""
    var midong_time = ""
    var jiaMing = ""
    var yizhun = ""
    var smith = ""
    // Rids of pulled watch records: queued for their detail download (uploadMix, uploadMiDongMix), pulled
    // (huMiRids, uploadRidList), still downloading (pendingNormezoIds, pendingMiDongIds), still uploading.
    val uploadMix = ArrayList<Long>()
    val uploadMiDongMix = ArrayList<Long>()
    val huMiRids = ArrayList<Long>()
    val uploadRidList = ArrayList<Long>()
    val pendingNormezoIds = ArrayList<Long>()
    val pendingMiDongIds = ArrayList<Long>()
    val recordUploadIds = HashSet<Long>()
    val miDongUploadIds = HashSet<Long>()

    override fun getContentView(): Int {
        return R.layout.a_record
    }

    private fun onRidEvent(i: RidHolder) {
        currentRid = i.rid
    }

    /**
     * Order matters: records are loaded and the adapter built in the background block, while the
     * refresh layout, banner, year picker and RxBus subscriptions are set up on the main thread at
     * once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When there are no extras, the safe call yields null and toString gives "null", so the
        // click is only logged for an explicit "RunFragment" value.
        if (intent.extras?.getString("str").toString().equals("RunFragment")) {
            RecordActivityClicks.recordView("RunDetailList", "详情list")
        }

        // The uiThread block is posted after every snapshot loadRecords queues with runOnUiThread,
        // so the adapter is created once records already hold the whole year.
        doAsync {
            loadRecords(year)
            uiThread {
                setupRecyclerView()
            }
        }

        midong_access_token = DataCache.get("access_token_midong", "")
        normezo_access_token = DataCache.get("access_token_normezo", "")

        // Used as the sync start time when none has been cached yet; getHuMiSports and
        // getmiDongSports parse it with toLong.
        normezo_time = DataCache.get("time_normezo", "1558080781000")
        midong_time = DataCache.get("time_midong", "1558080781000")
        // "-1" is the default, so an account with nothing cached never matches the "1" checks in
        // onRefreshRecords.
        jiaMing = DataCache.get("access_token_jiaming", "-1")
        yizhun = DataCache.get("access_token_yizhun", "-1")
        smith = DataCache.get("access_token_smith", "-1")

        loadingDialog = LoadingDialog(this)

        mRefreshLayout.autoRefresh()
        mRefreshLayout.setOnRefreshListener { onRefreshRecords() }
        // Only pull-to-refresh is used; load-more stays off.
        mRefreshLayout.setEnableLoadmore(false)


        updateUnUploadLayout()
        val headerView = RecyclerView(this)
        headerView.layoutManager = LinearLayoutManager(this)

        // list
        val headers = ArrayList<String>()
        // The first four characters of regdate are parsed as a year, and the header lists every
        // year from the current one down to it inclusive, so a two-year gap gives three entries. A
        // null regdate leaves the list empty.
        val minYear = EpkApp.get().authAccount?.regdate
        if (minYear != null) {
            for (i in year downTo minYear.substring(0, 4).toInt())
                headers.add(i.toString())
        }

        // Single label shown as the drop-down tab title; it stays on the current year whichever
        // year is picked.
        val headers1 = ArrayList<String>()
        headers1.add(year.toString())


        val adapter = ChooseYearAdapter(this, headers, year.toString())
        adapter.onClickListener = (object : ChooseYearAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                val text = headers[position]
                // A different year clears the rid and upload queues and reloads in the background;
                // failIds is left to onRefreshRecords to reset.
                if (text != yearString) {
                    yearString = text
                    adapter.notifyDataSetChanged()
                    doAsync {
                        ridList.clear()
                        pendingIds.clear()
                        doneIds.clear()
                        loadRecords(yearString.toInt())
                    }
                }
            }
        })
        headerView.adapter = adapter
        // The year picker is the only content view handed to the drop-down menu.
        val list = ArrayList<View>()//数据源
        list.add(headerView)

        //init menu
        headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerView.setBackgroundColor(resources.getColor(R.color.white))

        // Both close buttons hide their banner until the activity is recreated; the flags record
        // the choice.
        closeUnUpload.setOnClickListener {
            unUploadClosed = true
            unUploadLayout.visibility = View.GONE
            line2.visibility = View.GONE
        }
        closeProBlem.setOnClickListener {
            problemClosed = true
            proBlemLayout.visibility = View.GONE
            line3.visibility = View.GONE
        }
        // Passed to setDropDownMenu as the content view that sits under the drop-down.
        val popupView = TextView(this)
        popupView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupView.gravity = Gravity.CENTER
        dropDownMenu.setDropDownMenu(headers1, list, popupView)

        // Fired after an upload batch ends (uploadRecord posts StatusHolder(0)). It reloads the
        // current calendar year, not yearString, then refreshes the list and the banner.
        uploadEventDisposable = RxBus.getDefault().register(StatusHolder::class.java) {
            loadRecords(year)
            recordAdapter.notifyDataSetChanged()
            updateUnUploadLayout()
        }
        ridEventDisposable = RxBus.getDefault().register(RidHolder::class.java) { rid -> onRidEvent(rid as RidHolder) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.record_filter, menu)
        menu.findItem(R.id.filter).setOnMenuItemClickListener { onFilterMenuClick(it) }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The adapter keeps a reference to records, so every later clear and refill of that list shows
     * up after a notify call.
     */
    internal fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recordAdapter = StickyAdapter(this, records).apply {
            setOnItemClickListener(object : StickyAdapter.OnItemClickListener {
                override fun feedback(rid: Long, problem: String?, detailId: Long?, text: String?) {
                    // problem holds SummaryExtra JSON; an empty problem field is sent as "0", and
                    // feedback from this list always uses type "2".
                    val extraProblem = Gson().fromJson<SummaryExtra>(problem as String, object : TypeToken<SummaryExtra>() {
                    }.type).problem as String
                    this@RecordActivity.recordFeedback(rid, if (TextUtils.isEmpty(extraProblem)) "0" else extraProblem,
                            detailId, text, "2")
                }

                // Opens the detail screen with request code 8, which onActivityResult handles; the
                // clicked index is kept so the header can be refreshed on return.
                override fun onClick(v: View, position: Int) {
                    val data = getData()
                    RecordActivityClicks.recordClick(this@RecordActivity, v, "RunDetailListClick", "标题点击")

                    selectedPosition = position
                    val recordMini = RecordMini(data[position].rid, data[position].detailId,
                            data[position].cache, data[position].type)
                    if (currentRid == recordMini.rid) recordMini.cache = 1
                    AppLogger.e("-------------------recordMini type-----${data[position].type}")
                    AppLogger.e("-------------------recordMini-----$recordMini")
                    AppLogger.e("-------------------detailid-----${data[position].detailId}")
                    startActivityForResult(Intent(this@RecordActivity, NewRunResultActivity::class.java)
                            .putExtra("recordMini", recordMini)
                            .putExtra("type", data[position].type)
                            .putExtra("userInfo", EpkApp.get().userInfo)
                            .putExtra("detailid", data[position].detailId), 8)

                }
            })
        }
        recyclerView.adapter = recordAdapter
        // Without records there is no month to show, so the header stays hidden; the scroll
        // listener also returns early in that case.
        if (records.size < 1) sticky.visibility = View.GONE
        // 监听RecyclerView的滚动
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (records.size < 1) return
                // 找到当前在StickyHeaderView顶部位置的item
                val childUnder = recyclerView.findChildViewUnder((sticky.measuredWidth / 2).toFloat(), 5f)
                // Each row's contentDescription holds JSON with its position and its Month, the
                // Month itself being a nested JSON string.
                if (childUnder != null && childUnder.contentDescription != null) {

                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeSpecialFloatingPointValues().create()
                    val contentJson = gson.fromJson(childUnder.contentDescription.toString(), JsonObject::class.java)
                    val tmp = contentJson.get("position").asInt
                    val month = gson.fromJson(contentJson.get("month").asString, Month::class.java)

                    if (month != lastStickyMonth) {
                        showStickyMonth(month, tmp)

                        val targetParent = sticky.findViewById<TextView>(R.id.miletarget).parent
                        // 消费点击事件，避免穿透到下面的列表
                        (targetParent as ConstraintLayout).setOnClickListener {
                        }
                        // Only the current month of the current year shows the edit icon, matching
                        // the same test in showStickyMonth.
                        if (Integer.parseInt(month.month) == this@RecordActivity.month && month.year == year) {
                            sticky.findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
                            sticky.findViewById<ImageView>(R.id.imageView).setOnClickListener {
                                showTargetDialog(month, tmp)
                            }
                        } else {
                            sticky.findViewById<ImageView>(R.id.imageView).visibility = View.INVISIBLE
                        }
                        lastStickyMonth = month
                    }
                }
                // 向下找到当前在BottomView位置的item（注意这里查找的y要大于StickyHeaderView的高度，这样才是StickyHeaderView之下的item）
                val child = recyclerView.findChildViewUnder((sticky.measuredWidth / 2).toFloat(), (sticky.measuredHeight + 1).toFloat())
                // 如果当前在BottomView位置的item有偏移量
                if (child != null && child.tag != null) {
                    val type = child.tag as Int
                    // Distance between the next row's top and the header's bottom. With a 120px
                    // header and the next month's header row at top 80, translationY becomes -40,
                    // so the old header slides up as the new one arrives.
                    val upViewHeight = child.top - sticky.measuredHeight
                    if (type == StickyAdapter.HAS_STICKY_VIEW) {
                        // 只能在StickyAdapter自定义的规则y应该大于0，Translationy要小于0，因为这个函数是在屏幕在滚动的时候才回调
                        if (child.top > 0) {
                            sticky.translationY = upViewHeight.toFloat()
                        } else {
                            sticky.translationY = 0f
                        }
                    } else if (type == StickyAdapter.NONE_STICKY_VIEW) {
                        sticky.translationY = 0f
                    } else if (type == StickyAdapter.FIRST_STICKY_VIEW) {
                        sticky.translationY = 0f
                    }
                }
            }
        })

    }

    /**
     * Only a RESULT_OK return from the detail screen (request 8) reloads the list for the picked
     * year and refreshes the banner.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 8) {
            updateUnUploadLayout()
            // Reloads on the main thread for the year picked in the header.
            loadRecords(yearString.toInt())
            // Compares the month of the row now at selectedPosition with the header's month; only
            // then is the header redrawn, so its distance total follows the reload.
            if (records[selectedPosition].month.month == cachedStickyMonth.month
                    && records[selectedPosition].month.year == cachedStickyMonth.year) {
                showStickyMonth(records[selectedPosition].month, selectedPosition)
            }
            recordAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Both RxBus subscriptions are disposed so their handlers no longer run once the activity is
     * gone.
     */
    override fun onDestroy() {
        uploadEventDisposable.dispose()
        ridEventDisposable.dispose()
        super.onDestroy()
    }

    /**
     * After the server fetch, onNext starts at most one import, in priority order: jiaMing,
     * yizhun, smith, then the MiDong token, then the Normezo token. For example yizhun "1" runs
     * pullEzonOut and skips pullSmith even when smith is "1". The upload lists are reset for the
     * new sync, while pendingIds is not cleared here.
     */
    private fun onRefreshRecords() {
        RunRecordDao.getAllRecords(this) { updateUnUploadLayout() }
                .compose(RxHelper.rxSchedulerHelper())
                .observeOn(Schedulers.immediate())
                .subscribe(object : BaseNetSubscriber<JsonObject>(getContext()) {
                    override fun onCompleted() {
                        mRefreshLayout.finishRefresh()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        mRefreshLayout.finishRefresh()
                        if (e != null) AppLogger.e(e)
                    }

                    override fun onNext(t: JsonObject) {
                        if (jiaMing == "1") pushJiaMing() else if (yizhun == "1") pullEzonOut() else if (smith == "1") pullSmith()
                        else if (midong_access_token != "") getmiDongSports(midong_time) else if (normezo_access_token != "") getHuMiSports(normezo_time)
                    }
                })
        ridList.clear()
        doneIds.clear()
        failIds.clear()
        uploadMiDongMix.clear()
    }


    /**
     * Input is limited to four digits, so a target from 0 to 9999 km. On confirm an empty field is
     * ignored; otherwise month.target is set before the request, and only a successful response
     * updates the header, the row's Month and that list item.
     */
    private fun showTargetDialog(month: Month, position: Int) {
        var target = ""
        val view = View.inflate(this, R.layout.dialog_edit, null)
        val targetEt = view.findViewById<EditText>(R.id.edit_view)
        targetEt.inputType = 80
        targetEt.hint = "只能输入少于5位数的整数（公里）"
        targetEt.filters = arrayOf<InputFilter>(MaxLengthInputFilter(4))
        targetEt.keyListener = DigitsKeyListener.getInstance("0123456789")
        targetEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (TextUtils.isEmpty(s)) {
                    return
                }
                //更严谨的逻辑判断(只有一个0的话，不能继续追加0)
                if (s!![0] == '0' && s.length == 1) {
                    targetEt.setText("")
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    return
                }
                //更严谨的逻辑判断(只有一个0的话，不能继续追加0)
                if (s!![0] == '0' && s.length == 1) {
                    return
                }
            }
        })
        AlertDialog.Builder(this).setTitle("设置目标").setView(view).setPositiveButton(R.string.confirm) { di, i ->
            di.dismiss()
            target = targetEt.text.toString()
            if (target.isEmpty()) return@setPositiveButton
            month.target = Integer.parseInt(target)
            ApiManager.getInstance().setTargetRecord(month.target.toString())
                    .subscribe(object : ProgressNetSubscriber<TimeStamp>(this@RecordActivity) {
                        override fun onNext(o: TimeStamp?) {
                            super.onNext(o)
                            ToastUtils.show("设置成功")
                            sticky.findViewById<TextView>(R.id.miletarget).text = getString(R.string.target, "${month.target}公里")
                            // Whole-percent progress: run 25.5 with target 50 gives 51; a zero
                            // target gives 0 instead of dividing by zero.
                            sticky.findViewById<ProgressBar>(R.id.progressBar).progress = if (month.target != 0) ((month.run.toFloat() / month.target) * 100).toInt() else 0
                            this@RecordActivity.records[position].month.target = Integer.parseInt(target)
                            recordAdapter.notifyItemChanged(position)
                        }
                    })
        }.setNegativeButton(R.string.cancel, null).show()
    }

    private fun showFilterMenu(item: MenuItem) {
        // Opens below the toolbar, aligned to its end edge.
        val popupMenu = PopupMenu(this, toolbar, Gravity.END)
        popupMenu.menuInflater.inflate(R.menu.filter_actions, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { this.onFilterItemSelected(it) }
        popupMenu.show()
    }

    /**
     * Maps the filter items to adapter modes: all gives 0, completed gives 1, and any other item
     * gives 2.
     */
    private fun onFilterItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.all -> recordAdapter.notifyDataChanged(0)
            R.id.completed -> recordAdapter.notifyDataChanged(1)
            else -> recordAdapter.notifyDataChanged(2)
        }
        return true
    }

    private fun onFilterMenuClick(item: MenuItem): Boolean {
        showFilterMenu(item)
        return true
    }

    /**
     * Fills the header from one Month and caches it. A target of -1 shows as unset, and both -1
     * and 0 give progress 0; run 12.0 with target 40 gives 30.
     */
    internal fun showStickyMonth(month: Month, position: Int) {
        cachedStickyMonth = month
        sticky.findViewById<ProgressBar>(R.id.progressBar).progress = if (month.target != 0 && month.target != -1) ((month.run.toFloat() / month.target) * 100).toInt() else 0
        // The month label's id comes from the calendar library's R class, not this app's.
        sticky.findViewById<TextView>(com.prolificinteractive.materialcalendarview.R.id.month).text = month.month.toString()
        FontUtils.setDINOT(sticky.findViewById<TextView>(com.prolificinteractive.materialcalendarview.R.id.month))
        sticky.findViewById<TextView>(R.id.tv_miletotal).text = getString(R.string.have_run, FormatUtils.numberFormat(month.run, 2))
        Log.e("TAG", "文字：" + sticky.findViewById<TextView>(R.id.tv_miletotal).text)
        sticky.findViewById<TextView>(R.id.miletarget).text = getString(R.string.target, if (month.target == -1) "未设置" else "${month.target}公里")
        if (Integer.parseInt(month.month) == this.month && month.year == year) {

            sticky.findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
            sticky.findViewById<ImageView>(R.id.imageView).setOnClickListener {
                showTargetDialog(month, position)
            }
        } else {
            sticky.findViewById<ImageView>(R.id.imageView).visibility = View.INVISIBLE
        }
    }

    /**
     * Progress text counts the id being started as still pending: with 5 in total, when the first
     * finishes with [b, c, d] left, uploadRecord(b) runs while pendingIds still has 3 entries and
     * shows item 2; b is only removed after the call. Success and failure both move on to the next
     * id, so uploads run strictly one after another.
     */
    fun uploadRecord(id: Long) {
        loadingDialog!!.setContext("总计${huaminumber}条跑表数据，正在转换第${huaminumber - pendingIds.size}条。")
        // A null observable from uploadRecord subscribes nothing, so no callback runs and the
        // chain stops at this id.
        RunRecordDao.uploadRecord(id)?.subscribe(object : Subscriber<RecordResponse>() {
            override fun onCompleted() {
                doneIds.add(id)
                if (pendingIds.size > 0) {
                    uploadRecord(pendingIds[0])
                    pendingIds.removeAt(0)
                } else {
                    // Returns with no toast or event until every id of the batch has finished; the
                    // toast reports failure only when all of them failed.
                    if (doneIds.size + failIds.size != huaminumber) return
                    ToastUtils.show(if (failIds.size == huaminumber) "同步失败" else "同步成功")
                    RxBus.getDefault().post(StatusHolder(0))
                }
            }

            override fun onError(throwable: Throwable) {
                AppLogger.e(throwable)
                failIds.add(id)
                if (pendingIds.size > 0) {
                    uploadRecord(pendingIds[0])
                    pendingIds.removeAt(0)
                } else {
                    if (doneIds.size + failIds.size != huaminumber) return
                    ToastUtils.show(if (failIds.size == huaminumber) "同步失败" else "同步成功")
                    RxBus.getDefault().post(StatusHolder(0))
                }
            }

            override fun onNext(recordResponse: RecordResponse) {
                // The local summary row of the uploaded id is then deleted.
                deleteCacheRecord(id)
            }
        })
    }

    //上传米动数据
    fun uploadMiDongRecord(id: Long) {
        loadingDialog!!.setContext("总计${miDongnumber}条跑表数据，正在转换第${miDongnumber - pendingIds.size}条。")
        RunRecordDao.uploadRecord(id)?.subscribe(object : Subscriber<RecordResponse>() {
            override fun onCompleted() {
                doneIds.add(id)
                if (pendingIds.size > 0) {
                    uploadMiDongRecord(pendingIds[0])
                    pendingIds.removeAt(0)
                } else {
                    if (doneIds.size + failIds.size != miDongnumber) return
                    ToastUtils.show(if (failIds.size == miDongnumber) "同步失败" else "同步成功")
                    RxBus.getDefault().post(StatusHolder(0))
                }
            }

            override fun onError(throwable: Throwable) {
                AppLogger.e(throwable)
                failIds.add(id)
                if (pendingIds.size > 0) {
                    uploadMiDongRecord(pendingIds[0])
                    pendingIds.removeAt(0)
                } else {
                    if (doneIds.size + failIds.size != miDongnumber) return
                    ToastUtils.show(if (failIds.size == miDongnumber) "同步失败" else "同步成功")
                    RxBus.getDefault().post(StatusHolder(0))
                }
            }

            override fun onNext(recordResponse: RecordResponse) {
                deleteCacheRecord(id)
            }
        })
    }

    // 按月读取指定年份的本地记录
    internal fun loadRecords(year: Int) {
        val maxMonth = if (year < this.year) 12 else this.month
        allRecords.clear()
        for (index in 0 until maxMonth) {
            val allRecordList = ArrayList<Record>()
            val n = maxMonth - index
            var m = n.toString()
            if (n < 10) m = "0$n"
            val month = Month(m, year, 0.0)
            DatabaseOpenHelper.getInstance().use {
                select(SummaryTable.TABLE_NAME)
                        .whereArgs("substr(${SummaryTable.DATE}, 1, 4) = {year} AND substr(${SummaryTable.DATE}, 6, 2) = {month}",
                                "year" to year.toString(), "month" to m)
                        .parseList { com.fenvavo.epk.bean.RecordSummary(HashMap(it)) }.forEach {
                            allRecordList.add(Record(it.rid, it.date, it.time, it.pace, it.dist,
                                    month = month, detailId = it.detailid, cache = it.cache,
                                    extra = it.extra, type = it.type))
                            // Sums the month's distance for the sticky header.
                            month.run += it.dist
                        }
                allRecords.addAll(allRecordList)
            }

            // records is cleared and refilled from allRecords on the main thread after every
            // month, so it always mirrors the months read so far.
            val snapshot = ArrayList(allRecords)
            runOnUiThread {
                records.clear()
                records.addAll(snapshot)
                // Only months that added rows notify the adapter, and only after setupRecyclerView
                // has built it.
                if (allRecordList.isNotEmpty() && ::recordAdapter.isInitialized) {
                    recordAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Shows loading, then on a background thread reads the rid's summary and mile points and
     * writes both to the log as JSON. It makes sure the log file exists and creates an empty zip
     * named with ksid and the current millis under the external files epk folder, then hands these
     * to RecordFeedbackAction on the main thread. The summary read uses !!, so a rid with no
     * summary row throws there.
     */
    private fun recordFeedback(rid: Long?, problem: String, detailId: Long?, text: String?, type: String) {
        this@RecordActivity.showLoading()
        var deta_id = "0"
        doAsync {
            val mRecordSummary = DatabaseOpenHelper.getInstance().use {
                SummaryQuery(rid)(this@use)
            }
            val idList = DatabaseOpenHelper.getInstance().use {
                MilePointQuery(rid)(this@use)
            }
            AppLogger.logger(Gson().toJson(RecordConverter.convertToSummaryDomain(mRecordSummary!!)))
            AppLogger.logger(Gson().toJson(RecordConverter.converToMileDomain(idList)))
            val logFile = File(getExternalFilesDir(null)!!.path + "/epk/log.log")
            // Creates the parent folder and an empty log file when they are missing.
            FileUtils.createOrExistsFile(logFile)

            val zip = File(getExternalFilesDir(null)!!.path + "/epk/" + EpkApp.get().userInfo.ksid + "_" + System.currentTimeMillis() + ".zip")
            if (!zip.exists()) zip.createNewFile()

            uiThread {
                RecordFeedbackAction(logFile, zip, rid, detailId, Ref.ObjectRef<String>().apply { element = deta_id }, text!!, problem, this@RecordActivity)(this@RecordActivity)
            }
        }
    }

    // 检查记录

    fun checkDiffRecord(list: List<Duplicate>) {
        if (list.isEmpty()) return
        ApiManager.getInstance().checkDiffRecord(list)
                .subscribe(object : BaseNetSubscriber<JsonArray>(this) {
                    override fun onNext(o: JsonArray?) {
                        super.onNext(o)
                        Logger2.e(o)
                        // 清空数组
                        duplicatelist.clear()
                        val duplicate = Gson().fromJson<List<Duplicate>>(o.toString(), object : TypeToken<List<Duplicate>>() {}.type) as List<Duplicate>
                        // 校验结果
                        for (i in duplicate) {
                            if (i.repeat) {
                                val dialog = AlertDialog.Builder(this@RecordActivity)
                                        .setMessage(this@RecordActivity.resources.getString(R.string.repeat_time, i.start, FormatUtils.numberFormat1(i.dist, 2)))
                                        .setPositiveButton("确定") { dialog, date -> dialog.dismiss() }
                                        .show()
                                dialog.setCanceledOnTouchOutside(false)
                            }
                        }
                    }
                })

    }

    /**
     * Removing the summary row drops the record from loadRecords and from the un-uploaded count in
     * updateUnUploadLayout.
     */
    fun deleteCacheRecord(rid: Long) {
        DatabaseOpenHelper.getInstance().use {
            delete(SummaryTable.TABLE_NAME, "rid = {rid}", "rid" to rid)
        }
    }

    /**
     * Requests sports from the cached start time (milliseconds as text, parsed with toLong) up to
     * now; the subscriber also gets the start time.
     */
    fun getHuMiSports(humi_startTime: String) {
        ApiManager.getInstance().sports(DateTimeUtils.getcurrent(humi_startTime.toLong()), DateTimeUtils.getcurrent())
                .subscribe(HuMiSportsSubscriber(this, humi_startTime))
    }

    fun getmiDongSports(midong_startTime: String) {
        ApiManager.getInstance().midong_sports(DateTimeUtils.getcurrent(midong_startTime.toLong()), DateTimeUtils.getcurrent())
                .subscribe(MiDongSportsSubscriber(this, midong_startTime))
    }

    /**
     * Looks up the rid's date and tuuid into mHumiInfo; parseOpt gives null when no row matches,
     * and the !! below then throws. The timestamp and a zero counter go to the subscriber wrapped
     * in Ref holders so it can change them.
     */
    fun getMiDongSportDetail(rid: Long, position: Int) {
        loadingDialog!!.show()
        var count = 0
        DatabaseOpenHelper.getInstance().use {
            mHumiInfo = select(SummaryTable.TABLE_NAME, SummaryTable.DATE, SummaryTable.TUUID)
                    .whereArgs("rid = {rid}", "rid" to rid)
                    .parseOpt(classParser<HumiInfo>())
        }
        // trackId为10位时已是秒级时间戳
        var timestamp = if (mHumiInfo!!.trackId!!.length == 10) {
            DateTimeUtils.dateToStamp(mHumiInfo!!.trackId!!).toString()
        } else {
            (DateTimeUtils.dateToStamp(mHumiInfo!!.trackId!!) / 1000).toString()
        }
        ApiManager.getInstance().midong_sportDetail(timestamp, mHumiInfo!!.device)
                .subscribe(MiDongSportDetailSubscriber(rid, this, position, Ref.ObjectRef<String>().apply { element = timestamp }, Ref.IntRef().apply { element = count }))
    }

    /**
     * Same lookup and timestamp rule as getMiDongSportDetail, but only the counter is passed to
     * the subscriber.
     */
    fun getSportDetail(rid: Long, position: Int) {
        loadingDialog!!.show()
        DatabaseOpenHelper.getInstance().use {
            mHumiInfo = select(SummaryTable.TABLE_NAME, SummaryTable.DATE, SummaryTable.TUUID)
                    .whereArgs("rid = {rid}", "rid" to rid)
                    .parseOpt(classParser<HumiInfo>())
        }
        var count = 0
        // trackId为10位时已是秒级时间戳
        val timestamp = if (mHumiInfo!!.trackId!!.length == 10) {
            DateTimeUtils.dateToStamp(mHumiInfo!!.trackId!!).toString()
        } else {
            (DateTimeUtils.dateToStamp(mHumiInfo!!.trackId!!) / 1000).toString()
        }
        ApiManager.getInstance().sportDetail(timestamp, mHumiInfo!!.device)
                .subscribe(SportDetailSubscriber(rid, this, position, Ref.IntRef().apply { element = count }))
    }

    // 根据设备和运动类型返回米动记录类型
    fun judgeMiDongType(type: String, device: String): String {
        if (device == "AMAZFIT_BIP") {
            return when (type) {
                "CALORIE_RUN" -> "802"
                "TREADMILL" -> "802"
                "TIME_RUN" -> "802"
                "MOUNTAINEER" -> "801"
                "OUTDOOR_RUN" -> "801"
                "INTERVAL_RUN" -> "802"
                "DISTANCE_RUN" -> "802"
                "WALKING" -> "801"
                "TRAILRUN" -> "801"
                else -> "802"
            }
        }
        return when (type) {
            "CALORIE_RUN" -> "702"
            "TREADMILL" -> "702"
            "TIME_RUN" -> "702"
            "MOUNTAINEER" -> "701"
            "OUTDOOR_RUN" -> "701"
            "INTERVAL_RUN" -> "702"
            "DISTANCE_RUN" -> "702"
            "WALKING" -> "701"
            "TRAILRUN" -> "701"
            else -> "802"
        }
    }

    // 根据设备和运动类型返回记录类型，未知类型返回"0"
    fun judgeType(type: String, device: String): String {
        if (device == "AMAZFIT_BIP") {
            return when (type) {
                "CALORIE_RUN" -> "802"
                "TREADMILL" -> "802"
                "TIME_RUN" -> "802"
                "MOUNTAINEER" -> "801"
                "OUTDOOR_RUN" -> "801"
                "INTERVAL_RUN" -> "802"
                "DISTANCE_RUN" -> "802"
                "WALKING" -> "801"
                "TRAILRUN" -> "801"
                else -> "0"
            }
        }
        return when (type) {
            "CALORIE_RUN" -> "702"
            "TREADMILL" -> "702"
            "TIME_RUN" -> "702"
            "MOUNTAINEER" -> "701"
            "OUTDOOR_RUN" -> "701"
            "INTERVAL_RUN" -> "702"
            "DISTANCE_RUN" -> "702"
            "WALKING" -> "701"
            "TRAILRUN" -> "701"
            else -> "0"
        }
    }

    /**
     * The four pull methods differ only in the code sent to getJiaMingRecords and in the
     * subscriber, which gets the activity as both context and owner.
     */
    fun pullEzonIn() {
        RunRecordDao.getJiaMingRecords(this, "904").compose(RxHelper.rxSchedulerHelper())
                .subscribe(PullEzonInSubscriber(this, this))
    }

    fun pullEzonOut() {
        RunRecordDao.getJiaMingRecords(this, "903").compose(RxHelper.rxSchedulerHelper())
                .subscribe(PullEzonOutSubscriber(this, this))
    }

    fun pullSmith() {
        RunRecordDao.getJiaMingRecords(this, "3").compose(RxHelper.rxSchedulerHelper())
                .subscribe(PullSmithSubscriber(this, this))
    }

    fun pushJiaMing() {
        RunRecordDao.getJiaMingRecords(this, "901").compose(RxHelper.rxSchedulerHelper())
                .subscribe(PushJiaMingSubscriber(this, this))
    }

    /**
     * True when no summary row has this date (the watch run is still to import). A KotlinNullPointerException whose toString is
     * exactly its class name also returns true; other exceptions return false.
     */
    fun selectRid(data: String): Boolean {
        var exists = false
        try {
            DatabaseOpenHelper.getInstance().use {
                exists = select(SummaryTable.TABLE_NAME, SummaryTable.TUUID)
                        .whereArgs("${SummaryTable.DATE} = {data}", "data" to data)
                        .exec { count == 0 }
            }
        } catch (e: Exception) {
            if (e.toString() == "kotlin.KotlinNullPointerException") return true
        }
        return exists
    }

    /**
     * Reads rows with bUpload = 0 in the background; the banner and its divider show only when at
     * least one exists and the user has not closed the banner.
     */
    fun updateUnUploadLayout() {
        doAsync {
            val littleList = DatabaseOpenHelper.getInstance().use {
                select(SummaryTable.TABLE_NAME).whereArgs("bUpload = 0").parseList(classParser<RecordSummary>())
            }
            uiThread {
                unUploadShown = littleList.isNotEmpty()
                if (unUploadShown && !unUploadClosed) {
                    unUploadLayout.visibility = View.VISIBLE
                    line2.visibility = View.VISIBLE
                } else {
                    unUploadLayout.visibility = View.GONE
                    line2.visibility = View.GONE
                }
            }
        }
    }

}
