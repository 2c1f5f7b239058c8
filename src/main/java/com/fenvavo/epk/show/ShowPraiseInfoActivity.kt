/*
 * Shows one thank-you article. onCreate reads the article and team ids from the intent, wires the
 * back button, the more button and the recycler, then getData fetches the detail. setData takes
 * every response and fills in the avatars, names, tags, praise rows, likers and like state, and it
 * also rebuilds the popup menu, so the more button does nothing until the first load. Liking flips
 * the state on screen, then article_likes sends it and reloads. The popup offers delete to the
 * author, through a team picker that returns on request code 1010, and offers block and report to
 * everyone else; delete and block both post IdHolder("1") on RxBus and close the screen.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.FavortItem
import com.fenvavo.epk.bean.ShowArticleDetail
import com.fenvavo.epk.bean.TeamChoice
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.LikeCountHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.StatusBarUtils
import com.fenvavo.epk.utils.StringUtils
import com.fenvavo.epk.view.PraiseListView
import com.fenvavo.epk.view.WordGroupView
import com.fenvavo.epk.view.flow.FlowLayout
import com.fenvavo.epk.view.flow.TagAdapter
import com.fenvavo.epk.view.flow.TagFlowLayout
import com.fenvavo.epk.view.praise.PraiseButton
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import java.util.Random

@com.alibaba.android.arouter.facade.annotation.Route(path = "/show/ShowPraiseInfoActivity")
class ShowPraiseInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Inflater for the tag chips, set in onCreate; setupTagFlow force-unwraps it, so tags must not
     * be drawn before onCreate has run.
     */
    var mInflater: LayoutInflater? = null
    /**
     * Article from the latest detail response; it stays null until the first load, and
     * initPopupWindow, blockUser and the row binding all unwrap it with !!.
     */
    var userinfo: ShowArticleDetail.ArticleBean? = null
    /**
     * Created again by initPopupWindow on every setData call; the more-button handler checks
     * isInitialized before using it.
     */
    private lateinit var popupWindow: PopupWindow
    private lateinit var popupView: View
    private lateinit var popTool: LinearLayout
    private lateinit var upAnim: TranslateAnimation
    /**
     * Passed to RunnerActivity when a liker is tapped; onCreate sets it to "1" when the intent has
     * no in_team extra, so it is never null after that.
     */
    private var inTeam: String? = null

    /**
     * Reports the article by its id; on success it shows a toast and closes the popup. It runs
     * only after the report confirmation dialog.
     */
    private fun reportArticle3() {
        ApiManager.getInstance().reportArticle(articleId.toString())
            .subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
                override fun onNext(`object`: JSONObject?) {
                    super.onNext(`object`)
                    toast.ToastUtils.show("举报成功")
                    popupWindow.dismiss()
                }
            })
    }

    /**
     * Tag words taken from the article content; the same list instance is handed to WordGroupView
     * and TagAdapter, so setData clears and refills it rather than replacing it.
     */
    var seleceditems = ArrayList<String>()
    /**
     * Backing list of the recycler Adapter, shared by reference; setData clears and refills it,
     * then calls notifyDataSetChanged.
     */
    var praise_list = ArrayList<ShowArticleDetail.Praise>()

    //显示标签
    private fun setupTagFlow() {
        // The same words are shown twice: as a word group here, and as chips in the flow layout
        // below.
        val lableView: WordGroupView = findViewById(R.id.lableView)
        lableView.setWords(seleceditems)


        val tagFlowLayout: TagFlowLayout = findViewById(R.id.flowlayout)
        tagFlowLayout.setAdapter(object : TagAdapter<String>(seleceditems) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val inflater = mInflater!!
                val view = inflater.inflate(
                    R.layout.item_showinfo,
                    findViewById<TagFlowLayout>(R.id.flowlayout),
                    false
                ) as View
                val tv = view.findViewById<View>(R.id.mark_name) as TextView
                // nextInt(9) yields 0 to 8, and each value maps to one of the nine chip
                // backgrounds, so every chip gets a background, picked again each time the adapter
                // builds the view.
                val shuzi = Random().nextInt(9)
                when (shuzi) {
                    0 -> tv.background = resources.getDrawable(R.drawable.show_mark_1)
                    1 -> tv.background = resources.getDrawable(R.drawable.show_mark_2)
                    2 -> tv.background = resources.getDrawable(R.drawable.show_mark_3)
                    3 -> tv.background = resources.getDrawable(R.drawable.show_mark_4)
                    4 -> tv.background = resources.getDrawable(R.drawable.show_mark_5)
                    5 -> tv.background = resources.getDrawable(R.drawable.show_mark_6)
                    6 -> tv.background = resources.getDrawable(R.drawable.show_mark_7)
                    7 -> tv.background = resources.getDrawable(R.drawable.show_mark_8)
                    8 -> tv.background = resources.getDrawable(R.drawable.show_mark_9)
                }
                tv.text = s
                tv.setTextColor(resources.getColor(R.color.white))
                tv.text = s
                return view
            }
        })
    }

    /**
     * articleId and teamId are overwritten from the intent in onCreate; teamIds stays "0" until
     * the team picker result fills it before a delete.
     */
    private var articleId: String = "0"
    private var teamId: String = "0"
    private var teamIds = "0"


    /**
     * Filters the article's author by ks_id; on success it posts a refresh event and closes this
     * screen.
     */
    private fun blockUser() {
        ApiManager.getInstance().setfilter(userinfo!!.ks_id)
            .subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
                override fun onNext(`object`: JSONObject?) {
                    super.onNext(`object`)
                    RxBus.getDefault().post(IdHolder("1"));//通知刷新界面
                    AppManager.getAppManager().finishActivity()
                }
            })
    }

    //初始化popupwindown
    private fun initPopupWindow() {
        val mInflater = LayoutInflater.from(this)
        popupView = mInflater.inflate(R.layout.popupwindow_more, null, true)
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popTool = popupView.findViewById(R.id.popup_share)
        // The toolbar starts 90dp below its resting place and slides up over 300 ms; fillAfter
        // keeps it at the end position.
        val height = DensityUtils.dip2px(this, 90f).toFloat()
        upAnim = TranslateAnimation(0f, 0f, height, 0f)
        upAnim.fillAfter = true
        upAnim.duration = 300
        popupView.findViewById<View>(R.id.rl_shanchu).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_pingbi).setOnClickListener(this)
        popupView.findViewById<View>(R.id.rl_jubao).setOnClickListener(this)
        // The article's author sees only delete; any other user sees only block and report.
        if (userinfo!!.ks_id == EpkApp.get().authAccount!!.ksid) {
            popupView.findViewById<View>(R.id.rl_pingbi).visibility = View.GONE
            popupView.findViewById<View>(R.id.rl_jubao).visibility = View.GONE
        } else {
            popupView.findViewById<View>(R.id.rl_shanchu).visibility = View.GONE
        }
        popupView.findViewById<View>(R.id.tool_cancel1).setOnClickListener(this)
        // The root fills the window, so a tap outside the toolbar closes the menu.
        popupView.findViewById<RelativeLayout>(R.id.popup_more_root)
            .setOnClickListener {
                popupWindow.dismiss()
            }
    }

    //获取数据
    private fun getData() {
        // Called from onCreate and after every like toggle; each response redraws the whole screen
        // through setData.
        ApiManager.getInstance().getshowArticleDetail(articleId.toString(), teamId).subscribe(object : ProgressNetSubscriber<ShowArticleDetail>(this) {
            override fun onNext(bean: ShowArticleDetail) {
                super.onNext(bean)
                logging.Logger2.e(com.alibaba.fastjson.JSON.toJSON(bean))
                setData(bean)
            }
        })
    }

    /**
     * Likers shown by PraiseListView, refilled in setData; the back button sends its size back to
     * the previous screen.
     */
    private val favortItems: MutableList<FavortItem> =
        ArrayList()

    private fun initPraiseList() {
        val praiseListView = findViewById<PraiseListView>(R.id.praiseListView)
        praiseListView.setDatas(favortItems)
        //设置列表项点击监听
        praiseListView.setOnItemClickListener { position ->
            if (!(favortItems[position].ks_id == EpkApp.get().authAccount!!.ksid)) {
                startRouterWithObj("/my/RunnerActivity", favortItems[position].ks_id, inTeam!!)
            }
        }
    }

    private fun deleteArticle() {
        // Deletes the article from the teams held in teamIds; on success it posts a refresh event
        // and closes the screen.
        ApiManager.getInstance().delShowArticle(articleId.toString(), teamIds).subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
            override fun onNext(`object`: JSONObject?) {
                super.onNext(`object`)
                RxBus.getDefault().post(IdHolder("1"));//通知刷新界面
                AppManager.getAppManager().finishActivity()
            }
        })
    }

    /**
     * Sends the like toggle for this article; on success it reloads the detail so the likers match
     * the server, then shows a toast.
     */
    fun article_likes() {
        ApiManager.getInstance().article_likes(articleId, teamId).subscribe(object : BaseNetSubscriber<JSONObject?>(this) {
            override fun onNext(`object`: JSONObject?) {
                super.onNext(`object`)
                getData()
                toast.ToastUtils.show("操作成功")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1010 is the request code used when the delete item opens TeamChoiceActivity.
        if (resultCode == RESULT_OK && requestCode == 1010) {
            val stringExtra = data!!.getStringExtra("mTeamChoice")
            val mTeamChoice = com.alibaba.fastjson.JSON.parseObject(stringExtra, TeamChoice::class.java)
            val team = mTeamChoice.team
            team?.let {
                // The chosen team list is joined into one string and kept in teamIds for
                // deleteArticle, and the delete runs only after the user confirms; if the result
                // has no team list, nothing happens.
                val list1 = StringUtils.ListToString(it)
                teamIds = list1
                AlertDialog.Builder(this)
                    .setMessage("您确定要删除?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ -> deleteArticle() }
                    .setCancelable(false)
                    .show()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_shanchu -> {
                // The picker opens with the current teamId preselected, and its result comes back
                // through onActivityResult.
                val mTeamChoice = TeamChoice()
                mTeamChoice.team.add(teamId)
                startRouterWithObj("/show/TeamChoiceActivity", mTeamChoice, articleId, this, 1010)
            }
            R.id.rl_pingbi ->                // 1.屏蔽
                AlertDialog.Builder(this)
                    .setMessage("要屏蔽此人吗?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定"
                    ) { _, _ -> blockUser() }
                    .setCancelable(false)
                    .show()
            R.id.rl_jubao ->                // 2.举报
                AlertDialog.Builder(this)
                    .setMessage("要举报此人吗?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定"
                    ) { _, _ -> reportArticle3() }
                    .setCancelable(false)
                    .show()
            R.id.tool_cancel1 -> popupWindow.dismiss()
        }
    }

    override fun getContentView(): Int {
        return R.layout.a_praiseinfo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A string template turns a missing extra into the text "null" rather than a Kotlin null.
        articleId ="${intent.getStringExtra("article_id")}"
        teamId = "${intent.getStringExtra("team_id")}"
        inTeam = intent.getStringExtra("in_team")?:"1"
        mInflater = LayoutInflater.from(this)
        // The screen visit is recorded only when the intent carries a uid.
        intent.getStringExtra("uid")?.let { DeviceAppUtils.recordCardScreen(it) }
        // Back posts the liker count and like state before closing, so the previous screen can
        // update; before the first load it sends 0 and false.
        ClickUtils.setOnClickListeners(


            { v: View? ->

                RxBus.getDefault().post(
                    LikeCountHolder(
                        favortItems.size,
                        userinfo?.isIs_like ?: false
                    )
                )
                AppManager.getAppManager().finishActivity()
            }, findViewById<LinearLayout>(R.id.iv_return)
        )
        findViewById<LinearLayout>(R.id.iv_more).setOnClickListener {
            // Tapping before the first response has arrived does nothing, because the popup is
            // built only in setData.
            if (!::popupWindow.isInitialized) return@setOnClickListener
            popupWindow.isFocusable = false
            popupWindow.showAtLocation(
                findViewById<View>(R.id.tv_delete),
                Gravity.CENTER,
                0,
                0
            )
            popTool.startAnimation(upAnim)
        }

        //配置RecyclerView
        findViewById<RecyclerView>(R.id.rc_list).layoutManager = LinearLayoutManager(this)
        // The adapter holds praise_list by reference, so later refills show up once
        // notifyDataSetChanged is called.
        findViewById<RecyclerView>(R.id.rc_list).adapter = Adapter(this, praise_list)
        findViewById<RecyclerView>(R.id.rc_list).adapter?.notifyDataSetChanged()
        //获取数据
        getData()
    }

    //获取并且显示数据
    @SuppressLint("SetTextI18n")
    fun setData(bean: ShowArticleDetail) {
        // userinfo must be stored before initPopupWindow, because its owner check reads userinfo.
        userinfo = bean.article
        initPopupWindow()
        //我的tx
        GlideUtils.get().pkcrl(this, userinfo!!.user_avatar, findViewById<CircleImageView>(R.id.avatar_me))
        //被感谢人头像
        GlideUtils.get().pkcrl(this, userinfo!!.thank_user.avatar, findViewById<CircleImageView>(R.id.avatar_others))
        //myNick
        findViewById<TextView>(R.id.name_me).text = userinfo!!.user_name
        //被感谢人昵称
        findViewById<TextView>(R.id.name_other).text = bean.article.thank_user.nickname


        //标签
        val content = bean.article.content
        // For example, "kind,brave" gives two tags; empty content gives one empty tag, since split
        // returns a single empty string.
        val split = content.split(",")
        seleceditems.clear()
        for (s in split) {
            seleceditems.add(s)
        }
        setupTagFlow()
        //list
        praise_list.clear()
        praise_list.addAll(bean.praise_list)
        findViewById<RecyclerView>(R.id.rc_list).adapter?.notifyDataSetChanged()
        //点赞的人
        favortItems.clear()
        // Each liker is turned into a FavortItem that keeps only the id and the name.
        for (i in bean.article.like_list) {
            val mFavortItem = FavortItem(i.ks_id, i.user_name)
            favortItems.add(mFavortItem)
        }
        initPraiseList()
        //浏览条数
        findViewById<TextView>(R.id.tv_open).text = "浏览" + bean.article.read_count + "次"
        //点赞

        if (bean.article.isIs_like) {
            findViewById<TextView>(R.id.tv_dianzan).setTextColor(resources.getColor(R.color.praise))
        } else {
            findViewById<TextView>(R.id.tv_dianzan).setTextColor(resources.getColor(R.color.color_21))
        }
        findViewById<PraiseButton>(R.id.iv_dianzan).setLiked(bean.article.isIs_like)
        // The listener captures this bean. A tap plays the animation, flips isIs_like, recolors
        // the label at once and then sends the request; the reload replaces the bean and sets the
        // listener again.
        findViewById<LinearLayout>(R.id.lv_dianzan).setOnClickListener(View.OnClickListener {
            findViewById<PraiseButton>(R.id.iv_dianzan).openanimator()
            if (bean.article.isIs_like) {
                bean.article.isIs_like = false
            } else {
                bean.article.isIs_like = true
            }
            if (bean.article.isIs_like) {
                findViewById<TextView>(R.id.tv_dianzan).setTextColor(resources.getColor(R.color.praise))
            } else {
                findViewById<TextView>(R.id.tv_dianzan).setTextColor(resources.getColor(R.color.color_21))
            }
            article_likes()
        })
    }

    override fun updateStatusBar() {
        StatusBarUtils.setColor(this, resources.getColor(R.color.white))
    }

    inner class Adapter(
        private val context: Context,
        private var items: ArrayList<ShowArticleDetail.Praise>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // onCreateViewHolder only ever makes PraiseViewHolder, so this cast holds.
            val myHandler = holder as PraiseViewHolder
            val s = items[i]
            //点赞人
            myHandler.tv_name.text = s.name
            //姓名
            myHandler.tv_username.text = userinfo!!.thank_user.nickname
            //内容
            myHandler.tv_context.text = "“" + s.content + "”"
            // The name opens the profile for the item's ks_id; the username opens the profile for
            // its user_id.
            myHandler.tv_name.setOnClickListener { startRouterWithObj("/my/RunnerActivity", s.ks_id, "1") }
            myHandler.tv_username.setOnClickListener {
                startRouterWithObj(
                    "/my/RunnerActivity", s.user_id,
                    "1                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                     "
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_praisel, parent, false)
            return PraiseViewHolder(view)
        }
    }

    /**
     * Keeps the three text views found once per row, so binding does not look them up again.
     */
    private class PraiseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal var tv_name: TextView = itemView.findViewById(R.id.tv_name)
        internal var tv_username: TextView
        internal var tv_context: TextView

        init {
            tv_username = itemView.findViewById(R.id.tv_username)
            tv_context = itemView.findViewById(R.id.tv_context)
        }
    }
}
