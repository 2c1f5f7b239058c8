/*
 * Builds the rows of a RecyclerView for a result detail screen: per-kilometre entries are cut into
 * rows of up to five, optionally followed by one marathon row. itemList is filled once in init,
 * and getItemCount, getItemViewType and onBindViewHolder all read it. View type 0 pairs a
 * MileDetailItem with ViewHolder, and type 1 pairs a MarathonDetailItem with MarathonViewHolder.
 * onBindViewHolder reaches either holder through ItemBinder, so the type mapping, the holder
 * choice and the casts inside the binders must stay in step. runType decides, at bind time in
 * ViewHolder, whether values are shown as a speed or as a pace.
 */
package com.fenvavo.epk.pk.result

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.entity.BaseDetailItem
import com.fenvavo.epk.pk.entity.DetailMarathon
import com.fenvavo.epk.pk.entity.MarathonDetailItem
import com.fenvavo.epk.pk.entity.MileDetailItem
import com.fenvavo.epk.pk.entity.ResultDetailMileItem
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.pk.utils.TimeUtils

/**
 * resultDetailList and detailMarathon are read only during init; runType is read later by the
 * inner ViewHolder each time a mile row is bound.
 */
class ResultDetailAdapter2(val runType: String?, val resultDetailList: List<ResultDetailMileItem>, val detailMarathon: DetailMarathon?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order; every entry added is either a MileDetailItem or a MarathonDetailItem,
     * which the view type mapping and the casts in both binders depend on.
     */
    val itemList = mutableListOf<BaseDetailItem>()

    init {
        // Split the per-kilometre list into groups of five
        for (i in 0 .. resultDetailList.size / 5) {
            // The loop runs size / 5 + 1 times so that a trailing partial group is reached. With
            // 12 entries it yields [0,5), [5,10) and [10,12). With 10 entries the third pass fails
            // both tests, so no empty row is added. An empty list yields no mile rows at all.
            if ((i + 1) * 5 <= resultDetailList.size) {
                itemList.add(MileDetailItem(resultDetailList.subList(i * 5, (i + 1) * 5)))
            } else if (i * 5 < resultDetailList.size) {
                itemList.add(MileDetailItem(resultDetailList.subList(i * 5, resultDetailList.size)))
            }
        }
        // A null detailMarathon adds no row, so the list can hold only mile rows.
        if (detailMarathon != null) {
            // The marathon row is added only when hm is set and not 0, and it is always the last row,
            // after all kilometre groups.
            if (detailMarathon.hm != null && detailMarathon.hm != 0) {
                itemList.add(MarathonDetailItem(detailMarathon))
            }
        }
    }

    companion object {}


    override fun getItemCount(): Int {
        return itemList.size
    }


    /**
     * Any item whose updateType is not TYPE_MILE gets type 1 and is bound by MarathonViewHolder,
     * whose cast expects a MarathonDetailItem.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemList[position].updateType == BaseDetailItem.TYPE.TYPE_MILE) {
            0
        } else {
            1
        }
    }

    /**
     * The cast holds because both holder classes created in onCreateViewHolder implement
     * ItemBinder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemBinder
        viewHolder.bindViews(itemList[position])
    }

    /**
     * Inflating with attachToRoot false leaves attaching the row to RecyclerView, while the parent
     * still supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_result_detail2, parent, false))
        } else {
            MarathonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_result_detail_marathon, parent, false))
        }
    }

    /**
     * Declared nested rather than inner because it needs no adapter state, unlike ViewHolder,
     * which reads runType.
     */
    class MarathonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ItemBinder {

        override fun bindViews(detailItem: BaseDetailItem) {
            detailItem as MarathonDetailItem
            // Time per kilometre is hm divided by 21.0975; e.g. hm 7200 gives about 341.27 before
            // formatting.
            itemView.findViewById<TextView>(R.id.hmValue).text  = FormatUtils.paceFormatByTime(detailItem.detailMarathon.hm!! / 21.0975)
            // The !! relies on the init check, which creates this row only when hm is non-null and
            // non-zero.
            itemView.findViewById<TextView>(R.id.hmTimeValue).text  = TimeUtils.formatTime(detailItem.detailMarathon.hm!!)
            // Same rule as for hm: the full-marathon block is shown only when fm is set and not 0. It is
            // set in both directions because holders are recycled.
            if (detailItem.detailMarathon.fm != null && detailItem.detailMarathon.fm != 0) {
                itemView.findViewById<LinearLayout>(R.id.fmLayout).visibility = View.VISIBLE
                val fmTime = itemView.findViewById<TextView>(R.id.fmTime)
                fmTime.text = "全马用时"
                // Same division as for hm, using the full distance: fm 14400 gives about 341.27
                // before formatting.
                itemView.findViewById<TextView>(R.id.fmValue).text  = FormatUtils.paceFormatByTime(detailItem.detailMarathon.fm!! / 42.195)
                itemView.findViewById<TextView>(R.id.fmTimeValue).text  = TimeUtils.formatTime(detailItem.detailMarathon.fm!!)
            } else {
                itemView.findViewById<LinearLayout>(R.id.fmLayout).visibility = View.GONE
            }
        }

    }

    /**
     * Lets onBindViewHolder bind any row without knowing which holder class it received.
     */
    interface ItemBinder {
        fun bindViews(detailItem: BaseDetailItem)
    }

    /**
     * Inner so that bindViews and setMarker can read the adapter's runType.
     */
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view), ItemBinder {
        /**
         * Run types that switch display from pace to speed. A null runType is never contained, so
         * it takes the pace path.
         */
        var qixing = arrayOf("910", "905", "505", "805", "604", "5")

        private fun setViewsVisibility(visibility: Int, vararg views: View) {
            views.forEach { view ->
                view.visibility = visibility
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bindViews(detailItem: BaseDetailItem) {
            // The cast is safe only because getItemViewType sends every TYPE_MILE item to this
            // holder.
            detailItem as MileDetailItem
            val mileList = detailItem.mileList
            // Each branch shows the first n marker layouts and hides the rest explicitly, because
            // a recycled holder may still show a longer row. The markerLayout summary block is
            // visible only for a full group of five. Sizes outside 1..5 match no branch and would
            // leave the views as last bound; init never builds such groups.
            when (mileList.size) {
                1 -> {
                    setViewsVisibility(View.VISIBLE, itemView.findViewById(R.id.markerLayout1))
                    setViewsVisibility(View.GONE, itemView.findViewById(R.id.markerLayout2),
                            itemView.findViewById(R.id.markerLayout3), itemView.findViewById(R.id.markerLayout4),
                            itemView.findViewById(R.id.markerLayout5), itemView.findViewById(R.id.markerLayout))

                    var detailMarker = itemView.findViewById<TextView>(R.id.detailMarker1)
                    var detailValue = itemView.findViewById<TextView>(R.id.detailValue1)
                    var progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar1)
                    setMarker(detailItem.mileList[0], detailMarker, detailValue, progressBar)
                }
                2 -> {
                    setViewsVisibility(View.VISIBLE, itemView.findViewById(R.id.markerLayout1),
                            itemView.findViewById(R.id.markerLayout2))
                    setViewsVisibility(View.GONE, itemView.findViewById(R.id.markerLayout3),
                            itemView.findViewById(R.id.markerLayout4), itemView.findViewById(R.id.markerLayout5), itemView.findViewById(R.id.markerLayout))
                    var detailMarker = itemView.findViewById<TextView>(R.id.detailMarker1)
                    var detailValue = itemView.findViewById<TextView>(R.id.detailValue1)
                    var progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar1)
                    setMarker(detailItem.mileList[0], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker2)
                    detailValue = itemView.findViewById(R.id.detailValue2)
                    progressBar = itemView.findViewById(R.id.progressBar2)
                    setMarker(detailItem.mileList[1], detailMarker, detailValue, progressBar)
                }
                3 -> {
                    setViewsVisibility(View.VISIBLE, itemView.findViewById(R.id.markerLayout1),
                            itemView.findViewById(R.id.markerLayout2), itemView.findViewById(R.id.markerLayout3))
                    setViewsVisibility(View.GONE, itemView.findViewById(R.id.markerLayout4),
                            itemView.findViewById(R.id.markerLayout5), itemView.findViewById(R.id.markerLayout))

                    var detailMarker = itemView.findViewById<TextView>(R.id.detailMarker1)
                    var detailValue = itemView.findViewById<TextView>(R.id.detailValue1)
                    var progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar1)
                    setMarker(detailItem.mileList[0], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker2)
                    detailValue = itemView.findViewById(R.id.detailValue2)
                    progressBar = itemView.findViewById(R.id.progressBar2)
                    setMarker(detailItem.mileList[1], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker3)
                    detailValue = itemView.findViewById(R.id.detailValue3)
                    progressBar = itemView.findViewById(R.id.progressBar3)
                    setMarker(detailItem.mileList[2], detailMarker, detailValue, progressBar)
                }
                4 -> {
                    setViewsVisibility(View.VISIBLE, itemView.findViewById(R.id.markerLayout1),
                            itemView.findViewById(R.id.markerLayout2), itemView.findViewById(R.id.markerLayout3),
                            itemView.findViewById(R.id.markerLayout4))
                    setViewsVisibility(View.GONE, itemView.findViewById(R.id.markerLayout5),
                            itemView.findViewById(R.id.markerLayout))

                    var detailMarker = itemView.findViewById<TextView>(R.id.detailMarker1)
                    var detailValue = itemView.findViewById<TextView>(R.id.detailValue1)
                    var progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar1)
                    setMarker(detailItem.mileList[0], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker2)
                    detailValue = itemView.findViewById(R.id.detailValue2)
                    progressBar = itemView.findViewById(R.id.progressBar2)
                    setMarker(detailItem.mileList[1], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker3)
                    detailValue = itemView.findViewById(R.id.detailValue3)
                    progressBar = itemView.findViewById(R.id.progressBar3)
                    setMarker(detailItem.mileList[2], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker4)
                    detailValue = itemView.findViewById(R.id.detailValue4)
                    progressBar = itemView.findViewById(R.id.progressBar4)
                    setMarker(detailItem.mileList[3], detailMarker, detailValue, progressBar)
                }
                5 -> {
                    setViewsVisibility(View.VISIBLE, itemView.findViewById(R.id.markerLayout1),
                            itemView.findViewById(R.id.markerLayout2), itemView.findViewById(R.id.markerLayout3),
                            itemView.findViewById(R.id.markerLayout4), itemView.findViewById(R.id.markerLayout5),
                            itemView.findViewById(R.id.markerLayout))

                    var detailMarker = itemView.findViewById<TextView>(R.id.detailMarker1)
                    var detailValue = itemView.findViewById<TextView>(R.id.detailValue1)
                    var progressBar = itemView.findViewById<ProgressBar>(R.id.progressBar1)
                    setMarker(detailItem.mileList[0], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker2)
                    detailValue = itemView.findViewById(R.id.detailValue2)
                    progressBar = itemView.findViewById(R.id.progressBar2)
                    setMarker(detailItem.mileList[1], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker3)
                    detailValue = itemView.findViewById(R.id.detailValue3)
                    progressBar = itemView.findViewById(R.id.progressBar3)
                    setMarker(detailItem.mileList[2], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker4)
                    detailValue = itemView.findViewById(R.id.detailValue4)
                    progressBar = itemView.findViewById(R.id.progressBar4)
                    setMarker(detailItem.mileList[3], detailMarker, detailValue, progressBar)

                    detailMarker = itemView.findViewById(R.id.detailMarker5)
                    detailValue = itemView.findViewById(R.id.detailValue5)
                    progressBar = itemView.findViewById(R.id.progressBar5)
                    setMarker(detailItem.mileList[4], detailMarker, detailValue, progressBar)

                    // The summary label takes its km from the fifth entry of the group.
                    itemView.findViewById<TextView>(R.id.detailMarker).text = "${detailItem.mileList[4].km}公里用时"
                    // Sum of the five durations, used both for the summary total and for the
                    // average below.
                    var total = 0
                    detailItem.mileList.forEach{
                        total += it.dur
                    }
                    // Shows the fifth entry's time field as it stands, not the summed durations.
                    itemView.findViewById<TextView>(R.id.detailValue).text ="${TimeUtils.formatTime(detailItem.mileList[4].time)}"
                    itemView.findViewById<TextView>(R.id.detailTimeValue).text = "${TimeUtils.formatTime(total)}"

                    if (qixing.contains(runType)) {
                        // Cycling types: average speed over the five kilometres
                        itemView.findViewById<TextView>(R.id.detailTime).text = "平均时速"
                        // 18000 is 5 × 3600, so a five-entry total of 900 gives 20.00. A total of
                        // 0 does not throw; the Double division yields Infinity, which is then
                        // passed to numberFormat.
                        itemView.findViewById<TextView>(R.id.detailTimeValue).text = "${FormatUtils.numberFormat(18000.0 / total, 2)}"
                    } else {
                        itemView.findViewById<TextView>(R.id.detailTime).text = "平均配速"
                        // Passes the mean duration per entry; a total of 1500 gives 300.0 to
                        // paceFormatByTime.
                        itemView.findViewById<TextView>(R.id.detailTimeValue).text = "${FormatUtils.paceFormatByTime(total / 5.0)}"
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun setMarker(item: ResultDetailMileItem, marker: TextView, markerValue: TextView, progressBar: ProgressBar) {
            // Uses the same qixing test as the summary block, so each marker and the summary row
            // show the same kind of value.
            if (qixing.contains(runType)) {
                // Converts one entry's duration to a per-hour rate: dur 240 gives 15.00. A dur of
                // 0 yields Infinity rather than an exception.
                markerValue.text = FormatUtils.numberFormat(3600.0 / item.dur, 2)
            } else {
                // For non-cycling types, the entry's duration is shown directly as a pace.
                markerValue.text = FormatUtils.paceFormatByTime(item.dur.toDouble())
            }

            // Levels 0 and 2 share progress_scale, and any other level gets progress_scale2. A
            // drawable is set on every bind so that a recycled bar never keeps the previous row's
            // look. Drawables are loaded through EpkApp.ctx, not the item view's context.
            if (item.level == 0) {
                progressBar.progressDrawable = EpkApp.ctx.resources.getDrawable(R.drawable.progress_scale)
            } else if (item.level == 2) {
                progressBar.progressDrawable = EpkApp.ctx.resources.getDrawable(R.drawable.progress_scale)
            } else {
                progressBar.progressDrawable = EpkApp.ctx.resources.getDrawable(R.drawable.progress_scale2)
            }
            // The marker label is the entry's km value alone; the summary label at the end of a
            // full group adds its suffix separately.
            marker.text = "${item.km}"
            progressBar.progress = item.progress
        }
    }
}
