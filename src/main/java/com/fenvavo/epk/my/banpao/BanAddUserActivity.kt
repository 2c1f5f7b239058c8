/*
 * Lets the user pick up to three team members as running companions for a team and submit them as
 * a group. onCreate loads any preselected members from the "jsonList" extra into userAdapter, pads
 * it to three slots where null marks an empty slot, then starts a chain: getListData loads the
 * teams, selectGroup(0) picks the first, getRecomend fetches a recommended user, and
 * getUserListData fetches candidates filtered by distance tab, pace range and nickname. groupItem,
 * the pace fields and tuijianBean are shared by these queries. dis1 and dis2 are cancelled before
 * each new query. Saving posts the filled slots' ids and returns the created group under
 * "listJson" with result code 2023.
 */
package com.fenvavo.epk.my.banpao

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.BanGroupBean
import com.fenvavo.epk.bean.BanGroupItem
import com.fenvavo.epk.bean.BanUserBean
import com.fenvavo.epk.bean.EmailBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.team.TeamPKAddActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ChildPositionHolder
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.RxBus
import com.lxj.xpopup.XPopup
import toast.ToastUtils
import rx.Subscription

class BanAddUserActivity : BaseActivity2() {
    /**
     * Team currently chosen. Its team_id goes into every query and the save request. It stays null
     * until getListData returns a non-empty list.
     */
    var groupItem: BanGroupBean? = null
    /**
     * Seconds part of the pace range's lower bound; with the minute fields the default range is
     * 3:00 to 20:00, sent as 3*60+0=180 and 20*60+0=1200 seconds.
     */
    var minSecond: Int = 0
    var maxSecond: Int = 0

    /**
     * Recommended user for the current tab, cleared at the start of each getRecomend; candidate
     * rows with the same ks_id show the recommendation badge.
     */
    var tuijianBean: BanUserBean? = null

    /**
     * dis1 holds the recommendation request and dis2 the member-list request, so both can be
     * cancelled before a newer query adds rows for a stale tab, team or filter.
     */
    var dis1: Subscription? = null
    var dis2: Subscription? = null

    var groupList: MutableList<BanGroupBean> = mutableListOf()
    /**
     * Tab labels in dist_type order: the selected index plus one is sent, so "1km" is 1 and the
     * last entry is 7.
     */
    private val distanceOptions =
        arrayListOf("1km", "3km", "5km", "10km", "15km", "半马", "全马")
    var minMinute = 3
    var maxMinute = 20



