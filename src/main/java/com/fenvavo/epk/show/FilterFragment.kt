/*
 * Shows a horizontal strip of filter previews and applies the chosen filter to the activity's main
 * bitmap. In onActivityCreated, initData fills items with thirteen titled entries and builds one
 * preview for each by running PhotoProcessing.filterPhoto on a decoded drawable. initView then
 * puts WatermarkActivity into filter mode and binds items and previews into Adapter. Tapping entry
 * 0 puts mainBit back on the main image, while any other entry starts a FilterTask that filters a
 * copy of mainBit off the main thread and displays the result. applyFilterImage later hands that
 * result to the activity, and onDestroy recycles the result and the previews.
 */
package com.fenvavo.epk.show

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.MarkBean
import com.fenvavo.epk.view.LoadingDialog
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch

class FilterFragment : BaseFragment() {
    var items = ArrayList<MarkBean>()
    /**
     * One preview per items entry, in the same order, because Adapter reads both lists with the
     * same position.
     */
    private val filterBitmaps = ArrayList<Bitmap>() // 存储滤镜后的位图
    var mActivity: WatermarkActivity? = null
    /**
     * Latest FilterTask result; each new result recycles the previous one before taking its place.
     */
    private var filteredBitmap: Bitmap? = null
    override fun getLayoutId(): Int {
        return R.layout.f_mark
    }


    /**
     * Bitmap currently shown on the main image; applyFilterImage compares it with mainBit to
     * decide whether there is anything to apply.
     */
    private var currentBitmap: Bitmap? = null

    fun setCurrentBitmap(currentBitmap: Bitmap) {
        this.currentBitmap = currentBitmap
    }

    var bgBitmap: Bitmap? = null
    private fun initData() {

        items.add(MarkBean("原始",0))


        items.add(MarkBean("软化",1))

        items.add(MarkBean("黑白",2))
        items.add(MarkBean("经典",3))
        items.add(MarkBean("华丽",4))

        items.add(MarkBean("复古",5))

        items.add(MarkBean("优雅",6))

        items.add(MarkBean("电影",7))
        items.add(MarkBean("回忆",8))
        items.add(MarkBean("优格",9))
        items.add(MarkBean("流年",10))
        items.add(MarkBean("发光",11))
        items.add(MarkBean("马赛克",12))

        // 预生成滤镜效果的位图
        var index = 0;
        // index runs from 0 in step with items, so preview i uses filter number i; for example,
        // "黑白" at position 2 is rendered with filter 2.
        for (item in items) {
            bgBitmap = BitmapFactory.decodeResource(mActivity!!.resources, R.drawable.mark_index);

            val filteredBitmap = PhotoProcessing.filterPhoto(bgBitmap, index)
            filterBitmaps.add(filteredBitmap)
            index+=1
        }
    }

    private fun initView() {

        // Relies on mActivity, which onActivityCreated assigns before calling initView.
        mActivity!!.mode = mActivity!!.MODE_FILTER
        mActivity!!.mFilterFragment!!.setCurrentBitmap(mActivity!!.mainBit);
        val linearLayoutManager = LinearLayoutManager(activity)



        requireView().findViewById<RecyclerView>(R.id.recycleview).apply {
            layoutManager = linearLayoutManager
            linearLayoutManager?.apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            val adapter = Adapter(activity as Context, items,filterBitmaps)
            this.adapter = adapter
            // Preselects "原始" so its frame is visible on first display.
            adapter.setSelection(0)
            adapter.setOnKotlinItemClickListener(object : Adapter.ItemClickListener {
                override fun onItemClickListener(position: Int) {
                    // Position 0 shows the unfiltered mainBit and leaves filteredBitmap as it was,
                    // so applyFilterImage returns early.
                    if(position == 0){
                        currentBitmap = mActivity!!.mainBit;
                        mActivity!!.findViewById<ImageViewTouch>(R.id.main_image).setImageBitmap(currentBitmap)
                        return
                    }
                    // The tapped position doubles as the filter number, matching the numbering
                    // used for the previews; every tap other than the first entry creates a new
                    // task.
                    FilterTask().execute(position)
                }
            })
        }

    }

    fun applyFilterImage(){
        // When the original is on screen, nothing is handed back to the activity.
        if(currentBitmap == mActivity!!.mainBit){
            return;
        }
        mActivity!!.changeMainBitmap(filteredBitmap,true);
    }

