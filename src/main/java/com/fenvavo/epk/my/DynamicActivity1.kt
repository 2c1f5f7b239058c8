package com.fenvavo.epk.my

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.DynamicBean
import com.fenvavo.epk.bean.Dynameic
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import kotlinx.android.synthetic.main.a_dynamic1.*

/**
 * Interaction notices (Me → 动态通知): likes, comments, group runs, PK activities and blackboard
 * posts, one tab each, from message.dynamicMsgInfo. Each tab's title carries its unread count;
 * the fragments report a read notice (cancelDynamic with their tab index) and a deleted one
 * (delDynamicMsg). "清空" clears every notice.
 */
@Route(path = "/my/DynamicActivity1")
class DynamicActivity1 : BaseActivity() {

    // Once the screen is made again from its saved state, the pager shows the fragments the
    // FragmentManager restored under the pager's tags, so those are the ones getData feeds.
    private val praiseFragment by lazy { restored(0) as? PraiseFragment ?: PraiseFragment() }
    private val commentsFragment by lazy { restored(1) as? CommentsFragment ?: CommentsFragment() }
    private val aboutFragment by lazy { restored(2) as? AboutFragment ?: AboutFragment() }
    private val activityFragment by lazy { restored(3) as? ActivityFragment ?: ActivityFragment() }
    private val blackboardFragment by lazy { restored(4) as? BlackboardFragment ?: BlackboardFragment() }
    private val titles = arrayOf("点赞", "评论", "约跑", "活动", "黑板报")
    private val counts = IntArray(titles.size)

    override fun getContentView() = R.layout.a_dynamic1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewpager.offscreenPageLimit = titles.size - 1
        viewpager.adapter = PagerAdapter(supportFragmentManager)
        toolbar_tab.setupWithViewPager(viewpager)
        lv_back.setOnClickListener { finish() }
        tvQingkong.setOnClickListener { clearAll() }
        // After the pager's first layout: the fragments' setData reads their views.
        viewpager.post { getData() }
    }

    private fun getData() {
        ApiManager.getInstance().dynamicMsgInfo().subscribe(object : BaseNetSubscriber<JSONObject>(this) {
            override fun onNext(json: JSONObject) {
                val dynamic = json.toJavaObject(Dynameic::class.java)
                praiseFragment.setData(dynamic.likes?.msg ?: ArrayList())
                commentsFragment.setData(dynamic.comment?.msg ?: ArrayList())
                aboutFragment.setData(dynamic.run?.msg ?: ArrayList())
                activityFragment.setData(dynamic.match?.msg ?: ArrayList())
                blackboardFragment.setData(dynamic.black?.msg ?: ArrayList())
                counts[0] = unread(dynamic.likes?.msg)
                counts[1] = unread(dynamic.comment?.msg)
                counts[2] = unread(dynamic.run?.msg)
                counts[3] = unread(dynamic.match?.msg)
                counts[4] = unread(dynamic.black?.msg)
                updateTitles()
            }
        })
    }

    /** The fragment FragmentPagerAdapter keeps for page [position], under the tag it gives it. */
    private fun restored(position: Int) = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewpager}:$position")

    /** Notices with status "0" are unread (the fragments show their red dot). */
    private fun unread(list: List<DynamicBean>?) = list?.count { it.status == "0" } ?: 0

    private fun updateTitles() {
        for (i in titles.indices) {
            toolbar_tab.getTabAt(i)?.text = if (counts[i] > 0) "${titles[i]}(${counts[i]})" else titles[i]
        }
    }

    /** Marks notice id read; type is the tab it stands in (0 likes … 4 blackboard). */
    fun cancelDynamic(id: String, type: Int) {
        if (counts[type] > 0) counts[type]--
        updateTitles()
        ApiManager.getInstance().cancelDynamic(id).subscribe(BaseNetSubscriber<JSONObject>(this))
    }

    fun delDynamicMsg(id: String) {
        ApiManager.getInstance().delDynamicMsg(id).subscribe(BaseNetSubscriber<JSONObject>(this))
    }

    private fun clearAll() {
        ApiManager.getInstance().clearDynamicAll().subscribe(object : BaseNetSubscriber<JSONObject>(this) {
            override fun onNext(json: JSONObject) {
                getData()
            }
        })
    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment = when (position) {
            0 -> praiseFragment
            1 -> commentsFragment
            2 -> aboutFragment
            3 -> activityFragment
            else -> blackboardFragment
        }

        override fun getCount() = titles.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
