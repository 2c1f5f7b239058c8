/*
 * Lets the user pick a companion-run group and hands it back to the calling screen as a
 * BanGroupItem extra under result code 2022. onCreate requests the server's recommended group
 * first. Whether that request succeeds or fails, it then loads the saved groups, and the
 * recommended group, flagged isRecom, is kept at row 0 of adapter. Rows are selected one at a time
 * through their check mark, and can be expanded to show members, renamed or swiped away; a
 * recommended row cannot be swiped but can be swapped for a random one. Confirming a recommended
 * row first saves it on the server, while a group added through BanAddUserActivity is returned as
 * soon as it comes back.
 */
package com.fenvavo.epk.my.banpao

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.BanGroupBean
import com.fenvavo.epk.bean.BanGroupItem
import com.fenvavo.epk.bean.BanUserBean
import com.fenvavo.epk.bean.EmailBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.GlideUtils
import com.lxj.xpopup.XPopup
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator

import toast.ToastUtils

class ChooseBanpaoActivity : BaseActivity2() {
    var adapter: BaseQuickAdapter<BanGroupItem, BaseViewHolder> =
        object : BaseQuickAdapter<BanGroupItem, BaseViewHolder>(R.layout.item_ban_group) {
            // Binds one group row. Each bind builds two fresh nested adapters over the same
            // group_list: one for the avatar strip, and one for the member list with nickname and
            // formatted average pace.
            override fun convert(holder: BaseViewHolder, helper: BanGroupItem) {
                holder.setText(R.id.zuName, helper.getName())
                    .setText(R.id.zumiaoshu, helper.getUser_cnt().toString() + "人")
                    .setImageResource(
                        R.id.ivSelect,
                        if (helper.isSelect) R.drawable.ic_check_mark else R.drawable.ic_check_mark_gray
                    )
                var recycler_header = holder.getView<RecyclerView>(R.id.touxiangrv)
                recycler_header?.setHasFixedSize(true)
                var headadapter =
                    object : BaseQuickAdapter<BanGroupItem.GroupListBean, BaseViewHolder>(
                        R.layout.item_group_user_head,
                        helper.getGroup_list()
                    ) {
                        override fun convert(holder: BaseViewHolder, item: BanGroupItem.GroupListBean) {
                            GlideUtils.get().avatar(
                                this@ChooseBanpaoActivity,
                                item.getAvatar(),
                                holder.getView(R.id.touxiang)
                            )
                        }

                    }
                recycler_header?.adapter = headadapter

                var recycler_view = holder.getView<RecyclerView>(R.id.userRv)
                recycler_view?.setHasFixedSize(true)
                var userAdapter =
                    object : BaseQuickAdapter<BanGroupItem.GroupListBean, BaseViewHolder>(
                        R.layout.item_child_ban_group,
                        helper.getGroup_list()
                    ) {
                        override fun convert(holder: BaseViewHolder, item: BanGroupItem.GroupListBean) {
                            GlideUtils.get().avatar(
                                this@ChooseBanpaoActivity,
                                item.getAvatar(),
                                holder.getView(R.id.touxiang)
                            )
                            holder.setText(R.id.userName,item.getNickname())
                            holder.setText(
                                R.id.userInfo,
                                "平均配速" + FormatUtils.paceFormatByTime(item.getAvg_pace().toDouble())
                            )
                        }

                    }
                recycler_view?.adapter = userAdapter


                // The arrow and member list follow isExpand, which onItemChildClick toggles before
                // refreshing every row: 90 degrees and visible when expanded, 0 degrees and gone
                // when collapsed.
                var view = holder.getView<View>(R.id.jiantou)
                if (helper.isExpand) {
                    view.rotation = 90f
                    recycler_view?.visibility = View.VISIBLE
                } else {
                    view.rotation = 0f
                    recycler_view?.visibility = View.GONE
                }
                //推荐组合
                holder.setGone(R.id.ivTuijian, !helper.isRecom())
                    .setGone(R.id.tvSaveZuhe, helper.isRecom())//保存组合
                    .setGone(R.id.banTime, helper.isRecom())//跑步时间
                    .setGone(R.id.zuandshuaxin, !helper.isRecom())//换一组
                    .setText(R.id.banTime, helper.getAdd_time())
            }
        }