    inner class FilterTask : AsyncTask<Int, Void?, Bitmap>() {
        private var dialog: LoadingDialog? = null
        private var copiedBitmap: Bitmap? = null

        /**
         * Runs on a background thread and gives filterPhoto a mutable ARGB_8888 copy of mainBit
         * instead of mainBit itself.
         */
        override fun doInBackground(vararg paramArrayOfParams: Int?): Bitmap {
            val index = paramArrayOfParams[0]

            // 如果之前有复制的位图，确保回收它
            copiedBitmap?.let {
                if (!it.isRecycled) it.recycle()
            }

            // 创建新位图并进行滤镜处理
            copiedBitmap = Bitmap.createBitmap(mActivity!!.mainBit
                .copy(Bitmap.Config.ARGB_8888 , true))

            // index!! throws if a null is passed, but execute is only ever given the tapped
            // position.
            return PhotoProcessing.filterPhoto(copiedBitmap, index!!)
        }

        override fun onPostExecute(paramBitmap: Bitmap?) {
            super.onPostExecute(paramBitmap)

            // onPreExecute creates the dialog on the main thread before this runs, so it is
            // non-null here; it is dismissed before the null check so the spinner also closes when
            // no bitmap came back.
            dialog!!.dismiss()
            if (paramBitmap == null) {
                return
            }

            // 回收之前的滤镜位图
            filteredBitmap?.let {
                if (!it.isRecycled) it.recycle()
            }

            // 更新滤镜位图并显示
            filteredBitmap = paramBitmap
            mActivity!!.findViewById<ImageViewTouch>(R.id.main_image).setImageBitmap(filteredBitmap)
            currentBitmap = filteredBitmap

        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Shown on the main thread before doInBackground starts, and closed in onPostExecute
            // or either onCancelled.
            dialog= LoadingDialog(activity as WatermarkActivity)
            dialog!!.show()
            dialog!!.setContext("正在加载")
        }

        @TargetApi(11)
        override fun onCancelled(paramBitmap: Bitmap) {
            super.onCancelled(paramBitmap)
            dialog!!.dismiss()
        }

        override fun onCancelled() {
            super.onCancelled()
            dialog!!.dismiss()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mActivity = activity as WatermarkActivity

        // initData must run first, because initView builds Adapter from items and filterBitmaps.
        initData()

        initView()
    }

    class Adapter(private val context: Context,
                  private val items: ArrayList<MarkBean>,
                  private val bitmaps: ArrayList<Bitmap>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        /**
         * -1 means nothing is selected; initView sets it to 0 right after creating the adapter.
         */
        private var selectedPosition = -1
        override fun getItemCount(): Int {
            return items.size
        }
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = holder as ItemViewHolder
            // Assumes bitmaps has at least as many entries as items.
            val bitmap = bitmaps[position]
            item.iv_image.setImageBitmap(bitmap)

            val bean = items[position]
            // The click handler captures this bind's position; itemClickListener!! requires
            // setOnKotlinItemClickListener to have been called before any tap.
            item.iv_image.setOnClickListener{
                setSelection(position) // 设置Adapter的选中项
                itemClickListener!!.onItemClickListener(position)
            }
            item.tv_title.text = bean.title
            if (selectedPosition == position) //此处position代表该控件的位置
            {
                //选中时显示选中框
                item.rv_select.visibility = View.VISIBLE
            } else {
                //未选中时隐藏选中框
                item.rv_select.visibility = View.GONE
            }

        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_mark, parent, false)
            return ItemViewHolder(inflate)
        }
        interface ItemClickListener {
            fun onItemClickListener(position: Int)
        }
        fun setSelection(position: Int) {
            selectedPosition = position
            // Rebinding every row hides the old frame and shows the new one in a single pass.
            notifyDataSetChanged() // 刷新RecyclerView显示
        }
        var itemClickListener: ItemClickListener? = null
        fun setOnKotlinItemClickListener(listener: ItemClickListener) {
            this.itemClickListener = listener
        }
    }
    /**
     * Looks up the title, preview and selection frame views of each inflated item_mark row once.
     */
    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_image: ImageView = itemView.findViewById(R.id.iv_image)
        internal var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        internal var rv_select: RelativeLayout = itemView.findViewById(R.id.rv_select)

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // 回收不再使用的位图
        filteredBitmap?.let {
            if (!it.isRecycled) it.recycle()
        }

        filterBitmaps.forEach {
            if (!it.isRecycled) it.recycle()
        }

        super.onDestroy()
    }
}
