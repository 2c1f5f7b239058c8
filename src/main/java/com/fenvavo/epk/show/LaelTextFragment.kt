/*
 * Turns the text typed into etText into one image sticker on the activity's sticker view. Every
 * edit and every ivSure click runs updateTextSticker: empty text removes the sticker under biID,
 * otherwise the text goes into the tv_context preview and, on the next layout pass, lv_mark is
 * rendered to a bitmap and added under biID. onActivityCreated must take the activity's sticker
 * view before initView or any listener uses it.
 */
package com.fenvavo.epk.show

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.view.StickerView

class LaelTextFragment : BaseFragment() {
    private var stickerView: StickerView? = null
    var mActivity: WatermarkActivity? = null
    /**
     * The only index this fragment passes to the sticker view when adding or removing.
     */
    var biID = Int.MAX_VALUE

    fun getmTextStickerView(): StickerView {
        return stickerView!!
    }

    private fun initView() {
        mActivity!!.mode = mActivity!!.MODE_TEXT
        getmTextStickerView().setVisibility(View.VISIBLE)

    }

    /**
     * The wiring sits here because requireView needs the view to exist, and stickerView must be
     * set before initView dereferences it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mActivity = activity as WatermarkActivity
        stickerView = mActivity!!.mStickerView
        initView()
        requireView().findViewById<ImageView>(R.id.ivSure).setOnClickListener {
            updateTextSticker()

        }
        requireView().findViewById<EditText>(R.id.etText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs on each character typed or deleted, so the sticker is rendered again per
                // edit, and clearing the field removes it.
                updateTextSticker()
            }
        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }


    private fun updateTextSticker(){
        var mGlobalLayoutEnd = true
        val text = requireView().findViewById<View>(R.id.etText)
        val string = (text as EditText).text.toString()
        if(string.isEmpty()){
            stickerView?.removeIndex(biID)
            return
        }else{
            requireView().findViewById<TextView>(R.id.tv_context).text =string
        }
        val textView = requireView().findViewById<TextView>(R.id.tv_context)
        // A new one-shot listener is registered on each call; it renders lv_mark once the preview
        // has been laid out with the new text, then removes itself.
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mGlobalLayoutEnd) {
                    val image = requireView().findViewById<LinearLayout>(R.id.lv_mark)
                    val bitmap: Bitmap = viewConversionBitmap(image )
                    stickerView!!.addBitImage(bitmap,biID)
                    mGlobalLayoutEnd = false // 处理完成后，设置为false
                    textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }


    /**
     * Same conversion as in LaelFragment: lv_mark must already have a nonzero size or
     * Bitmap.createBitmap throws.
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
        return R.layout.f_lael_text
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
