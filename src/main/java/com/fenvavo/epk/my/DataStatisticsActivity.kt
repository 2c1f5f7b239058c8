/*
 * Builds a statistics screen for one sport type taken from the launching intent. The type sets the
 * toolbar title and decides which entry in records is checked. A ViewPager2 then shows one
 * DataStatisticsFragment per period, with the type and the page position. Tabs are TextView custom
 * views that TabSelectionListener restyles. onCreate must call initView first, because
 * createFragment reads selectedType.
 */
package com.fenvavo.epk.my

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.RecordItemBean
import kotlinx.android.synthetic.main.activity_data_statistics.*

class DataStatisticsActivity : BaseActivity() {

    private val records = mutableListOf<RecordItemBean>()
    private var selectedType = 0
    private var selectedPage = 0
    private val titles = mutableListOf(
        "跑步",
        "越野",
        "健走",
        "骑行"
    )
    private var periods = arrayListOf("周", "月", "年")
    private lateinit var tabMediator: TabLayoutMediator


    override fun getContentView(): Int {
        return R.layout.activity_data_statistics
    }

    private fun initView() {

        // Defaults to 0 when the extra is missing, and 0 falls into the final else branch, like
        // type 5.
        val intExtra = intent.getIntExtra("type", 0)
        selectedType = intExtra

        if (intExtra == 1) {
            toolbar_title.text = "跑步统计"
        } else if (intExtra == 2) {
            toolbar_title.text = "越野统计"
        } else if (intExtra == 3) {
            toolbar_title.text = "健走统计"
        } else if (intExtra == 4) {
            toolbar_title.text = "骑行统计"
        } else if (intExtra == 5) {
            toolbar_title.text = "跳绳统计"
        } else {
            toolbar_title.text = "跳绳统计"
        }

        // One entry per title at indices 0..3; only the index equal to selectedType - 1 is checked, so
        // type 5 or any other value leaves none checked.
        for (i in titles.indices) {
            val item = RecordItemBean()
            // For example, type 2 checks index 1, "越野".
            if (i == selectedType - 1) {
                item.title = titles[i]
                item.checked = true
                records.add(item)
            } else {
                item.title = titles[i]
                item.checked = false
                records.add(item)
            }
        }
    }

    // position indexes periods, so only 0..2 are valid, matching getItemCount.
    private fun createTabView(position: Int): View {
        return TextView(this).apply {

            text = periods[position]

        }
    }

    private fun setupViewPager() {
        viewPager2_data_statistics.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Swiping is off, so pages change only through the tabs.
        viewPager2_data_statistics.isUserInputEnabled = false
        // The listener casts each tab's customView to TextView, which holds because the mediator
        // assigns createTabView's result to every tab.
        tabLayout_data_statistics.addOnTabSelectedListener(TabSelectionListener())
        viewPager2_data_statistics.adapter = object : FragmentStateAdapter(
            supportFragmentManager,
            lifecycle
        ) {
            override fun getItemCount(): Int = periods.size

            override fun createFragment(position: Int): Fragment {
                selectedPage = position
                return DataStatisticsFragment.newInstance(selectedType, position)
            }
        }

        // Passing true turns on autoRefresh, so the tabs are rebuilt when the adapter's data
        // changes.
        tabMediator = TabLayoutMediator(
            tabLayout_data_statistics,
            viewPager2_data_statistics,
            true
        ) { tab, position ->
            tab.customView = createTabView(position)
        }
        // This must follow the adapter assignment, since attach throws IllegalStateException when
        // ViewPager2 has no adapter.
        tabMediator.attach()
    }

    private fun setupListeners() {
        toolbar_title.setOnClickListener {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setupViewPager()
        setupListeners()
    }
}
