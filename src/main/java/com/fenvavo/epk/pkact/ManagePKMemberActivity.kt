/*
 * Shows the members of one match, loaded from the team.matchUserList call, and lets the user mark
 * members and send them to team.matchBan. The activity and its Adapter share the items list by
 * reference and the Adapter's select list of ksids. The Adapter reads the activity's quitMode and
 * match by casting its context. A menu item toggles quit mode, which shows the row check boxes and
 * the finish button; finishing runs a size check, an optional confirmation and then the ban
 * request. onCreate must read the match before initView builds the adapter and initData uses both.
 */
package com.fenvavo.epk.pkact

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.bean.listKSUserInfoManager
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.MatchMemberChangedEvent
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

@Route(path = "/pkact/ManagePKMemberActivity")
class ManagePKMemberActivity : BaseActivity() {
    /**
     * Same list object the Adapter holds, so the code only clears and refills it and never
     * reassigns it; the adapter sees new data only because it keeps this reference.
     */
    var items: ArrayList<KSUserInfo> = arrayListOf()
    /**
     * Read by the Adapter on every bind to decide whether row check boxes are shown; changed only
     * in toggleQuitMode.
     */
    private var quitMode = false
    lateinit var match: Match
    lateinit var adapter: Adapter
    /**
     * Kept from onCreateOptionsMenu so banMembers can switch quit mode off and reset the title;
     * while it is null the title updates are skipped.
     */
    private var quitMenuItem: MenuItem? = null

    override fun getContentView() = R.layout.a_manage_pk_member

