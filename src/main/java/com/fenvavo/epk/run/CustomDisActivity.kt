/*
 * Lets the user key in a custom distance on an on-screen keypad and hands it back to the caller as
 * an integer extra. The preset value from the launching intent is shown divided by 1000. The
 * grid's keys are filled once the grid has a height. Each key press goes through onItemClick,
 * which edits the text in dis and keeps count and isGoNumber in step with it. Confirming
 * multiplies the typed number by 1000, while the return button sends back the unchanged preset.
 */
package com.fenvavo.epk.run

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.StatusBarUtils
import kotlinx.android.synthetic.main.a_customdis.*

class CustomDisActivity : BaseActivity() ,AdapterView.OnItemClickListener{

    private lateinit var adapter: DistanceGridAdapter
    // Value received under saveDis and sent back under CustomDis; the screen shows it divided by
    // 1000, so 12500 is formatted from 12.5.
    var savedis: Int = 0
    // Text being edited, copied into ed_dist after each change that alters it.
    var dis="0"
    var items = ArrayList<String>()
    // digits that may still be typed in the current part of the number
    var count=2

    // true while the shown value is the preset one and the next key replaces it
    var isGoNumber=false
    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun getContentView(): Int {
        return R.layout.a_customdis
    }

        private fun initView() {
            savedis = intent.getIntExtra("saveDis", 0);
            if (savedis == 0) {
                dis="0.00"
                isGoNumber=false
                findViewById<TextView>(R.id.ed_dist).text=dis
            }else{
                // A nonzero preset is shown whole; count 0 blocks appending, and isGoNumber makes
                // the next key start a fresh number instead.
                dis=FormatUtils.numberFormat1((savedis / 1000.0).toString(), 2)
                count = 0;
                isGoNumber=true
                findViewById<TextView>(R.id.ed_dist).text=dis
            }
            // Return sends back the original savedis, ignoring anything typed.
            ClickUtils.setOnClickListeners({
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("CustomDis", savedis)
                )
                AppManager.getAppManager().finishActivity()
            }, findViewById<LinearLayout>(R.id.iv_return))
        adapter = DistanceGridAdapter(this, items)
        findViewById<GridView>(R.id.resultGridView).adapter = adapter
        // Posted so that loadDigits runs after the grid is laid out and its height is known.
        findViewById<GridView>(R.id.resultGridView).post({ loadDigits() })
            resultGridView.onItemClickListener=this
            determine.setOnClickListener({
                try {
                    // Converts the text back by a factor of 1000, e.g. "12.5" becomes 12500; text
                    // that does not parse yields 0.
                    savedis =(dis.toDouble()*1000).toInt()
                }catch (e:Exception){
                    savedis=0
                }
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("CustomDis", savedis)
                )
                AppManager.getAppManager().finishActivity()
            })
    }

    private fun loadDigits() {
        adapter.setting(findViewById<GridView>(R.id.resultGridView).height, 4)
        // Twelve keys: 1-9, then the decimal point, 0 and the delete key, which onItemClick
        // matches by these exact strings.
        items.add("1")
        items.add("2")
        items.add("3")
        items.add("4")
        items.add("5")
        items.add("6")
        items.add("7")
        items.add("8")
        items.add("9")
        items.add(".")
        items.add("0")
        items.add("删除")
        adapter.notifyDataSetChanged()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_title.text = "自定义距离"
        tv_danwei.text="公里"
        initView()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // The initial "0.00" is turned into "0" so that the zero checks below and the
        // replace-the-lone-zero rule apply to it.
        if (dis== "0.00") {
            dis="0"
        }

        if (dis== "0" && items[position] == "0") {
            return
        }
        if (dis.contains(".") && items[position] == "." && !isGoNumber) {
            return
        }
        // A decimal point resets count to allow two fractional digits, e.g. "12" with count 0
        // becomes "12." with count 2.
        if (items[position] == ".") {
            count=2

        }
        if (dis.length==0&&items[position] == "删除") {
            return
        }
        when (items[position]) {
            "删除" ->
                if (isGoNumber){
                    // Deleting from a preset clears it to "0" rather than trimming one character.
                    dis="0"
                    count=2
                    ed_dist.text=dis
                    isGoNumber=false
                } else if (dis.length == 1) {
                    dis=dis.substring(0,dis.length-1)
                    dis="0"
                    count=2
                    ed_dist.text=dis
                    return
                }else if(dis.endsWith(".")){
                        dis=dis.substring(0,dis.length-1)
                       if (dis=="0"){
                           dis="0"
                           count=2
                       }else{
                           // Removing the point restores what is left of the integer part's
                           // two-digit budget, so "12." leaves count 0 and "5." leaves 1.
                           count=2-dis.length
                       }
                    ed_dist.text=dis
                        return
                    }else{
                        dis=dis.substring(0,dis.length-1)
                        // Each trimmed digit gives one typing slot back to the part it came from.
                        count+=1
                    ed_dist.text=dis
                }
            "." ->{
                if (isGoNumber){
                                        // A point pressed over a preset starts a new "0." value.
                                        dis="0."
                    count=2
                    ed_dist.text=dis
                    isGoNumber=false
                    return
                }else{
                    dis+=items[position]
                    ed_dist.text=dis
                    return
                }
            }
            else -> {
                if (isGoNumber){
                    dis=items[position]
                    // Replacing a preset with 0 keeps both integer slots, because a lone 0 is
                    // later replaced by the next digit rather than extended.
                    count= when (items[position]) {
                        "0" -> 2
                        else -> 1
                    }
                    ed_dist.text=dis
                    isGoNumber=false
                }else{
                    // No slots are left in the current part, so the key is ignored, e.g. a third
                    // integer digit after "12".
                    if (count==0){
                        return
                    }else{
                        dis= when (dis) {
                            "0" -> {
                                // A lone 0 is replaced instead of gaining a leading zero.
                                items[position]
                            }
                            else -> {
                                "$dis${items[position]}"
                            }
                        }
                        count -= 1
                        ed_dist.text=dis
                    }}

            }  }

    }
}
