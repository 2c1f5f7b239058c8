/*
 * Shows a keypad grid for entering a count. Key presses edit the digit string dis, which is shown
 * in ed_dist. Confirm stores the shown text under "saveCount" in preferences and closes without
 * setting a result. count tracks how many more digits may be typed, which limits an entry to five
 * digits.
 */
package com.fenvavo.epk.run

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import kotlinx.android.synthetic.main.a_custom_count.*

class CustomCountActivity : BaseActivity() , AdapterView.OnItemClickListener{
    override fun getContentView(): Int {
        return R.layout.a_custom_count
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }
    var saveCount:String ?=null
    // Typed digits, where "0" stands for an empty entry and is replaced by the first key pressed.
    var dis = "0"
    // Digit slots still free.
    var count = 5
    var isGoNumber = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_title.text = "自定义个数"
        tv_danwei.text = "个数"
        initView()
    }

    private lateinit var adapter: DistanceGridAdapter
    var items = ArrayList<String>()
    private fun initView() {
        saveCount = intent.getStringExtra("saveCount")
        if (saveCount != null && saveCount!!.isNotEmpty()  ){
            ed_dist.text = saveCount
        }else{
            ed_dist.text = "0"
        }
        iv_return.setOnClickListener { onReturnClick(it) }
        adapter = DistanceGridAdapter(this, items)
        resultGridView.adapter = adapter
        resultGridView.post {
            populateItems()
        }
        resultGridView.onItemClickListener = this
        determine.setOnClickListener { onConfirmClick(it) }
    }

    private fun onReturnClick(it: View?) {
        finish()
    }

    private fun populateItems() {
        adapter.setting(resultGridView.height, 4)
        items.add("1")
        items.add("2")
        items.add("3")
        items.add("4")
        items.add("5")
        items.add("6")
        items.add("7")
        items.add("8")
        items.add("9")
        // Both delete cells are matched by their label in onItemClick, so their positions do not
        // matter.
        items.add("删除")
        items.add("0")
        items.add("删除")
        adapter.notifyDataSetChanged()
    }


    private fun onConfirmClick(view: View){
        PrefsToastUtils.set("saveCount", ed_dist.text.toString())
        finish()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (items[position]) {
            "删除" -> {
                // Each delete frees one slot; deleting the last remaining digit restores "0" and
                // resets count to 5.
                count++
                //dis只剩一位时重置为0
                if (dis.length == 1) {
                    dis = dis.substring(0, dis.length - 1)
                    dis = 0.toString()
                    count = 5
                    ed_dist.text = dis
                    return
                }

                dis = dis.substring(0, dis.length - 1)
            }

            else -> {
                // With no slots left, further digits are ignored. Trace: starting from "0", typing
                // 1, 2, 3, 4, 5 takes count to 4, 3, 2, 1, 0, so a sixth digit is dropped.
                if (count == 0) {
                    return
                }
                //点击第一个数字替换0
                if (dis.toString() == 0.toString()) {
                    count = 5
                    dis = items[position]
                }else{
                    dis +=  items[position]
                }
                count--
            }
        }
        ed_dist.text = dis

    }
}
