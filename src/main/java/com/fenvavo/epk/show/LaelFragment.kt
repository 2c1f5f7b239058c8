/*
 * Shows the activity's label list as a two-column grid and turns each tapped label into an image
 * sticker on the activity's text sticker panel. Tapping an unchecked row writes its text into the
 * tv_context preview, renders the lv_mark layout to a bitmap on the next layout pass and adds it
 * under the row position; tapping a checked row removes that position from the panel. Check flags
 * in checkedStates are set by the adapter and cleared by RxBus PositionHolder events.
 * onActivityCreated must fill mActivity, textStickerView and items before initView builds the
 * adapter.
 */
package com.fenvavo.epk.show

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.MarkLaelBean
import com.fenvavo.epk.utils.PositionHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.view.TextStickerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class LaelFragment : BaseFragment() {
    private var textStickerView: TextStickerView? = null
    var mActivity: WatermarkActivity? = null
    private lateinit var busSubscription: Disposable
    /**
     * Check flags keyed by adapter position, written by row clicks and by the RxBus handler; a key
     * never set reads as false.
     */
    private val checkedStates = SparseBooleanArray()
    /**
     * Replaced in onActivityCreated by the activity's own list, and that same instance goes to the
     * adapter, so updata's in-place changes reach the grid.
     */
    var items: ArrayList<MarkLaelBean> = arrayListOf()

    /**
     * Throws NullPointerException if called before onActivityCreated has copied the panel from the
     * activity.
     */
    fun getmTextStickerView(): TextStickerView {
        return textStickerView!!
    }

    private fun initView() {
        mActivity!!.mode = mActivity!!.MODE_TEXT
        mActivity!!.mLaelFragment!!.getmTextStickerView().setVisibility(View.VISIBLE)


        val lim = GridLayoutManager(activity, 2)
        val recyclerView = requireView().findViewById<View>(R.id.recycleview) as RecyclerView

        recyclerView.setLayoutManager(lim)
        val adapter = Adapter(activity as Context, items)
        //绑定Adapter
        recyclerView.hasFixedSize()
        recyclerView.setAdapter(adapter)

        // A label removed from the sticker panel is unchecked in the list again
        busSubscription = RxBus.getDefault().register(
            PositionHolder::class.java,
            { aImage ->
                try {
                    // An event that fails this cast is dropped by the empty catch below.
                    val imageBg = aImage as PositionHolder
                    val position = imageBg.position
                    checkedStates.put(position, false)
                    adapter.notifyItemChanged(position)

                } catch (e: Exception) {
                }

            }, AndroidSchedulers.mainThread()
        )


    }

    private class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_context: TextView = itemView.findViewById(R.id.tv_context)
    }

    inner class Adapter(private val context: Context, private val items: ArrayList<MarkLaelBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val holder = holder as TextViewHolder
            val aImage = items[position]
            // The listener keeps the position of this bind, and notifyItemChanged rebinds the row
            // so its colours follow the new flag. Example: tapping unchecked row 3 adds a sticker
            // with index 3, marks 3 checked and redraws the row white on the checked background;
            // tapping it again removes index 3.
            holder.itemView.setOnClickListener {
                if (isItemChecked(position)) {
                    textStickerView!!.removeIndex(position)
                    setItemChecked(position, false)
                } else {
                    // The layout listener is registered before the preview text changes, so the
                    // render it waits for already shows the new title and score.
                    captureLabelBitmap(aImage.title, position)
                    requireView().findViewById<TextView>(R.id.tv_context).setText(aImage.title+"+"+aImage.score)
                    setItemChecked(position, true)
                }
                notifyItemChanged(position)
            }

            holder.tv_context.text = aImage.title+"+"+aImage.score
            if (isItemChecked(position)) {
                holder.tv_context.setBackground(resources.getDrawable(R.drawable.circle_watermark_text_bg))
                holder.tv_context.setTextColor(resources.getColor(R.color.white))
            } else {
                holder.tv_context.setBackground(
                    resources.getDrawable(
                        R.drawable.circle_watermark_text1_bg
                    )
                )
                holder.tv_context.setTextColor(resources.getColor(R.color.color_5))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v =
                LayoutInflater.from(context).inflate(R.layout.item_lael, parent, false)
            val holder =
                TextViewHolder(v)
            return holder
        }

        private fun isItemChecked(position: Int): Boolean {
            return checkedStates.get(position)
        }

        private fun setItemChecked(position: Int, isChecked: Boolean) {
            checkedStates.put(position, isChecked)
        }

    }

    /**
     * Takes a one-shot snapshot of lv_mark: the listener waits for the next global layout of
     * tv_context, converts lv_mark to a bitmap, passes it to the panel with currentSelected as its
     * index, then unregisters itself. The local flag stops a second render if another layout pass
     * arrives first.
     */
    private fun captureLabelBitmap(aImagea :String, currentSelected: Int) {
        var mGlobalLayoutEnd = true
        val textView = requireView().findViewById<TextView>(R.id.tv_context)
        val viewTreeObserver: android.view.ViewTreeObserver = textView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mGlobalLayoutEnd) {
                    val image = requireView().findViewById<LinearLayout>(R.id.lv_mark)
                    val bitmap: Bitmap = viewConversionBitmap(image )
                    textStickerView!!.addBitImage(bitmap,currentSelected)
                    mGlobalLayoutEnd = false // 处理完成后，设置为false
                    textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mActivity = activity as WatermarkActivity
        textStickerView = mActivity!!.mtext_panel
        items = mActivity!!.bean
        initView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Mutates the shared list instead of replacing it. Before the view or adapter exist, only the
     * data changes. The checked flags are kept by position, so they go with the old labels.
     */
    fun updata(bean: ArrayList<MarkLaelBean>) {
        items.clear()
        items.addAll(bean)
        // After an update every row starts unchecked, and stickers already on the panel are not
        // touched here.
        checkedStates.clear()
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycleview)
        if (recyclerView != null && recyclerView.adapter != null) {
            recyclerView.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Draws the view's current pixels onto a transparent ARGB_8888 bitmap of the same size. The
     * view must already be laid out, because Bitmap.createBitmap throws IllegalArgumentException
     * for a zero width or height.
     */
    fun viewConversionBitmap(v:View): Bitmap {
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.TRANSPARENT)
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }

    override fun getLayoutId(): Int {
        return R.layout.f_lael
    }


    override fun onDestroyView() {
        // busSubscription is only set in initView, reached from onActivityCreated; the check
        // avoids UninitializedPropertyAccessException when the view is torn down before that.
        if (::busSubscription.isInitialized) busSubscription.dispose()
        super.onDestroyView()
    }
}
