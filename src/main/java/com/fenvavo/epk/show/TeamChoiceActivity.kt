/*
 * Lets the user pick teams from a list fetched from the server and returns the choice to the
 * calling screen. onCreate parses the TeamChoice JSON from extra "str" and reads the id from extra
 * "str2". It then calls initView, which loads the list through one of two API calls, chosen by
 * whether that id is "-1". Both loaders append to items and rebuild mTeamChoice.is_Team as a flag
 * list parallel to items, which Adapter1 reads and toggles by position. On confirm, team and
 * teamName are rebuilt from those flags and sent back as JSON with RESULT_OK; back returns
 * RESULT_CANCELED.
 */
package com.fenvavo.epk.show

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.TeamChoice
import com.fenvavo.epk.bean.TeamChoiceBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.utils.AppManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.lang.reflect.Type

import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import logging.Logger2

@Route(path = "/show/TeamChoiceActivity")
class TeamChoiceActivity : BaseActivity() {
    /**
     * Shared selection state: team and teamName hold the chosen ids and names, and is_Team holds
     * one flag per row. Adapter1 reaches it by casting its context, so it must be set before any
     * row binds.
     */
    var mTeamChoice: TeamChoice? = null
    /**
     * "-1" selects the publish list, any other non-null value loads the delete list for that id,
     * and null loads nothing.
     */
    var article_id: String? = null

    /**
     * Kotlin's getOrPut treats a stored null as absent, so an id whose view was not found is
     * looked up again on each call.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    private fun <T : View?> findViewByIdCached(id: Int): T? {
        // 尝试从缓存中获取View，如果没有则通过findViewById查找
        val view = viewCache.getOrPut(id) { findViewById(id) }
        // The cast is unchecked, so asking for the wrong view type fails only where the caller
        // uses the result.
        @Suppress("UNCHECKED_CAST") // 因为我们保证返回类型匹配，所以这里使用@Suppress
        return view as T?
    }

    /**
     * Adapter1 receives this same list object, so appending here and calling notifyDataSetChanged
     * is enough to show new rows.
     */
    var items: ArrayList<TeamChoiceBean> = ArrayList()
    var page: Int = 1

    //【2】 界面赋值
    private fun initView() {
        findViewByIdCached<RecyclerView>(R.id.recycleview)!!.setLayoutManager(
            LinearLayoutManager(
                this
            )
        )
        findViewByIdCached<RecyclerView>(R.id.recycleview)!!.setAdapter(
            Adapter1(
                this@TeamChoiceActivity,
                items
            )
        )

        // Pull-to-refresh and load-more are both off, so the list is loaded once per screen.
        findViewByIdCached<SmartRefreshLayout>(R.id.mRefreshLayout)!!.setEnableRefresh(false)
        findViewByIdCached<SmartRefreshLayout>(R.id.mRefreshLayout)!!.setEnableLoadmore(false)

        // 如果是发布跑团，取我的跑团列表
        if (article_id == "-1") {
            getOncreatData()
        }
        // 如果是删除跑团，那么另说
        else if (article_id != null) {
            getdeleteData(article_id!!)
        }


        // 点击确认选择
        findViewByIdCached<TextView>(R.id.tv_ok)!!.setOnClickListener {
            onOkClick(it)
        }

        // 点击返回
        findViewByIdCached<ImageView>(R.id.iv_return)!!.setOnClickListener {
            onBackClick(it)
        }
    }


    // 点击确认选择
    private fun onOkClick(view: View?) {
        submitSelection()
    }

    // 点击返回
    private fun onBackClick(view: View?) {
        // 1. 准备一个空Intent只用于返回结果码
        val resultIntent = Intent()

        // 2. 设置结果码为取消
        setResult(RESULT_CANCELED, resultIntent)

        // 3. 关闭当前Activity
        AppManager.getAppManager().finishActivity(this)
    }

