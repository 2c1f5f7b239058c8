/*
 * Shows a centred popup for picking one of four run modes and returns the choice as an index from
 * 0 to 3. Four row views make the pick, four check images mirror it, and one preview image
 * switches with it. The pick lives in a local variable that the click handlers capture, and the go
 * button hands it to block and closes the popup.
 */
package com.fenvavo.epk.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.fenvavo.epk.R
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class BeforRunDialog(context: Context, var block: (Int) -> Unit) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_before_running
    }

    override fun q() {
        super.q()
        val cbRun = findViewById<ImageView>(R.id.cbRun)
        val cbCrosscountry = findViewById<ImageView>(R.id.cbCrosscountry)
        val cbOnfoot = findViewById<ImageView>(R.id.cbOnfoot)
        val cbRiding = findViewById<ImageView>(R.id.cbRiding)
        val lv1= findViewById<View>(R.id.lv1)
        val lv2= findViewById<View>(R.id.lv2)
        val lv3= findViewById<View>(R.id.lv3)
        val lv4= findViewById<View>(R.id.lv4)
        val ivRun=findViewById<ImageView>(R.id.ivRun)
        // Index order here matches viewList and the when branches below, so tapping row 2 lights
        // cbOnfoot and shows the on-foot image.
        val list = mutableListOf(cbRun, cbCrosscountry, cbOnfoot, cbRiding)
        val viewList = mutableListOf(lv1,lv2,lv3,lv4)
        // Stays 0 until a row is tapped, so pressing go straight away reports 0.
        var pos = 0
        fun onClick(i: Int) {
            list.forEach {
                it.setImageResource(R.drawable.el_circle_white)
            }
            list[i].setImageResource(R.drawable.el_circle_purple)
            pos = i
            when(i){
                0->ivRun.setImageResource(R.mipmap.ic_running)
                1->ivRun.setImageResource(R.mipmap.ic_running_crosscountry)
                2->ivRun.setImageResource(R.mipmap.ic_running_onfoot)
                3->ivRun.setImageResource(R.mipmap.ic_running_riding)
            }
        }
        viewList.forEachIndexed { index, view ->
            view.setOnClickListener {
                onClick(index)
            }
        }
        findViewById<View>(R.id.layoutGo).setOnClickListener {
            block.invoke(pos)
            dismiss()
        }
    }
}
