/*
 * Shows the user's medal screen. On create it fetches the medal home JSON once, and setData splits
 * it into a user header, a banner of recent medals and one tab per medal category. Each category
 * is parsed into mapData as either a flat medal list (type 1) or titled groups (type 2).
 * initTagLayout turns the map's keys into tabs and feeds the chosen category into the one shared
 * grid adapter.
 */
package com.fenvavo.epk.my

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.adapter.medal.NewMedalAdapter
import com.fenvavo.epk.bean.MeadalBannerBean
import com.fenvavo.epk.bean.MeadalGroup
import com.fenvavo.epk.bean.MeadalMBean
import com.fenvavo.epk.bean.MeadalUserInfo
import com.fenvavo.epk.bean.MyMedalBean
import com.fenvavo.epk.bean.TabEnty
import com.fenvavo.epk.my.Medal.TimeMedalActivity
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.GlideUtils
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import kotlinx.android.synthetic.main.a_medal.*
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

@Route(path = "/my/MyMedal")
class MyMedal : BaseActivity2() {

    var items: List<MyMedalBean.ListBean> = ArrayList<MyMedalBean.ListBean>()
    /**
     * Single adapter reused by every tab; switching tabs swaps its list instead of creating a new
     * adapter.
     */
    var adapter: NewMedalAdapter = NewMedalAdapter()
    /**
     * Category key to parsed medals, rebuilt on each setData; mutableMapOf gives a LinkedHashMap,
     * so iteration follows medal_key order and that order fixes the tabs.
     */
    var mapData: MutableMap<String, MeadalMBean> = mutableMapOf<String, MeadalMBean>()


