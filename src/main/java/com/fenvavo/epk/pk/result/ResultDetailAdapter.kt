/*
 * Builds a RecyclerView list of split results: the constructor cuts resultDetailList into rows of
 * up to five MileDetailItems and may append one MarathonDetailItem built from detailMarathon.
 * getItemViewType maps each row's updateType to view type 0 or 1, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder passes the row to the holder through the shared
 * DetailBinder interface. ViewHolder fills up to five split cells through setMarker, plus a
 * summary line for full rows, and runType decides whether figures show as speed or as pace.
 * MarathonViewHolder shows hm and, when set, fm, each as a total time and as a paceFormatByTime
 * value.
 */
package com.fenvavo.epk.pk.result

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils

class ResultDetailAdapter(val runType: String?, val resultDetailList: List<ResultDetailMileItem>, val detailMarathon: DetailMarathon?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Rows in display order. They are filled only in init, and nothing shown changes them
     * afterwards, so getItemCount and the positions stay fixed for the adapter's lifetime.
     */
    val itemList: MutableList<BaseDetailItem> = ArrayList()

    /**
     * Both holder classes implement this, so onBindViewHolder can bind any row without checking
     * which holder it received.
     */
    interface DetailBinder {
        fun bindViews(detailItem: BaseDetailItem)
    }

    init {
        // Splits are grouped into rows of five
        val count = resultDetailList.size / 5
        // The range is inclusive, so it runs count + 1 times; the extra pass picks up a partial
        // tail. Example with 12 splits: count is 2, giving rows 0..5, 5..10 and then 10..12 on the
        // last pass.
        for (i in 0..count) {
            if ((i + 1) * 5 <= resultDetailList.size) {
                itemList.add(MileDetailItem(resultDetailList.subList(i * 5, (i + 1) * 5)))
            } else {
                // Stops the extra pass from adding an empty row when the size is a multiple of
                // five. With 10 splits, the third pass has 15 > 10 and 10 < 10 false, so only two
                // rows are made; with 0 splits, no row is made at all.
                if (i * 5 < resultDetailList.size){
                    itemList.add(MileDetailItem(resultDetailList.subList(i * 5, resultDetailList.size)))
                }
            }
        }
        detailMarathon?.let {
            // The marathon row is added only when hm is set and not 0, and it always comes after
            // every mile row.
            if (it.hm != null && it.hm != 0) {
                itemList.add(MarathonDetailItem(it))
            }
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only TYPE_MILE rows get type 0. Every other updateType gets 1, and onCreateViewHolder
        // turns 1 into a MarathonViewHolder.
        return if (itemList[position].updateType != BaseDetailItem.TYPE.TYPE_MILE) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type numbers here must match getItemViewType, or a row would be bound by a
        // holder whose cast in bindViews fails.
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_result_detail, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_result_detail_marathon, parent, false)
            MarathonViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both holder classes implement DetailBinder, so this cast holds for every holder this
        // adapter creates.
        val viewHolder = holder as DetailBinder
        viewHolder.bindViews(itemList[position])
    }

    /**
     * Declared inner so that setMarker and bindViews can read the adapter's runType.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), DetailBinder {


        @SuppressLint("SetTextI18n")
        override fun bindViews(detailItem: BaseDetailItem) {
            val mileDetailItem = detailItem as MileDetailItem
            val mileList = mileDetailItem.mileList
            // Rows hold 1 to 5 splits, as built in init, so every row size has a branch. Each
            // branch sets visibility on the layouts that the next branch hides, because a recycled
            // holder may still show cells from a longer row.
            when(mileList.size){
                5->{
                    // Turns every cell and the summary layout back on, since a holder last used
                    // for a shorter row may have them set to GONE.
                    setViewsVisibility(View.VISIBLE,itemView.findViewById<LinearLayout>(R.id.markerLayout1),itemView.findViewById(R.id.markerLayout2),itemView.findViewById(R.id.markerLayout3)
                        ,itemView.findViewById(R.id.markerLayout4),itemView.findViewById(R.id.markerLayout5),itemView.findViewById(R.id.markerLayout)
                    )

                    setMarker(mileList.get(0),itemView.findViewById(R.id.detailMarker1),itemView.findViewById(R.id.detailValue1)
                        ,itemView.findViewById(R.id.progressBar1),itemView.findViewById(R.id.iv1),itemView.findViewById(R.id.time1)
                        ,itemView.findViewById(R.id.climb1))
                    setMarker(mileList.get(1),itemView.findViewById(R.id.detailMarker2),itemView.findViewById(R.id.detailValue2)
                        ,itemView.findViewById(R.id.progressBar2),itemView.findViewById(R.id.iv2),itemView.findViewById(R.id.time2)
                        ,itemView.findViewById(R.id.climb2))
                    setMarker(mileList.get(2),itemView.findViewById(R.id.detailMarker3),itemView.findViewById(R.id.detailValue3)
                        ,itemView.findViewById(R.id.progressBar3),itemView.findViewById(R.id.iv3),itemView.findViewById(R.id.time3)
                        ,itemView.findViewById(R.id.climb3))
                    setMarker(mileList.get(3),itemView.findViewById(R.id.detailMarker4),itemView.findViewById(R.id.detailValue4)
                        ,itemView.findViewById(R.id.progressBar4),itemView.findViewById(R.id.iv4),itemView.findViewById(R.id.time4)
                        ,itemView.findViewById(R.id.climb4))
                    setMarker(mileList.get(4),itemView.findViewById(R.id.detailMarker5),itemView.findViewById(R.id.detailValue5)
                        ,itemView.findViewById(R.id.progressBar5),itemView.findViewById(R.id.iv5),itemView.findViewById(R.id.time5)
                        ,itemView.findViewById(R.id.climb5))

                    // The summary label uses the km of the fifth split, the last one in the row.
                    itemView.findViewById<TextView>(R.id.detailMarker).setText("${mileList.get(4).km}公里用时")
                    // The sum of the five splits' dur values. Both speed and pace below are
                    // derived from it. With double division, a total of 0 gives Infinity rather
                    // than an exception.
                    var detailTotalTime: Int = 0
                    for (i in mileList){
                        detailTotalTime+=i.dur
                    }
                    // Shows the time field of the fifth split, not the row sum.
                    itemView.findViewById<TextView>(R.id.detailValue).setText(DateTimeUtils.formatTime(mileList.get(4).time))
                    itemView.findViewById<TextView>(R.id.detailTimeValue).setText(DateTimeUtils.formatTime(detailTotalTime))
                    // A null runType is not in qixing, so it takes the pace branch.
                    if (qixing.contains(runType)){
                        itemView.findViewById<TextView>(R.id.detailTime).setText("平均时速")
                        // 18000 is five times the 3600 that setMarker uses for a single split, so
                        // this is the same speed formula applied across the row. Example: a total
                        // of 1500 gives 18000 / 1500 = 12.00.
                        itemView.findViewById<TextView>(R.id.detailTimeValue).setText(FormatUtils.numberFormat(18000.0 / detailTotalTime, 2))
                    }else{
                        itemView.findViewById<TextView>(R.id.detailTime).setText("平均配速")
                        // Average per split. Example: a total of 1500 passes 300.0 to
                        // paceFormatByTime.
                        itemView.findViewById<TextView>(R.id.detailTimeValue).setText(FormatUtils.paceFormatByTime(detailTotalTime /5.0))
                    }
                }
                4->{
                    setViewsVisibility(View.VISIBLE,itemView.findViewById<LinearLayout>(R.id.markerLayout1),itemView.findViewById(R.id.markerLayout2),itemView.findViewById(R.id.markerLayout3)
                        ,itemView.findViewById(R.id.markerLayout4))

                    // The summary layout is shown only for full rows of five, so the shorter
                    // branches hide it together with the unused cells.
                    setViewsVisibility(View.GONE,itemView.findViewById<LinearLayout>(R.id.markerLayout5),itemView.findViewById(R.id.markerLayout)
                    )
                    setMarker(mileList.get(0),itemView.findViewById(R.id.detailMarker1),itemView.findViewById(R.id.detailValue1)
                        ,itemView.findViewById(R.id.progressBar1),itemView.findViewById(R.id.iv1),itemView.findViewById(R.id.time1)
                        ,itemView.findViewById(R.id.climb1))
                    setMarker(mileList.get(1),itemView.findViewById(R.id.detailMarker2),itemView.findViewById(R.id.detailValue2)
                        ,itemView.findViewById(R.id.progressBar2),itemView.findViewById(R.id.iv2),itemView.findViewById(R.id.time2)
                        ,itemView.findViewById(R.id.climb2))
                    setMarker(mileList.get(2),itemView.findViewById(R.id.detailMarker3),itemView.findViewById(R.id.detailValue3)
                        ,itemView.findViewById(R.id.progressBar3),itemView.findViewById(R.id.iv3),itemView.findViewById(R.id.time3)
                        ,itemView.findViewById(R.id.climb3))
                    setMarker(mileList.get(3),itemView.findViewById(R.id.detailMarker4),itemView.findViewById(R.id.detailValue4)
                        ,itemView.findViewById(R.id.progressBar4),itemView.findViewById(R.id.iv4),itemView.findViewById(R.id.time4)
                        ,itemView.findViewById(R.id.climb4))
                }
                3->{
                    setViewsVisibility(View.VISIBLE,itemView.findViewById<LinearLayout>(R.id.markerLayout1),itemView.findViewById(R.id.markerLayout2)
                        ,itemView.findViewById(R.id.markerLayout3))
                    setViewsVisibility(View.GONE,itemView.findViewById<LinearLayout>(R.id.markerLayout4),itemView.findViewById(R.id.markerLayout5)
                        ,itemView.findViewById(R.id.markerLayout))
                    setMarker(mileList.get(0),itemView.findViewById(R.id.detailMarker1),itemView.findViewById(R.id.detailValue1)
                        ,itemView.findViewById(R.id.progressBar1),itemView.findViewById(R.id.iv1),itemView.findViewById(R.id.time1)
                        ,itemView.findViewById(R.id.climb1))
                    setMarker(mileList.get(1),itemView.findViewById(R.id.detailMarker2),itemView.findViewById(R.id.detailValue2)
                        ,itemView.findViewById(R.id.progressBar2),itemView.findViewById(R.id.iv2),itemView.findViewById(R.id.time2)
                        ,itemView.findViewById(R.id.climb2))
                    setMarker(mileList.get(2),itemView.findViewById(R.id.detailMarker3),itemView.findViewById(R.id.detailValue3)
                        ,itemView.findViewById(R.id.progressBar3),itemView.findViewById(R.id.iv3),itemView.findViewById(R.id.time3)
                        ,itemView.findViewById(R.id.climb3))
                }
                2->{
                    setViewsVisibility(View.VISIBLE,itemView.findViewById<LinearLayout>(R.id.markerLayout1),itemView.findViewById(R.id.markerLayout2)
                    )
                    setViewsVisibility(View.GONE,itemView.findViewById<LinearLayout>(R.id.markerLayout3),itemView.findViewById(R.id.markerLayout4)
                        ,itemView.findViewById(R.id.markerLayout5),itemView.findViewById(R.id.markerLayout)
                    )
                    setMarker(mileList.get(0),itemView.findViewById(R.id.detailMarker1),itemView.findViewById(R.id.detailValue1)
                        ,itemView.findViewById(R.id.progressBar1),itemView.findViewById(R.id.iv1),itemView.findViewById(R.id.time1)
                        ,itemView.findViewById(R.id.climb1))
                    setMarker(mileList.get(1),itemView.findViewById(R.id.detailMarker2),itemView.findViewById(R.id.detailValue2)
                        ,itemView.findViewById(R.id.progressBar2),itemView.findViewById(R.id.iv2),itemView.findViewById(R.id.time2)
                        ,itemView.findViewById(R.id.climb2))
                }
                1->{
                    setViewsVisibility(View.VISIBLE,itemView.findViewById<LinearLayout>(R.id.markerLayout1),)
                    setViewsVisibility(View.GONE,itemView.findViewById<LinearLayout>(R.id.markerLayout2),itemView.findViewById(R.id.markerLayout3)
                        ,itemView.findViewById(R.id.markerLayout4),itemView.findViewById(R.id.markerLayout5),itemView.findViewById(R.id.markerLayout)
                    )
                    setMarker(mileList.get(0),itemView.findViewById(R.id.detailMarker1),itemView.findViewById(R.id.detailValue1)
                        ,itemView.findViewById(R.id.progressBar1),itemView.findViewById(R.id.iv1),itemView.findViewById(R.id.time1)
                        ,itemView.findViewById(R.id.climb1))
                }
            }
        }

        /**
         * Fills one split cell. It writes the texts first, then colours the views and picks the
         * icon and progress drawable from item.level, and last sets the km label and the progress.
         * Every property that any branch sets is set again in the others, so recycled cells do not
         * keep old colours.
         */
        @SuppressLint("SetTextI18n")
        fun setMarker(item: ResultDetailMileItem, marker: TextView, markerValue: TextView,
                 progressBar: ProgressBar, iv: ImageView, time: TextView,climb: TextView) {
            time.setText(DateTimeUtils.formatTime(item.time))
            climb.setText(FormatUtils.numberFormat(item.climb, 2))
            // In the speed branch, a single split is shown as 3600 divided by dur. Example: a dur
            // of 240 gives 15.00. The pace branch passes dur to paceFormatByTime unchanged.
            if (qixing.contains(runType)){
                climb.visibility = View.GONE
                markerValue.setText(FormatUtils.numberFormat(3600.0 / item.dur, 2))
            }else{
                climb.visibility = View.GONE
                markerValue.setText(FormatUtils.paceFormatByTime(item.dur.toDouble()))
            }
            // Level 0 uses the plain colour, level 2 uses the slow colour and icon, and any other
            // value uses the fast colour and icon.
            if (item.level == 0){
                marker.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_3))
                // INVISIBLE, not GONE, so the icon's space stays and the cells stay aligned.
                iv.visibility = View.INVISIBLE
                marker.compoundDrawablePadding = -14
                markerValue.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_3))
                time.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_3))
                climb.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_3))
                progressBar.progressDrawable = EpkApp.ctx.resources.getDrawable(R.drawable.progress_normal)
            }else if (item.level == 2){
                marker.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_slow))
                val drawable = EpkApp.ctx.resources.getDrawable(R.drawable.ic_finish_details_slow)
                // Visibility is set back to VISIBLE here because a recycled cell may have been
                // left INVISIBLE by a level 0 split.
                iv.visibility = View.VISIBLE
                iv.setImageDrawable(drawable)
                markerValue.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_slow))
                time.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_slow))
                climb.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_slow))
                progressBar.progressDrawable = EpkApp.ctx.resources.getDrawable(R.drawable.progress_slow)
            }else{
                marker.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_fast))
                val drawable = EpkApp.ctx.resources.getDrawable(R.drawable.ic_finish_details_fast1)
                iv.visibility = View.VISIBLE
                iv.setImageDrawable(drawable)
                markerValue.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_fast))
                time.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_fast))
                climb.setTextColor(EpkApp.ctx.resources.getColor(com.fenvavo.epk.R.color.text_color_fast))
                progressBar.progressDrawable = EpkApp.ctx.resources.getDrawable(R.drawable.progress_fast)
            }
            // This runs after the colour branches, so it sets the label text the same way whatever
            // the level.
            marker.text = "${item.km}km"
            progressBar.progress = item.progress
        }
        // Run types whose splits are shown as speed instead of pace
        var qixing: Array<String> = arrayOf("910", "905", "505", "805", "604", "5")

        /**
         * Applies one visibility value to any number of views, which lets each size branch show or
         * hide its cells in a single call.
         */
        private fun setViewsVisibility(visibility:Int,vararg  ar: View) {
                ar.forEach {
                    it.visibility = visibility
                }
        }
    }

    /**
     * Declared as a nested class rather than inner, because it needs nothing from the adapter
     * beyond the row it is given.
     */
    class MarathonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), DetailBinder {
        override fun bindViews(detailItem: BaseDetailItem) {
            val marathonDetailItem = detailItem as MarathonDetailItem
            val detailMarathon = marathonDetailItem.detailMarathon
            // hm is non-null and non-zero here because init adds a MarathonDetailItem only under
            // that condition. The value passed to paceFormatByTime is hm divided by 21.0975; for
            // example, 7200 gives about 341.3.
            itemView.findViewById<TextView>(R.id.hmValue).setText(FormatUtils.paceFormatByTime(detailMarathon.hm!!/21.0975))
            itemView.findViewById<TextView>(R.id.hmTimeValue).setText(DateTimeUtils.formatTime(detailMarathon.hm!!))
            // fm is optional and is not checked in init, so its layout is shown or hidden on each
            // bind. Setting GONE here also clears a layout that was left visible by an earlier
            // bind of a recycled holder.
            if (detailMarathon.fm != null && detailMarathon.fm != 0) {
                itemView.findViewById<LinearLayout>(R.id.fmLayout).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.fmTime).setText("全马用时")
                // fm is divided by 42.195 in the same way that hm is divided above; for example,
                // 12600 gives about 298.6.
                itemView.findViewById<TextView>(R.id.fmValue).setText(FormatUtils.paceFormatByTime(detailMarathon.fm!!/42.195))
                itemView.findViewById<TextView>(R.id.fmTimeValue).setText(DateTimeUtils.formatTime(detailMarathon.fm!!))
            }else{
                itemView.findViewById<LinearLayout>(R.id.fmLayout).visibility = View.GONE
            }
        }
    }
}