    private fun submitSelection() {
        // Both lists are cleared first, so they end up matching only the current flags.
        mTeamChoice?.team!!.clear()
        mTeamChoice?.teamName!!.clear()
        for (i in 0 until items.size) {
            // Each flag is read by item position, so is_Team must have at least as many entries as
            // items.
            if (mTeamChoice?.is_Team!!.get(i)) {
                mTeamChoice?.team!!.add(items.get(i).id)
                // Example: items A, B, C with flags false, true, true give team [B.id, C.id] and
                // teamName [B.name, C.name].
                mTeamChoice?.teamName!!.add(items.get(i).name)
            }
        }

        // 玩家未选到跑团
        if (mTeamChoice?.team!!.size == 0) {
            // With nothing chosen the screen stays open, and team and teamName are left empty.
            ToastUtils.show("必须选择一个跑团")
        }

        // 玩家的选择合格
        else {
            // 创建一个返回Intent
            val resultIntent = Intent()

            // 把你的复杂数据转换为JSON字符串并放入Intent
            resultIntent.putExtra("mTeamChoice", JSON.toJSONString(mTeamChoice))

            // 设置结果码为成功
            setResult(RESULT_OK, resultIntent)

            // 关闭当前Activity
            AppManager.getAppManager().finishActivity(this)
        }
    }


    //如果是发布跑团，走这里取到数据
    fun getOncreatData() {
        ApiManager.getInstance()
            .getMyRunList().subscribe(object : BaseNetSubscriber<JsonArray>(
            this@TeamChoiceActivity
        ) {
            override fun onNext(t: JsonArray) {
                super.onNext(t)

                Logger2.e(t)

                // The TypeToken subclass keeps the generic ArrayList<TeamChoiceBean> type for
                // Gson, which a plain class literal would erase.
                val type: Type = TeamChoiceListToken().type
                val gson: Gson = Gson()

                val list = gson.fromJson<Any>(t.toString(), type) as ArrayList<TeamChoiceBean>

                if (list.size == 0) {
                    // The empty-state layout is shown only when the server returns no teams.
                    findViewByIdCached<RelativeLayout>(R.id.rv_null)!!.setVisibility(View.VISIBLE)
                } else {
                    findViewByIdCached<RelativeLayout>(R.id.rv_null)!!.setVisibility(View.GONE)
                }
                items.addAll(list)
                // The flags are rebuilt for the whole items list, so they stay the same length as
                // the rows the adapter binds.
                mTeamChoice?.is_Team!!.clear()

                for (i in items.indices){
                    // Teams already in mTeamChoice.team start checked; for example, team ["7"] and
                    // items with ids "5" and "7" give flags [false, true].
                    if (mTeamChoice!!.team.contains(items.get(i).id)){
                        mTeamChoice?.is_Team!!.add(true)
                    }
                    else{
                        mTeamChoice?.is_Team!!.add(false)
                    }
                }

                findViewByIdCached<RecyclerView>(R.id.recycleview)!!.adapter?.notifyDataSetChanged()
            }
        })

    }

