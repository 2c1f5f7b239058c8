/*
 * Shows a match's personal score ranking in a list whose header carries the match image, title and
 * a search box, and offers sharing through a popup. onCreate builds the share popup, reads the
 * Match extra, sets up the list and then requests the ranking. Each search edit stores the text in
 * searchKey and requests again; only a response whose key still equals searchKey replaces items,
 * and the adapter renders them. A scroll listener shows a sticky bar once the header has scrolled
 * past a threshold. Share-row clicks reach onClick, which maps the row to a platform name and
 * shares params built for that platform.
 */
package com.fenvavo.epk.pkact

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.MatchScoreRank
import com.fenvavo.epk.bean.RankBean
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.VipUtils
import com.fenvavo.epk.utils.EncryptUtils
import com.fenvavo.epk.utils.HashUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.viewCustom.adapter.HeaderAndFooterAdapter
import com.fenvavo.epk.viewCustom.glide.CircleImageView

import kotlinx.android.synthetic.main.a_pkpersonal.*

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/PkPersonalActivity")
class PkPersonalActivity : BaseActivity(), View.OnClickListener {

    override fun getContentView() = R.layout.a_pkpersonal

    /**
     * Share popup state, built once in showSharePopupMenu and read later by the toolbar share item
     * and by onClick; the !! uses elsewhere depend on that build having run first.
     */
    var popupsharedView: View? = null
    var popsharedTool: LinearLayout? = null
    var upAnim: TranslateAnimation? = null
    var popupsharedWindow: PopupWindow? = null

