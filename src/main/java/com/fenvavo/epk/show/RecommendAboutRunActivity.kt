/*
 * Shows a paged list of recommended runs that the user narrows with four drop-down filters: city,
 * type, distance and status. Each filter choice and the stored location are written into one
 * shared Conditions object, which every fetch sends along with the page counter, so choices add up
 * across filters. Pull-to-refresh and picking a filter reset page to 1 and replace the list, while
 * load-more increments page and appends. Results arrive as a JSON array, are turned into beans
 * through ItemListTypeToken, and are shown by the inner Adapter, which reads the same items list
 * the activity fills.
 */
package com.fenvavo.epk.show

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.Conditions
import com.fenvavo.epk.bean.RecommendAboutRunBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.pk.utils.FormatUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.view.popup.CascadePopup
import com.fenvavo.epk.view.popup.PopupItem
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.BuglyLog

import java.util.ArrayList

class RecommendAboutRunActivity : BaseActivity2(),View.OnClickListener {
    /**
     * Backing list shared by reference with the Adapter; getData clears it on page 1 and appends
     * otherwise, then notifies the adapter.
     */
    var items = arrayListOf<RecommendAboutRunBean>()
    private var cityItems = arrayListOf<PopupItem>()
    private var typeItems = arrayListOf<PopupItem>()
    private var distanceItems = arrayListOf<PopupItem>()
    private var stateItems = arrayListOf<PopupItem>()
    private lateinit var cityPopup: CascadePopup
    private lateinit var typePopup: CascadePopup
    private lateinit var distancePopup: CascadePopup
    private lateinit var statePopup: CascadePopup
    private lateinit var fadeInAnimation: Animation
    private lateinit var fadeOutAnimation: Animation
    /**
     * One-based page number sent with each request; finishRefreshing also reads it to decide which
     * indicator to stop.
     */
    var page = 1
    /**
     * Location is read from preferences once, when the activity is constructed, falling back to
     * "0.0"; onCreate copies it into conditions and it is not read again afterwards.
     */
    private var lat: String = PrefsToastUtils.getNoClearString("lat", "0.0")
    private var lng: String = PrefsToastUtils.getNoClearString("lng", "0.0")
    /**
     * Single filter object reused by every request, so a later filter choice keeps the earlier
     * ones.
     */
    var conditions= Conditions()
    override fun getContentView(): Int {
        return R.layout.a_recommend_run
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // Option lists must be filled before initPopups runs, because each CascadePopup is
        // constructed from these lists.
        cityItems= FilterOptionsLoader.initJsonDatas(this,cityItems)
        //赛事类型
        typeItems = FilterOptionsLoader.AddType(this,typeItems)
        //距离选项
        distanceItems = FilterOptionsLoader.Adddistance(this,distanceItems)
        //赛事状态
        stateItems= FilterOptionsLoader.AddState(this,stateItems)
        ClickUtils.setOnClickListeners({ view -> onReturnClick(view) }, findViewById<ImageView>(R.id.iv_return))

        findViewById<RecyclerView>(R.id.center_run).layoutManager = LinearLayoutManager(this)
        // The adapter receives the same ArrayList instance as items, so the later clear and addAll
        // calls change what it displays.
        findViewById<RecyclerView>(R.id.center_run).adapter = Adapter(this, items)
        conditions.lat=lat
        conditions.lng=lng

        // A refresh restarts from page 1, so onNext clears items before adding the new rows.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData(conditions)
        }
        // Load-more advances the page before fetching; if the request fails, isErrorHandled steps
        // it back so the next attempt asks for the same page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener {
            page++
            getData(conditions)
        }
        initPopups()
        // First load runs after the popups exist, with page 1 and only lat and lng set in
        // conditions.
        getData(conditions)
    }
    private fun onReturnClick(view: View){
        AppManager.getAppManager().finishActivity()
    }

    private fun initView() {

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        findViewById<LinearLayout>(R.id.lv_select1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lv_select2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lv_select3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lv_select4).setOnClickListener(this)


    }

    /**
     * Stops the indicator that matches the request: page 1 comes from a refresh or a filter
     * change, later pages from load-more. On error it must run before page is decremented.
     */
    private fun finishRefreshing() {
        if (page == 1) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
        }
    }

    /**
     * Builds the four popups, all sharing one background drawable; this activity applies a
     * selection only in each popup's dismiss listener.
     */
    private fun initPopups() {
        val drawable = ContextCompat.getDrawable(this, R.drawable.round_white_radius3)
        val popupDoubleView = LayoutInflater.from(this).inflate(R.layout.popup_double_layout, null)
        // The city popup takes a left and a right list view, unlike the three single-list popups
        // below.
        cityPopup = CascadePopup(this, cityItems, -1, 800, popupDoubleView, drawable,
                popupDoubleView.findViewById(R.id.pop_listview_left),
                popupDoubleView.findViewById(R.id.pop_listview_right))
        cityPopup.popupWindow.setOnDismissListener {
            backgroundAlpha(1f)
            // Acts only when result[3], result[0] and result[1] are all non-null; otherwise the
            // dismissal leaves the label and conditions unchanged, but the selector still loses
            // its selected state.
            if (cityPopup.result[3] != null) {
                if (cityPopup.result[0] != null) {
                    if (cityPopup.result[1] != null) {
                        findViewById<TextView>(R.id.tv_select1).text = cityPopup.result[1]
                        // This one label is shown as text but sent as an empty city string; any
                        // other label is sent as the city itself.
                        if(cityPopup.result[1]=="城市不限"){
                            conditions.city=""
                        }else{
                            conditions.city=cityPopup.result[1]
                        }
                        page=1
                        getData(conditions)
                    }
                }
            }
            findViewById<LinearLayout>(R.id.lv_select1).isSelected=false
        }

        val popupOneView = LayoutInflater.from(this).inflate(R.layout.popup_one_layout, null)
        typePopup = CascadePopup(this, typeItems, -1, 450, popupOneView, drawable, popupOneView.findViewById(R.id.pop_listview))
        typePopup.popupWindow.setOnDismissListener {
            backgroundAlpha(1f)
            if (typePopup.result[3] != null) {
                if (typePopup.result[0] != null) {
                    // Entries are split as label&value: for an entry such as "A&2" the label A is
                    // shown and 2 is stored as online.
                    var part=typePopup.result[0].split("&")
                    findViewById<TextView>(R.id.tv_select2).text = part[0]
                    conditions.online=part[1]
                    page=1
                    getData(conditions)
                }
            }
            findViewById<LinearLayout>(R.id.lv_select2).isSelected=false
        }

        val popupOneView2 = LayoutInflater.from(this).inflate(R.layout.popup_one_layout, null)
        distancePopup = CascadePopup(this, distanceItems, -1, 900, popupOneView2, drawable, popupOneView2.findViewById(R.id.pop_listview))
        distancePopup.popupWindow.setOnDismissListener {
            backgroundAlpha(1f)
            if (distancePopup.result[3] != null) {
                if (distancePopup.result[0] != null) {
                    // Same label&value split as the type popup; here the value goes to dist.
                    var part=distancePopup.result[0].split("&")
                    findViewById<TextView>(R.id.tv_select3).text = part[0]
                    conditions.dist=part[1]
                    page=1
                    getData(conditions)
                }
            }
            findViewById<LinearLayout>(R.id.lv_select3).isSelected=false
        }

        val popupOneView3 = LayoutInflater.from(this).inflate(R.layout.popup_one_layout, null)
        statePopup = CascadePopup(this, stateItems, -1, 600, popupOneView3, drawable, popupOneView3.findViewById(R.id.pop_listview))
        statePopup.popupWindow.setOnDismissListener {
            backgroundAlpha(1f)
            if (statePopup.result[3] != null) {
                if (statePopup.result[0] != null) {
                    // Same split again; the value goes to status.
                    var part=statePopup.result[0].split("&")
                    findViewById<TextView>(R.id.tv_select4).text = part[0]
                    conditions.status=part[1]
                    page=1
                    getData(conditions)
                }
            }
            findViewById<LinearLayout>(R.id.lv_select4).isSelected=false
        }

    }



    /**
     * Requests the current page with the given filters; every caller passes the shared conditions
     * object. The catch covers exceptions thrown while the request is built and subscribed, while
     * failures reported through the subscriber go to isErrorHandled.
     */
    fun getData(str: Conditions) {
        try {
            ApiManager.getInstance().getRecommendRun(page.toString(),str)
                    .subscribe(object : BaseNetSubscriber<JsonArray>(this) {
                        override fun isErrorHandled(e: Throwable?): Boolean {
                            finishRefreshing()
                            // Rolls back a failed load-more so page matches what is actually
                            // shown.
                            if (page > 1) page--
                            return false
                        }

                        override fun handleKsApiException(e: KsApiException?) {
                            // API errors with code "15" are dropped here instead of reaching the
                            // base handler; every other code, and a null exception, still reaches
                            // super.
                            if(e?.code!="15"){
                            super.handleKsApiException(e)
                        }
                        }
                        override fun onNext(t: JsonArray) {
                            // The indicator is stopped first, while page still names the request
                            // that just finished.
                            finishRefreshing()
                            super.onNext(t)
                            // Page 1 replaces the list, later pages append. Example: a refresh
                            // returning 10 items followed by a load-more returning 5 leaves items
                            // holding 15.
                            if (page == 1) {
                                items.clear()
                            }
                            val gson = Gson()
                            var json = t.toString()
                            // The subclass token carries the generic list type that Gson needs to
                            // build RecommendAboutRunBean objects.
                            val teamList = gson.fromJson<ArrayList<RecommendAboutRunBean>>(json, ItemListTypeToken().type)
                            items.addAll(teamList)
                            // The empty view depends on the whole list, so an empty later page
                            // keeps the existing rows visible.
                            if (items.size == 0) {
                                findViewById<RelativeLayout>(R.id.rv_null).visibility = View.VISIBLE
                            } else {
                                findViewById<RelativeLayout>(R.id.rv_null).visibility = View.GONE
                            }

                            findViewById<RecyclerView>(R.id.center_run).adapter?.notifyDataSetChanged()
                        }
                    })

        } catch (e: Exception) {
            BuglyLog.e("TeamPkFragment", "getData", e)
        }
    }

    /**
     * Each of the four selectors closes the other three popups, then toggles its own: it opens
     * below the selector with a 5 pixel vertical offset, or closes if already open. Closing runs
     * that popup's dismiss listener, which clears the selector's selected state.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.lv_select1 -> {
                backgroundAlpha(0.5f)
                if (typePopup.popupWindow.isShowing) {
                    typePopup.popupWindow.dismiss()
                }
                if (distancePopup.popupWindow.isShowing) {
                    distancePopup.popupWindow.dismiss()
                }
                if (statePopup.popupWindow.isShowing) {
                    statePopup.popupWindow.dismiss()
                }
                if (!cityPopup.popupWindow.isShowing) {
                    findViewById<LinearLayout>(R.id.lv_select1).isSelected=true
                    cityPopup.popupWindow.showAsDropDown(findViewById(R.id.lv_select1), 0, 5)
                } else {
                    cityPopup.popupWindow.dismiss()
                }
            }
            R.id.lv_select2 -> {
                backgroundAlpha(0.5f)
                if (cityPopup.popupWindow.isShowing) {
                    cityPopup.popupWindow.dismiss()
                }
                if (distancePopup.popupWindow.isShowing) {
                    distancePopup.popupWindow.dismiss()
                }
                if (statePopup.popupWindow.isShowing) {
                    statePopup.popupWindow.dismiss()
                }
                if (!typePopup.popupWindow.isShowing) {
                    findViewById<LinearLayout>(R.id.lv_select2).isSelected=true
                    typePopup.popupWindow.showAsDropDown(findViewById(R.id.lv_select2), 0, 5)
                } else {
                    typePopup.popupWindow.dismiss()
                }
            }
            R.id.lv_select3 -> {
                backgroundAlpha(0.5f)
                if (cityPopup.popupWindow.isShowing) {
                    cityPopup.popupWindow.dismiss()
                }
                if (typePopup.popupWindow.isShowing) {
                    typePopup.popupWindow.dismiss()
                }
                if (statePopup.popupWindow.isShowing) {
                    statePopup.popupWindow.dismiss()
                }
                if (!distancePopup.popupWindow.isShowing) {
                    findViewById<LinearLayout>(R.id.lv_select3).isSelected=true
                    distancePopup.popupWindow.showAsDropDown(findViewById(R.id.lv_select3), 0, 5)
                } else {
                    distancePopup.popupWindow.dismiss()
                }
            }
            R.id.lv_select4 -> {
                backgroundAlpha(0.5f)
                if (cityPopup.popupWindow.isShowing) {
                    cityPopup.popupWindow.dismiss()
                }
                if (typePopup.popupWindow.isShowing) {
                    typePopup.popupWindow.dismiss()
                }
                if (distancePopup.popupWindow.isShowing) {
                    distancePopup.popupWindow.dismiss()
                }
                if (!statePopup.popupWindow.isShowing) {
                    findViewById<LinearLayout>(R.id.lv_select4).isSelected=true
                    statePopup.popupWindow.showAsDropDown(findViewById(R.id.lv_select4), 0, 5)
                } else {
                    statePopup.popupWindow.dismiss()
                }
            }
        }

    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this,false,false)
    }
    fun backgroundAlpha(bgAlpha: Float) {
    }
    /**
     * Looks the row's views up once per holder, so onBindViewHolder does not search for them on
     * every bind.
     */
    private class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var iv_bg: ImageView=itemView.findViewById(R.id.iv_bg)
        internal var tv_title: TextView=itemView.findViewById(R.id.tv_title)
        internal var tv_start: TextView=itemView.findViewById(R.id.tv_start)
        internal var type: TextView=itemView.findViewById(R.id.type)
        internal var tv_count: TextView=itemView.findViewById(R.id.tv_count)
        internal var tv_dist: TextView=itemView.findViewById(R.id.tv_dist)

    }
    /**
     * Inner class so openRunInfo can call the activity's startActivity.
     */
    inner class Adapter(private val context: Context, private val items: ArrayList<RecommendAboutRunBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        override fun getItemCount(): Int {
            return items.size
        }
        private fun openRunInfo(view: View, item:RecommendAboutRunBean) {
            // Passes the item's id as "str" and ks_id as "str2" to AboutRunInfoActivity.
            startActivity(Intent(this@RecommendAboutRunActivity, AboutRunInfoActivity::class.java)
                    .putExtra("str", item.id)
                    .putExtra("str2",item.ks_id))
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_recommend_run, parent, false)
            return RecommendViewHolder(view)

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates RecommendViewHolder.
            val holder1 = holder as RecommendViewHolder
            val item = items.get(position)
            holder1.tv_title.text=item.name+"—"+item.title
            holder1.tv_start.text=item.start
            var type:String=""
            // Maps type codes to strings: "1" to pk_type_1, "2" to pk_type_3, "3" to pk_type_4;
            // any other code leaves the label empty.
            when(item.type){
                "1"->{ type=context.getString(R.string.pk_type_1)}
                "2"->{ type=context.getString(R.string.pk_type_3)}
                "3"->{ type=context.getString(R.string.pk_type_4)}
            }
            holder1.type.text=type
            // team_pk_member is a format string filled with item.user.
            holder1.tv_count.text=context.getString(R.string.team_pk_member,item.user)
            // A distance of exactly "0" hides the field; visibility is set in both branches
            // because recycled rows keep the previous item's state.
            if(item.dist=="0"){
                holder1.tv_dist.visibility=View.GONE
            }else{
                holder1.tv_dist.visibility=View.VISIBLE
                val distance: Float =item.dist.toFloat()
                // Under 1000 the value prints in metres as a Float, so "350" shows as 350.0m; from
                // 1000 up it is divided by 1000 and passed to FormatUtils.numberFormat with 2, so
                // 1500 becomes 1.5 before formatting, followed by the kilometre unit.
                if (distance < 1000) {
                    holder1.tv_dist.text= "距离：$distance" + "m"

                } else if (distance >= 1000) {
                    holder1.tv_dist.text= "距离：" + FormatUtils.numberFormat(distance / 1000, 2) + "公里"

                }
            }
            GlideUtils.get().pkBg(context, item.avatar,holder1.iv_bg)
            // The listener is set again on every bind, so a recycled row opens the item now bound
            // to it.
            holder.itemView.setOnClickListener { view ->
                openRunInfo(view, item)
            }
        }
    }
}