    /**
     * The reply reaches setData only through onNext, after the base subscriber's own super.onNext
     * handling.
     */
    private fun loadMedalHome() {

        ApiManager.getInstance().GetMyMealHome()
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onNext(jsonObject: JsonObject) {
                    super.onNext(jsonObject)
                    setData(jsonObject)
                }
            })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化 RecyclerView
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        recyclerView.adapter?.notifyDataSetChanged()
        // Shows the cached avatar at once; setData later replaces it with the avatar from the
        // response.
        GlideUtils.get().pkcrl(this, EpkApp.get().userInfo.avatar, myAvatar)

        // Runs after the adapter is attached, because the reply fills that adapter and the tab
        // layout.
        loadMedalHome()

        ClickUtils.setOnClickListeners({ v ->
            AppManager.getAppManager().finishActivity()
        }, iv_return)

        ClickUtils.setOnClickListeners({ v: View? ->
            val intent = Intent(this, TimeMedalActivity::class.java)
            startActivity(intent)
        }, tvTimeMedal)
    }


    /**
     * Parses in a fixed order: user info, banner, then categories. Any exception ends the rest
     * silently, so a failure in the categories leaves the banner updated but the tabs untouched.
     */
    fun setData(jsonObject: JsonObject?) {
        if (jsonObject == null) {
            return
        }
        try {
            //获取用户信息
            val user_info = jsonObject.getAsJsonObject("user_info").toString()
            var info = GsonUtils.fromJson(user_info, MeadalUserInfo::class.java)
            GlideUtils.get().pkcrl(this, info.avatar, myAvatar)
            tv_medalcount.text = "您已获得" + info.medal_count + "徽章"


            //获取近期获得徽章
            val near_future_medal = jsonObject.getAsJsonArray("near_future_medal").toString()
            // The TypeToken subclass keeps the List element type at runtime, so Gson builds
            // MeadalBannerBean items.
            val BannerBeantype = object : TypeToken<List<MeadalBannerBean>>() {}.type
            val MeadalBannerBeanList = GsonUtils.fromJson<List<MeadalBannerBean>>(near_future_medal, BannerBeantype)

            initBanner(MeadalBannerBeanList)

            // 获取全部勋章
            mapData.clear()
            // mapData was just cleared, so a failure from here leaves it holding only the
            // categories parsed so far, and initTagLayout is never reached.
            val medal_list = jsonObject.getAsJsonObject("medal_list")
            val medal_key = jsonObject.getAsJsonArray("medal_key")
            val listBeantype = object : TypeToken<List<MyMedalBean.ListBean>>() {}.type
            // One category per key; a repeated key overwrites its earlier entry and yields a
            // single tab.
            for (key in medal_key) {
                val keyStr = key.asString
                // A JSON array means a flat list (type 1); any other value is read as an object of
                // named groups (type 2).
                if (medal_list.get(keyStr) is JsonArray) {
                    val medal_marathon = medal_list.getAsJsonArray(keyStr).toString()
                    val MedalsInfoDETAASLList = GsonUtils.fromJson<List<MyMedalBean.ListBean>>(medal_marathon, listBeantype)
                    mapData[keyStr] = MeadalMBean().apply { type= 1; normal = MedalsInfoDETAASLList }
                } else {
                    var listMeadalGroup = ArrayList<MeadalGroup>()
                    // A missing value gives null and keySet throws; a primitive fails the cast.
                    // Either ends setData through the outer catch.
                    val groupstr = medal_list.getAsJsonObject(keyStr)
                    val keySet = groupstr.keySet()
                    for (keyTemp in keySet) {
                        val MedalGroupinfo = groupstr.getAsJsonArray(keyTemp).toString()
                        val MedalsInfoDETAASLList = GsonUtils.fromJson<List<MyMedalBean.ListBean>>(MedalGroupinfo, listBeantype)

                        val meadalgroup = MeadalGroup().apply {
                            title = keyTemp
                            listBean = MedalsInfoDETAASLList
                        }
                        listMeadalGroup.add(meadalgroup)
                    }
                   try {
                        // Sorts only when there are at least two groups and the first title parses
                        // as a number. For example, titles 5, 21, 10 become 21, 10, 5. If a later
                        // title is not numeric, TitleComparator throws, the catch swallows it, and
                        // the list is still stored below.
                        if (listMeadalGroup.size > 0 && listMeadalGroup[0].title.toFloatOrNull() != null && listMeadalGroup.size > 1) {
                            // 排序
                            listMeadalGroup.sortWith(TitleComparator())
                        }
                    }catch (e:Exception){

                    }

                    mapData[keyStr] = MeadalMBean().apply { type= 2; group = listMeadalGroup }

                }
            }
            initTagLayout(mapData)
        } catch (e: Exception) {
        }
    }

    /**
     * Hides the indicator, ties the banner to this activity's lifecycle and sets its adapter
     * before create(), then hands over the list with refreshData.
     */
    fun initBanner(bannerList: List<MeadalBannerBean>){
        val bannerViewPager = findViewById<BannerViewPager<MeadalBannerBean>>(R.id.banner_view)
        bannerViewPager
            .setIndicatorVisibility(View.GONE)
            .setIndicatorSlideMode(2)
            .setIndicatorView(indicator_view)
            .setLifecycleRegistry(lifecycle)
            .setAdapter(object : BaseBannerAdapter<MeadalBannerBean>() {

                override fun bindData(
                    holder: BaseViewHolder<MeadalBannerBean>,
                    data: MeadalBannerBean?,
                    position: Int,
                    pageSize: Int
                ) {
                    if (data != null) {
                        val bimg = holder.findViewById<ImageView>(R.id.bimg)
                        GlideUtils.get().pkBg(this@MyMedal, data.img, bimg)
                        holder.setText(R.id.tvName, data.name)
                        holder.setText(R.id.tvDesc, data.describe)
                    }
                }

                override fun getLayoutId(viewType: Int): Int {
                    return  R.layout.banner_item
                }
            })
            .create()

        // 设置数据
        bannerViewPager.refreshData(bannerList)
    }

    /**
     * Builds one tab per map key, in map order, and fills the grid with the first tab's medals
     * directly.
     */
    fun initTagLayout(map: Map<String, MeadalMBean>){

        val tabs = arrayListOf<CustomTabEntity>()
        for (entry in map.entries) {
            val tab = TabEnty(entry.key)
            tabs.add(tab)
        }

        tabLayout.setTabData(tabs)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {

                // The map is looked up by tab title, so data is found only if TabEnty reports the
                // key it was built from.
                val title = tabs.get(position).getTabTitle()
                val meadalMBean = map.get(title)
                // Type 1 sends the flat list. Any other type, or a missing entry, takes the group
                // branch, and a missing entry passes null.
                if ( meadalMBean?.type == 1) {
                    adapter.setList(meadalMBean?.normal)
                } else {
                    adapter.setList(meadalMBean?.group)
                }

            }

            override fun onTabReselect(position: Int) {

            }
        })


        // 默认显示第一个标签的数据
        if (tabs.size > 0){
            val meadalMBean = map.get(tabs.get(0).getTabTitle())
            if ( meadalMBean?.type == 1) {
                adapter.setList(meadalMBean?.normal)
            } else {
                adapter.setList(meadalMBean?.group)
            }
        }
    }


    /**
     * Unlocked medals (isFinish) show img, the others show notunlock_img; each item also shows its
     * name.
     */
    inner class Adapter(
        private val context: Context,
        private val items: List<MyMedalBean.ListBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_medal, parent, false)
            return MedalViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates MedalViewHolder.
            val medalHolder = holder as MedalViewHolder
            val item = items[position]
            if (item.isFinish) {
                GlideUtils.get().pkBg(context,item.img, medalHolder.iv_medal)
            } else {
                GlideUtils.get().pkBg(context,item.notunlock_img, medalHolder.iv_medal)
            }
            medalHolder.tv_name.text = item.name
        }

        override fun getItemCount(): Int = items.size
    }

    private class MedalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_medal: ImageView = itemView.findViewById(R.id.iv_medal)
        internal var tv_name: TextView = itemView.findViewById(R.id.tv_name)
    }


    override fun getContentView(): Int = R.layout.a_medal

    /**
     * fitsSystemWindows(true) keeps the layout below the colored status bar instead of behind it.
     */
    override fun updateStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor("#9966CC")
            .init()
    }
}
