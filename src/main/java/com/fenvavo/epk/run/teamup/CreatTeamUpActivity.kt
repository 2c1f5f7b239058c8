/*
 * Shows a twelve-cell keypad in a GridView and turns each tap into a key event on the NumIn view.
 * onCreate pads the root layout by the system-bar insets and then calls initView. initView binds
 * an empty list to the adapter and fills it only after layout, once the grid's height is known.
 * The click listener reads that same list, so each tapped position maps to the label shown in it.
 */
package com.fenvavo.epk.run.teamup

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.run.DistanceGridAdapter
import com.fenvavo.epk.view.nie.NumIn

class CreatTeamUpActivity: BaseActivity2(){
    override fun getContentView(): Int {
        return R.layout.activity_creat_team_up


    }

    fun initView() {
        val data: ArrayList<String> = ArrayList()
        val adapter = DistanceGridAdapter(this,data)
        val gridView = findViewById<GridView>(R.id.resultGridView)
        gridView.adapter = adapter


        // This is posted so that gridView.height has been measured; before layout it would be
        // zero. The adapter gets the height and 4 before any items exist, and notifyDataSetChanged
        // then draws the twelve labels.
        gridView.post {
            adapter.setting(gridView.height,4)
            data.add("1")
            data.add("2")
            data.add("3")
            data.add("4")
            data.add("5")
            data.add("6")
            data.add("7")
            data.add("8")
            data.add("9")
            data.add("空数据")
            data.add("0")
            data.add("删除")
            adapter.notifyDataSetChanged()
        }
        gridView.onItemClickListener = ItemClickListener(data,this)



        //回车的监听
        findViewById<NumIn>(R.id.numin)
            .setInputCallback(InputListener())

    }

    internal class ItemClickListener(var data:ArrayList<String>,var activity:CreatTeamUpActivity) : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val data1 = data[position]


            // The blank cell does nothing. The delete cell skips the digit branch and is handled
            // below, so toInt is reached only for digit labels.
            if (data1 =="空数据"||data1=="删除") {

            }else{
                //数字键码 = 数字 + KEYCODE_0(7)
                activity.findViewById<NumIn>(R.id.numin).onKeyEvent(data1.toInt()+7)

            }
            if (data1 == "删除") {
                activity.findViewById<NumIn>(R.id.numin).onKeyEvent(KeyEvent.KEYCODE_DEL)
            }

        }
    }

    internal class InputListener : NumIn.InputCallback {
        override fun onTextChanged(length: Int) {}
        override fun onInputFinish(input: String) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //按系统栏的边距设置根布局的内边距
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(imeInsets.left, imeInsets.top, imeInsets.right, imeInsets.bottom)
            insets
        }
        initView()
    }
}
