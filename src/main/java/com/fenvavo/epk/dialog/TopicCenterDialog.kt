/*
 * Shows a centered wheel picker of topic names with an extra last entry meaning no topic. On
 * confirm it passes the chosen TopicItemBean to bolock, or null for that last entry. The tip text
 * is read only inside q, so it must be set before q runs to appear.
 */
package com.fenvavo.epk.dialog

import android.content.Context
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.TopicItemBean
import com.lxj.xpopup.core.CenterPopupView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter

class TopicCenterDialog(
    context: Context,
    var list: List<TopicItemBean>,
    var bolock: (item: TopicItemBean?) -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_topic
    }

    var tip: String = ""
    override fun q() {
        super.q()
        var view = findViewById<WheelView>(R.id.wheelView)
        findViewById<TextView>(R.id.tvCancle).setOnClickListener {
            dismiss()
        }
        view.setDividerColor(resources.getColor(R.color.color_1))
        view.isCyclic = false
        view.setDividerWidth(4)
        view.setLineSpacingMultiplier(2.5f)
        view.setDividerType(WheelView.DividerType.WRAP)
        val strings: MutableList<String> = ArrayList()
        list.forEach {
            strings.add(it.topic)
        }
        // Added last, so its index equals list.size, which the confirm handler turns into null.
        strings.add("不选择话题词")
        view.setAdapter(ArrayWheelAdapter(strings))
        view.setItemsVisibleCount(5)
        view.textSize = 16f
        view.setOnItemSelectedListener { index: Int -> }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            //点击确认
            val currentItem = view.currentItem
            // Example: with three topics, index 3 is the no-topic row and gives null, while
            // indices 0 to 2 map straight to list.
            bolock(if (currentItem >= list.size) null else list[currentItem])
            dismiss()
        }
        if (tip.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTip).text = tip
        }
    }
}
