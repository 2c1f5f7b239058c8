/*
 * Lets the user pick a count target from a grid of presets, shows the picked number in runData1,
 * and keeps an on/off flag that the iv_select icon shows. initView restores the flag from
 * DataCache and fills the grid once layout is done. Tapping an item either updates the display or
 * opens CustomCountActivity. onResume replaces the display with the cached "saveCount" value.
 * remove() resets the display, and saveTime() writes the number and the flag back to DataCache.
 */
package com.fenvavo.epk.run

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.utils.DataCache

class RunSkipCountFragment :  BaseFragment(), AdapterView.OnItemClickListener{
    private lateinit var adapter: DistanceGridAdapter
    var saveDis = 0
    var uiDis = ""
    /**
     * 1 means on and 0 means off; toggleSelect flips it and saveTime persists it under
     * "isRundistanceTager".
     */
    var flag = 1
    var items = ArrayList<String>()
    val TIME_INTERVAL = 1000L

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int {
        return R.layout.skip_count
    }

    private fun initView() {
        adapter = DistanceGridAdapter(activity!!, items)
        val gridView = requireView().findViewById<GridView>(R.id.resultGridView);
        gridView.setAdapter(adapter);
        // Posted so it runs after layout, when the grid's height has been measured instead of
        // still being 0.
        gridView.post {
            // 填充数据
            populateItems()
        }
        gridView.onItemClickListener = this

        requireView().findViewById<LinearLayout>(R.id.lv_index).setOnClickListener {
            toggleSelect(
                it
            )
        }

        // A flag saved earlier is kept; when nothing has been saved yet it is stored as on.
        DataCache.set("isRundistanceTager", DataCache.get("isRundistanceTager", 1))
        saveDis = DataCache.get("RundistanceTager", 0)
        if(DataCache.get("isRundistanceTager",1)==0) {
            requireView().findViewById<ImageView>(R.id.iv_select).setBackgroundResource(R.drawable.rundistance_false)
            flag=0
        }
        else{
            requireView().findViewById<ImageView>(R.id.iv_select).setBackgroundResource(R.mipmap.rundistance)
            flag = 1
        }
    }

    private fun populateItems() {
        val gridView = requireView().findViewById<GridView>(R.id.resultGridView)
        val height: Int = gridView.height
        Log.e("RundistanceFragment", "height: $height")
        adapter.setting(
            height,5
        )
        // Clearing first keeps a repeated call from appending a second set of six items.
        items.clear()
        items.add("100个")
        items.add("200个")
        items.add("300个")
        items.add("500个")
        items.add("1000个")
        items.add("自定义")
        adapter.notifyDataSetChanged()
    }

    private fun toggleSelect(view: View) {
        if (flag == 0) {
            requireView().findViewById<ImageView>(R.id.iv_select).setBackgroundResource(R.mipmap.rundistance)
            flag =1
        }
        else{
            requireView().findViewById<ImageView>(R.id.iv_select).setBackgroundResource(R.drawable.rundistance_false)
            flag = 0
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The last item is the custom entry. CustomCountActivity is started without a request
        // code, so no reply comes back through onActivityResult.
        if (position == items.size - 1) {
                startActivity(Intent(getActivity(), CustomCountActivity::class.java))
        }
        else{
            // Drops the trailing unit character: "100个" has length 4, so substring(0, 3) gives
            // "100".
            requireView().findViewById<TextView>(R.id.runData1).text = items.get(position).substring(0,items.get(position).length-1)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from CustomCountActivity, so a preset
        // picked earlier is replaced by the cached value, or by "0" if nothing is cached.
        requireView().findViewById<TextView>(R.id.runData1).text = DataCache.get<String>("saveCount", "0")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun remove() {
        requireView().findViewById<TextView>(R.id.runData1).text = "0"
        saveDis = 0
    }

    fun saveTime() {
        // The displayed text must parse as an Int; otherwise toInt throws NumberFormatException.
        DataCache.set("RunSkipTager",requireView().findViewById<TextView>(R.id.runData1).text.toString().toInt())
        DataCache.set("isRundistanceTager", flag)
    }

}
