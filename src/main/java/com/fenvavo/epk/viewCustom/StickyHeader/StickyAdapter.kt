/*
 * Feeds a RecyclerView with run records grouped by month, putting a month header on the first row
 * of each month and tagging each row with whether it starts a month. The constructor keeps the
 * full list and sorts records by type code into outdoor and treadmill lists. notifyDataChanged
 * picks which list is displayed, and getItemCount, getData and onBindViewHolder all read that
 * displayed list. Binding wires per-row actions: row taps and problem feedback go to the
 * OnItemClickListener, while the sync icon uploads the record and stores its new detailId. The
 * context must be an Activity, and the upload path also casts it to RecordActivity and
 * BaseActivity.
 */
package com.fenvavo.epk.viewCustom.StickyHeader

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Record
import com.fenvavo.epk.my.RecordActivity
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.entity.RecordResponse
import com.fenvavo.epk.pk.entity.SummaryExtra
import com.fenvavo.epk.pk.utils.AccessChecker
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.RunRecordDao
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.view.ProblemDialog
import toast.ToastUtils
import java.util.Calendar

class StickyAdapter(private val context: Context, items: List<Record>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
    /**
     * Filled in init and rebuilt by notifyYearRecord; a record whose type is null or in neither
     * code list appears only in allRecords.
     */
    private val outdoorRecords = ArrayList<Record>()
    private val treadmillRecords = ArrayList<Record>()
    private val allRecords: List<Record>
    /**
     * Every adapter method reads this list, so replacing it needs a notifyDataSetChanged, which
     * notifyDataChanged does.
     */
    private var displayedRecords: List<Record>
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Overwritten on each bind of a row with a non-empty extra and read only right after that
     * assignment.
     */
    private lateinit var summaryExtra: SummaryExtra
    /**
     * Category 0 shows all records, 1 outdoor and 2 treadmill; any other value also falls back to
     * treadmill. The whole list is then redrawn.
     */
    fun notifyDataChanged(category: Int) {
        displayedRecords = when (category) {
            0 -> allRecords
            1 -> outdoorRecords
            2 -> treadmillRecords
            else -> treadmillRecords
        }
        notifyDataSetChanged()
    }

    /**
     * Switches the display back to allRecords first, so the loop below walks the full list and
     * both category lists are rebuilt to match it. No extra notify follows, because
     * notifyDataChanged has already refreshed the list.
     */
    fun notifyYearRecord() {
        notifyDataChanged(0)
        outdoorRecords.clear()
        treadmillRecords.clear()
        for (record in displayedRecords) {
            if (record.type != null) {
                when (record.type) {
                    "1", "701", "801", "901", "903", "601", "501", "503", "504", "1101", "1103", "1104", "1105" -> outdoorRecords.add(record)
                    "2", "3", "702", "802", "902", "904", "602", "502", "1102" -> treadmillRecords.add(record)
                    else -> {
                    }
                }
            }
        }
    }

    fun getData(): List<Record> {
        return displayedRecords
    }

    override fun getItemCount(): Int {
        return displayedRecords.size
    }

    /**
     * A month header shows at position 0 and wherever a record's month differs, by equals, from
     * the previous row's. For months [3, 3, 2] the headers fall on rows 0 and 2, and the tags are
     * FIRST, NONE, HAS.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val monthRecordHolder = holder as MonthRecordHolder
        val record = displayedRecords[position]
        if (position == 0) {
            monthRecordHolder.rootMonth.visibility = View.VISIBLE
            holder.itemView.tag = FIRST_STICKY_VIEW
            monthRecordHolder.imageView.visibility = View.VISIBLE
            // The percentage is truncated: run 45.5 with target 100 gives 45. A target of 0 or -1
            // gives 0, which avoids dividing by zero, and -1 also shows the not-set text instead
            // of a number.
            monthRecordHolder.progressBar.progress = if (record.month.target != 0 && record.month.target != -1) (record.month.run.toFloat() / record.month.target.toFloat() * 100).toInt() else 0
            monthRecordHolder
                    .targetText
                    .text = context.getString(R.string.target, if (record.month.target != -1) record.month.target.toString() + "公里" else "未设置")
            monthRecordHolder.runText.text = context.getString(R.string.have_run, FormatUtils.numberFormat1(record.month.run.toString(), 2))
            monthRecordHolder.monthText.text = record.month.month.toString()
        } else {
            // Every visible or gone state below is set on both branches, because the holder may be
            // a recycled row.
            if (record.month != displayedRecords[position - 1].month) {
                monthRecordHolder.rootMonth.visibility = View.VISIBLE
                holder.itemView.tag = HAS_STICKY_VIEW
                monthRecordHolder.progressBar.progress = if (record.month.target != 0 && record.month.target != -1) (record.month.run.toFloat() / record.month.target.toFloat() * 100).toInt() else 0
                monthRecordHolder
                        .targetText
                        .text = context.getString(R.string.target, if (record.month.target != -1) record.month.target.toString() + "公里" else "未设置")
                monthRecordHolder.runText.text = context.getString(R.string.have_run, FormatUtils.numberFormat(record.month.run, 2))
                monthRecordHolder.monthText.text = record.month.month.toString()
                monthRecordHolder.imageView.visibility = View.INVISIBLE
            } else {
                monthRecordHolder.rootMonth.visibility = View.GONE
                holder.itemView.tag = NONE_STICKY_VIEW
            }
        }
        // A rid of -1 marks a placeholder row. Only the empty layout shows, and none of the record
        // fields or click handlers below are bound.
        if (displayedRecords[position].rid == -1L) {
            monthRecordHolder.emptyLayout.visibility = View.VISIBLE
            monthRecordHolder.rootRecord.visibility = View.GONE
        } else {
            monthRecordHolder.emptyLayout.visibility = View.GONE
            monthRecordHolder.rootRecord.visibility = View.VISIBLE
            monthRecordHolder.dateText.text = displayedRecords[position].date
            // The cast requires the adapter's context to be an Activity.
            if (AccessChecker.INSTANCE.isSuper(context as Activity)) {
                monthRecordHolder.detailIdText.text = displayedRecords[position].detailId.toString()
            }
            monthRecordHolder.timeText.text = DateTimeUtils.formatTime(displayedRecords[position].time)
            monthRecordHolder.disText.text = FormatUtils.numberFormat1(displayedRecords[position].dis.toString(), 2)
            monthRecordHolder.bestText.text = FormatUtils.paceFormatByTime(displayedRecords[position].best.toDouble())
            val type = displayedRecords[position].type
            // These codes match the outdoor list in init. Every other code, null included, gets
            // the treadmill icon.
            monthRecordHolder.runTypeIcon.setImageResource(when (type) {
                "1", "501", "503", "504", "601", "701", "801", "901", "903", "1101", "1103", "1104", "1105" -> R.drawable.ic_running_outside_game
                else -> R.drawable.ic_treadmill_game
            })
            val extra = displayedRecords[position].extra
            // The problem icon shows only when extra parses to a SummaryExtra whose problem is
            // non-empty and not "0". Every other path hides it. Malformed JSON in extra makes Gson
            // throw during binding.
            if (extra != null && !extra.isEmpty()) {
                summaryExtra = Gson().fromJson(extra, SummaryExtra::class.java)
                if (!TextUtils.isEmpty(summaryExtra.problem)) {
                    if (summaryExtra.problem != "0") {
                        monthRecordHolder.problemIcon.visibility = View.VISIBLE
                    } else {
                        monthRecordHolder.problemIcon.visibility = View.GONE
                    }
                } else {
                    monthRecordHolder.problemIcon.visibility = View.GONE
                }
            } else {
                monthRecordHolder.problemIcon.visibility = View.GONE
            }
            // Each listener captures the position at bind time. Every data change in this adapter
            // calls notifyDataSetChanged, which rebinds the rows and refreshes those captured
            // positions.
            monthRecordHolder.problemIcon.setOnClickListener { showProblemDialog(position) }
            // A null detailId is treated as not yet uploaded, so the sync icon appears only then.
            monthRecordHolder.syncIcon.visibility =
                    if (displayedRecords[position].detailId == null) View.VISIBLE else View.GONE
            monthRecordHolder.humIcon.visibility =
                    if (type == "701" || type == "702") View.VISIBLE else View.GONE
            monthRecordHolder.midongIcon.visibility =
                    if (type == "801" || type == "802") View.VISIBLE else View.GONE
            monthRecordHolder.jiamingIcon.visibility =
                    if (type == "901" || type == "902") View.VISIBLE else View.GONE
            monthRecordHolder.eZonIcon.visibility =
                    if (type == "903" || type == "904") View.VISIBLE else View.GONE
            // 统一显示华为设备
            monthRecordHolder.huaweiIcon.visibility = View.GONE
            // The icon is hidden first and only re-shown for these two code groups, so a recycled
            // row never keeps the previous row's image.
            if (type == "601" || type == "602") {
                monthRecordHolder.huaweiIcon.setImageResource(R.mipmap.ic_run_huawei)
                monthRecordHolder.huaweiIcon.visibility = View.VISIBLE
            } else if (type == "1101" || type == "1102" || type == "1103" || type == "1104" || type == "1105") {
                monthRecordHolder.huaweiIcon.setImageResource(R.mipmap.ic_honor_health)
                monthRecordHolder.huaweiIcon.visibility = View.VISIBLE
            }
            monthRecordHolder.smithiIcon.visibility = if (type == "3") View.VISIBLE else View.GONE
            monthRecordHolder.gaochiIcon.visibility = if (type == "501" || type == "502" || type == "503" || type == "504") View.VISIBLE else View.GONE
            // A tap is forwarded only when a listener has been set.
            monthRecordHolder.rootRecord.setOnClickListener {
                if (itemClickListener != null) {
                    itemClickListener!!.onClick(it, position)
                }
            }
            monthRecordHolder.syncIcon.setOnClickListener {
                // If uploadRecord returns null, the safe call skips subscribe and the tap does
                // nothing.
                RunRecordDao.uploadRecord(displayedRecords[position].rid)?.subscribe(object : ProgressNetSubscriber<RecordResponse>(context) {
                    override fun handleKsApiException(apiException: KsApiException) {
                        // Code "17" is not reported as an error. Instead, the text before the
                        // first underscore in its message is parsed as the detail id: "4821_x"
                        // gives 4821, and the row is then treated as uploaded. A non-numeric
                        // prefix makes toLong throw.
                        if (apiException.code != "17") {
                            super.handleKsApiException(apiException)
                        } else {
                            displayedRecords[position].detailId = apiException.msg.split("_")[0].toLong()
                            notifyDataSetChanged()
                            (context as RecordActivity).updateUnUploadLayout()
                        }
                    }

                    // On success the loading indicator is hidden and a toast is shown. The
                    // returned detailid is stored, and the refresh hides this row's sync icon
                    // before the activity updates its un-uploaded layout.
                    override fun onNext(recordResponse: RecordResponse) {
                        super.onNext(recordResponse)
                        (context as BaseActivity).hideLoading()
                        ToastUtils.show("上传成功")
                        displayedRecords[position].detailId = recordResponse.detailid.toLong()
                        notifyDataSetChanged()
                        (context as RecordActivity).updateUnUploadLayout()
                    }
                })
            }
        }
        // The description is a JSON object whose month is itself a JSON string, such as
        // {"position":3,"month":"{...}"}. Gson escapes the inner quotes.
        val jsonObject = JsonObject()
        jsonObject.addProperty("position", position)
        jsonObject.addProperty("month", Gson().toJson(record.month))
        holder.itemView.contentDescription = Gson().toJson(jsonObject)
        // The fonts are applied on every bind, placeholder rows included.
        FontUtils.setDINOT(monthRecordHolder.monthText)
        FontUtils.setDINCond(monthRecordHolder.disText, monthRecordHolder.timeText, monthRecordHolder.bestText)
    }

    /**
     * The chosen reason is forwarded with the rid, extra and detailId of the record at position.
     * Nothing happens when no listener is set. The dialog text is set after show is called.
     */
    private fun showProblemDialog(position: Int) {
        val problemDialog = ProblemDialog(context)
        problemDialog.setOnSelectListener(object : ProblemDialog.FeedbackListener {
            override fun feedback(reason: String?) {
                if (itemClickListener != null) {
                    itemClickListener!!.feedback(displayedRecords[position].rid, displayedRecords[position].extra, displayedRecords[position].detailId, reason)
                }
            }
        })
        problemDialog.show()
        problemDialog.setContext(context.getString(R.string.run_problem_feedback_tip), "1")
    }

    /**
     * Every row uses the same layout, and viewType is ignored, because header and record live in
     * one item and binding toggles their visibility.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_month_record, parent, false)
        return MonthRecordHolder(view)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }

    /**
     * feedback receives what is needed to report a problem with a record; onClick receives the
     * tapped record container and its adapter position.
     */
    interface OnItemClickListener {
        fun feedback(rid: Long, extra: String?, detailId: Long?, text: String?)
        fun onClick(view: View, position: Int)
    }

    /**
     * Looks up every view once per holder. A placeholder row leaves the record views unset, so
     * they keep whatever a previous bind wrote.
     */
    private inner class MonthRecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var rootMonth: ConstraintLayout = itemView.findViewById(R.id.root_month)
        internal var rootRecord: ConstraintLayout = itemView.findViewById(R.id.root_record)
        internal var emptyLayout: RelativeLayout = itemView.findViewById(R.id.emptyLayout)
        internal var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        internal var monthText: TextView = itemView.findViewById(R.id.month)
        internal var runText: TextView = itemView.findViewById(R.id.run)
        internal var targetText: TextView = itemView.findViewById(R.id.target)
        internal var imageView: ImageView = itemView.findViewById(R.id.imageView)
        internal var dateText: TextView = itemView.findViewById(R.id.name)
        internal var timeText: TextView = itemView.findViewById(R.id.time)
        internal var disText: TextView = itemView.findViewById(R.id.count)
        internal var bestText: TextView = itemView.findViewById(R.id.pace)
        internal var runTypeIcon: ImageView = itemView.findViewById(R.id.run_type)
        internal var syncIcon: ImageView = itemView.findViewById(R.id.syncIcon)
        internal var problemIcon: ImageView = itemView.findViewById(R.id.problemIcon)
        internal var humIcon: ImageView = itemView.findViewById(R.id.humIcon)
        internal var midongIcon: ImageView = itemView.findViewById(R.id.midongIcon)
        internal var jiamingIcon: ImageView = itemView.findViewById(R.id.jiamingIcon)
        internal var eZonIcon: ImageView = itemView.findViewById(R.id.eZonIcon)
        internal var huaweiIcon: ImageView = itemView.findViewById(R.id.huaweiIcon)
        internal var gaochiIcon: ImageView = itemView.findViewById(R.id.gaochiIcon)
        internal var smithiIcon: ImageView = itemView.findViewById(R.id.smithiIcon)
        internal var detailIdText: TextView = itemView.findViewById(R.id.detailId)
    }

    /**
     * These values are written to each row's itemView tag by onBindViewHolder, marking the first
     * header, a later header, or no header.
     */
    companion object {
        val FIRST_STICKY_VIEW = 1
        val HAS_STICKY_VIEW = 2
        val NONE_STICKY_VIEW = 3
    }

    /**
     * allRecords and the initial displayedRecords both refer to items itself. The split uses the
     * same code sets as notifyYearRecord.
     */
    init {
        allRecords = items
        for (record in items) {
            if (record.type != null) {
                when (record.type) {
                    "1", "701", "801", "901", "903", "601", "501", "503", "504", "1101", "1103", "1104", "1105" -> outdoorRecords.add(record)
                    "2", "702", "802", "902", "904", "602", "502", "3", "1102" -> treadmillRecords.add(record)
                    else -> {
                    }
                }
            }
        }
        displayedRecords = items
    }
}
