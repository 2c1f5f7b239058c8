/*
 * Shows a team's blackboard posts as a paged list. initView reads team_id and in_team from the
 * arguments set by newInstance, and getData requests one page for the current team and page. Each
 * load-more raises page and fetches again. onNext replaces items on page 1 and appends them on
 * later pages, then notifies the Adapter, which holds the same items list. finishLoading ends the
 * refresh or load-more indicator depending on page. Tapping a row opens
 * HtmlContentWebViewActivity, with the post's HTML handed over through WeakDataHolder.
 */
package com.fenvavo.epk.show

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.BlackInfo
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.utils.AnalyticsUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.WeakDataHolder
import com.fenvavo.epk.view.HtmlContentWebViewActivity

import kotlinx.android.synthetic.main.f_blackboard.*
import kotlinx.android.synthetic.main.item_black.view.*

import java.util.HashSet

class BlackboardFragment : BaseFragment() {
    /**
     * The page number sent with the request, starting at 1. Page 1 means a first load whose
     * results replace items, and finishLoading uses it to pick which indicator to stop.
     */
    var page = 1
    /**
     * This same instance is passed to Adapter, so changing it and then calling
     * notifyDataSetChanged is how the list updates.
     */
    var items = ArrayList<BlackInfo>()
    var team_id: String = "-1"
    var in_team: String = "-1"
    private val eventPrefix: String = ""

    companion object {
        /**
         * initView reads both keys with !!, so a fragment built without these arguments throws
         * when its view is created.
         */
        fun  newInstance (team_id:String,in_team:String): BlackboardFragment {
            val fragment = BlackboardFragment()
            val bundle = Bundle()
            bundle.putString("team_id",team_id)
            bundle.putString("in_team",in_team)
            fragment.arguments=bundle
            return fragment
        }
    }

    private fun finishLoading() {
        if (page == 1) {
            mRefreshblackLayout.finishRefresh()
        } else {
            mRefreshblackLayout.finishLoadmore()
        }

    }

    private fun initView() {
        // Overwrites the "-1" defaults with the values from newInstance.
        team_id= arguments?.getString("team_id")!!
        in_team=arguments?.getString("in_team")!!
        getData()
        black_recycleview.layoutManager = LinearLayoutManager(this.activity)
        black_recycleview.adapter = Adapter(this.activity as Context, items)
        // Pull-to-refresh is off, so this listener is the only way getData runs again for another
        // page.
        mRefreshblackLayout.setEnableRefresh(false)
        mRefreshblackLayout.setOnLoadmoreListener {
            page++
            getData()
        }

    }

    /**
     * Resets to the first page for another team without clearing items. If the request succeeds,
     * onNext replaces the old rows because page is 1. If it fails, the old rows stay.
     */
    fun RefreshData(team_id: String) {
        page=1
        this.team_id=team_id
        getData()
    }

    /**
     * Both branches show the empty view. The adapter is notified only when the RecyclerView and
     * its adapter exist.
     */
    fun clearRecycleView(){
        items.clear()
        val recycler = black_recycleview
        if (recycler != null &&recycler.adapter!=null){
            recycler.run {
                adapter!!.notifyDataSetChanged()
            }
            rv_null.setVisibility(View.VISIBLE)
        }else{
            rv_null.setVisibility(View.VISIBLE)}
    }

    fun getData() {
        // Sends the current team_id and page as strings.
        ApiManager.getInstance().getGameAle("4",team_id,page.toString(), "article.getGameAle")
                .subscribe(object : BaseNetSubscriber<JsonArray>(context) {
                    override fun isErrorHandled(e: Throwable): Boolean {
                        finishLoading()
                        // Rolls back the load-more step so the next load-more asks for the same
                        // page again. For example, if page 3 fails, page goes back to 2 and the
                        // next load-more requests page 3 again.
                        if (page > 1) page--
                        return false
                    }

                    override fun handleKsApiException(e: KsApiException?) {
                        if(e==null){
                            super.handleKsApiException(e)
                            return
                        }
                        // Code "15" is handled here as an empty result: it shows the empty view
                        // when no items are listed, and skips the base handling.
                        if (e?.code == "15") {
                            if (items.size == 0) rv_null.setVisibility(View.VISIBLE)
                            finishLoading()

                        } else {
                            super.handleKsApiException(e)
                        }
                    }

                    override fun onNext(t: JsonArray) {
                        super.onNext(t)
                        finishLoading()
                        // On page 1 the old rows are dropped, so a refresh or a team switch
                        // replaces the list rather than appending to it.
                        if (page == 1 && items.size > 0) {
                            items.clear()
                        }
                        val gson = Gson()
                        val token = BlackInfoListTypeToken().getType()
                        // The TypeToken makes Gson build an ArrayList<BlackInfo>, which is what
                        // makes this cast hold.
                        val list = gson.fromJson<Any>(t.toString(), token) as ArrayList<BlackInfo>
                        items.addAll(list)
                        black_recycleview.adapter?.notifyDataSetChanged()
                        // The empty view appears only when the first page returns nothing. Any
                        // later page hides it.
                        if (page == 1 && items.size == 0) {
                            rv_null.setVisibility(View.VISIBLE)
                        } else {
                            rv_null.setVisibility(View.GONE)
                        }

                        // Collects the ids of every loaded row, not only this page, and a HashSet
                        // drops duplicate ids.
                        val idList=HashSet<String>()
                        for (info in items){
                            idList.add(info.id)
                        }

                        DeviceAppUtils.recordListFragment("detailIDArr","TeamBlackboardListView",idList,"com.fenvavo.epk.show.BlackboardFragment",team_id,"黑板报列表")
                    }
                })

    }

    /**
     * An inner class so it can reach the fragment's activity, startActivity and eventPrefix.
     */
    inner class Adapter(private val context: Context, private val items: ArrayList<BlackInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as BlackboardViewHolder
            val item = items[position]
            holder.tvTime.text = item.pub_time
            holder.tvTitle.text = item.title
            holder.tvContent.text = item.summary
            // activity!! throws if the fragment is no longer attached when a row binds.
            GlideUtils.get().pkBg(activity!!, item.avatar, holder.ivBg)
            holder.itemView.setOnClickListener {
                AnalyticsUtils.onEvent(getActivity(), "blackboard_list", "$eventPrefix-${item.title}")
                // The HTML body goes through WeakDataHolder under "html" rather than as an Intent
                // extra. The other fields travel as extras.
                WeakDataHolder.instance.saveData("html", item.content)
                startActivity(
                        Intent(getActivity(), HtmlContentWebViewActivity::class.java).putExtra("title", item.title)
                                .putExtra("summary",item.summary)
                                .putExtra("id",item.id)
                                .putExtra("isvisibilty","黑板报")
                               .putExtra("image",item.avatar)
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BlackboardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_black, parent, false))
        }

    }

    /**
     * Caches the four views of item_black so onBindViewHolder does not look them up again for
     * every bind.
     */
    private class BlackboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tvTitle: TextView = itemView.tv_name
        internal var ivBg: ImageView = itemView.iv_blackbg
        internal var tvTime: TextView = itemView.tv_time1
        internal var tvContent: TextView = itemView.tv_content
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here because it touches the synthetic views, which exist only after the
        // view is created.
        initView()
    }


    override fun getLayoutId(): Int {
        return R.layout.f_blackboard
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }



}