    /**
     * Hides the add button once five saved groups exist. getListData inserts recomeBan as an extra
     * row whenever it is set, so the threshold rises to six rows then; for example, five saved
     * plus one recommended gives six rows and hides the button.
     */
    fun checkAddButton() {
        //推荐组合不计入上限
        if (recomeBan == null && adapter.data.size >= 5 || recomeBan != null && adapter.data.size >= 6)
            findViewById<ImageView>(R.id.addmenu).visibility = View.GONE
        else findViewById<ImageView>(R.id.addmenu).visibility = View.VISIBLE

    }

    /**
     * Recommended group from the server, marked isRecom, or null when no recommendation was
     * loaded. getListData and getRecomChangeData keep it at adapter index 0.
     */
    var recomeBan: BanGroupItem? = null
    /**
     * Three-slot picker of users where a null entry is an empty slot showing no image and no
     * delete icon; checkUserAapter maintains the three slots.
     */
    var userAdapter =
        object : BaseQuickAdapter<BanUserBean?, BaseViewHolder>(R.layout.item_ban_pic2) {
            override fun convert(holder: BaseViewHolder, item: BanUserBean?) {
                holder.setGone(R.id.iv_delete, item == null)
                val ivCoin = holder.getView<ImageView>(R.id.banPaoAvatar)
                if (item == null) ivCoin.setImageResource(0)
                else GlideUtils.get().circleAvatar(this@ChooseBanpaoActivity, item.avatar, ivCoin)
                holder.getView<View>(R.id.iv_delete)
                    .setOnClickListener { onDeleteClick(this@ChooseBanpaoActivity, item, it) }
            }

            private fun onDeleteClick(activity: ChooseBanpaoActivity, item: BanUserBean?, view: View) {
                // Reached only for filled slots, since convert hides the delete icon on null
                // entries; the tap removes that user through checkUserAapter.
                activity.checkUserAapter(item!!)
            }
        }
    /**
     * Toggles a user in the three-slot list. A user already present is removed; otherwise the user
     * takes the first null slot, and when no slot is free the user is not added. adapterData is
     * the adapter's live list, so the padding step sees the shrunk size: for example, [A, B, C]
     * minus B becomes [A, C] and is padded back to [A, C, null].
     */
    fun checkUserAapter(item: BanUserBean) {
        val adapterData = userAdapter.data
        if (adapterData.contains(item)) {
            userAdapter.remove(item)
        } else {
            // The labelled run lets return@breaking stop the forEach at the first empty slot, so
            // only one slot is filled.
            run breaking@{
                adapterData.forEachIndexed { index, banUserBean ->
                    if (banUserBean == null) {
                        userAdapter.setData(index, item)
                        return@breaking
                    }
                }
            }

        }
        //保持3个位置
        if (adapterData.size < 3) {
            for (i in 0 until 3 - adapterData.size) {
                userAdapter.addData(null as BanUserBean?)
            }
        }
        userAdapter.notifyDataSetChanged()
    }

    //移除
    fun remove(i: Int) {

        // Row i is captured when the dialog opens and later passed to removeGroup, which removes
        // that same position once the server confirms.
        var bean = adapter.getItem(i)
        var activity=this
        XPopup.Builder(this).asConfirm(
            "",
            "确认将" + bean.getName() + "组合移除吗？"
        ) { ->
            removeGroup(bean,activity,i)
           }.show()




    }

