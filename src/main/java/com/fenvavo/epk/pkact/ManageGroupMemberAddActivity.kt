/*
 * Shows a paged, searchable list of the members of one team for one match, lets the user tick
 * members, and returns the ticked ones as the activity result. The match and team ids come from
 * the launching Intent. The two filter tabs, pull-to-refresh, load-more and every edit of the
 * search box all go through getData. getData refills memberList in place, and the adapter holds
 * that same list, so refreshViews only has to notify the adapter and switch between the list and
 * the empty-state tip. A request counter makes sure only the newest response changes the screen.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.NewMemberPkBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.VipUtils
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/pkact/ManageGroupMemberAddActivity")
class ManageGroupMemberAddActivity : BaseActivity() {
    /**
     * This list is shared by reference with the adapter. It is cleared and appended to, never
     * reassigned, so the adapter always sees the current contents.
     */
    var memberList: MutableList<NewMemberPkBean.ListBean> = ArrayList()
    lateinit var adapter: Adapter
    /**
     * Sent as the request's "type" field. The all-members tab sets "0" and the other tab sets "1".
     */
    private var filterType = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getData(1)
        initView()
        // Highlights the tapped tab, greys the other one, then reloads from page 1 so rows from
        // the previous filter are replaced rather than appended to.
        findViewById<View>(R.id.tv_mgm_all).setOnClickListener {
            filterType = "0"
            refreshViews()
            findViewById<TextView>(R.id.tvAllUser).text = "跑团全部成员"

            findViewById<TextView>(R.id.tv_mgm_all).setTextColor(
                resources.getColor(
                    R.color.white
                )
            );
            findViewById<TextView>(R.id.tv_mgm_all).setBackgroundResource(R.drawable.bg_purple_5dp);

            findViewById<TextView>(R.id.tv_mgm_other).setTextColor(
                resources.getColor(
                    R.color.black
                )
            )
            findViewById<TextView>(R.id.tv_mgm_other).setBackgroundResource(R.drawable.bg_gray_rounded_5dp);
            getData(1)
        }
        findViewById<View>(R.id.tv_mgm_other).setOnClickListener {
            filterType = "1"
            findViewById<TextView>(R.id.tvAllUser).text = "跑团未参与成员"
            refreshViews()
            findViewById<TextView>(R.id.tv_mgm_other).setTextColor(
                resources.getColor(
                    R.color.white
                )
            );
            findViewById<TextView>(R.id.tv_mgm_other).setBackgroundResource(R.drawable.bg_purple_5dp);

            findViewById<TextView>(R.id.tv_mgm_all).setTextColor(
                resources.getColor(
                    R.color.black
                )
            )
            findViewById<TextView>(R.id.tv_mgm_all).setBackgroundResource(R.drawable.bg_gray_rounded_5dp);
            getData(1)
        }
    }

    /**
     * Page number of the last response that was accepted. Load-more asks for page + 1, so a
     * refresh resets it to 1.
     */
    var page = 1
    /**
     * Every request increments this and captures its own value. A callback whose captured value is
     * no longer current is ignored. For example, typing "ab" sends requests 1 and 2, and if
     * request 1 answers after request 2 its rows are dropped.
     */
    private var requestSeq = 0
    private fun getData(page: Int) {
        val seq = ++requestSeq
        var str = intent.getStringExtra("matchid")
        var str2 = intent.getStringExtra("teamid")
        val jSONObj = ApiManager.getJsonObj("team.getTeamMatchMember")
        jSONObj.put("matchid", str)
        jSONObj.put("teamid", str2)
        jSONObj.put("type", filterType)
        jSONObj.put("page", page)
        // The search term is read and trimmed when the request is built, so each request carries
        // the text as it was at that keystroke.
        jSONObj.put("search", findViewById<EditText>(R.id.edit).text.toString().trim())
        ApiManager.getInstance().getInfoJson(jSONObj)
            .subscribe(object : BaseNetSubscriber<JSONObject>(context) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A stale error still reaches super.onError, but it leaves the spinners and
                    // list alone for the newer request to settle.
                    if (seq != requestSeq) return
                    finishRefreshing()
                    refreshViews()
                }

                override fun onNext(jSONObj: JSONObject?) {
                    if (seq != requestSeq) return
                    // The page is recorded before the null check, so a null body still counts as
                    // loaded and the next load-more skips past it.
                    this@ManageGroupMemberAddActivity.page = page

                    if (jSONObj == null) return
                    // Page 1 replaces the whole list, while later pages append to it. Selections
                    // made on earlier rows are lost when page 1 reloads.
                    if (page == 1) this@ManageGroupMemberAddActivity.memberList.clear()
                    try {
                        val bean = GsonUtils.fromJson(jSONObj.toString(), NewMemberPkBean::class.java)
                        if (bean.list != null) this@ManageGroupMemberAddActivity.memberList.addAll(bean.list)
                        // An empty or missing list on a later page means the end was reached. A
                        // parse failure is swallowed, leaving the list cleared or unchanged.
                        if (page > 1 && (bean.list == null || bean.list.isEmpty())) {
                            ToastUtils.show("暂无更多")
                        }
                    } catch (ignored: Exception) {
                    }
                    finishRefreshing()
                    refreshViews()
                }
            })
    }

    private fun initView() {
        var title = getString(R.string.group_select_member)
        setTitle(title)
        // Pull-to-refresh always restarts from page 1 with the current filter and search text.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getData(
                1
            )
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        adapter = Adapter(this, memberList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Load-more requests the page after the last accepted one.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener {
            getData(
                page + 1
            )
        }
        findViewById<EditText>(R.id.edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

            // Fires on every character change, each time issuing a fresh page-1 request. The
            // sequence check in getData discards the earlier answers.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getData(1)
            }

        })
        // The list starts empty here, so the tip is shown until the first response arrives.
        setTip()
    }

    private fun refreshViews() {
        setTip()
        adapter.notifyDataSetChanged()
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one started the request.
     */
    private fun finishRefreshing() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
    }

    /**
     * An empty list hides the refresh layout completely, so pull-to-refresh is unavailable until
     * the filter tabs or the search box load rows. The tip text tells an empty team apart from a
     * search with no match.
     */
    private fun setTip() {
        if (adapter.items.isEmpty()) {
            findViewById<View>(R.id.tip).visibility = View.VISIBLE
            findViewById<View>(R.id.refreshLayout).visibility = View.GONE
            if (findViewById<EditText>(R.id.edit).text.toString().trim().isEmpty()) findViewById<TextView>(R.id.tip).text =
                getString(R.string.group_no_group_member_add_size0) else findViewById<TextView>(R.id.tip).text =
                getString(R.string.group_no_group_member_search_size0)
        } else {
            findViewById<View>(R.id.refreshLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.tip).visibility = View.GONE
        }
    }

    override fun getSingleMenuTitle(): String {
        return getString(R.string.confirm)
    }

    /**
     * Collects ticked members across every page loaded so far and returns them under "select".
     * With nothing ticked, it finishes with RESULT_CANCELED.
     */
    override fun singleOptionMenuSelected() {
        val select: MutableList<NewMemberPkBean.ListBean?> = ArrayList()
        for (listBean in memberList) if (listBean.isSelect) select.add(listBean)
        if (select.size > 0) {
            setResult(
                RESULT_OK,
                Intent().putExtra("select", select as ArrayList<NewMemberPkBean.ListBean?>?)
            )
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    override fun getContentView(): Int {
        return R.layout.a_manage_group_member_add
    }

    /**
     * Forwards to onBackPressed, which sets no result of its own, so the caller receives
     * RESULT_CANCELED.
     */
    fun onBack(v: View?) {
        onBackPressed()
    }

    /**
     * Caches the row's views. recyclerclerView holds the per-member match_list strings.
     */
    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var gender: ImageView = itemView.findViewById(R.id.gender)
        internal var select: CheckBox = itemView.findViewById(R.id.select)
        internal var avatar: CircleImageView = itemView.findViewById(R.id.avatar)
        internal var recyclerclerView: RecyclerView = itemView.findViewById(R.id.recyclerclerView)
    }

    /**
     * items is the activity's memberList, and every element is cast to NewMemberPkBean.ListBean
     * when it is bound.
     */
    class Adapter(private val context: Context, val items: List<Any>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as ItemViewHolder
            val listBean = items[position] as NewMemberPkBean.ListBean
            // Members with in_match 1 get no checkbox, so they cannot be ticked.
            if (listBean.in_match == 1) {
                itemHolder.select.visibility = View.GONE
            } else {
                itemHolder.select.visibility = View.VISIBLE
            }
            itemHolder.name.text = listBean.nickname

            if (listBean.avatar != null) {
                GlideUtils.get().avatar(
                    context,
                    listBean.avatar,
                    itemHolder.avatar
                )
            }
            // A positive member_type shows its VIP icon in place of the gender icon. Otherwise, a
            // gender equal to the localized "male" string shows the male icon and any other value
            // shows the female icon.
            if (listBean.member_type > 0) itemHolder.gender.setBackgroundResource(
                VipUtils.getVipIcon(
                    listBean.member_type
                )
            ) else itemHolder.gender.setBackgroundResource(
                if (listBean.gender == context.getString(
                        R.string.male
                    )
                ) R.drawable.ic_gender_male else R.drawable.ic_gender_female
            )
            // The tag is set before isChecked so that, on a recycled row, the previous bind's
            // listener fires with the new tag, fails its position check and leaves the old bean
            // unchanged.
            itemHolder.select.tag = position
            itemHolder.select.isChecked = listBean.isSelect
            itemHolder.select.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                // Only apply the change when the row is still bound to this position
                if (position == buttonView.tag as Int) {
                    listBean.isSelect = isChecked
                }
            }

            // A new inner adapter is built on every bind. It shows each match_list string in its
            // row's time view.
            val adapter: BaseQuickAdapter<String, BaseViewHolder> =
                object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_member_act) {

                    override fun convert(holder: BaseViewHolder, item: String) {
                        holder.setText(R.id.time, item)
                    }
                }
            itemHolder.recyclerclerView.adapter = adapter


            itemHolder.recyclerclerView.setHasFixedSize(true)
            // The inner list does not scroll on its own, so scroll gestures go to the outer member
            // list.
            itemHolder.recyclerclerView.isNestedScrollingEnabled = false
            adapter.setList(listBean.match_list)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_manage_group_member2, parent, false)
            )
        }

    }
}
