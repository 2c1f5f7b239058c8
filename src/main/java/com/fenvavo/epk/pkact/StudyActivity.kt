/*
 * Loads the course categories when the activity is created and shows one tab and one StudyFramgent
 * per category. getData requests course.getCourseClassify, and the anonymous subscriber parses the
 * reply into a StudytitleBean. It then passes the info list to initTata. Each fragment receives
 * its InfoBean under "bean". PagerAdapter serves fragments from listFragment and titles from the
 * same list, so the two are indexed alike. No tabs exist until the response arrives.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.action.StudyFramgent
import com.fenvavo.epk.bean.StudytitleBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.TabLayoutUtils
import kotlinx.android.synthetic.main.activity_study.*
import java.util.ArrayList

class StudyActivity: BaseActivity2() {

    var listFragment: MutableList<Fragment> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData()
    }

    override fun getContentView(): Int {
        return R.layout.activity_study
    }


    fun getData(){

        val jsonObj = ApiManager.getJsonObj("course.getCourseClassify")
        // The anonymous subscriber is created with the activity's context.
        ApiManager.getInstance().getInfoList(jsonObj).subscribe(object: ProgressNetSubscriber<JsonObject>(context) {

            override fun onNext(json: JsonObject?) {

                if (null != json) {

                    val studytitleBeanx = GsonUtils.fromJson(
                        json.toString(),
                        StudytitleBean::class.java
                    )
                    // The tabs and pager are built only from this callback, so nothing is built
                    // when the response is null.
                    initTata(studytitleBeanx.info)

                }
            }

        })

    }
    fun initTata(info: List<StudytitleBean.InfoBean>) {

        TabLayoutUtils.reflex(toolbar_tab1)

        for (bean in info ) {
            // setupWithViewPager below rebuilds the tab list from the adapter's titles, which are
            // these same names.
            val tab = toolbar_tab1.newTab()
            tab.text = bean.name
            toolbar_tab1.addTab(tab)
            val fragment=StudyFramgent()
            //添加参数
            val arg = Bundle()
            arg.putSerializable("bean",bean)
            fragment.arguments=arg
            listFragment.add(fragment)

        }
        val fm = supportFragmentManager
        var adapter = PagerAdapter(fm,info)
        // The pager keeps every category page alive, and an empty info list gives zero pages.
        viewpager1.offscreenPageLimit=info.size
        viewpager1.adapter = adapter
        toolbar_tab1.setupWithViewPager(viewpager1)

    }


    /**
     * Each position maps to the same entry in info and listFragment, because both are filled in
     * one loop.
     */
    inner class PagerAdapter( fm: FragmentManager,var info: List<StudytitleBean.InfoBean>) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return listFragment.size
        }

        override fun getItem(position: Int): Fragment {
            return listFragment.get(position)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return info.get(position).name
        }
    }

}
