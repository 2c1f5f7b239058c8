/*
 * Shows one tab for each body indicator of the measurement named by the "bodyID" extra. onCreate
 * reads the "position" extra and calls getData. When the indicator details arrive, getData turns
 * each key of the response's "data" object into a WeightDataItem, a title and a WeighttFragment.
 * initTab then binds the shared listFm, through adapter, to the ViewPager and the
 * SlidingTabLayout. listFm must be filled before initTab attaches the adapter, and the preselected
 * tab is applied only after that.
 */
package com.fenvavo.epk.my.weightpc

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.GsonUtils
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.WeightDataItem
import com.fenvavo.epk.my.weightpc.views.WeighttFragment
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2

class BodyDataActivity : BaseActivity2() {

    /**
     * Tab to select once the tabs exist; -1 means no choice, and any value outside the parsed item
     * range is ignored.
     */
    var position = -1;
    /**
     * Filled in the response's key order, so page n always matches title n.
     */
    var listFm: MutableList<Fragment> = ArrayList()


    /**
     * Page count and pages come straight from listFm, so the pager shows whatever getData added
     * before initTab ran.
     */
    var adapter: FragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
        override fun getCount(): Int {
            return listFm.size;
        }

        override fun getItem(position: Int): Fragment {
            return listFm[position]
        }

        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }
    }



    fun getData() {


     val data = ArrayList<WeightDataItem>();


        val titles = ArrayList<String>();




        showLoading()
        val bodyID = intent.getStringExtra("bodyID")
        // The loading indicator is hidden in both onError and onNext, so it never stays up after
        // the request ends.
        ApiManager.getInstance().getIndicatorsForDetails(bodyID)
            .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoading()


                }

                override fun onNext(t: JsonObject) {
                    hideLoading()
                    super.onNext(t)

                    val data0 = t.getAsJsonObject("data");
                    // Each key becomes one tab; the key is kept as classify and is also passed to
                    // the fragment.
                    for (t  in data0.keySet()){
                        var temp = data0.getAsJsonObject(t).toString();

                      val item  =  GsonUtils.fromJson(temp, WeightDataItem::class.java)
                         item.classify = t
                        data.add(item)
                        titles.add(item.title);
                       listFm.add(WeighttFragment.newInstance(item,t))
                    }
                    initTab(titles.toTypedArray())
                    // With 5 items, positions 0 to 4 select a tab, while -1 or 5 leave the
                    // layout's default tab.
                    if (position >= 0 && position <= data.size-1){
                        findViewById<SlidingTabLayout>(R.id.tabLaout).setCurrentTab(position);
                    }
                }
            })


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        position = intent.getIntExtra("position",-1);
        ImmersionBar.with(this).statusBarColor("#ffffff")
            .fitsSystemWindows(true).autoDarkModeEnable(true).init()

        getData()
    }

    override fun getContentView(): Int {
        return R.layout.activity_body_data;
    }


    fun initTab(titles:Array<String>) {

        // Titles and fragments grow in the same loop, so the titles array length equals the
        // adapter's page count.
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter;
        findViewById<SlidingTabLayout>(R.id.tabLaout).setViewPager(
            findViewById<ViewPager>(
                R.id.viewPager), titles)
    }
}