    private fun removeGroup(bean: BanGroupItem, activity: ChooseBanpaoActivity, i: Int) {
        var obj=ApiManager.getJsonObj("runWith.removeRunWithGroup")
        obj.put("group_id",bean.getId())
        ApiManager.getInstance().getDataJson(obj)
            .subscribe(object :ProgressNetSubscriber<Any>(activity){
                override fun onNext(t: Any?) {
                    super.onNext(t)
                    var emailBean = GsonUtils.fromJson(GsonUtils.toJson(t), EmailBean::class.java)
                    ToastUtils.show(emailBean.msg)
                    if(emailBean.code == 0){
                        // Only a code of 0 removes the row locally; checkAddButton runs either way
                        // so the add button can reappear once the count drops below the limit.
                        adapter.removeAt(i)
                    }
                    checkAddButton()
                }

            })
    }

    //修改名称s
    fun saveGroupName(s: String?, i: Int) {
        // Renames the saved group at row i on the server. The local name and row are updated only
        // when the response code is 0, so a failed rename leaves the old name shown.
        var obj=ApiManager.getJsonObj("runWith.editRunWithGroup")
        obj.put("group_id",adapter.getItem(i).id)
        obj.put("group_name",s)
        ApiManager.getInstance().getDataJson(obj)
            .subscribe(object :ProgressNetSubscriber<Any>(this){
                override fun onNext(t: Any?) {
                    super.onNext(t)

                    var emailBean = GsonUtils.fromJson(GsonUtils.toJson(t), EmailBean::class.java)
                    ToastUtils.show(emailBean.msg)
                    if(emailBean.code == 0){
                        adapter.getItem(i).setName(s)
                        adapter.notifyItemChanged(i)
                    }

                }

            })

    }

