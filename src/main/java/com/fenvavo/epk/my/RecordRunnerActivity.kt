/*
 * Shows one user's run records for a chosen year as rows grouped under month entries, with a
 * sticky header that tracks the month at the top of the list. onCreate reads the user from the
 * launching intent and wires the list, the scroll listener and a year drop-down. It then calls
 * loadRecords. The year drop-down and the filter popup call loadRecords again; selectedYear and
 * filterType together hold the current query. loadRecords rebuilds recordList from the server
 * reply and refreshes the adapter and header, and the scroll listener reads month data back out of
 * each row's contentDescription to keep the header in step.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.MonthRunner
import com.fenvavo.epk.bean.RecordRunner
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.entity.RecordMini
import com.fenvavo.epk.pk.result.NewRunResultActivity
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.FontUtils
import com.fenvavo.epk.viewCustom.StickyHeader.StickyAdapter
import com.fenvavo.epk.viewCustom.StickyHeader.StickyRunnerAdapter
import kotlinx.android.synthetic.main.a_record.*
import java.util.Calendar
import com.alibaba.android.arouter.facade.annotation.Route
import toast.ToastUtils

@Route(path = "/my/RecordRunnerActivity")
class RecordRunnerActivity : BaseActivity() {

    /**
     * Current calendar year, read once when the activity is created; it is the default query year
     * and the newest entry in the year menu.
     */
    val year = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Type code sent with every load, set to "0", "1" or "2" by onFilterOptionSelected; it is kept
     * so that a year change reuses the last filter.
     */
    private var filterType = "0"
    private var selectedYear = year.toString()

    private val monthList = arrayListOf<MonthRunner>()
    private lateinit var recordAdapter: StickyRunnerAdapter
    /**
     * Backing list shared with recordAdapter; loadRecords clears and refills it in place, so the
     * adapter always holds this same list object.
     */
    private val recordList = arrayListOf<RecordRunner>()

    private lateinit var userInfo: KSUserInfo

    override fun getContentView(): Int {
        return R.layout.a_record
    }

    /**
     * Month last pushed into the header by the scroll listener; the header is redrawn only when
     * the month under it differs from this, using != which calls equals.
     */
    private var currentMonth: MonthRunner? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        unUploadLayout.visibility = View.GONE
        line2.visibility = View.GONE

        // The activity must be started with a KSUserInfo extra, and the cast has no fallback; its
        // ks_id and userid feed the screen record, every load and every item click.
        userInfo = getExtraObj(KSUserInfo::class.java) as KSUserInfo
        DeviceAppUtils.recordScreen("to_user:" + userInfo.ks_id)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recordAdapter = StickyRunnerAdapter(this, recordList)

        //添加点击事件
        recordAdapter.setOnItemClickListener(object : StickyRunnerAdapter.OnItemClickListener {
            override fun onClick(itemView: View, position: Int) {
                // Opens the detail screen for the tapped row, turning its detailid string into a
                // Long, so a detailid that is not numeric throws here.
                startActivity(Intent(this@RecordRunnerActivity, NewRunResultActivity::class.java)
                        .putExtra("recordMini", RecordMini(0L, recordList[position].detailid.toLong()
                                , -1, recordList[position].type, userInfo.userid))
                        .putExtra("userInfo", userInfo))
            }
        })

        recyclerView.adapter = recordAdapter

        //没有数据，不显示StickHeader View
        if (recordList.size < 1)
            // Always true at this point, since no load has finished yet; updateStickyHeader makes
            // the header visible once data arrives.
            sticky.visibility = View.GONE

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                //没有数据，不显示StickHeader View
                if (recordList.size < 1) return

                sticky.visibility = View.VISIBLE

                // Probes 5 px below the list's top, at the header's horizontal centre, to find the
                // row that sits under the header.
                val childView = recyclerView.findChildViewUnder((sticky.measuredWidth / 2).toFloat(), 5F)

                //判断情况show StickHeader View
                if (childView != null && childView.contentDescription != null) {
                    //顶部
                    val obj = Gson().fromJson<JsonObject>(childView.contentDescription.toString(), JsonObject::class.java)
                    // The "month" field holds a MonthRunner serialized as a JSON string, so it is
                    // parsed a second time.
                    val month = Gson().fromJson(obj["month"].asString, MonthRunner::class.java)
                    if (month != currentMonth) {
                        updateStickyHeader(month)
                        (sticky.findViewById<TextView>(R.id.target).parent as ConstraintLayout).setOnClickListener {
                        }
                        sticky.findViewById<ImageView>(R.id.imageView).visibility = View.INVISIBLE
                        currentMonth = month
                    }
                }

                //当前第一个可见的ItemView
                val firstVisibleChildView = recyclerView.findChildViewUnder((sticky.measuredWidth / 2).toFloat(), (sticky.measuredHeight + 1).toFloat())
                // This second probe sits 1 px below the header's bottom edge, and the row's tag
                // carries the adapter's view-type code.
                if (firstVisibleChildView != null && firstVisibleChildView.tag != null) {
                    val itemType = firstVisibleChildView.tag as Int

                    // This is how far the next row's top sits from the header's bottom. For a
                    // month row it becomes a shift that pushes the header up: with a header 100 px
                    // high and the next month row's top at 40, translationY is -60.
                    val dealtY = firstVisibleChildView.top - sticky.measuredHeight
                    if (itemType == StickyAdapter.HAS_STICKY_VIEW) {
                        // Once that row's top reaches 0 or less, the header snaps back to 0 while
                        // the first probe swaps in the new month.
                        if (firstVisibleChildView.top > 0) {
                            sticky.translationY = dealtY.toFloat()
                        } else {
                            sticky.translationY = 0F
                        }
                    } else if (itemType == StickyAdapter.NONE_STICKY_VIEW) {
                        sticky.translationY = 0F
                    } else if (itemType == StickyAdapter.FIRST_STICKY_VIEW) {
                        sticky.translationY = 0F
                    }
                }
            }

        })

        // dropDownMenu的头部Menu
        val menuList = arrayListOf<String>()
        // Builds the year list from the signed-in account's regdate, whose first four characters
        // must parse as a year. With no account or no regdate, the menu stays empty. For example,
        // a first year two below the current one gives three entries, newest first.
        EpkApp.get().authAccount?.regdate?.run {
            val firstYear = substring(0, 4).toInt()
            var temp = year
            while (temp >= firstYear) {
                menuList.add(temp.toString())
                temp--
            }
        }
        // The tab shows only the current year at start; a pick in the year list replaces it
        // through setTabText.
        val dropList = arrayListOf<String>()
        dropList.add(year.toString())

        val allyearadapter = ChooseYearAdapter(this, menuList, year.toString())
        allyearadapter.onClickListener = (object : ChooseYearAdapter.OnItemClickListener {
            override fun onClick(i: Int) {
                selectedYear = allyearadapter.dataList[i]
                dropDownMenu.setTabText(allyearadapter.dataList[i])
                allyearadapter.setCheckItem(i)
                dropDownMenu.closeMenu()

                // selectedYear was updated above, so the reload uses the picked year together with
                // the current filter.
                loadRecords(selectedYear, filterType)
            }
        })

        //头部的Menu的内容
        val rv = RecyclerView(this)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = allyearadapter
        val popupView = arrayListOf<View>()
        popupView.add(rv)
        //构造身下的view
        val bodyView = TextView(this)
        bodyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        bodyView.gravity = Gravity.CENTER

        rv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rv.setBackgroundColor(resources.getColor(R.color.white))
        // The popup content is the year list, and the body is an empty centred TextView.
        dropDownMenu.setDropDownMenu(dropList, popupView, bodyView)

        loadRecords(year.toString(), filterType)
    }

    /**
     * Fetches one year's records for the user, filtered by type, and rebuilds recordList and the
     * header from the reply. The reply must carry "days" and "months" arrays, and error code "15"
     * is handled in handleKsApiException.
     */
    private fun loadRecords(selectedYear: String, type: String) {
        ApiManager.getInstance().getUserRecords(userInfo.userid, type, selectedYear)
                .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {

                    override fun onNext(t: JsonObject) {
                        super.onNext(t)

                        // Here recordList still means the activity field; the local declared below
                        // shadows it, which is why the copy step names this@RecordRunnerActivity.
                        recordList.clear()

                        val mGson = Gson()
                        val saveList: ArrayList<RecordRunner> = arrayListOf()
                        // Day records are sorted by starttime in descending order, and starttime
                        // is compared as a string.
                        val recordList = mGson.fromJson<ArrayList<RecordRunner>>(mGson.toJson(t.get("days").asJsonArray), object : TypeToken<ArrayList<RecordRunner>>() {

                        }.type).sortedWith(compareByDescending { it.starttime })

                        val monthList = mGson.fromJson<ArrayList<MonthRunner>>(mGson.toJson(t.get("months").asJsonArray), object : TypeToken<ArrayList<MonthRunner>>() {

                        }.type)
                        // Rows follow the order of "months". Each month contributes its matching
                        // records, each stamped with the month entity, or one placeholder whose
                        // fields are all "-1" when it has none, so every month still gets a row.
                        // Records whose month matches no entry are left out.
                        monthList.forEach {
                            val monthRunner = it
                            val temp: ArrayList<RecordRunner> = arrayListOf()
                            recordList.forEach {
                                if (monthRunner.month == it.month) {
                                    it.monthEntity = monthRunner
                                    temp.add(it)
                                }
                            }
                            if (temp.isNotEmpty())
                                temp.forEach { saveList.add(it) }
                            else
                                saveList.add(RecordRunner(distance = "-1", starttime = "-1", pace = "-1", totalEnergy = "-1", detailid = "-1", time = "-1", type = "-1", month = monthRunner.month, monthEntity = monthRunner))
                        }

                        (0 until saveList.size).forEach {
                            this@RecordRunnerActivity.recordList.add(saveList[it])
                        }
                        // The adapter reads the refilled field list, so this single notify redraws
                        // every row.
                        recordAdapter.notifyDataSetChanged()

                        // This fills the header from the first row, when there is one, right away,
                        // so it shows before any scroll.
                        if (saveList.isNotEmpty())
                            updateStickyHeader(saveList[0].monthEntity)

                        hideLoading()
                    }

                    override fun handleKsApiException(ksApiException: KsApiException) {
                        when (ksApiException.code) {
                            "15" -> {
                                // Code "15" is treated as an empty year: a toast is shown, the
                                // header is hidden and the list is cleared.
                                ToastUtils.show("暂无记录")

                                sticky.visibility = View.INVISIBLE
                                recordList.clear()
                                recordAdapter.notifyDataSetChanged()
                            }
                            else -> super.handleKsApiException(ksApiException)
                        }
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.record_filter, menu)
        // Only the filter item gets a listener, and it returns true to mark the click as handled.
        menu.findItem(R.id.filter).setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener onFilterMenuItemClick(item)
        }

        return super.onCreateOptionsMenu(menu)
    }

    private fun onFilterMenuItemClick(item: MenuItem): Boolean {
        showFilterMenu(item)
        return true
    }

    private fun showFilterMenu(item: MenuItem) {
        // The popup is anchored to the toolbar at its end edge; the item passed in is not used.
        val menu = PopupMenu(this, toolbar, Gravity.END)
        menu.menuInflater.inflate(R.menu.filter_actions, menu.menu)
        menu.setOnMenuItemClickListener { item -> return@setOnMenuItemClickListener onFilterOptionSelected(item) }
        menu.show()
    }

    private fun onFilterOptionSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.f0 -> {
                filterType = "0"
                loadRecords(selectedYear, "0")
            }
            R.id.f1 -> {
                filterType = "1"
                loadRecords(selectedYear, "1")
            }
            else -> {
                filterType = "2"
                loadRecords(selectedYear, "2")
            }
        }
        return true
    }

    private fun updateStickyHeader(month: MonthRunner) {
        sticky.visibility = View.VISIBLE

        // Progress is distance over target as a truncated percentage, and a target of "0" or "-1"
        // gives 0, so there is no division by zero. For example, distance "12.5" with target "50"
        // gives 25. Both strings must parse as floats.
        sticky.findViewById<ProgressBar>(R.id.progressBar).progress = if (month.target == "0" || month.target == "-1") 0 else (month.distance.toFloat() / month.target.toFloat() * 100).toInt()
        sticky.findViewById<TextView>(R.id.month).text = month.month.toString()

        FontUtils.setDINOT(sticky.findViewById(R.id.month))

        sticky.findViewById<TextView>(R.id.runned).text = getString(R.string.have_run, month.distance)

        Log.e("TAG", "文字：${sticky.findViewById<TextView>(R.id.runned).text}")

        // A target of "-1" shows an unset label instead of a kilometre value, while "0" still
        // shows as a target of 0 km.
        sticky.findViewById<TextView>(R.id.target).text = getString(R.string.target, if (month.target == "-1") "未设置" else (month.target + "公里"))
    }
}
