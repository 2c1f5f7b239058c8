/*
 * Blurred overlay screen that picks which running metric one display slot shows. The caller passes
 * an int array mapping slots to metric indexes 0..13, plus the slot being edited. The screen shows
 * that metric's live value and its title, read from RecordManagerImp. It refreshes them whenever
 * an IntStatusHolder event arrives on RxBus. Tapping a grid entry writes its index into the slot,
 * returns the whole array as the result and closes; the RxBus registration made in onCreate is
 * disposed in onDestroy.
 */
package com.fenvavo.epk.pk.running

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.run.RecordManagerImp
import com.fenvavo.epk.pk.utils.DateTimeUtils
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.utils.IntStatusHolder
import com.fenvavo.epk.utils.RxBus
import io.reactivex.disposables.Disposable
import jp.wasabeef.blurry.Blurry
import kotlinx.android.synthetic.main.a_choose_data.*

class ChooseDataShowDialog : BaseActivity2() {

    // Metric titles keyed by metric index; these keys must line up with the items order and the
    // keys written in updateValues, because one stored index is looked up in all three.
    private val titles = mutableMapOf<Int, String>()
    // Formatted live values keyed by metric index. A key with no entry yields null text. If
    // updateValues throws partway, the earlier keys hold fresh values while the later ones keep
    // their previous values.
    private val values = mutableMapOf<Int, String>()
    // Grid entries in metric-index order, so a clicked grid position is itself the metric index
    // stored back into the caller's array.
    private lateinit var items : ArrayList<Item>
    // Set only when onCreate reaches the RxBus registration; onDestroy reads it unconditionally.
    private lateinit var disposable: Disposable

