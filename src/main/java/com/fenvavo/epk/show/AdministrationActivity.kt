/*
 * Shows a team's entries in a paged, pull-to-refresh list, with an edit and a delete action on
 * each row. onCreate calls initView, which reads team_id and, unless it is "-1", builds the
 * drop-down filter and the list and starts the first load. The `type` field chooses the data
 * source: "1" uses getGameAle, and any other value uses getShowArticle. It also chooses what the
 * row time shows, what edit opens and which delete call runs. The `page` field is shared by
 * refresh, load-more, the two loaders and finishRefreshing. All loaders and deletions change the
 * one `items` list that BlackAdapter holds.
 */
package com.fenvavo.epk.show

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AboutRunInfoBean
import com.fenvavo.epk.bean.AdMinistrationBean
import com.fenvavo.epk.my.ChooseYearAdapter
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.view.AdministrationDialog
import com.fenvavo.epk.view.DropDownMenu
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.a_administration.*
import kotlinx.android.synthetic.main.item_administration.view.*

@Route(path = "/show/AdministrationActivity")
class AdministrationActivity : BaseActivity() {
    private var dialog: AdministrationDialog? = null
    // Initial checked entry and tab text handed to ChooseYearAdapter; replaced by the clicked
    // entry.
    private var selectedFilter = "约跑"
    // One-based page number. It is reset to 1 on refresh, filter change or an IdHolder event,
    // incremented on load-more and stepped back when a load-more request fails.
    var page = 1
    var team_id="-1"
    var items = ArrayList<AdMinistrationBean>()
    // Starts as "2", so the first load in setupList calls loadShowArticles.
    var type = "2"

    private fun initView() {
        // 校验team_id
        team_id = intent.getStringExtra("team_id").toString()
        // Returning here skips setupDropDownMenu, so `disposable` stays uninitialised; onDestroy
        // checks for that.
        if (team_id == "-1") {
            return
        }
        setupDropDownMenu()
        setupList()
        dialog = AdministrationDialog(this)
        PrefsToastUtils.get("dialog", true)

        // The create button only reacts in type "1". It opens the editor with type "1", while
        // editing a row passes "2" plus an article_id.
        tv_oncreat.setOnClickListener {
            if (type == "1") {
                val intent = Intent(this, OnCreatBlackboardActivity::class.java)
                intent.putExtra("team_id", team_id)
                intent.putExtra("type", "1")
                startActivity(intent)
            }
        }
    }