    private fun initData() {
        // Each call replaces the shown list rather than appending to it, so it serves both the
        // first load and every pull-to-refresh.
        ApiManager.getJsonObj("team.matchUserList").apply {
            put("matchid", match.matchid)

        }.run {
            ApiManager.getInstance().getInfoJson(this).subscribe(object : BaseNetSubscriber<JSONObject>(context) {
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    finishRefreshing()
                    t.let { it1 ->
                        findViewById<TextView>(R.id.pkSize).visibility = if (quitMode) View.GONE else View.VISIBLE
                        items.clear()
                        // items is already empty when it is passed to listKSUserInfoManager here.
                        items.addAll(listKSUserInfoManager(items, JSON.parseArray(it1.getString("list"), KSUserInfo::class.java)))
                        adapter.notifyDataSetChanged()

                        // Example: 10 members loaded, 3 with status "-1", but count1 is "12"; the
                        // line then shows 10 and 10 - 3 = 7 instead of the server's figures.
                        if (items.size.toString() != it1.getString("count1")) {
                            // Counts disagree with the loaded list: derive them from the members' status instead
                            items.run {
                                var quitCount = 0
                                for (i1 in 0 until size) {
                                    if (get(i1).status == "-1") {
                                        quitCount++
                                    }
                                }
                                findViewById<TextView>(R.id.pkSize).text = getString(R.string.pk_member_size, items.size.toString(), (items.size - quitCount).toString())
                            }
                        } else {
                            findViewById<TextView>(R.id.pkSize).text = getString(R.string.pk_member_size, it1.getString("count1"), it1.getString("count2"))
                        }
                    }
                }

                // Stops the refresh spinner on failure as well, then leaves the error handling to
                // the base subscriber.
                override fun isErrorHandled(e: Throwable?): Boolean {
                    finishRefreshing()
                    return super.isErrorHandled(e)
                }
            })

        }

    }

    private fun initView() {
        title = getString(R.string.pk_member)
        // INVISIBLE keeps the line's space but hides it until the first load fills in its text.
        findViewById<TextView>(R.id.pkSize).visibility = View.INVISIBLE
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@ManagePKMemberActivity)
            // Sets both the RecyclerView's adapter and the activity's field; initData's callback
            // relies on the field being set here first.
            adapter = Adapter(this@ManagePKMemberActivity, items).also { it1 -> this@ManagePKMemberActivity.adapter = it1 }
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setEnableLoadmore(false)
            // Loading more is disabled, so pull-to-refresh is the only way to reload, and it
            // reloads the whole list.
            setOnRefreshListener { refreshLayout -> refreshData(refreshLayout) }
        }
        findViewById<Button>(R.id.finish).setOnClickListener { view -> onFinishClicked(view) }
    }

    /**
     * Flips quitMode and swaps the finish button with the count line; the menu title alternates
     * between cancel and the quit label.
     */
    private fun toggleQuitMode(item: MenuItem?) {
        quitMode = !quitMode
        if (quitMode) {
            findViewById<Button>(R.id.finish).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pkSize).visibility = View.GONE
            item?.title = getString(R.string.cancel)
        } else {
            findViewById<Button>(R.id.finish).visibility = View.GONE
            findViewById<TextView>(R.id.pkSize).visibility = View.VISIBLE
            item?.title = getString(R.string.pk_member_quit)
        }
        // Rebinds every row so the Adapter re-reads quitMode and shows or hides each check box.
        adapter.notifyDataSetChanged()
    }

    private fun finishRefreshing() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    /**
     * The layout argument is not needed because finishRefreshing looks the layout up by id.
     */
    private fun refreshData(refreshLayout: RefreshLayout) {
        initData()
    }

    private fun onFinishClicked(view: View) {
        when {
            // The selection may leave at most two members. Example with 5 members: selecting 4 or
            // 5 shows the size tip, 1 to 3 asks for confirmation, and 0 calls banMembers without a
            // dialog. With one member even 0 exceeds -1, so only the tip appears.
            adapter.select.size > items.size - 2 -> showQuitSizeDialog()
            adapter.select.size > 0 -> showQuitConfirmDialog()
            else -> banMembers()
        }
    }

    private fun onQuitMenuItemClicked(item: MenuItem): Boolean {
        toggleQuitMode(item)
        return true
    }

    /**
     * Only the confirm button bans; cancel just closes the dialog and keeps the selection.
     */
    private fun showQuitConfirmDialog() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.pk_member_quit_tip))
                .setPositiveButton(R.string.confirm) { dialog, which -> onQuitConfirmed(dialog, which) }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    private fun onQuitConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        banMembers()
    }

    /**
     * On success it posts MatchMemberChangedEvent, clears the selection, turns quit mode off and
     * reloads the list.
     */
    private fun banMembers() {
        ApiManager.getJsonObj("team.matchBan").apply {
            put("matchid", match.matchid)
            // userid carries the selected ksids as an array, which is empty when no member is
            // checked.
            put("userid", adapter.select.toTypedArray())
        }.run {
            ApiManager.getInstance().getDataJson(this).subscribe(object : ProgressNetSubscriber<Any?>(context) {
                override fun onNext(t: Any?) {
                    RxBus.getDefault().post(MatchMemberChangedEvent())
                    adapter.select.clear()
                    // Quit mode is on here, since the finish button is only visible then, so this
                    // toggle turns it off and restores the menu title.
                    toggleQuitMode(quitMenuItem)
                    initData()
                }
            })
        }

    }

    /**
     * Only dismisses: no request is sent and the selection stays as it was.
     */
    private fun showQuitSizeDialog() {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.pk_quit_size_tip))
                .setPositiveButton(R.string.confirm) { dialog, which -> dismissDialog(dialog, which) }
                .show()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The match must come in the extras; a null result makes this cast throw before any view
        // is set up.
        match = getExtraObj(Match::class.java) as Match
        initView()
        initData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.single, menu)
        // Stored so banMembers can later reset quit mode through the same item.
        quitMenuItem = menu.findItem(R.id.menu_single)
        quitMenuItem?.title = getString(R.string.pk_member_quit)
        quitMenuItem?.setOnMenuItemClickListener { item -> onQuitMenuItemClicked(item) }
        return true
    }

    /**
     * Binds KSUserInfo rows from the shared list, casting each element on use. Its context must be
     * a ManagePKMemberActivity, because binding reads quitMode and match through that cast.
     */
    class Adapter(val context: Context, private val members: MutableList<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds the ksids of checked members, with no duplicates; the activity reads its size and
         * sends it in banMembers.
         */
        var select: ArrayList<String?> = arrayListOf()

        override fun getItemCount() = members.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as MemberViewHolder).apply {
                members[position].run {
                    holder.name.text = (this as KSUserInfo).nickname
                    // The name is highlighted with color_1 when the row is the signed-in account,
                    // compared by ksid; other rows get color_3.
                    ifNotNull(this.ksid, EpkApp.get().authAccount) { ksid: String, authAccount: AuthAccount ->
                        holder.name.setTextColor(context.resources.getColor(if (ksid == authAccount.ksid) R.color.color_1 else R.color.color_3))
                    }
                    GlideUtils.get().avatar(context, this.avatar, holder.avatar)
                    // Any gender value other than the localized male string gets the female icon.
                    holder.gender.setBackgroundResource(if (this.gender == context.getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
                    // The tag lets onQuitCheckedChanged tell whether a check event belongs to the
                    // current binding.
                    holder.quitPk.tag = position

                }
                // The old listener is still attached while isChecked is set, so it may fire with
                // its old position; the tag check in onQuitCheckedChanged ignores that call.
                quitPk.isChecked = select.contains((members[position] as KSUserInfo).ksid)
                quitPk.setOnCheckedChangeListener { buttonView, isChecked -> onQuitCheckedChanged(position, this@Adapter, holder, buttonView, isChecked) }
                quitSign.visibility = if ((members[position] as KSUserInfo).status == "-1") View.VISIBLE else View.GONE
                (context as ManagePKMemberActivity).run { quitPk.visibility = if (quitMode) View.VISIBLE else View.GONE }
                // The match's ks_id member and leaders never get a check box or quit mark, so they
                // cannot be selected.
                if ((members[position] as KSUserInfo).ksid == context.match.ks_id || (members[position] as KSUserInfo).leaderSign == "1") {
                    quitSign.visibility = View.GONE
                    quitPk.visibility = View.GONE
                }
                // Reset first because recycled holders keep the previous row's state; only a
                // leaderSign of "1" shows it, and a null value leaves it hidden.
                leaderSign.visibility = View.GONE
                (members[position] as KSUserInfo).leaderSign?.let { sign ->
                    when (sign) {
                        "1" -> {
                            leaderSign.visibility = View.VISIBLE
                        }
                        else -> {
                            leaderSign.visibility = View.GONE
                        }
                    }
                }
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manage_pk_member, parent, false))
        }

        /**
         * Keeps select in step with the check box and shows the quit mark on a checked row. The
         * contains checks stop duplicates and avoid removing absent ids.
         */
        private fun onQuitCheckedChanged(i: Int, adapter: Adapter, holder: RecyclerView.ViewHolder, buttonView: CompoundButton, isChecked: Boolean) {
            // A recycled check box may still report for the position it was bound to before
            if (i == buttonView.tag as Int) {
                if (isChecked) {
                    if (!adapter.select.contains((adapter.members[i] as KSUserInfo).ksid)) {
                        adapter.select.add((adapter.members[i] as KSUserInfo).ksid)
                        (holder as MemberViewHolder).quitSign.visibility = View.VISIBLE
                    }
                } else {
                    if (adapter.select.contains((adapter.members[i] as KSUserInfo).ksid)) {
                        adapter.select.remove((adapter.members[i] as KSUserInfo).ksid)
                        (holder as MemberViewHolder).quitSign.visibility = View.GONE
                    }
                }
            }
        }
    }

    private class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var quitSign: TextView = itemView.findViewById(R.id.quitSign)
        internal var leaderSign: TextView = itemView.findViewById(R.id.leaderSign)
        internal var gender: ImageView = itemView.findViewById(R.id.gender)
        /**
         * The check box has the id select in the row layout.
         */
        internal var quitPk: CheckBox = itemView.findViewById(R.id.select)
        internal var avatar: CircleImageView = itemView.findViewById(R.id.avatar)
    }
}