    /**
     * Read from the launching extras in onCreate before initView, because the header binding and
     * every ranking request read it.
     */
    lateinit var match: Match
    lateinit var adapter: Adapter<RankBean>
    /**
     * Backing list handed to the adapter, so the request callback mutates it in place and then
     * notifies the adapter rather than replacing it.
     */
    var items: ArrayList<RankBean> = ArrayList()
    /**
     * Current search text; each request captures it so a late response can be compared against it.
     */
    var searchKey = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the toolbar menu is set up in initView, because the share item's click
        // listener dereferences the popup window, tool view and animation created here.
        showSharePopupMenu()
        match = getExtraObj(Match::class.java) as Match
        // initView creates the adapter before loadScoreRank, because the response callback calls
        // adapter.notifyDataSetChanged on the lateinit field.
        initView()
        loadScoreRank()
    }

    private fun initView() {
        toolbar1.setNavigationOnClickListener { onBackPressed() }
        setupToolbarMenu(toolbar1)
        tvTitle.text = "个人积分排行榜"
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = Adapter(this, items)
        adapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.item_personal_list,null))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Kept per listener: the last measured offset and a threshold that is computed lazily.
            private var scrollYDistance = 0
            private var threshold: Int = 0

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollYDistance = this@PkPersonalActivity.getScrollYDistance()
                // Computed on the first scroll rather than in initView, once the toolbar has been
                // measured; a result of 0 is recomputed on the next scroll. Example: at 3 px per
                // dp, 180 dp is 540 px, and a 168 px toolbar gives 372.
                if (threshold == 0) {
                    threshold = EncryptUtils.getInstance().dip2px(this@PkPersonalActivity, 180f) - toolbar1.measuredHeight
                }

                // -1 means the first item has left the screen entirely, so the bar is shown then
                // as well as past the threshold.
                if (scrollYDistance >= threshold || scrollYDistance == -1) {
                    if (stickyRl.visibility == View.GONE) {
                        stickyRl.visibility = View.VISIBLE

                        // These settings are applied only on the GONE to VISIBLE transition, and
                        // hiding the bar does not reset them.
                        buttonBar.alpha = 1f

                        toolbar1.setBackgroundColor(Color.parseColor("#ffffff"))
                    }
                } else {
                    if (stickyRl.visibility == View.VISIBLE) {
                        stickyRl.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Scroll offset of the list while its first item is visible, -1 once the first item has scrolled out.
     */
    fun getScrollYDistance(): Int {
        // With the first item at position 0, position * height is 0, so the result is just minus
        // the item's top. Example: top -250 gives 250.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        return if (position == 0) {
            val firstVisibleChildView = layoutManager.findViewByPosition(position)
            if (firstVisibleChildView != null) position * firstVisibleChildView.height - firstVisibleChildView.top else 0
        } else {
            -1
        }
    }

    /**
     * The menu is fetched before inflateMenu; the items are looked up on that same Menu object
     * after inflation, so they are found. Both the edit and share items start hidden.
     */
    private fun setupToolbarMenu(toolbar: Toolbar) {
        val menu = toolbar.menu
        toolbar.inflateMenu(R.menu.menu_pkact_detail)
        menu.findItem(R.id.pkActEdit).isVisible = false
        menu.findItem(R.id.pkActShare).isVisible = false
        menu.findItem(R.id.pkActShare).setOnMenuItemClickListener {
            // The popup is created focusable, and that is switched off here before it is shown,
            // centred on the share_line view; the tool panel then plays the slide-up animation.
            popupsharedWindow!!.isFocusable = false
            popupsharedWindow!!.showAtLocation(findViewById<View>(R.id.share_line), Gravity.CENTER, 0, 0)
            popsharedTool!!.startAnimation(upAnim)
            true
        }
    }

    /**
     * Serves one header row followed by score rows taken from the list passed in; the type
     * parameter shadows the RankBean class name inside this class.
     */
    inner class Adapter<RankBean>(context: Context, list: ArrayList<com.fenvavo.epk.bean.RankBean>) : HeaderAndFooterAdapter<com.fenvavo.epk.bean.RankBean>(context, list) {

        /**
         * Header rows inflate item_personal_list again here, and score rows inflate
         * item_personal_score.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_personal_list, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_personal_score, parent, false)
            ScoreViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // The header shows the activity's match; its search box drives new ranking requests
            // through editWATHC.
            if (isHeaderView(position)) {
                val headerViewHolder = holder as Adapter<RankBean>.HeaderViewHolder
                val matchInfo = (getContext() as PkPersonalActivity).match
                if (matchInfo != null) {
                    GlideUtils.get().pkBg(context, matchInfo.avatar, headerViewHolder.headerImage)
                    headerViewHolder.titleText.text = matchInfo.title
                    // Removing before adding keeps a single registration when the header is
                    // rebound, so one edit triggers one request.
                    headerViewHolder.searchEdit.removeTextChangedListener(editWATHC)
                    headerViewHolder.searchEdit.addTextChangedListener(editWATHC)
                }
            } else if (!isHeaderView(position) && !isFooterView(position)) {
                val scoreViewHolder = holder as Adapter<RankBean>.ScoreViewHolder
                // Adapter positions count the header, so the list index is one less. Example: with
                // a header, position 1 maps to list index 0.
                val pos = if(haveHeaderView())position-1 else position
                val data = list[pos]
                // Parity uses the adapter position, header included. Example: with a header, the
                // first score row at position 1 is odd and gets color_16.
                if(position % 2 != 0){//奇数行
                    scoreViewHolder.itemLayout.setBackgroundColor(context.resources.getColor(R.color.color_16))
                }else{
                    scoreViewHolder.itemLayout.setBackgroundColor(context.resources.getColor(R.color.white))
                }
                scoreViewHolder.rankText.text = data.rate
                scoreViewHolder.nameText.text = data.user_name
                scoreViewHolder.groupText.text = data.group_name
                scoreViewHolder.scoreText.text = data.score
                scoreViewHolder.distText.text = data.dist

                //vip
                val vipImg = holder.itemView.findViewById<ImageView>(R.id.image_vip_photo)
                // A positive member_type shows the icon that VipUtils picks for that type;
                // otherwise the icon is hidden, which also clears a recycled row.
                if(data.member_type > 0){
                    vipImg.visibility = View.VISIBLE
                    vipImg.setImageResource(VipUtils.getVipIcon(data.member_type))
                }else{
                    holder.itemView.findViewById<View>(R.id.image_vip_photo).visibility = View.GONE
                }

                GlideUtils.get().pkBg(context, data.avatar, scoreViewHolder.photoView)
                // List index 0 is the first entry added in loadScoreRank, which is the current
                // user's row when the response carried one. It gets qinghua at 16, and every other
                // row is reset to color_15 at 13 so recycled views lose the highlight.
                if(pos ==0 ){
                    scoreViewHolder.rankText.setTextColor(context.resources.getColor(R.color.qinghua))
                    scoreViewHolder.nameText.setTextColor(context.resources.getColor(R.color.qinghua))
                    scoreViewHolder.groupText.setTextColor(context.resources.getColor(R.color.qinghua))
                    scoreViewHolder.scoreText.setTextColor(context.resources.getColor(R.color.qinghua))
                    scoreViewHolder.distText.setTextColor(context.resources.getColor(R.color.qinghua))
                    scoreViewHolder.rankText.textSize = 16f
                    scoreViewHolder.nameText.textSize = 16f
                    scoreViewHolder.groupText.textSize = 16f
                    scoreViewHolder.scoreText.textSize = 16f
                    scoreViewHolder.distText.textSize = 16f
                }else{
                    scoreViewHolder.rankText.setTextColor(context.resources.getColor(R.color.color_15))
                    scoreViewHolder.nameText.setTextColor(context.resources.getColor(R.color.color_15))
                    scoreViewHolder.groupText.setTextColor(context.resources.getColor(R.color.color_15))
                    scoreViewHolder.scoreText.setTextColor(context.resources.getColor(R.color.color_15))
                    scoreViewHolder.distText.setTextColor(context.resources.getColor(R.color.color_15))
                    scoreViewHolder.rankText.textSize = 13f
                    scoreViewHolder.nameText.textSize = 13f
                    scoreViewHolder.groupText.textSize = 13f
                    scoreViewHolder.scoreText.textSize = 13f
                    scoreViewHolder.distText.textSize = 13f
                }
            }
        }


        private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var headerImage: ImageView = itemView.findViewById(R.id.iv_image)
            internal var titleText: TextView = itemView.findViewById(R.id.tv_title)
            internal var searchEdit: EditText = itemView.findViewById(R.id.team_search)
        }

        private inner class ScoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var rankText: TextView //名次
            internal var nameText: TextView //姓名
            internal var photoView: ImageView //头像
            internal var groupText: TextView //组别
            internal var scoreText: TextView //积分
            internal var distText: TextView //里程
            internal var itemLayout: LinearLayout

            init {
                rankText = itemView.findViewById(R.id.Id)
                nameText = itemView.findViewById(R.id.name)
                photoView = itemView.findViewById<CircleImageView>(R.id.image_photo)
                groupText = itemView.findViewById(R.id.group)
                scoreText = itemView.findViewById(R.id.score)
                distText = itemView.findViewById(R.id.dis)
                itemLayout = itemView.findViewById(R.id.lv_itemview)
            }
        }
    }

    /**
     * Every text change stores the whole text as the new key and fires a request right away, so
     * typing "ab" sends one request for "a" and one for "ab".
     */
    var editWATHC: TextWatcher = object : TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            searchKey = s.toString()
            loadScoreRank()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    private fun showSharePopupMenu(){
        popupsharedView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, true)
        // Fills the screen, so touches outside the panel land on popup_root, whose click handler
        // dismisses the window.
        popupsharedWindow = PopupWindow(popupsharedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupsharedWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popsharedTool = popupsharedView!!.findViewById<View>(R.id.popup_share) as LinearLayout
        // Starts the panel 90 dp below its place and slides it up over 300 ms; fillAfter keeps it
        // at the end position once the animation finishes.
        upAnim = TranslateAnimation(0f, 0f, DensityUtils.dip2px(this, 90.0f).toFloat(), 0f)
        upAnim!!.fillAfter = true
        upAnim!!.duration = 300

        // The Weibo row is forced visible here, whatever the layout's default.
        popupsharedView!!.findViewById<View>(R.id.rl_share_weibo).visibility = View.VISIBLE

        popupsharedView!!.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_weibo).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.share_cancel).setOnClickListener(this)

        (popupsharedView!!.findViewById<View>(R.id.popup_root) as RelativeLayout).setOnClickListener { popupsharedWindow!!.dismiss() }
    }

    /**
     * Builds the same title, image and text for every platform; only the way the link is attached
     * depends on the platform.
     */
    private fun buildShareParams(platform: String):Platform.ShareParams{
        val intro = HashUtils.Substring("")
        val url = "http://share.sportsclub.example/match_share/" + ""

        val sp = Platform.ShareParams()
        sp.title = ""
        sp.imageData = BitmapFactory.decodeResource(resources, R.mipmap.shard_show)
        sp.text = intro
        // QQ takes the link as titleUrl, while the other platforms get it as url together with
        // shareType 4.
        if (platform == QQ.NAME) {
            sp.titleUrl = url
        } else {
            sp.shareType = 4
            sp.url = url
        }
        return sp
    }

    /**
     * Called for the four platform rows and the cancel button registered in showSharePopupMenu.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        // Only the four platform ids lead to a share; the cancel button dismisses the popup.
        if (id != null && id == R.id.share_cancel) {
            popupsharedWindow!!.dismiss()
            return
        }
        if (id != null && id == R.id.rl_share_qq ||
            id != null && id == R.id.rl_share_wechat ||
            id != null && id == R.id.rl_share_weibo ||
            id != null && id == R.id.rl_share_wechat_moments) {
            shareToPlatform(v!!)
        }

    }

    private fun shareToPlatform(view:View){
        val platformName: String
        // Anything other than the QQ, WeChat or Weibo rows falls through to WeChat Moments, which
        // onClick limits to the moments row.
        if (view.id == R.id.rl_share_qq) {
            platformName = QQ.NAME
        } else if (view.id == R.id.rl_share_wechat) {
            platformName = Wechat.NAME
        } else if (view.id == R.id.rl_share_weibo) {
            platformName = SinaWeibo.NAME
        } else {
            platformName = WechatMoments.NAME
        }
        if (TextUtils.isEmpty(platformName)) {
            return
        }
        // Looks up the platform by name through ShareSDKUtils and shares the params built for that
        // same name.
        val platform = ShareSDKUtils.getSharePlatform(this, platformName)
        platform.share(buildShareParams(platformName))
    }

    private fun loadScoreRank() {
        // Captured at send time so onNext can compare it with the key current when the response
        // arrives. Example: a reply for "a" that lands after the text became "ab" is ignored.
        val requestKey = searchKey
        ApiManager.getInstance().matchScoreRank(match.matchid,requestKey)
            .subscribe(object : BaseNetSubscriber<JSONObject>(this) {
                override fun onNext(jsonObject: JSONObject?) {
                    super.onNext(jsonObject)
                    // A response for a key that is no longer current is dropped.
                    if (requestKey != searchKey) {
                        return
                    }
                    // Parsed with Gson through ScoreRankTypeToken after the fastjson object is
                    // turned back into a string.
                    val tScoreRank = Gson().fromJson<MatchScoreRank>(jsonObject.toString(),ScoreRankTypeToken().type) as MatchScoreRank
                    items.clear()
                    // The user's own row is added first only when the response has a user with a
                    // non-empty ks_id, so it sits at list index 0 ahead of the ranked list.
                    val rankBean = RankBean()
                    if (tScoreRank.user != null && !tScoreRank.user.ks_id.equals("")) {
                        rankBean.avatar = tScoreRank.user.avatar
                        rankBean.score = tScoreRank.user.score
                        rankBean.dist = tScoreRank.user.dist
                        rankBean.ks_id = tScoreRank.user.ks_id
                        rankBean.group_name = tScoreRank.user.group_name
                        rankBean.rate = tScoreRank.user.rate
                        rankBean.user_name = tScoreRank.user.user_name
                        items.add(rankBean)
                    }
                    items.addAll(tScoreRank.list)
                    // One full refresh for the rebuilt list; the header row is rebound as well.
                    adapter.notifyDataSetChanged()
                }
            })
    }

}