    // Removes the row only after the server call succeeds. For example, with 5 items and position
    // 2, the list shrinks to 4 and rows 2–3 are rebound. This matters because each row's delete
    // listener captured its position at bind time.
    private fun deleteArticle(articleId: String, position: Int) {
        ApiManager.getInstance().delArticle(articleId)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this@AdministrationActivity) {
                override fun onNext(result: JSONObject) {
                    super.onNext(result)
                    items.removeAt(position)
                    recycle.adapter?.notifyItemRemoved(position)
                    if (position != items.size) { // 如果移除的是最后一个，忽略
                        recycle.adapter?.notifyItemRangeChanged(position, items.size - position)
                    }
                }
            })
    }

    // Tells refresh from load-more by `page`, so it must run before anything else changes `page`.
    private fun finishRefreshing() {
        if (page == 1) {
            mRefreshLayout.finishRefresh()
        } else {
            mRefreshLayout.finishLoadmore()
        }
    }
    private fun loadGameAleList(){
        // Saves the page this request is for. A failed load-more then steps `page` back only if
        // nothing has changed it meanwhile. For example, load-more from 2 to 3 fails, so page
        // returns to 2 and the next load-more asks for 3 again. If a refresh has already set page
        // to 1, nothing is undone.
        val requestedPage = page
        ApiManager.getInstance().getGameAle("4",team_id,page.toString(),"article.getGameAle")
                .subscribe(object : BaseNetSubscriber<JsonArray>(this@AdministrationActivity) {
                    // Returning false leaves further error handling to BaseNetSubscriber after the
                    // indicator is stopped.
                    override fun isErrorHandled(e: Throwable): Boolean {
                        finishRefreshing()
                        if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                        return false
                    }

                    override fun handleKsApiException(e: KsApiException?) {
                        // Error code "15" only stops the refresh indicator; every other API error
                        // goes to the base handler.
                        if (e?.code == "15") {
                            finishRefreshing()
                        } else {
                            super.handleKsApiException(e)
                        }
                    }

                    override fun onNext(result: JsonArray) {
                        super.onNext(result)
                        finishRefreshing()

                        // On page 1 the response replaces the list; on any later page it is
                        // appended. During a pull-refresh the old rows stay visible until the
                        // reply arrives.
                        if (page == 1 && items.size > 0) {
                            items.clear()
                        }

                        // The array is parsed again through its string form; the TypeToken keeps
                        // the generic element type for Gson.
                        val itemList: ArrayList<AdMinistrationBean> = Gson().fromJson(result.toString(),
                                object : TypeToken<ArrayList<AdMinistrationBean>>() {

                                }.type)

                        items.addAll(itemList)
                        recycle.adapter?.notifyDataSetChanged()

                    }
                })
    }


    // Mirrors loadGameAleList except for the endpoint, so changes to paging or error handling must
    // be made in both.
    private fun loadShowArticles() {
        val requestedPage = page
        ApiManager.getInstance().getShowArticle(team_id,page.toString(),"run.getRunListV2")
            .subscribe(object : BaseNetSubscriber<JsonArray>(this@AdministrationActivity) {
                override fun isErrorHandled(e: Throwable): Boolean {
                    finishRefreshing()
                    if (page == requestedPage && requestedPage > 1) page = requestedPage - 1
                    return false
                }

                override fun handleKsApiException(e: KsApiException?) {
                    if (e?.code == "15") {
                        finishRefreshing()
                    } else {
                        super.handleKsApiException(e)
                    }
                }

                override fun onNext(result: JsonArray) {
                    super.onNext(result)
                    finishRefreshing()

                    if (page == 1 && items.size > 0) {
                        items.clear()
                    }

                    val itemList: ArrayList<AdMinistrationBean> = Gson().fromJson(result.toString(),
                        object : TypeToken<ArrayList<AdMinistrationBean>>() {

                        }.type)

                    items.addAll(itemList)
                    recycle.adapter?.notifyDataSetChanged()

                }
            })
    }

    private fun setupList() {
        recycle.layoutManager = LinearLayoutManager(this)
        // The adapter holds the same `items` instance, so the loaders' edits appear after each
        // notify call.
        recycle.adapter = BlackAdapter(this, items)

        mRefreshLayout.setOnRefreshListener({
            page = 1
            if (type == "1") {
                loadGameAleList()
            }else{
                loadShowArticles()
            }
        })

        mRefreshLayout.setOnLoadmoreListener({
            // Advanced before the request; the loader's error handler steps it back if the request
            // fails.
            page++

            if (type == "1") {
                loadGameAleList()
            }else{
                loadShowArticles()
            }
        })

        if (type == "1") {
            loadGameAleList()
        }else{
            loadShowArticles()
        }
    }

    // `cars` holds a single entry, so a click always gives id 0. That sets type to "1", empties
    // the list and loads the getGameAle list from page 1.
    private fun setupDropDownMenu() {
        val filterView = RecyclerView(this)
        filterView.layoutManager = LinearLayoutManager(this)
        val cars = ArrayList<String>()
        cars.add("约跑")
        val headers = ArrayList<String>()
        headers.add("约跑")
        val adapter = ChooseYearAdapter(this, cars, selectedFilter)
        adapter.onClickListener = object : ChooseYearAdapter.OnItemClickListener {
            override fun onClick(id: Int) {
                selectedFilter = adapter.dataList[id]

                dropDownMenu.setTabText(adapter.dataList[id])

                adapter.setCheckItem(id)
                dropDownMenu.closeMenu()
                // Reset before switching type, so a reply for the new type starts from an empty
                // list.
                page = 1
                items.clear()
                recycle.adapter?.notifyDataSetChanged()
                when (id) {
                    0 -> {
                        type = "1"
                        items.clear()
                        loadGameAleList()
                    }
                    1 -> {
                        type = "2"
                        items.clear()
                        loadShowArticles()
                    }

                }
            }
        }

        filterView.adapter = adapter
        val popupViews = ArrayList<View>()
        popupViews.add(filterView)

        filterView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        filterView.setBackgroundColor(getResources().getColor(R.color.white))

        val textView = TextView(this)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The plain TextView is passed as the menu's content view beneath the header tab.
        dropDownMenu.setDropDownMenu(headers, popupViews, textView)
        // Each IdHolder event clears the list and reloads the list of the selected type from
        // page 1; any exception thrown here is swallowed.
        disposable = RxBus.getDefault().register(IdHolder::class.java, Consumer<IdHolder> { idHolder ->
            try {
                page = 1
                items.clear()
                recycle.adapter?.notifyDataSetChanged()
                if (type == "1") loadGameAleList() else loadShowArticles()
            }catch (e: Exception){
            }
        }, AndroidSchedulers.mainThread())

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    // Assigned only in setupDropDownMenu when it registers the RxBus listener.
    private lateinit var disposable: Disposable

    override fun onDestroy() {
        super.onDestroy()
        // Guards onDestroy when initView returned early and never registered the listener.
        if (::disposable.isInitialized) {
            disposable.dispose()
        }
    }

    override fun getContentView(): Int {
        return R.layout.a_administration
    }

    // Returns true without adding any items of its own.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    // Same flow as deleteArticle but for run entries, with a Gson JsonObject reply; it is public,
    // unlike deleteArticle.
    fun deleteRun(run_id: String, position: Int) {
        ApiManager.getInstance().deleteRun(run_id)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this@AdministrationActivity) {
                override fun onNext(result: JsonObject) {
                    super.onNext(result)
                    items.removeAt(position)
                    recycle.adapter?.notifyItemRemoved(position)
                    if (position != items.size) { // 如果移除的是最后一个，忽略
                        recycle.adapter?.notifyItemRangeChanged(position, items.size - position)
                    }
                }
            })
    }
    // An inner class, so it reads the activity's current `type` at bind and click time rather than
    // a copy.
    inner class BlackAdapter(private val context: Context,
                                             private val items: ArrayList<AdMinistrationBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_administration, parent, false))
        }

        /**
         * In type "1" this opens the blackboard editor in mode "2" with the article id. Otherwise
         * it copies the row's run fields into a RunListBean and serialises it with fastjson. The
         * JSON then goes to the run editor route with "2".
         */
        private fun onEditClick(activity: AdministrationActivity, item: AdMinistrationBean, it: View) {
            val type = activity.type
            if (type == "1") {
                val intent = Intent(activity, OnCreatBlackboardActivity::class.java)
                intent.putExtra("team_id", activity.team_id)
                intent.putExtra("type", "2")
                intent.putExtra("article_id", item.id)
                activity?.startActivity(intent)
            }else{
                val bean = AboutRunInfoBean()
                val run_list = AboutRunInfoBean.RunListBean()
                run_list.id = item.id
                run_list.team_id = item.team_id
                run_list.ks_id = item.ks_id
                run_list.title = item.title
                run_list.avatar = item.avatar
                run_list.start = item.start
                run_list.run_time = item.run_time
                run_list.pace_min = item.pace_min
                run_list.pace_max =item.pace_max
                run_list.min_dist =item.min_dist
                run_list.lat = item.lat
                run_list.lng =item.lng
                run_list.site = item.site
                run_list.introduction = item.introduction
                bean.run_list = run_list
                val beanJson = JSON.toJSONString(bean)
                activity?.startRouterWithObj("/show/OnCreatRunActivity","2",beanJson)
            }
        }

        /**
         * Both branches show the same non-cancelable confirmation; only the positive button's
         * target differs by type. `position` is the value captured when the row was last bound.
         */
        private fun onDeleteClick(activity: AdministrationActivity, adapter: BlackAdapter, item: AdMinistrationBean, position: Int, it: View) {
            if (activity.type == "1") {
                AlertDialog.Builder(adapter.context)
                    .setMessage("要删除这条记录吗?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除"
                    ) { dialog, which ->
                        deleteArticleConfirmed(activity, item, position, dialog, which)
                    }
                    .setCancelable(false)
                    .show()
            } else {
                AlertDialog.Builder(adapter.context)
                    .setMessage("要删除这条记录吗?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除"
                    ) { dialog, which ->
                        deleteRunConfirmed(activity, item, position, dialog, which)
                    }
                    .setCancelable(false)
                    .show()
            }
        }

        private fun deleteArticleConfirmed(activity: AdministrationActivity, item: AdMinistrationBean, position: Int, dialog: DialogInterface?,which: Int) {
            val articleId = item.id
            activity?.deleteArticle(articleId,position)
        }

        private fun deleteRunConfirmed(activity: AdministrationActivity, item: AdMinistrationBean, position: Int, dialog: DialogInterface?,which: Int){
            val articleId = item.id
            activity?.deleteRun(articleId,position)
        }


        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Listeners are set again on every bind, so each row's closures use its current item and
         * position.
         */
        override fun onBindViewHolder(uncastedHolder: RecyclerView.ViewHolder, position: Int) {
            val activity = this@AdministrationActivity
            val holder = uncastedHolder as ItemViewHolder
            val item = items[position]
            holder.tv_name.text = item.title
            GlideUtils.get().pkBg(activity,item.avatar,holder.teaAvatar)
            holder.edit.setOnClickListener { onEditClick(activity, item, it) }
            val type = activity.type
            // Type "1" rows show add_time; other rows show the run's start value.
            if (type == "1") {
                holder.tv_time.text = item.add_time
            }else{
                holder.tv_time.text = item.start
            }

            holder.delete.setOnClickListener { onDeleteClick(activity, this, item , position, it) }
        }
    }

    // Keeps the row's views from item_administration so binding does not look them up each time.
    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var edit: TextView = itemView.edit
        internal var delete: TextView = itemView.delete
        internal var tv_name: TextView = itemView.tv_name
        internal var tv_time: TextView = itemView.tv_time
        internal var teaAvatar: ImageView = itemView.teaAvatar
    }

}
