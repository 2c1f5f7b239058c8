/*
 * Shows a shareable run summary as five swipeable tabs. initTata reads the run record, runner, map
 * picture, optional topic and two visibility flags from the launching intent. It builds one
 * ShareFragment per entry in titls, and each fragment gets the same extras plus its own position.
 * PagerAdapter then serves those fragments to viewpager1, and the tab layout takes its labels from
 * titls by the same index.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fenvavo.epk.R
import com.fenvavo.epk.action.ShareFragment
import com.fenvavo.epk.bean.RunInfo
import com.fenvavo.epk.bean.TopicItemBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.TabLayoutUtils
import kotlinx.android.synthetic.main.activity_share.*
import java.util.ArrayList

class ShareActivity : BaseActivity2() {
    /**
     * Its size sets how many fragments are built and the pager's offscreen limit, so it must stay
     * the same length as listFragment.
     */
    var titls: MutableList<String> = mutableListOf<String>("本次", "累计", "打卡", "配速", "轨迹")
    private lateinit var recordMini: RecordMini
    private lateinit var runner: RunInfo.UserBean
    var listFragment: MutableList<Fragment> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent extras are read here, after super.onCreate has run.
        initTata()
    }
    override fun getContentView(): Int {

        return R.layout.activity_share
    }


    fun getData(){

        val jsonObj = ApiManager.getJsonObj("course.getCourseClassify")
        // Sends the course.getCourseClassify request and hands the response to ShareSubscriber,
        // with this activity passed to it.
        ApiManager.getInstance().getInfoList(jsonObj).subscribe(ShareSubscriber(this@ShareActivity))

    }
    fun initTata() {

        // These hard casts throw if the extra is missing or of another type.
        recordMini = intent.getSerializableExtra("recordMini") as RecordMini
        runner = intent.getSerializableExtra("runner") as RunInfo.UserBean
        val mapPic = intent.getStringExtra("mapPic")
        // The safe cast gives null when the topic is absent, and that null is still put into every
        // fragment's arguments.
        val topicItem  = intent.getSerializableExtra("topicItem") as? TopicItemBean
        TabLayoutUtils.reflex(toolbar_tab1)
        //是否可见声明
        val resultVisibility = intent.getBooleanExtra("resultVisibility", false)
        val kmVisibility = intent.getBooleanExtra("kmVisibility", true)
        for (i in titls.indices) {

            val fragment=ShareFragment()
            //添加参数
            val arg = Bundle()
            // The pos value runs from 0 to 4, matching this fragment's tab index.
            arg.putInt("pos",i);
            arg.putSerializable("recordMini",recordMini)
            arg.putSerializable("runner",runner)
            arg.putString("mapPic",mapPic)
            arg.putSerializable("topicItem",topicItem)
            arg.putBoolean("resultVisibility",resultVisibility)
            arg.putBoolean("kmVisibility",kmVisibility)
            fragment.arguments=arg
            listFragment.add(fragment)
        }
        val fm = supportFragmentManager
        var adapter = PagerAdapter(fm)
        // With the limit equal to the page count (5), all pages stay alive when the user switches
        // tabs.
        viewpager1.offscreenPageLimit=titls.size
        viewpager1.adapter = adapter
        // This builds the tabs from the adapter's page titles, which come from titls.
        toolbar_tab1.setupWithViewPager(viewpager1)
    }


    inner class PagerAdapter( fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return listFragment.size
        }

        override fun getItem(position: Int): Fragment {
            return listFragment.get(position)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titls.get(position)
        }
    }
}
