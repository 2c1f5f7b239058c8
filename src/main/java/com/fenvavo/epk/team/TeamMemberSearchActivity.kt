/*
 * Searches a team's members by keyword and shows them in a list where the team head or a manager
 * can long-press a row to remove a member or change their manager status. onCreate reads the Team
 * extra and the "str1" type, builds the Adapter over the shared items list, then initView hooks
 * the search box so every edit or Enter clears items and calls getData. getData posts
 * team.searchUser, refills items and updates myRole from the reply. Each row nests an Action
 * adapter listing up to four TeamAction names. After a confirmed menu action succeeds, the list is
 * changed in place, redrawn and an RxBus event is posted.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamAction
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.UglyPopupDialog
import com.fenvavo.epk.show.MarkerShowActivity
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.TeamMemberRemovedEvent
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.UserInfoHolder
import kotlinx.android.synthetic.main.a_team_member_search.*

@com.alibaba.android.arouter.facade.annotation.Route(path = "/team/TeamMemberSearchActivity")
class TeamMemberSearchActivity : BaseActivity() {
    // Built in onCreate over the same list object as items, so changes made through either
    // reference show up in both.
    lateinit var adapter: Adapter
    // Replaced on every row bind, so it only ever holds the adapter of the row bound most
    // recently.
    lateinit var actionadapter: Action
    lateinit var team:Team
    // Taken from the "str1" extra. "TeamChoose" hides each row's action list and sends clicks to
    // MarkerShowActivity. A missing extra becomes the text "null" through the nullable toString.
    var type=""
    // Cleared before each search and refilled from the reply; the menu handlers also edit it by
    // position or by object.
    var items:ArrayList<KSUserInfo>  = ArrayList()
    var match_list:ArrayList<TeamAction>  = ArrayList()

    // Current user's role in the team, set from role_id in each search reply. The default "2" is
    // the plain-member role, so showMemberMenu offers nothing until a reply arrives.
    var myRole="2"

    // Reads the keyword when called, sends it with the team id, and keeps that keyword to check
    // the reply against.
    private fun getData(){
        val keyword = edit.text.toString()
        val jsonObj = ApiManager.getJsonObj("team.searchUser")
        jsonObj.put("keyword",keyword)
        jsonObj.put("teamid",team.teamid)
       ApiManager.getInstance().getInfoJson(jsonObj)
            .subscribe(object :BaseNetSubscriber<JSONObject>(context){
                override fun onNext(t: JSONObject) {
                    super.onNext(t)
                    // Drops replies that are out of date. For example, typing "ab" sends "a" and
                    // then "ab"; if the "a" reply arrives while the box reads "ab", it is ignored
                    // and cannot overwrite newer results.
                    if (keyword != edit.text.toString()) return
                    items.clear()
                    // The role comes from every reply, so the long-press rules follow the latest
                    // search.
                    myRole = t.getString("role_id")
                    items.addAll(JSON.parseArray(t.getString("list"), KSUserInfo::class.java))
                    adapter.notifyDataSetChanged()
                }
            })

    }

    private fun initView(){
        // Enter on key-up with non-empty text clears the list, searches again and consumes the
        // key. Empty text and all other keys return false and are handled normally.
        edit.setOnKeyListener { view, i, keyEvent ->
            if(keyEvent.action == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_ENTER){
                if(edit.text.toString().isNotEmpty()){
                    items.clear()
                    adapter.notifyDataSetChanged()
                    getData()
                    return@setOnKeyListener true
                }
            }
            false
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter  =adapter

        // Searches after every edit, so typing three characters sends three requests and the check
        // in getData discards the stale ones. Clearing the box empties the list and sends no
        // request.
        edit.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                items.clear()
                adapter.notifyDataSetChanged()

                if(edit.text.toString().isNotEmpty()){
                    getData()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // team must be set before initView, because any search reads team.teamid.
        team = getExtraObj(Team::class.java) as Team
        // Created before initView, which attaches it to recyclerView. The cast keeps the same list
        // object, not a copy.
        adapter = Adapter(this, items as ArrayList<Any>)
        type = intent.getStringExtra("str1").toString()
        initView()

    }

    // Declared inner so it can read the activity's type, team and myRole. Its items parameter
    // shadows the outer field but is the same list.
    inner class Adapter(private val context: Context, private val items: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val viewHolder = holder as MemberViewHolder
            val info = items[i]  as KSUserInfo
            viewHolder.action.layoutManager = LinearLayoutManager(context)
            actionadapter = Action(context,info.match_list  as ArrayList<TeamAction>)
            viewHolder.action.adapter = actionadapter
            viewHolder.text1.visibility = View.GONE
            viewHolder.addBusinessCard.visibility = View.GONE
            viewHolder.name.text = info.nickname
            viewHolder.type.text = info.type
            viewHolder.dis.visibility = View.GONE
            viewHolder.sign.text  = info.my_slogan
            GlideUtils.get().circleAvatar(context,info.avatar,viewHolder.avatar,info.gender)
            // Gender is compared with the localized "male" string, so any other value gets the
            // female icon.
            viewHolder.gender.setBackgroundResource(if (info.gender==context.getString(R.string.male)) R.drawable.ic_gender_male else R.drawable.ic_gender_female)

            // Role badge: "1" shows the team-head label, "4" the manager label, "2" hides the
            // badge. Any other role stays visible on a color_1 background and keeps info.type as
            // its text.
            when(info.role_id){
                "1"-> {
                    viewHolder.type.visibility = View.VISIBLE
                    viewHolder.type.setBackgroundResource(R.drawable.round_color1_radius2)
                    viewHolder.type.text=context.getString(R.string.team_head)
                }
                "4"-> {
                    viewHolder.type.visibility = View.VISIBLE
                    viewHolder.type.setBackgroundResource(R.drawable.round_color2_radius2)
                    viewHolder.type.text=context.getString(R.string.team_manager)
                }
                "2"-> {
                    viewHolder.type.visibility = View.GONE
                }
                else -> {
                    viewHolder.type.visibility = View.VISIBLE
                    viewHolder.type.setBackgroundResource(R.color.color_1)
                }
            }
            if (type=="TeamChoose"){
                viewHolder.action.visibility = View.GONE
            }
            //点击事件
            holder.itemView.setOnClickListener {
                 onItemClick(this,info,it)
            }
            //长按事件
            holder.itemView.setOnLongClickListener {
                // Passes the position captured at bind time. showMemberMenu uses it to look up the
                // member, and the manager handlers use it to replace the entry.
                showMemberMenu( i)
                true
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_member, parent, false)
            return MemberViewHolder(view)
        }

        /**
         * In TeamChoose mode, opens MarkerShowActivity with the member as JSON, goPath "2" and the
         * team id. Otherwise it routes to the runner page with the member's userid and "1".
         */
        private fun onItemClick(adapter: Adapter, item: Any, view: View) {
            if (type=="TeamChoose"){
                adapter.context.startActivity(Intent(adapter.context,MarkerShowActivity::class.java)
                        .putExtra("str",JSON.toJSONString(item))
                        .putExtra("goPath", "2")
                        .putExtra("str1", (adapter.context as TeamMemberSearchActivity).team.teamid))
            }else{
                (adapter.context as BaseActivity).startRouterWithObj("/my/RunnerActivity",(item as KSUserInfo).userid,"1")
            }
        }

        /**
         * Permission rules: plain members get no menu, managers cannot act on other managers, and
         * no one can act on the head or on themselves. The head gets remove plus a set/cancel
         * manager toggle based on the target's role; a manager gets only remove. Example: myRole
         * "4" and target role "2" gives a one-item menu with remove.
         */
        private fun showMemberMenu(position: Int) {
            val info = items[position]  as KSUserInfo
            if (myRole=="2") return
            if (myRole=="4" && info.role_id=="4") return
            if (info.role_id!="1" && info.userid!=EpkApp.get().userInfo.userid){
                val menu = if (myRole=="1") arrayOf(context.getString(R.string.team_manage_remove),if (info.role_id=="4") context.getString(R.string.team_manage_cancel_manager) else context.getString(R.string.team_manage_set_manager)) else arrayOf(context.getString(R.string.team_manage_remove))

                AlertDialog.Builder(context)
                        .setTitle(info.nickname)
                        .setItems(menu, DialogInterface.OnClickListener{ dialog: DialogInterface, which: Int ->

                            dialog.dismiss()
                            logging.Logger2.i(which)
                            // Matches on the chosen label, not the index, because the menu is one
                            // or two items long depending on myRole.
                            when(menu[which]){
                                context.getString(R.string.team_manage_remove) -> showQuitTeam(info)
                                context.getString(R.string.team_manage_set_manager) -> showManagePermission(info,position)
                                context.getString(R.string.team_manage_cancel_manager) -> showCancelPermission(info,position)
                            }
                        })
                        .setNegativeButton(R.string.cancel,null)
                        .show()
            }

        }

        /**
         * After confirmation, posts team.cancelManager. On success it sets the member's role to
         * "2" locally, writes the member back at position, redraws the list and posts a
         * UserInfoHolder on RxBus so other listeners can see the change.
         */
        private fun showCancelPermission(info: KSUserInfo, position: Int) {
            ifNotNull(context,team){co,t->
                AlertDialog.Builder(co)
                        .setMessage(co.getString(R.string.team_cancel_permission,info.nickname))
                        .setPositiveButton(R.string.confirm,{ dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            ApiManager.getInstance().getDataJson(ApiManager.getJsonObj("team.cancelManager")
                                    .apply {
                                        put("userid",info.userid)
                                        put("teamid",(co as TeamMemberSearchActivity).team.teamid)
                                    })
                                    .subscribe(object :ProgressNetSubscriber<Any>(co){
                                        override fun onNext(t: Any) {
                                            info.role_id="2"
                                            items[position] = info
                                            (co as TeamMemberSearchActivity).adapter.notifyDataSetChanged()
                                            RxBus.getDefault().post(UserInfoHolder(info))
                                        }
                                    })
                        })
                        .setNegativeButton(R.string.cancel,null)
                        .show()
            }
        }

        /**
         * Same flow as showCancelPermission but posts team.setManager. On success it sets the role
         * to "4", which makes the row show the manager badge and the next menu offer cancel.
         */
        private fun showManagePermission(info: KSUserInfo, position: Int) {
            ifNotNull(context,team){co,t->
                AlertDialog.Builder(co)
                        .setMessage(co.getString(R.string.team_confirm_permission,info.nickname))
                        .setPositiveButton(R.string.confirm,{ dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            ApiManager.getInstance().getDataJson(ApiManager.getJsonObj("team.setManager")
                                    .apply {
                                        put("userid",info.userid)
                                        put("teamid",(co as TeamMemberSearchActivity).team.teamid)
                                    })
                                    .subscribe(object :ProgressNetSubscriber<Any>(co){
                                        override fun onNext(t: Any) {
                                            info.role_id="4"
                                            items[position] = info
                                            (co as TeamMemberSearchActivity).adapter.notifyDataSetChanged()
                                            RxBus.getDefault().post(UserInfoHolder(info))

                                        }
                                    })
                        })
                        .setNegativeButton(R.string.cancel,null)
                        .show()
            }
        }

        /**
         * After confirmation, posts team.delete for the member. On success it removes the member
         * from the list. Error code "22" gets its own popup.
         */
        private fun showQuitTeam(info:KSUserInfo) {
            ifNotNull(context,team){co,t->
                AlertDialog.Builder(co)
                        .setMessage(co.getString(R.string.team_remove_tip,info.nickname))
                        .setPositiveButton(R.string.confirm,{ dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            ApiManager.getInstance().getDataJson(ApiManager.getJsonObj("team.delete")
                                    .apply {
                                        put("userid",info.userid)
                                        put("teamid",(co as TeamMemberSearchActivity).team.teamid)
                                    })
                                    .subscribe(object : ProgressNetSubscriber<Any>(co) {
                                        override fun handleKsApiException(e: KsApiException?) {
                                            // A null exception is dropped with no message. Code
                                            // "22" shows the popup about a manager not being
                                            // removed, and every other code goes to the base
                                            // handling.
                                            if (e != null) {
                                                if(e.code=="22") //错误码22时提示移除管理员未成功
                                                    UglyPopupDialog.newInstance(co, "", co.getString(R.string.team_remove_manage_not_success),co.getString(R.string.confirm))
                                                            .setLayoutRes(R.layout.ugly_dialog_popup_prompt)
                                                            .show()
                                                else super.handleKsApiException(e)
                                            }
                                        }

                                        override fun onNext(t: Any) {
                                            // Posts TeamMemberRemovedEvent with the userid so
                                            // other screens can react, then removes the same
                                            // object from items and redraws.
                                            RxBus.getDefault().post(TeamMemberRemovedEvent(info.userid))
                                            items.remove(info)
                                            (co as TeamMemberSearchActivity).adapter.notifyDataSetChanged()
                                        }
                                    })
                        })
                        .setNegativeButton(R.string.cancel,null)
                        .show()
            }
        }
    }



    // Caches the row's views from item_member. dis is bound to R.id.count and is always hidden by
    // onBindViewHolder.
    private class MemberViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var name: TextView = itemView.findViewById(R.id.name)
        internal var sign: TextView = itemView.findViewById(R.id.sign)
        internal var type: TextView = itemView.findViewById(R.id.type)
        internal var dis: TextView = itemView.findViewById(R.id.count)
        internal var text1: TextView = itemView.findViewById(R.id.text1)
        internal var addBusinessCard: TextView = itemView.findViewById(R.id.addBusinessCard)
        internal var avatar: ImageView = itemView.findViewById(R.id.avatar)
        internal var gender: ImageView = itemView.findViewById(R.id.gender)
        internal var action: RecyclerView = itemView.findViewById(R.id.recycle_action)
        internal var lv_recycle: LinearLayout = itemView.findViewById(R.id.lv_recycle)
    }

    // Takes a View so it can serve as a click handler, and simply goes back.
    fun onBack(v:View){
        onBackPressed()
    }

    // Lists a member's TeamAction entries in the nested list.
    class Action(private val context: Context, private val items: ArrayList<TeamAction>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // Shows at most four entries. For example, six actions give four rows and two actions
            // give two.
            return if(items.size>4){
                4
            }else{
                items.size
            }

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val viewHolder = holder as ActionViewHolder
            val action = items[i]
            // Wraps the name in parentheses, so "Run" shows as "(Run)". A null name leaves the
            // text unchanged.
            if (action.name !=null){
                viewHolder.tv_action.text = "("+action.name+")"

            }

        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_teamaction, parent, false)
            return ActionViewHolder(view)
        }
    }

    private class ActionViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv_action: TextView = itemView.findViewById(R.id.tv_action)

    }
    // Supplies the layout resource for this screen to BaseActivity.
    override fun getContentView() = R.layout.a_team_member_search

}