    //如果是删除跑团，走这里取到数据
    fun getdeleteData(article_id: String) {
        ApiManager.getInstance()
            .getShowArticleList(article_id).subscribe(object : BaseNetSubscriber<JsonArray>(
            this@TeamChoiceActivity
        ) {
            // Same handling as the publish path, but the list comes from the endpoint that takes
            // the id.
            override fun onNext(t: JsonArray) {
                super.onNext(t)

                Logger2.e(t)

                val type: Type = TeamChoiceDeleteListToken().type
                val gson: Gson = Gson()

                val list = gson.fromJson<Any>(t.toString(), type) as ArrayList<TeamChoiceBean>
                if (list.size == 0) {
                    findViewByIdCached<RelativeLayout>(R.id.rv_null)!!.setVisibility(View.VISIBLE)
                } else {
                    findViewByIdCached<RelativeLayout>(R.id.rv_null)!!.setVisibility(View.GONE)
                }
                items.addAll(list)
                mTeamChoice?.is_Team!!.clear()

                for (i in items.indices){
                    if (mTeamChoice!!.team.contains(items.get(i).id)){
                        mTeamChoice?.is_Team!!.add(true)
                    }
                    else{
                        mTeamChoice?.is_Team!!.add(false)
                    }
                }
                findViewByIdCached<RecyclerView>(R.id.recycleview)!!.adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Both tokens describe the same type; each loader uses its own.
     */
    class TeamChoiceListToken : TypeToken<ArrayList<TeamChoiceBean>>()
    class TeamChoiceDeleteListToken : TypeToken<ArrayList<TeamChoiceBean>>()

    /**
     * The adapter keeps its own reference to the list and takes selection state from the activity,
     * not from the beans.
     */
    class Adapter1(private val context: Context, items: List<TeamChoiceBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<TeamChoiceBean>

        //我们的列表只需要给每一行初始化一个 ViewHolder 就可以了
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false)
            return TeamChoiceViewHolder(inflate)
        }

        //对每一行的 item 赋值
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            //把需要显示的数据取出来
            val bean = items.get(
                i
            )


            val view: TeamChoiceViewHolder = holder as TeamChoiceViewHolder

            //展示名称
            view.iv_name.setText(bean.name)


            // The context must be a TeamChoiceActivity, or this cast throws.
            if ((context as TeamChoiceActivity).mTeamChoice?.is_Team!!.get(i)) {
                view.checkBox.setImageResource(R.drawable.team_select)
            } else {
                view.checkBox.setImageResource(R.drawable.un_team_select)
            }


            // 为 ViewHolder 设置点击事件
            holder.itemView.setOnClickListener { v: View? ->
                toggleSelection(
                    i,
                    holder,
                    v
                )
            }
        }

        // 选择与取消某项的逻辑
        private fun toggleSelection(position: Int, holder: RecyclerView.ViewHolder, view: View?) {
            // The flag and the image are changed directly, without notifying the adapter, so only
            // this row redraws.
            if ((context as TeamChoiceActivity).mTeamChoice?.is_Team!!.get(position)) {
                (holder as TeamChoiceViewHolder).checkBox.setImageResource(R.drawable.un_team_select)
                context.mTeamChoice?.is_Team!![position] = false
            } else {
                (holder as TeamChoiceViewHolder).checkBox.setImageResource(R.drawable.team_select)
                context.mTeamChoice?.is_Team!![position] = true
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        //对数据的一个更新的方法
        fun updata(items: List<TeamChoiceBean>) {
            // Only the row list is replaced; is_Team is not resized here, so it must already match
            // the new list.
            this.items = items
            notifyDataSetChanged()
        }

        init {
            this.items = items
        }
    }

    private class TeamChoiceViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var checkBox: ImageView = itemView.findViewById(R.id.checkBox)
        internal var iv_name: TextView = itemView.findViewById(R.id.tv_name)
        internal var lv_select: RelativeLayout = itemView.findViewById(R.id.lv_select)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //拿到传递过来的数据
        //接收跑团详细数据
        mTeamChoice = TeamChoice()
        // The result is replaced at once by the parsed object, and submitSelection needs the
        // parsed team and teamName lists to be non-null.
        val str = intent.extras?.getString("str")

        mTeamChoice = JSON.parseObject(str, TeamChoice::class.java) as TeamChoice

        //接收秀场文章的秀场ID，如果是-1，证明是发布多选，显示内容不同
        article_id = intent.extras?.getString("str2")

        // A missing id only raises a toast; the screen still opens, with an empty list.
        if (article_id == null) {
            ToastUtils.show("缺少秀场ID，请稍后重试")
        }

        // The title depends on the mode: adding teams to publish when the id is "-1", otherwise
        // adding teams to delete.
        findViewByIdCached<TextView>(R.id.tv_title)!!.setText(
            if ((article_id == "-1")) "添加需要发布的跑团" else "添加需要删除的跑团"
        )

        initView()
    }

    /**
     * This layout must contain every view id that onCreate and initView look up.
     */
    override fun getContentView(): Int {
        return R.layout.a_choice
    }
}
