/*
 * Shows one page per medal. onCreate parses a JSON list from the "medol" intent extra with Gson,
 * makes the window fill the screen anchored at the bottom, then calls initView. initView turns
 * each medal back into a JSON string with fastjson and hands it to a new ResultEndFragment. The
 * fragments live in listFragment, which the inner PagerAdapter reads for both its count and its
 * pages, so the list must be filled before the adapter is attached to the ViewPager.
 */
package com.fenvavo.epk.pk.result

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.RunMedalBean
import com.fenvavo.epk.utils.StatusBarUtils

class RunResultEndActivity : BaseActivity() {
    var listFragment = ArrayList<ResultEndFragment>();
    var mContext: Context = this;
    private var medalBeans = ArrayList<RunMedalBean>()

    override fun getContentView(): Int {
        return R.layout.a_runresult_end
    }

    override fun updateStatusBar() {
        //状态栏设为黑色
        StatusBarUtils.setColor(this, resources.getColor(R.color.black));
    }

    private fun initView() {

        // One fragment per medal in list order, so page index equals the medal's index in
        // medalBeans; an empty list gives a pager with no pages.
        for (i in medalBeans) {
            val toJSONString = JSON.toJSONString(i)
            // Each medal reaches its fragment as a JSON string argument rather than as an object.
            val newInstance = ResultEndFragment.newInstance(toJSONString)
            listFragment.add(newInstance)
        }
        val adapter = PagerAdapter(supportFragmentManager);
        val viewPager: ViewPager = findViewById(R.id.v_viewpager)
        viewPager.adapter = adapter
        viewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            // This fires only on a page change; the page shown first wires its arrows itself
            // (ResultEndFragment.onViewCreated).
            override fun onPageSelected(position: Int) {
                //通知选中的Fragment当前位置和页面总数
                listFragment[position].setvisibility(position, listFragment.size);
            }
        });
    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return listFragment.size
        }

        /**
         * Returns the same instance kept in listFragment, which is the one onPageSelected calls
         * setvisibility on.
         */
        override fun getItem(position: Int): Fragment {
            return listFragment[position];
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val medol = intent.getStringExtra("medol")
        val gson = Gson()

         medalBeans = gson.fromJson(medol.toString(), RunMedalListTypeToken().type) as ArrayList<RunMedalBean>
        // Clearing decor padding and setting MATCH_PARENT width and height lets the content fill
        // the window with no inset; gravity BOTTOM anchors it if the window ends up smaller.
        window.decorView.setPadding(0, 0, 0, 0);
        val wl = window.attributes;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM
        window.attributes = wl;
        // initView builds pages from medalBeans, so it has to run after the parse above.
        initView()

    }


    override fun onDestroy() {
        super.onDestroy()
    }


}
