/*
 * Lists the user's sport records by month, with totals and monthly targets. onCreate first draws
 * the local record calendar through loadRecords, then syncRecords fetches server changes and draws
 * it again. loadRecords reads DaysDao off the main thread, and showRecords flattens the months and
 * their days into rows for RecordListAdapter. Tapping, long-pressing and the target dialog all
 * work from those rows. A delete or a new target is saved locally only after the server accepts
 * it, and then the list is reloaded or rebound.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.fenvavo.epk.AllRecordsSubscriber
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AllRecordsBean
import com.fenvavo.epk.bean.DaysBean
import com.fenvavo.epk.bean.MonthsBean
import com.fenvavo.epk.bean.TimeStamp
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.DaysDao
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.EpkTypeConfig
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.show.CreateRouteActivity
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.MaxLengthInputFilter
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import toast.ToastUtils
import java.util.Calendar

/**
 * The run history: the records of the record calendar (record.GetAllRecordsV3, kept in DaysDao)
 * and the runs not uploaded yet, month by month, newest first, with the totals on top. A record
 * opens its result screen; a long press deletes it; the current month's target can be set.
 *
 * Extras: "type" filters the sports (DaysDao.getDays: 0 all, 1 running, 2 trail, 3 walking,
 * 4 cycling); "isShareTopic" opens the result screen to share with the chosen topic; "isChoose"
 * with "team_id" and "teamName" picks a record to make a team route of.
 */
class Record1Activity : BaseActivity() {

    /**
     * Each MonthsBean header is followed by the DaysBean entries of that month; the adapter tells
     * the two kinds of row apart by class, so this order is what groups the days under their
     * month.
     */
    private val rows = ArrayList<Any>()
    private val adapter = RecordListAdapter()
    /**
     * The "type" extra, passed to DaysDao.getAllData as the sport filter; it is 0 when the extra
     * is absent.
     */
    private var exLine = 0
    private var isChoose = false
    private var isShareTopic = false
    private val year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so January gives 0 + 1 = 1; together with year it marks the
     * current month, the only header whose target can be edited.
     */
    private val month = Calendar.getInstance().get(Calendar.MONTH) + 1