    /**
     * Saves a recommended group as a real group on the server, then returns the server's copy,
     * parsed from info, to the caller with result 2022.
     */
    fun creatZuhe(t: BanGroupItem) {
        var obj=ApiManager.getJsonObj("runWith.addRunWithGroupInfo")
        obj.put("team_id",t.team_id)
        obj.put("group_name",t.getName())
        var nameLis = t.group_list
        var nameSb = StringBuilder()
        nameLis.forEach {
            if (it!=null)
                nameSb.append(it.getId()).append(",")
        }

        // Member ids are joined with a trailing comma that substringBeforeLast then drops: ids 3
        // and 7 give "3,7," and then "3,7". With no members the string stays empty, because the
        // delimiter is absent. Null entries are skipped above.
        obj.put("group_user",nameSb.toString().substringBeforeLast(","))

        ApiManager.getInstance().getInfoList(obj)
            .subscribe(object :ProgressNetSubscriber<JsonObject>(this){
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    var emailBean = GsonUtils.fromJson(GsonUtils.toJson(t), EmailBean::class.java)
                    ToastUtils.show(emailBean.msg)
                    if(emailBean.code == 0){
                        var  banItem  =GsonUtils.fromJson(t!!.get("info").asJsonObject.toString(), BanGroupItem::class.java)
                        var intent = Intent()
                        intent.putExtra("BanGroupItem",banItem)
                        setResult(2022,intent)
                        finish()
                    }
                }

            })

    }

    /**
     * Rebuilds the group list from scratch. It clears adapter before checking the code, so a
     * non-zero code leaves no saved rows. Both the success and error paths reinsert recomeBan at
     * index 0 and recheck the add button, so the recommendation shows even when the list request
     * fails.
     */
    fun getListData() {
        var obj=ApiManager.getJsonObj("runWith.getRunWithGroupList")
        ApiManager.getInstance().getInfoList(obj)
            .subscribe(object :ProgressNetSubscriber<JsonObject>(this){
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    LogUtils.e("伴跑list" + t)
                    adapter.setList(null)
                    if (t!!.get("code").asInt == 0) {

                        var dataInfo = GsonUtils.fromJson<List<BanGroupItem>>(
                            t.get("info").asJsonArray.toString(),
                            GsonUtils.getListType(BanGroupItem::class.java)
                        )
                        adapter.setList(dataInfo)

                    }

                    if (recomeBan != null) {
                        adapter.addData(0, recomeBan!!)
                    }
                    checkAddButton()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    adapter.setList(null)

                    if (recomeBan != null) {
                        adapter.addData(0, recomeBan!!)
                    }
                    checkAddButton()
                }

            })
    }

    /**
     * Start of the load chain called from onCreate. getListData is called whether this request
     * succeeds or fails. On success it is called before recomeBan is assigned, and the list
     * callback reads recomeBan only when its own response arrives.
     */
    fun getRecomListData() {

        var obj=ApiManager.getJsonObj("runWith.getRunWithRecommendGroup")
        ApiManager.getInstance().getInfoList(obj)
            .subscribe(object :ProgressNetSubscriber<JsonObject>(this){
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    getListData()
                    LogUtils.e("伴跑list" + t)
                    if (t?.get("code")?.asInt == 0) {

                        recomeBan = GsonUtils.fromJson<BanGroupItem>(
                            t!!.get("info").asJsonObject.toString(),
                            BanGroupItem::class.java
                        )
                        recomeBan?.isRecom = true
                    }


                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    getListData()
                }

            })
    }

    /**
     * Replaces the recommended row at index 0 with a random group while keeping the current
     * selection. The loop keeps the last selected index, defaulting to 0. With no row selected, or
     * with the old recommendation selected, the new recommendation ends up selected; with saved
     * row 3 selected, row 3 stays selected. The server message is shown whatever the code.
     */
    fun getRecomChangeData() {

        var obj=ApiManager.getJsonObj("runWith.getRunWithRandomGroup")
        ApiManager.getInstance().getInfoList(obj)
            .subscribe(object :ProgressNetSubscriber<JsonObject>(this){
                override fun onNext(t: JsonObject?) {
                    super.onNext(t)
                    if(t?.get("code")?.asInt == 0){
                        recomeBan = GsonUtils.fromJson<BanGroupItem>(
                            t!!.get("info").asJsonObject.toString(),
                            BanGroupItem::class.java
                        )
                        recomeBan?.isRecom = true
                        var i = 0;
                        adapter.data.forEachIndexed { index, it ->
                            if (it.isSelect)
                                i = index
                        }
                        adapter.setData(0, recomeBan!!)
                        adapter.getItem(i)!!.isSelect = true
                        adapter.notifyItemChanged(i)
                    }
                    ToastUtils.show(t?.get("msg")?.asString)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                }

            })
    }

    override fun getContentView(): Int {
        return R.layout.activity_choose_banpao

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the recommended-group request, which in turn triggers getListData; the rows
        // appear once those responses arrive.
        getRecomListData()
        val activity=this
        var mSwipeMenuCreator: SwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
            createSwipeMenu(activity,leftMenu, rightMenu, position)
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setSwipeMenuCreator(mSwipeMenuCreator)
        findViewById<SwipeRecyclerView>(R.id.recyclerView).setOnItemMenuClickListener { closeable, adapterPosition ->
            onSwipeMenuItemClick(activity,closeable, adapterPosition)
        }
        findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = adapter
        // Clicks on these four child views all route to onItemChildClick.
        adapter.addChildClickViewIds(R.id.ivSelect, R.id.jiantou, R.id.tvSaveZuhe,R.id.zuandshuaxin)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(activity,adapter,view,position)
        }


        findViewById<TextView>(R.id.tvSaveZuhe).setOnClickListener {
            onSaveComboClick(activity,it)
        }

        findViewById<TextView>(R.id.tvTimeMedal).setOnClickListener {
            onTimeMedalClick(activity,it)
        }

        findViewById<ImageView>(R.id.addmenu).setOnClickListener {
            onAddClick(activity,it)
        }

    }


    /**
     * The menu item is built for every row, 80 dp wide and full row height. The early return
     * leaves recommended rows without a swipe action, so only saved groups can be removed this
     * way.
     */
    private fun createSwipeMenu(
        activity: ChooseBanpaoActivity, leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, position: Int
    ) {
        var height =
            FrameLayout.LayoutParams.MATCH_PARENT

        val width: Int
        val item = SwipeMenuItem(activity).also {

            it.setBackgroundColor(Color.parseColor("#9966cc"))
            it.setText("取消组合")
            it.setTextSize(14)
            it.setTextColor(Color.WHITE)
            width = SizeUtils.dp2px(80f)
            it.setWidth(width)
            it.setHeight(height)
        }

        if(adapter.getItem(position).isRecom) return
        rightMenu?.addMenuItem(item)
    }

     private fun onSwipeMenuItemClick(
        activity: ChooseBanpaoActivity, closeable: SwipeMenuBridge, adapterPosition: Int
    ) {
        // Closes the swipe menu before the removal confirmation dialog opens.
        closeable.closeMenu()
        activity.remove(adapterPosition)
    }

    /**
     * Handles the four row child views registered in onCreate, then refreshes every row so arrows,
     * member lists and check marks redraw.
     */
    private fun onItemChildClick(
        activity: ChooseBanpaoActivity, adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        if (view.id == R.id.jiantou) {
            activity.adapter.getItem(position).isExpand = !activity.adapter.getItem(position).isExpand
        }else if (view.id == R.id.zuandshuaxin) {
            activity.getRecomChangeData()
        }else if (view.id == R.id.ivSelect) {
            // Single selection: the row's previous state is saved before all flags are cleared.
            // Tapping the selected row therefore deselects it, and tapping another row selects
            // only that one.
            var select = activity.adapter.getItem(position).isSelect
            activity.adapter.data.forEach { it.isSelect = false }
            activity.adapter.getItem(position).isSelect = !select
        }else if (view.id == R.id.tvSaveZuhe) {

            // The rename button is hidden on recommended rows, so this edits only saved groups; an
            // empty or null name is rejected before any request.
            XPopup.Builder(activity).asInputConfirm(
                "请输入伴跑组合名称", ""
                , "伴跑组合名称"
            ) { name ->
                if (name == null || name.isEmpty()) {
                    ToastUtils.show("伴跑组合名称不可为空")
                }else{

                    saveGroupName(name, position)
                }
            }.show()
        }

        adapter.notifyDataSetChanged()
        return
    }

    private fun onSaveComboClick(activity: ChooseBanpaoActivity, it: View) {
        // This check counts only saved rows in adapter, not a recommended one.
        if (adapter.data.count { !it.isRecom } >= 5) {
            ToastUtils.show("最多只能保存5个组合")
            return
        }
        if (activity.groupItem == null) {

            ToastUtils.show("请选择伴跑成员")
        }

    }
    var groupItem:BanGroupBean? = null
    /**
     * Confirms the choice. The loop keeps the last selected row, and with none it asks the user to
     * pick. A recommended group is first saved through creatZuhe, which finishes the screen on
     * success; a saved group is returned at once with result 2022.
     */
    private fun onTimeMedalClick(activity: ChooseBanpaoActivity, it: View) {
        var item: BanGroupItem? = null
        adapter.data.forEach {
            if (it.isSelect) item = it
        }
        if (item == null) {
            ToastUtils.show("请选择伴跑组合")
            return
        }
        if(item!!.isRecom){
            activity.creatZuhe(item!!)
        }else{
            var intent = Intent()
            intent.putExtra("BanGroupItem",item)
            activity.setResult(2022,intent)
            finish()
        }



    }

    private fun onAddClick(activity: ChooseBanpaoActivity, it: View){
        // Request code 1024; onActivityResult does not check it and acts on result code 2023.
        startActivityForResult(Intent(activity,BanAddUserActivity::class.java),1024)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only result code 2023 is handled, whatever the request code; any other result leaves the
        // screen open.
        when(resultCode){
            2023 ->{
                // The new group arrives as JSON in listJson. It is added and checked against the
                // add limit, then returned to the caller with result 2022, and the screen
                // finishes.
                var items= GsonUtils.fromJson(data!!.getStringExtra("listJson"),BanGroupItem::class.java)
                adapter.addData(items)
                checkAddButton()
                var intent = Intent()
                intent.putExtra("BanGroupItem",items)
                setResult(2022,intent)
                finish()
            }
        }
    }


}