    override fun getContentView(): Int {
        return R.layout.a_choose_data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blurs the window's decor view asynchronously with radius 25, downsampling 6 and a 200 ms
        // animation.
        Blurry.with(this)
                .radius(25)
                .sampling(6)
                .animate(200)
                .async()
                .onto(window.decorView as ViewGroup)
        titles[0] = resources.getString(R.string.time)
        titles[1] = resources.getString(R.string.distance)
        titles[2] = resources.getString(R.string.consume)
        titles[3] = resources.getString(R.string.current_speed)
        titles[4] = resources.getString(R.string.current_pace)
        titles[5] = resources.getString(R.string.steps)
        titles[6] = resources.getString(R.string.average_speed)
        titles[7] = resources.getString(R.string.average_pace)
        titles[8] = resources.getString(R.string.stepf)
        titles[9] = resources.getString(R.string.fast_speed)
        titles[10] = resources.getString(R.string.current_elevation)
        titles[11] = resources.getString(R.string.max_elevation)
        titles[12] = resources.getString(R.string.total_climb)
        titles[13] = resources.getString(R.string.total_drop)

        // Example: array [0, 1, 2] with positionSrc 1 means slot 1 currently shows distance. The
        // !! below throws if the array extra is absent.
        val positionSrc = intent.getIntExtra("positionSrc",0)
        val defaultShowingArray = intent.getIntArrayExtra("defaultShowingArray")
        items = ArrayList<Item>().apply {
            add(Item(R.drawable.s_choose_time,resources.getString(R.string.time)))
            add(Item(R.drawable.s_choose_distance,resources.getString(R.string.distance)))
            add(Item(R.drawable.s_choose_consume,resources.getString(R.string.consume)))
            add(Item(R.drawable.s_choose_current_speed,resources.getString(R.string.current_speed)))
            add(Item(R.drawable.s_choose_current_pace,resources.getString(R.string.current_pace)))
            add(Item(R.drawable.s_choose_step,resources.getString(R.string.step)))
            add(Item(R.drawable.s_choose_average_speed,resources.getString(R.string.average_speed)))
            add(Item(R.drawable.s_choose_average_pace,resources.getString(R.string.average_pace)))
            add(Item(R.drawable.s_choose_stepf,resources.getString(R.string.stepf)))
            add(Item(R.mipmap.ic_run_fast_speed,resources.getString(R.string.fast_speed)))
            add(Item(R.mipmap.ic_run_cur_elevation,resources.getString(R.string.current_elevation)))
            add(Item(R.mipmap.ic_run_max_elevation,resources.getString(R.string.max_elevation)))
            add(Item(R.mipmap.ic_run_climb,resources.getString(R.string.total_climb)))
            add(Item(R.mipmap.ic_run_drop,resources.getString(R.string.total_drop)))
        }
        showingData.typeface = FontUtils.getDINCond(this)

        // The slot's current metric index is passed so the adapter can render that entry as
        // disabled.
        recycleGrid.adapter = ChooseDataAdapter(this,defaultShowingArray!![positionSrc])
        // The caller's array is changed in place and sent back whole. Example: positionSrc 1 and a
        // tap on position 3 set array[1] = 3, so slot 1 then shows current speed.
        recycleGrid.setOnItemClickListener{_, _, position, _ ->
            defaultShowingArray[positionSrc] = position
            setResult(Activity.RESULT_OK,Intent().putExtra("defaultShowingArray",defaultShowingArray))
            showingDataUnit.text = items[position].name
            // On API 21 and above, finishAfterTransition lets the activity's exit transition run
            // before finishing; older versions just finish.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
                finishAfterTransition()
            } else{
                finish()
            }
        }
        // Tapping outside the grid closes without calling setResult, so the caller receives no
        // changed array.
        root.setOnClickListener {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
                finishAfterTransition()
            } else{
                finish()
            }
        }
        // Fills the display once now; afterwards each IntStatusHolder event refreshes it on the
        // main thread, and the event's content is ignored.
        refreshShowing(defaultShowingArray,positionSrc)
        disposable = RxBus.getDefault().register(IntStatusHolder::class.java,{
            refreshShowing(defaultShowingArray,positionSrc)
        }, AndroidSchedulers.mainThread())
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so no later RxBus event refreshes this activity's views
        // once it is being destroyed.
        disposable.dispose()
        super.onDestroy()
        Blurry.delete(root)
    }

    // Recomputes all fourteen values and then shows only the value and title for the metric stored
    // in the edited slot.
    private fun refreshShowing(defaultShowingArray: IntArray, positionSrc: Int){
        updateValues()
        showingData.text = values[defaultShowingArray[positionSrc]]
        showingDataUnit.text = titles[defaultShowingArray[positionSrc]]
    }

    // Each field is read from the RecordManagerImp instance; meters and calorie are divided by
    // 1000 before formatting. Any exception is logged and swallowed, so a failed read leaves stale
    // or missing text instead of crashing the screen.
    private fun updateValues() {
        try {
            values[0] = DateTimeUtils.formatTime(RecordManagerImp.getInstance(this).runningInfo.second)
            values[1] = FormatUtils.numberFormat1((RecordManagerImp.getInstance(this).meter / 1000.0).toString(), 2)
            values[2] = FormatUtils.numberFormat(RecordManagerImp.getInstance(this).calorie / 1000.0, 1)
            values[3] = FormatUtils.numberFormat(RecordManagerImp.getInstance(this).currentSpeed, 2)
            values[4] = FormatUtils.paceFormatByTime(RecordManagerImp.getInstance(this).currentPace.toDouble())
            values[5] = RecordManagerImp.getInstance(this).steps.toString()
            values[6] = FormatUtils.numberFormat(RecordManagerImp.getInstance(this).averageSpeed, 2)
            values[7] = FormatUtils.paceFormatByTime(RecordManagerImp.getInstance(this).averagePace.toDouble())
            values[8] = RecordManagerImp.getInstance(this).stepf.toString()
            values[9] = FormatUtils.numberFormat(RecordManagerImp.getInstance(this).runningInfo.infoPresp, 2)
            values[10] = FormatUtils.numberFormat(RecordManagerImp.getInstance(this).runningInfo.nowClimb, 1)
            values[11] = FormatUtils.numberFormat(RecordManagerImp.getInstance(this).runningInfo.mostClimb, 1)
            values[12] = FormatUtils.numberFormat(RecordManagerImp.getInstance(this).runningInfo.climb, 1)
            values[13] = FormatUtils.numberFormat(RecordManagerImp.getInstance(this).runningInfo.subclimb, 1)
        } catch (e: Exception) {
            AppLogger.logger("DataShowDialog出现错误", e)
        }
    }

    // Icon resource id and label for one grid entry.
    data class Item(var id: Int, var name:String)

    // choosedPosition is the metric index already assigned to the slot; that entry is drawn
    // disabled.
    inner class ChooseDataAdapter(val context: Context, var choosedPosition: Int) : BaseAdapter() {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var view = convertView
            var viewHolder: ViewHolder? = null
            // A new row is inflated only when no convertView is passed; text and icon are bound
            // on every call.
            if (view == null) {
                view = View.inflate(context, R.layout.item_choose_data, null)
                viewHolder = ViewHolder(view)
                view.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolder
            }
            viewHolder.textView.text = items[position].name
            // Bounds must be set by hand because setCompoundDrawables uses the drawable's bounds
            // as given; the icon is placed above the label.
            val typeDraw = context.resources.getDrawable(items[position].id)
            typeDraw.setBounds(0, 0, typeDraw.minimumWidth, typeDraw.minimumHeight)
            viewHolder.textView.setCompoundDrawables(null, typeDraw, null, null)
            // Only the entry already chosen for this slot is disabled; all other entries are
            // enabled again on reuse, since recycled rows keep their old state.
            viewHolder.textView.isEnabled = choosedPosition != position
            return view
        }

        /**
         * Caches the label lookup in the row's tag so recycled rows skip findViewById.
         */
        inner class ViewHolder(row: View) {
            val textView: TextView = row.findViewById(R.id.name)
        }
    }

}