    override fun getContentView(): Int = R.layout.activity_record1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "运动记录"
        exLine = intent.getIntExtra("type", 0)
        isChoose = intent.getBooleanExtra("isChoose", false)
        isShareTopic = intent.getBooleanExtra("isShareTopic", false)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.btn_recordTop_statistics).setOnClickListener { startRouter("/my/RecordBestActivity") }

        // The local data is drawn at once; syncRecords draws it again only after the server
        // answers.
        loadRecords()
        syncRecords()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from a result screen: an unsent run may have been uploaded meanwhile.
        if (requestCode == REQUEST_RESULT) loadRecords()
    }

    /** Asks the server for what changed since the last sync, keeps it, then shows the list again. */
    private fun syncRecords() {
        // doOnNext hands the reply to AllRecordsSubscriber before this subscriber's onNext, so
        // whatever it stores is in place when loadRecords reads DaysDao.
        ApiManager.getInstance().getAllUsersRecords("0", DataCache.get("record3timetamp", ""))
            .doOnNext { AllRecordsSubscriber().onNext(it) }
            .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    loadRecords()
                }
            })
    }

    private fun loadRecords() {
        // The database read runs in the background; showRecords touches views and rows, so it is
        // posted back to the UI thread.
        doAsync {
            val data = DaysDao().getAllData(exLine)
            uiThread { it.showRecords(data) }
        }
    }

    private fun showRecords(data: AllRecordsBean) {
        // Rows are rebuilt from scratch on every load, so a deleted or newly synced record never
        // stays behind as a stale row.
        rows.clear()
        var distance = 0.0
        var time = 0L
        var count = 0
        for (i in data.months.indices) {
            // months and getmChild are parallel lists: entry i of getmChild holds the days of
            // months[i].
            val days = data.getmChild()[i]
            rows.add(data.months[i])
            rows.addAll(days)
            for (day in days) {
                // A missing or unparseable distance or time counts as 0. For example, days of
                // "3.5"/"1200" and "1.5"/"600" give distance 5.0, time 1800 and count 2.
                distance += day.distance?.toDoubleOrNull() ?: 0.0
                time += day.time?.toLongOrNull() ?: 0L
                count++
            }
        }
        adapter.notifyDataSetChanged()
        findViewById<View>(R.id.lv_null).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_recordTop_all_distance).text = FormatUtils.numberFormat(distance, 2)
        findViewById<TextView>(R.id.tv_recordTop_all_number).text = count.toString()
        findViewById<TextView>(R.id.tv_recordTop_all_time).text = DateTimeUtils.formatTime(time.toInt())
        findViewById<TextView>(R.id.tv_recordTop_average_pace).text =
            if (distance > 0) FormatUtils.paceFormatByTime(time / distance) else "--"
    }

    private fun openRecord(day: DaysBean) {
        // This is null when detailid is missing or not a number; both cases count as not uploaded
        // in the choose branch.
        val detailId = day.detailid?.toLongOrNull()
        if (isChoose) {
            // A team route is made from an uploaded record only.
            if (detailId == null || detailId <= 0) {
                ToastUtils.show("请先上传运动记录")
                return
            }
            startActivity(Intent(this, CreateRouteActivity::class.java)
                .putExtra("detailid", day.detailid)
                .putExtra("team_id", intent.getStringExtra("team_id"))
                .putExtra("teamName", intent.getStringExtra("teamName")))
            return
        }
        // A run of this phone not uploaded yet is read from the run database (cache 1); any
        // other record is downloaded (cache 0).
        val recordMini = RecordMini(day.rid, detailId, if (day.rid > 0) 1 else 0, day.type ?: "")
        // The result request code makes onActivityResult reload the list when the result screen
        // closes.
        startActivityForResult(Intent(this, NewRunResultActivity::class.java)
            .putExtra("recordMini", recordMini)
            .putExtra("type", day.type)
            .putExtra("isShareTopic", isShareTopic)
            .putExtra("userInfo", EpkApp.get().getUserInfo())
            .putExtra("detailid", detailId), REQUEST_RESULT)
    }

    private fun confirmDelete(day: DaysBean) {
        AlertDialog.Builder(this)
            .setMessage("确定删除这条运动记录吗？")
            .setPositiveButton(R.string.confirm) { _, _ -> deleteRecord(day) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * An uploaded record is deleted on the server first; the run database (a run of this phone)
     * and the record calendar follow once the server agrees.
     */
    private fun deleteRecord(day: DaysBean) {
        // One subscriber serves both delete paths. A record without a detailid skips the DaysDao
        // removal and is only reloaded.
        val subscriber = object : ProgressNetSubscriber<TimeStamp>(this) {
            override fun onNext(t: TimeStamp?) {
                super.onNext(t)
                if (!day.detailid.isNullOrEmpty()) DaysDao().deleteListList(listOf(day.detailid))
                ToastUtils.show("删除成功")
                loadRecords()
            }
        }
        // A positive rid marks a run stored on this phone, the same test openRecord uses for its
        // cache choice.
        if (day.rid > 0) {
            RunRecordDao.deleteRecord(day.rid, subscriber)
        } else {
            ApiManager.getInstance().deleteRecord(day.detailid).subscribe(subscriber)
        }
    }

    private fun showTargetDialog(month: MonthsBean) {
        val view = View.inflate(this, R.layout.dialog_edit, null)
        val targetEt = view.findViewById<EditText>(R.id.edit_view)
        targetEt.hint = "只能输入少于5位数的整数（公里）"
        targetEt.filters = arrayOf<InputFilter>(MaxLengthInputFilter(4))
        // Only digits can be typed, so the number parse below fails only on an empty field.
        targetEt.keyListener = DigitsKeyListener.getInstance("0123456789")
        AlertDialog.Builder(this).setTitle("设置目标").setView(view).setPositiveButton(R.string.confirm) { _, _ ->
            val target = targetEt.text.toString().toIntOrNull() ?: return@setPositiveButton
            ApiManager.getInstance().setTargetRecord(target.toString())
                .subscribe(object : ProgressNetSubscriber<TimeStamp>(this) {
                    override fun onNext(t: TimeStamp?) {
                        super.onNext(t)
                        DaysDao().saveMonthTarget(month.year, month.month, target.toString())
                        ToastUtils.show("设置成功")
                        // Rebinding makes each month header read its target from DaysDao again, so
                        // the new value and bar show at once.
                        adapter.notifyDataSetChanged()
                    }
                })
        }.setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * The cases are tried in order, so a type listed in two groups gets the first label; a null or
     * unknown type gets an empty label.
     */
    private fun typeName(type: String?): String = when (type) {
        in EpkTypeConfig.huwai -> "户外跑"
        in EpkTypeConfig.shinei -> "室内跑"
        in EpkTypeConfig.yueYe -> "越野跑"
        in EpkTypeConfig.tubu -> "健走"
        in EpkTypeConfig.qixing -> "骑行"
        else -> ""
    }

    private inner class RecordListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = rows.size

        /**
         * The view type is chosen by the row's class alone; every row that is not a MonthsBean is
         * bound as a DaysBean.
         */
        override fun getItemViewType(position: Int): Int = if (rows[position] is MonthsBean) TYPE_MONTH else TYPE_DAY

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == TYPE_MONTH) {
                // The holders keep no view references; onBindViewHolder looks the views up by id
                // on each bind.
                object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_month, parent, false)) {}
            } else {
                object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_record, parent, false)) {}
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            val row = rows[position]
            if (row is MonthsBean) {
                view.findViewById<TextView>(R.id.tv_stickyGroup_year).text = "${row.year}年"
                view.findViewById<TextView>(R.id.tv_stickyGroup_month).text = "${row.month.toInt()}月"
                view.findViewById<TextView>(R.id.tv_stickyGroup_content).text =
                    "${FormatUtils.numberFormat1(row.distance, 2)}公里 · ${row.number}次"
                // A target of -1 (or none) is not set; the bar shows the month's share of it.
                val target = DaysDao().getMonthTarget(row.year, row.month)?.toIntOrNull() ?: -1
                // A target of 0 or below counts as not set.
                view.findViewById<TextView>(R.id.target).text =
                    getString(R.string.target, if (target <= 0) "未设置" else "${target}公里")
                // For example, 45 of a 100 km target gives 45. Going over it, say 120, gives 120,
                // which ProgressBar clamps to its maximum.
                view.findViewById<ProgressBar>(R.id.progressBar).progress =
                    if (target > 0) ((row.distance.toDouble() / target) * 100).toInt() else 0
                val edit = view.findViewById<ImageView>(R.id.imageView)
                val current = row.year == year.toString() && row.month.toInt() == month
                // INVISIBLE keeps the icon's space so headers line up, and an invisible view takes
                // no taps, so the listener below acts only on the current month.
                edit.visibility = if (current) View.VISIBLE else View.INVISIBLE
                edit.setOnClickListener { showTargetDialog(row) }
            } else {
                val day = row as DaysBean
                view.findViewById<TextView>(R.id.name).text = day.starttime
                view.findViewById<TextView>(R.id.count).text = FormatUtils.numberFormat1(day.distance, 2)
                // A missing or unparseable time or pace is shown as 0.
                view.findViewById<TextView>(R.id.time).text = DateTimeUtils.formatTime(day.time?.toIntOrNull() ?: 0)
                view.findViewById<TextView>(R.id.pace).text = FormatUtils.paceFormatByTime(day.pace?.toDoubleOrNull() ?: 0.0)
                view.findViewById<TextView>(R.id.tv_type).text = typeName(day.type)
                // The run's route thumbnail: the picture the result screen made, or the server's.
                Glide.with(view).load(day.image).into(view.findViewById<ImageView>(R.id.thumbnail))
                // Not uploaded yet: no detail id.
                view.findViewById<ImageView>(R.id.syncIcon).visibility =
                    if (day.detailid.isNullOrEmpty()) View.VISIBLE else View.GONE
                view.setOnClickListener { openRecord(day) }
                // Returning true consumes the long press, so the record is not opened as well.
                view.setOnLongClickListener {
                    confirmDelete(day)
                    true
                }
            }
        }
    }

    companion object {
        private const val TYPE_MONTH = 0
        private const val TYPE_DAY = 1
        /**
         * This is the request code that onActivityResult checks before reloading.
         */
        private const val REQUEST_RESULT = 8
    }
}