    /**
     * Candidate list. Each row shows avatar, gender icon, average pace and the recommendation
     * badge, plus an add/remove icon that reflects whether the user already sits in a selection
     * slot.
     */
    var adapter: BaseQuickAdapter<BanUserBean, BaseViewHolder> =
        object :
            BaseQuickAdapter<BanUserBean, BaseViewHolder>(R.layout.item_child_ban_group_select, null) {
            override fun convert(holder: BaseViewHolder, item: BanUserBean) {
                GlideUtils.get().circleAvatar(
                    this@BanAddUserActivity,
                    item.avatar,
                    holder.getView<ImageView>(R.id.iv_bg), item.gender
                )
                holder.setText(R.id.userName, item.nickname)
                    .setImageResource(
                        R.id.gender,
                        if (item.gender == getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female
                    )
                    .setText(R.id.userInfo, "平均配速" + FormatUtils.paceFormatByTime(item.avg_pace.toDouble()))
                    .setVisible(R.id.ivTuijian, tuijianBean?.ks_id == item.ks_id)


                // The selection is matched by ks_id, not by object identity. Empty slots yield
                // null and match nothing, and the icon switches between the remove and add images.
                var isSelect = false
                for (bean in userAdapter.data) {
                    if (bean?.ks_id == item.ks_id) {
                        isSelect = true
                        break
                    }
                }
                if (isSelect) {
                    holder.setImageResource(R.id.srcAdd, R.drawable.jianren)
                } else {
                    holder.setImageResource(R.id.srcAdd, R.drawable.jiaren)
                }

            }

        }
    /**
     * Selection strip of slots. A null entry is an empty slot, and the non-null entries are
     * exactly what tvSave submits.
     */
    var userAdapter: BaseQuickAdapter<BanUserBean?, BaseViewHolder> =
        object : BaseQuickAdapter<BanUserBean?, BaseViewHolder>(R.layout.item_ban_pic2, null) {
            override fun convert(
                helper: BaseViewHolder,
                item: BanUserBean?
            ) {
                // The delete icon is gone on empty slots, so the non-null assertion in its click
                // listener is reached only for a filled slot.
                helper.setGone(R.id.iv_delete, item == null)
                var image = helper.getView<ImageView>(R.id.image)
                if (item == null) {
                    // Resource 0 clears any avatar left on a recycled view that now shows an empty
                    // slot.
                    image.setImageResource(0)
                } else {
                    GlideUtils.get().circleAvatar(
                        this@BanAddUserActivity,
                        item.avatar,
                        image
                    )
                }
                helper.getView<View>(R.id.iv_delete)
                    .setOnClickListener {
                        // The slot's user is already selected, so checkUserAapter takes the
                        // removal branch.
                        checkUserAapter(item!!)
                    }
            }
        }


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Members already chosen elsewhere arrive as a JSON list and fill the first slots before
        // padding.
        val membersList = GsonUtils.fromJson<MutableList<BanUserBean>>(
            intent.getStringExtra("jsonList"),
            GsonUtils.getListType(BanUserBean::class.java)
        )


        userAdapter.setList(membersList)
        findViewById<RecyclerView>(R.id.rvUser).adapter = userAdapter


        // One tab per distance option, added in list order so the tab position maps straight to
        // dist_type.
        distanceOptions.forEach {
            findViewById<TabLayout>(R.id.tabLayout_runFg)
                .addTab(
                    findViewById<TabLayout>(R.id.tabLayout_runFg)
                        .newTab().apply {
                            text = it
                        })
        }

        // Seconds are zero-padded for display, e.g. 0 becomes "00".
        findViewById<TextView>(R.id.paceSpeedRange).text = getString(
            R.string.unit_speed,
            minMinute.toString(),
            if (minSecond < 10) "0$minSecond" else minSecond.toString(),
            maxMinute.toString(),
            if (maxSecond < 10) "0$maxSecond" else maxSecond.toString(),
        )


        // Changing the distance tab reloads the recommendation, which then reloads the member list
        // for that distance.
        findViewById<TabLayout>(R.id.tabLayout_runFg).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                getRecomend()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {


            }
        })

        findViewById<EditText>(R.id.join_msg).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }

            // Every edit of the name filter clears the candidates and reissues the member query,
            // cancelling any request still pending.
            override fun afterTextChanged(s: Editable?) {
                adapter.setList(null)
                getUserListData()
            }
        })



        //添加item的子view点击事件
        adapter.addChildClickViewIds(R.id.srcAdd)
        // Toggles a candidate in or out of the selection after enforcing the one-distance and
        // three-member rules.
        adapter.setOnItemChildClickListener { _, _, position ->

            val item = adapter.getItem(position)



            // Counts filled slots, notes whether the tapped user is already among them, and keeps
            // the last filled slot as lastBean.
            var count = 0
            var lastBean: BanUserBean? = null
            var hasBean = false
            for (bean in userAdapter.data) {
                if (bean != null) {
                    count++
                    if (bean.ks_id == item.ks_id) {
                        hasBean = true
                    }
                    lastBean = bean
                }
            }
            // Every selected member must come from one distance tab. If the last selected member
            // was stamped at tab 2 and the user is now on tab 0, both adding and removing from
            // this list are refused.
            if (lastBean != null && lastBean.selectPos != findViewById<TabLayout>(R.id.tabLayout_runFg).selectedTabPosition) {
                ToastUtils.show("只能选择1种伴跑距离下的成员")
                return@setOnItemChildClickListener
            }


            // A fourth addition is refused, but removing an already selected user is still allowed
            // when all three slots are full.
            if (count >= 3 && !hasBean) {
                ToastUtils.show("最多只能选3人")
                return@setOnItemChildClickListener
            }


            checkUserAapter(item)
        }


        adapter.setOnItemClickListener { _, _, position ->

        }


        // Opens the pace picker seeded with the current range.
        findViewById<LinearLayout>(R.id.layoutPeisu).setOnClickListener {


            showPaceDialog(minMinute, minSecond, maxMinute, maxSecond, R.string.pk_restrict_speed,
                object : TeamPKAddActivity.SpeedCallback {
                    override fun getSpeed(
                        mMinMinutePikerSelect: String,
                        mMinSecondPikerSelect: String,
                        mMaxMinutePikerSelect: String,
                        mMaxSecondPikerSelect: String,
                    ) {
                        // The callback passes picker labels (minutes from "2", seconds "00" to
                        // "59"), so toInt yields real values, e.g. "05" becomes 5.
                        minMinute = mMinMinutePikerSelect.toInt()
                        minSecond = mMinSecondPikerSelect.toInt()
                        maxMinute = mMaxMinutePikerSelect.toInt()
                        maxSecond = mMaxSecondPikerSelect.toInt()

                        var minSecondStr = if (minSecond < 10) "0$minSecond" else minSecond
                        var maxSecondStr = if (maxSecond < 10) "0$maxSecond" else maxSecond
                        findViewById<TextView>(R.id.paceSpeedRange).text =
                            getString(R.string.unit_speed, "$minMinute", "$minSecondStr", "$maxMinute", "$maxSecondStr")

                        // Reloads the team list. That reselects the first team and reissues the
                        // recommendation and member queries with the new pace range.
                        getListData()


                    }
                })


        }

        // Opens the team chooser.
        findViewById<ImageView>(R.id.xialai).setOnClickListener {


            selelctOne()
        }



        // Starts the load chain getListData, selectGroup(0), getRecomend, getUserListData.
        getListData()


        // Pads to three slots: one preselected member gets two nulls appended. With three or more
        // members nothing is added or removed.
        if (userAdapter.data.size < 3) {
            for (i in 0 until 3 - userAdapter.data.size) {
                userAdapter.addData(null as BanUserBean?)
            }
        }

        // Collects filled slots; an empty selection only shows a toast.
        findViewById<TextView>(R.id.tvSave).setOnClickListener {


            val selectUser = mutableListOf<BanUserBean>()
            for (banUserBean in userAdapter.data) {
                if (banUserBean != null)
                    selectUser.add(banUserBean)
            }

            if (selectUser.isEmpty()) {
                ToastUtils.show("请选择伴跑成员")
                return@setOnClickListener
            }

            creatZuhe(selectUser)

        }
    }

    /**
     * Toggles a user in the selection by ks_id. An absent user goes into the first null slot, and
     * nothing is added if no slot is empty. A present user is removed, which shifts later members
     * left, e.g. [A,B,null] becomes [B,null] and is padded back to [B,null,null].
     */
    fun checkUserAapter(item: BanUserBean) {
        val data = userAdapter.data
        var hasBean = false
        var selectedBean: BanUserBean = item
        for (bean in data) {
            if (bean?.ks_id == item.ks_id) {
                hasBean = true
                // The stored instance is kept so remove drops the object actually in the list, not
                // the candidate row object.
                selectedBean = bean!!
            }
        }
        if (!hasBean) {
            // put the user into the first empty slot
            for ((index, bean) in data.withIndex()) {
                if (bean == null) {
                    userAdapter.setData(index, item)
                    break
                }
            }
        } else {
            userAdapter.remove(selectedBean)
        }

        // keep three slots, padded with empty ones
        if (data.size < 3) {
            for (i in 0 until 3 - data.size) {
                userAdapter.addData(null as BanUserBean?)
            }
        }
        // The whole strip is refreshed because setData, remove and addData may all have changed
        // it.
        userAdapter.notifyDataSetChanged()

        // Every candidate row with this ks_id is refreshed, so duplicate rows of one user all flip
        // their add/remove icon.
        adapter.data.forEachIndexed { index, bean ->
            if (bean.ks_id == item.ks_id) {
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Submits the selection. The id list is built from userAdapter.data rather than selectUser.
     */
    fun creatZuhe(selectUser: List<BanUserBean>) {
        val jsonObject = ApiManager.getJsonObj("runWith.addRunWithGroupInfo")
        jsonObject.put("team_id", groupItem?.team_id)
        var limitList = ""
        userAdapter.data.forEach {
            if (it != null) {
                limitList += "${it.id},"
            }
        }
        // Ids are joined with trailing commas and the last comma is cut, e.g. ids 5 and 9 give
        // "5,9," and then "5,9".
        jsonObject.put("group_user", limitList.substringBeforeLast(","))
        ApiManager.getInstance().getInfoList(jsonObject)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)

                    // The response is re-read as EmailBean for its msg and code. msg is always
                    // toasted, but only code 0 returns a result.
                    val fromJson = GsonUtils.fromJson<EmailBean>(GsonUtils.toJson(t), EmailBean::class.java)
                    ToastUtils.show(fromJson.msg)
                    if (fromJson.code == 0) {

                        // The created group in "info" is parsed and handed back to the caller as
                        // JSON under "listJson".
                        var item = GsonUtils.fromJson<BanGroupItem>(
                            t!!["info"].asJsonObject.toString(),
                            BanGroupItem::class.java
                        )


                        val intent = Intent()
                        intent.putExtra("listJson", GsonUtils.toJson(item))
                        setResult(2023, intent)

                        finish()
                    }
                }
            })
    }


    /**
     * Replaces groupList with the server's teams and selects the first. On an empty list,
     * groupItem keeps its earlier value and no candidate query is issued.
     */
    fun getListData() {
        val jsonObject = ApiManager.getJsonObj("runWith.getRunWithTeamSelect")
        ApiManager.getInstance().getInfoList(jsonObject)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    LogUtils.e("伴跑list$t")


                    var list =
                        GsonUtils.fromJson<MutableList<BanGroupBean>>(
                            t!!["info"].asJsonArray.toString(),
                            GsonUtils.getListType(BanGroupBean::class.java)
                        )

                    groupList.clear()
                    groupList.addAll(list)
                    if (groupList.isNotEmpty()) {
                        selectGroup(0)
                    }

                }
            })
    }

    /**
     * Loads the recommended user for the current tab and team, then triggers the member list from
     * both the success and the error path.
     */
    fun getRecomend() {
        val jsonObject = ApiManager.getJsonObj("runWith.getRunWithRecommendUser")//推荐
        jsonObject.put(
            "dist_type",
            findViewById<TabLayout>(R.id.tabLayout_runFg).selectedTabPosition + 1
        )


        jsonObject.put(
            "team_id",
            groupItem?.team_id
        )


        // Clearing the old recommendation and cancelling both pending requests keeps earlier
        // responses from adding rows after the new query starts.
        tuijianBean = null
        dis1?.unsubscribe()
        dis2?.unsubscribe()


        dis1 = ApiManager.getInstance().getInfoList(jsonObject)
            .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                // Without a recommendation the list is emptied and refilled by the member query
                // alone.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    adapter.setList(null)


                    getUserListData()
                }


                // On success the candidate list is emptied and the member query started before the
                // recommendation is parsed.
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    LogUtils.e("伴跑list$t")
                    adapter.setList(null)
                    getUserListData()
                    var tuijian = t!!["info"]
                    tuijianBean =
                        GsonUtils.fromJson<BanUserBean>(tuijian.asJsonObject.toString(), BanUserBean::class.java)
                    // The recommendation is stamped with the current tab so the one-distance rule
                    // can compare it once it is selected.
                    tuijianBean?.selectPos = findViewById<TabLayout>(R.id.tabLayout_runFg).selectedTabPosition

                    if (tuijianBean != null) {
                        findViewById<LinearLayout>(R.id.flEmpty).visibility = View.GONE
                        // Inserting at index 0 keeps the recommended user ahead of any rows the
                        // member query appends.
                        adapter.addData(0, tuijianBean!!)
                    }

                }


            })


    }


    /**
     * Queries team members matching the filters and appends them to the candidate list.
     */
    fun getUserListData() {
        dis1?.unsubscribe()
        dis2?.unsubscribe()


        val jsonObject = ApiManager.getJsonObj("runWith.getRunWithTeamUser")
        jsonObject.put(
            "team_id",
            groupItem?.team_id
        )
        // Pace bounds go out as total seconds as strings, e.g. 4:30 to 6:05 gives "270" and "365".
        jsonObject.put("start_pace", (minMinute * 60 + minSecond).toString())
        jsonObject.put("end_pace", (maxMinute * 60 + maxSecond).toString())
        jsonObject.put(
            "dist_type",
            findViewById<TabLayout>(R.id.tabLayout_runFg).selectedTabPosition + 1
        )
        // An empty filter sends an empty nickname.
        jsonObject.put("nickname", findViewById<EditText>(R.id.join_msg).text.toString())
        dis2 =
            ApiManager.getInstance().getInfoList(jsonObject)
                .subscribe(object : BaseNetSubscriber<JsonObject>(this) {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // The empty state appears only when no rows exist, so an already inserted
                        // recommendation keeps it hidden.
                        val data = adapter.data
                        if (data == null || data.isEmpty()) {
                            findViewById<LinearLayout>(R.id.flEmpty).visibility = View.VISIBLE
                            // The empty-state button posts ChildPositionHolder(1) on RxBus and
                            // closes every activity except MainActivity.
                            findViewById<TextView>(R.id.tv_join).setOnClickListener {
                                RxBus.getDefault().post(ChildPositionHolder(1))
                                AppManager.getAppManager()
                                    .finishAllActivityExcept(MainActivity::class.java)
                            }
                        } else {
                            findViewById<LinearLayout>(R.id.flEmpty).visibility = View.GONE
                        }
                    }

                    override fun onNext(t: JsonObject?) {
                        super.onNext(t)
                        LogUtils.e("伴跑list$t")

                        // Rows are used only when code is 0; otherwise the list is left as it is
                        // and only the empty-state check runs.
                        if (t!!["code"].asInt == 0) {
                            findViewById<LinearLayout>(R.id.flEmpty).visibility = View.GONE
                            val list = GsonUtils.fromJson<MutableList<BanUserBean>>(
                                t["info"].asJsonArray.toString(),
                                GsonUtils.getListType(BanUserBean::class.java)
                            )
                            list.forEach {
                                // Each row is stamped with the tab it was loaded under; the click
                                // handler compares this against the tab in use.
                                it.selectPos = findViewById<TabLayout>(R.id.tabLayout_runFg).selectedTabPosition
                            }
                            // Sorted by avg_pace, slowest first, after toInt(), e.g. 300, 420 and
                            // 360 become 420, 360, 300. Rows are appended after any
                            // recommendation.
                            val sortedWith = list.sortedWith(compareByDescending { it.avg_pace.toInt() })
                            adapter.addData(sortedWith)
                        }

                        val data = adapter.data
                        if (data == null || data.isEmpty()) {
                            findViewById<LinearLayout>(R.id.flEmpty).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_join).setOnClickListener {
                                RxBus.getDefault().post(ChildPositionHolder(1))
                                AppManager.getAppManager()
                                    .finishAllActivityExcept(MainActivity::class.java)
                            }

                        } else {
                            findViewById<LinearLayout>(R.id.flEmpty).visibility = View.GONE
                        }
                    }


                })
    }


    /**
     * position must be a valid groupList index. The chosen team's name is shown and its
     * recommendation reloaded.
     */
    fun selectGroup(position: Int) {
        groupItem = groupList[position]
        findViewById<TextView>(R.id.tvGoupName).text = groupItem?.team_name

        getRecomend()
    }


    /**
     * Names are built in groupList order, so the popup's position indexes groupList directly.
     */
    fun selelctOne() {
        val names = mutableListOf<String>()
        groupList.forEach {
            names.add(it.team_name)
        }


        XPopup.Builder(this)
            .asCenterList("", names.toTypedArray()) { position, text ->
                selectGroup(position)
            }
            .show()
    }

    /**
     * The pickers hold indexes, not values. Minute labels run "2" to "99", 60-2+40=98 entries
     * where index i shows i+2, and second labels run "00" to "59". Starting minutes must lie in
     * 2..99, e.g. 3 starts at index 1.
     */
    private fun showPaceDialog(
        preMinutePike: Int,
        preSecondPike: Int,
        nextMinutePike: Int,
        nextSecondPike: Int,
        @StringRes titleRes: Int,
        speedCallback: TeamPKAddActivity.SpeedCallback
    ) {
        val minuteStrArr: Array<String?> = arrayOfNulls<String?>(60 - 2 + 40)
        for (i in minuteStrArr.indices) {
            minuteStrArr[i] = (i + 2).toString()
        }
        val secondStrArr: Array<String?> = arrayOfNulls<String?>(60)
        for (i in secondStrArr.indices) {
            secondStrArr[i] = if (i <= 9) "0$i" else "$i"
        }


        // The selection strings start at the initial indexes, so an untouched picker returns its
        // starting value on confirm.
        var minMinutePikerSelect: String = "${preMinutePike-2}"
        var minSecondPikerSelect: String = "${preSecondPike}"
        var maxMinutePikerSelect: String = "${nextMinutePike-2}"
        var maxSecondPikerSelect: String = "${nextSecondPike}"

        val contentView: View = View.inflate(this, R.layout.dialog_speed_piker, null)
        val minMinutePiker = contentView.findViewById<NumberPicker>(R.id.min_minute_piker)
        val minSecondPiker = contentView.findViewById<NumberPicker>(R.id.min_second_piker)
        val maxMinutePiker = contentView.findViewById<NumberPicker>(R.id.max_minute_piker)
        val maxSecondPiker = contentView.findViewById<NumberPicker>(R.id.max_second_piker)

        // Blocking descendant focus keeps the picker's inner text field from taking input, so
        // values change only by scrolling.
        minMinutePiker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minMinutePiker.setOnValueChangedListener { picker, oldVal, newVal -> minMinutePikerSelect = "$newVal" }
        // displayedValues is set before maxValue, and its length equals maxValue+1, so each index
        // has a label.
        minMinutePiker.displayedValues = minuteStrArr
        minMinutePiker.minValue = 0
        minMinutePiker.maxValue = minuteStrArr.size - 1
        minMinutePiker.value = preMinutePike - 2
        // No wrapping, so scrolling past "99" does not jump back to "2".
        minMinutePiker.wrapSelectorWheel = false

        minSecondPiker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        minSecondPiker.setOnValueChangedListener { picker, oldVal, newVal -> minSecondPikerSelect = "$newVal" }
        minSecondPiker.displayedValues = secondStrArr
        minSecondPiker.minValue = 0
        minSecondPiker.maxValue = secondStrArr.size - 1
        minSecondPiker.value = preSecondPike
        minSecondPiker.wrapSelectorWheel = false

        maxMinutePiker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxMinutePiker.setOnValueChangedListener { picker, oldVal, newVal -> maxMinutePikerSelect = "$newVal" }
        maxMinutePiker.displayedValues = minuteStrArr
        maxMinutePiker.minValue = 0
        maxMinutePiker.maxValue = minuteStrArr.size - 1
        maxMinutePiker.value = nextMinutePike - 2
        maxMinutePiker.wrapSelectorWheel = false

        maxSecondPiker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        maxSecondPiker.setOnValueChangedListener { picker, oldVal, newVal -> maxSecondPikerSelect = "$newVal" }
        maxSecondPiker.displayedValues = secondStrArr
        maxSecondPiker.minValue = 0
        maxSecondPiker.maxValue = secondStrArr.size - 1
        maxSecondPiker.value = nextSecondPike
        maxSecondPiker.wrapSelectorWheel = false

        // Confirm maps each stored index back to its label, e.g. index 1 gives "3". Nothing checks
        // that the lower bound is below the upper, and cancel leaves the range unchanged.
        AlertDialog.Builder(this)
            .setView(contentView)
            .setPositiveButton(R.string.confirm) { dialog, which ->
                dialog.dismiss()
                speedCallback.getSpeed(
                    minuteStrArr[minMinutePikerSelect.toInt()]!!,
                    secondStrArr[minSecondPikerSelect.toInt()]!!,
                    minuteStrArr[maxMinutePikerSelect.toInt()]!!,
                    secondStrArr[maxSecondPikerSelect.toInt()]!!
                )
            }.setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Layout that BaseActivity2 inflates for this screen.
     */
    override fun getContentView(): Int {
        return R.layout.activity_ban_add_user
    }


}
