/*
 * Builds a horizontal list of sticker choices for a WatermarkActivity and turns taps on them into
 * bitmaps added to or removed from the activity's StickerView. onViewCreated takes the activity
 * and its StickerView. initView then installs the adapter over the shared items list and
 * subscribes to SlotPositionHolder events. initData fills that list and refreshes the adapter, so
 * the adapter must exist first. Each MarkBean carries an indext that picks its bitmap and preview,
 * while selection state lives in checkedItems keyed by adapter position, with position 0 as the
 * plain-image entry that is checked whenever nothing else is.
 */
package com.fenvavo.epk.show

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.MarkBean
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.SlotPositionHolder
import com.fenvavo.epk.view.StickerView

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MarkFragment : BaseFragment(){
    private var stickerView: StickerView? = null
    private var activity2: WatermarkActivity? = null
    /**
     * Checked flags keyed by adapter position, not by indext. Both the adapter and the RxBus
     * handler write them, and a key never stored reads as false.
     */
    private var checkedItems = SparseBooleanArray()
    private var subscription: Disposable? = null
    /**
     * Shared by reference with the Adapter, so changes made in initData show after
     * notifyDataSetChanged without handing over a new list.
     */
    var  items = ArrayList<MarkBean>()
    /**
     * These five bitmaps come from the activity in initData. Each stays null when its flag is off,
     * and the RxBus handler uses that to tell which optional items are in the list.
     */
    private var mapBitmap:Bitmap? = null
    private var runBitmap:Bitmap? = null
    private var runDataBitmap:Bitmap? = null
    private var marker4Bitmap:Bitmap? = null
    private var timeDistanceBitmap:Bitmap? = null
    override fun getMActivity(): WatermarkActivity? {
        return this.activity2
    }

    /**
     * onViewCreated overwrites this value with the host activity cast to WatermarkActivity.
     */
    fun setMActivity(value: WatermarkActivity?) {
        this.activity2 = value

    }

    /**
     * Throws if called before onViewCreated has assigned stickerView.
     */
    fun getmStickerView(): StickerView {
        return this.stickerView!!
    }

    /**
     * Rebuilds the list in a fixed order: indext 0, then the optional items, then 6 through 11.
     * With both flags on, every position equals its indext. With only isAddRunData the order is
     * 0,2,3,4,5,6..11, and with only isAddRunItem it is 0,1,6..11.
     */
    private fun initData() {
        this.items.clear()
        this.items.add(MarkBean("原图", 0))
        this.items.add(MarkBean("带上跑鞋去旅行", 6))
        this.items.add(MarkBean("追风者", 7))
        this.items.add(MarkBean("跑个痛快", 8))
        this.items.add(MarkBean("越跑约精彩", 9))
        this.items.add(MarkBean("早安", 10))
        this.items.add(MarkBean("晚安", 11))
        // Indext 1 goes in at position 1, right after the plain entry.
        if (activity2!!.isAddRunItem) {
            mapBitmap = this.activity2!!.mapData()
            this.items.add(1, MarkBean("运动数据", 1))
        }

        // The four run-data items follow indext 1 when it is present, otherwise position 0, so
        // each insert position moves up by one when isAddRunItem is set.
        if (activity2!!.isAddRunData) {
            timeDistanceBitmap = activity2!!.marker_5()
            if (activity2!!.isAddRunItem) {
                this.items.add(2, MarkBean("时间 距离", 2))
            }else{
                this.items.add(1, MarkBean("时间 距离", 2))
            }
            runDataBitmap = activity2!!.runData_1()
            if (activity2!!.isAddRunItem){
                this.items.add(3, MarkBean("运动数据", 3))
            }else{
                this.items.add(2, MarkBean("运动数据", 3))
            }
            runBitmap = activity2!!.runData()
            if (activity2!!.isAddRunItem){
                this.items.add(4, MarkBean("运动数据", 4))
            }else{
                this.items.add(3, MarkBean("运动数据", 4))
            }
            marker4Bitmap = activity2!!.marker_4()
            if (activity2!!.isAddRunItem){
                this.items.add(5, MarkBean("运动数据", 5))
            }else{
                this.items.add(4, MarkBean("运动数据", 5))
            }

        }

        // Needs the adapter attached by initView; rebinding makes the rebuilt list visible.
        val adapter = this.view!!.findViewById<RecyclerView>(R.id.recycleview).adapter
        adapter?.notifyDataSetChanged()
    }

    private fun initView() {
        this.activity2!!.mode = this.activity2!!.MODE_STICKERS
        val mMarkFragment = this.activity2!!.mMarkFragment
        // Reaches the StickerView through the activity's mMarkFragment reference, so that
        // reference must be set and its stickerView assigned, which onViewCreated does just before
        // this call.
        mMarkFragment!!.getmStickerView().setVisibility(View.VISIBLE)
        val activity1 = this.activity
        val mLayoutManager = LinearLayoutManager(activity1)
        this.requireView().findViewById<RecyclerView>(R.id.recycleview).layoutManager = mLayoutManager
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // The adapter receives the same items list, which stays empty here until initData fills
        // it.
        val adapter = this.Adapter(activity1 as Context, this.items)
        this.requireView().findViewById<RecyclerView>(R.id.recycleview).adapter = adapter
        // Position 0 starts checked, so the plain entry shows as selected.
        adapter.setItemChecked(0, true)

        // Runs on the main thread for each SlotPositionHolder event. It unchecks one entry, then
        // re-checks position 0 if no other entry remains checked.
        subscription = RxBus.getDefault().register(SlotPositionHolder::class.java, Consumer<Any> { it ->
           try{
               // The posted value is treated as an indext and turned into an adapter position by
               // subtracting the optional items absent from the list.
               var adapterSelectedPosition:Int = (it as SlotPositionHolder).position
               // Shift the position when the optional sticker items are not in the list
               if (this@MarkFragment.mapBitmap == null && adapterSelectedPosition != 0){
                   // Neither optional group is present: indext 6 becomes position 1, the slot
                   // after the plain entry.
                   if (this@MarkFragment.runBitmap == null) {
                       adapterSelectedPosition -= 5
                   } else {
                       // Only run data is present: indext 2 becomes position 1, since indext 1 is
                       // missing.
                       adapterSelectedPosition--
                   }
               } else if (this@MarkFragment.runBitmap == null && adapterSelectedPosition >= 6) {
                   // Only indext 1 is present: indext 6 becomes position 2, skipping the four
                   // absent run-data entries.
                   adapterSelectedPosition -= 4
               }
               // The cast and this lookup sit inside try, so any exception from an event is
               // ignored instead of reaching the subscriber.
               this@MarkFragment.checkedItems.put(adapterSelectedPosition, false)
               adapter.setFirstIndex()
               adapter.notifyDataSetChanged()

           }catch (e:Exception){

           }
        }, AndroidSchedulers.mainThread())

    }

    /**
     * Takes an indext, not an adapter position. Indexes 1 to 5 reuse the cached bitmaps and 6 to
     * 11 decode a drawable off the main thread. Indext 0, any other value, or a bitmap still null
     * yields null, so nothing is added.
     */
    fun selectedStickerItem(position: Int) {
        doAsync {
            val sticker_icon: Bitmap? = when (position) {
                1 -> mapBitmap
                2 -> timeDistanceBitmap
                3 -> runBitmap
                4 -> runDataBitmap
                5 -> marker4Bitmap
                6 -> BitmapFactory.decodeResource(
                    this@MarkFragment.resources,
                    R.drawable.mark_2
                )
                7 -> BitmapFactory.decodeResource(
                    this@MarkFragment.resources,
                    R.drawable.mark_3
                )
                8 -> BitmapFactory.decodeResource(
                    this@MarkFragment.resources,
                    R.drawable.mark_1
                )
                9 -> BitmapFactory.decodeResource(
                    this@MarkFragment.resources,
                    R.drawable.mark_4
                )
                10 -> BitmapFactory.decodeResource(
                    this@MarkFragment.resources,
                    R.drawable.marker_morning
                )
                11 -> BitmapFactory.decodeResource(
                    this@MarkFragment.resources,
                    R.drawable.marker_night
                )
                else -> null

            }

            // StickerView is changed only on the UI thread. It gets the same indext that
            // onItemClick later passes to removeIndex.
            uiThread {
                if (sticker_icon != null) {
                    stickerView!!.addBitImage(sticker_icon,   position)
                }
            }
        }
    }

    /**
     * Re-runs initData, which clears the list and fetches the bitmaps again; checkedItems keeps
     * its positions as they were.
     */
    fun updata(){
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.f_mark
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must be a WatermarkActivity or this cast throws.
        this.activity2 = this.activity as WatermarkActivity
        this.stickerView = this.activity2!!.mStickerView
        // initView has to come first, because initData notifies the adapter that initView
        // attaches.
        this.initView()
        this.initData()
    }

    override fun onDestroyView() {
        // Disposing here stops RxBus events from reaching an adapter whose view is gone; the next
        // onViewCreated subscribes again through initView.
        subscription?.dispose()
        subscription = null
        super.onDestroyView()
    }

    /**
     * An inner class because it reads and writes the fragment's checkedItems, stickerView and
     * bitmap fields.
     */
    inner class Adapter(private val context: Context, private val items: ArrayList<MarkBean>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val holder0 = holder as MarkViewHolder
            val item = this.items[position]
            holder0.tvTitle.setText(item.title)
            // The listener captures the position at bind time; onItemClick ends with
            // notifyDataSetChanged, so every row is rebound after each change.
            holder0.ivImage.setOnClickListener {this.onItemClick(position, item)}
            if (this.isItemChecked(position)) {
                holder0.rvSelect.visibility = View.VISIBLE
            } else {
                holder0.rvSelect.visibility = View.GONE
            }

            // Shows at most one of four preview views. Indext 1, 3 and 5 share ivRun, 2 uses
            // runTime, 4 uses runData, and 6 to 11 set a drawable background on ivMark, while 0
            // shows none.
            when (item.indext) {
                0 -> {
                    holder0.ivMark.visibility = View.GONE
                    holder0.ivRun.visibility = View.GONE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                }

                1 -> {
                    holder0.ivMark.visibility = View.GONE
                    holder0.ivRun.visibility = View.VISIBLE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.ivRun.setImageBitmap(mapBitmap)
                }

                2 -> {
                    holder0.ivMark.visibility = View.GONE
                    holder0.ivRun.visibility = View.GONE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.VISIBLE
                    holder0.runTime.setImageBitmap(timeDistanceBitmap)
                }
                3 -> {
                    holder0.ivMark.visibility = View.GONE
                    holder0.ivRun.visibility = View.VISIBLE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.ivRun.setImageBitmap(runBitmap)
                }
                4 -> {
                    holder0.ivMark.visibility = View.GONE
                    holder0.ivRun.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.runData.visibility = View.VISIBLE
                    holder0.runData.setImageBitmap(runDataBitmap)
                }
                5 -> {
                    holder0.ivMark.visibility = View.GONE
                    holder0.ivRun.visibility = View.VISIBLE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.ivRun.setImageBitmap(marker4Bitmap)
                }

                6 -> {
                    holder0.ivMark.visibility = View.VISIBLE
                    holder0.ivRun.visibility = View.GONE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.ivMark.setBackgroundResource(R.drawable.mark_2)
                }
                7 -> {
                    holder0.ivMark.visibility = View.VISIBLE
                    holder0.ivRun.visibility = View.GONE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.ivMark.setBackgroundResource(R.drawable.mark_3)
                }
                8 -> {
                    holder0.ivMark.visibility = View.VISIBLE
                    holder0.ivRun.visibility = View.GONE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.ivMark.setBackgroundResource(R.drawable.mark_1)
                }
                9 -> {
                    holder0.ivMark.visibility = View.VISIBLE
                    holder0.ivRun.visibility = View.GONE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.ivMark.setBackgroundResource(R.drawable.mark_4)
                }
                10 -> {
                    holder0.ivMark.visibility = View.VISIBLE
                    holder0.ivRun.visibility = View.GONE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.ivMark.setBackgroundResource(R.drawable.marker_morning)
                }
                11 -> {
                    holder0.ivMark.visibility = View.VISIBLE
                    holder0.ivRun.visibility = View.GONE
                    holder0.runData.visibility = View.GONE
                    holder0.runTime.visibility = View.GONE
                    holder0.ivMark.setBackgroundResource(R.drawable.marker_night)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(this.context).inflate(R.layout.item_mark, parent, false)
            return MarkViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return this.items.size
        }

        /**
         * Unchecking a sticker removes it from the StickerView by indext, while tapping the
         * already-checked plain entry leaves it checked through setFirstIndex. Checking the plain
         * entry first clears every sticker and flag. Checking any other entry unchecks position 0
         * and adds its bitmap, so several stickers can be checked at once.
         */
        private fun onItemClick(position: Int, item: MarkBean) {
            if (this.isItemChecked(position)) {
                this.setItemChecked(position, false)
                if (position != 0) {
                    this@MarkFragment.stickerView!!.removeIndex(item.indext)
                } else {
                    this.setFirstIndex()
                }
            } else {
                if (position == 0) {
                    this@MarkFragment.stickerView!!.removeAll()
                    this@MarkFragment.checkedItems.clear()
                } else {
                    this.setItemChecked(0, false)
                }

                this@MarkFragment.selectedStickerItem(item.indext)
                this.setItemChecked(position, true)
            }

            this.notifyDataSetChanged()
        }

        /**
         * Checks position 0, then unchecks it if any other position is checked. For example, with
         * only position 3 checked, position 0 ends false; with none checked, it ends true.
         */
        fun setFirstIndex() {
            this.setItemChecked(0, true)
            val size = this.items.size
             for (i1 in 0 until size) {
                 if (this.isItemChecked(i1) && i1!=0) {
                     this.setItemChecked(0, false)
                 }
            }
        }

        /**
         * SparseBooleanArray.get returns false for positions never stored.
         */
        private fun isItemChecked(position: Int): Boolean {
            return this@MarkFragment.checkedItems.get(position)
        }

        fun setItemChecked(position: Int, checked: Boolean) {
            this@MarkFragment.checkedItems.put(position, checked)
        }

    }

     /**
      * Looks up the seven child views of an item_mark row once, when the row is inflated.
      */
     private class MarkViewHolder( itemView: View) : ViewHolder(itemView) {
          internal var ivImage: ImageView = itemView.findViewById(R.id.iv_image)
          internal var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
          internal var rvSelect: RelativeLayout = itemView.findViewById(R.id.rv_select)
          internal var ivMark: ImageView = itemView.findViewById(R.id.iv_mark)
          internal var ivRun: ImageView = itemView.findViewById(R.id.iv_run)
          internal var runData: ImageView = itemView.findViewById(R.id.run_data)
          internal var runTime: ImageView = itemView.findViewById(R.id.run_time)
    }
}
