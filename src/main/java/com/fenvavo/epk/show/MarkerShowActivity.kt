/*
 * Lets the user pick up to five tags and post them as praise to another user. onCreate reads that
 * user from the intent, shows both users' avatars and nicknames, and fetches the tag list through
 * getData. getData rebuilds UnSeleceditems from the server list, carries over the selection and
 * color of names already in Seleceditems, and appends a custom-tag entry at the end.
 * refreshUnselectedTags and refreshSelectedTags redraw the two tag grids from those lists, and
 * both read the isClick and color fields of ShowMarker. Custom tags come back through
 * onActivityResult, and the menu button joins the selected names and sends them with PushMark.
 */
package com.fenvavo.epk.show

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.PraiseBean
import com.fenvavo.epk.bean.ShowMarker
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.IdHolder
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.view.flow.FlowLayout
import com.fenvavo.epk.view.flow.TagAdapter
import com.fenvavo.epk.view.flow.TagFlowLayout

import java.util.Random

import kotlinx.android.synthetic.main.a_marker.*

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Registered as an ARouter route, so other screens open this one by this path string rather than
 * by class.
 */
@Route(path = "/team/MarkerShowActivity")
class MarkerShowActivity() : BaseActivity() {
    /**
     * Set in loadUserInfo from the intent extra and read by PushMark for ks_id, so it must be
     * initialized before the menu button is used.
     */
    lateinit var other_userinfo: KSUserInfo
    var mInflater: LayoutInflater? = null
    var mPraiseBean: PraiseBean? = null
    /**
     * The custom-tag entry is kept as the last element, and new custom tags are inserted just
     * before it; isClick marks the entries whose name is also in Seleceditems.
     */
    var UnSeleceditems = ArrayList<ShowMarker>() //存放所有标签
    /**
     * The click handler and onActivityResult keep this at five entries or fewer, and its order is
     * the order of names in the posted string.
     */
    var Seleceditems = ArrayList<ShowMarker>()//存放当前选中标签
    var teamid = "" //队伍id
    var goPath =""
    /**
     * Indexed by ShowMarker.color, which runs 0..8, so color 3 selects show_mark_4; a color
     * outside that range would throw here.
     */
    var mMipmapi = arrayOf(
            R.drawable.show_mark_1,
            R.drawable.show_mark_2,
            R.drawable.show_mark_3,
            R.drawable.show_mark_4,
            R.drawable.show_mark_5,
            R.drawable.show_mark_6,
            R.drawable.show_mark_7,
            R.drawable.show_mark_8,
            R.drawable.show_mark_9
    )


    override fun getContentView(): Int {
        return R.layout.a_marker
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("内容")

        mInflater = LayoutInflater.from(this) //标签部分
        // Runs before any tag can be chosen, so other_userinfo is set before PushMark can need it.
        loadUserInfo() // 加载 我和他 的 头像和昵称
        getData()

        // Refetching keeps the current choices, because getData matches the new list by name
        // against Seleceditems.
        lv_change.setOnClickListener { getData() }

    }

    /**
     * 已选标签
     */
    private fun refreshSelectedTags() {
        // A new adapter is installed on every change instead of notifying the old one; each chip
        // uses its stored color, so it matches its chip in the other grid.
        flowlayout.adapter = object : TagAdapter<ShowMarker>(Seleceditems) {
            override fun getView(parent: FlowLayout, position: Int, demoShowLabelBean: ShowMarker): View {
                val v = mInflater!!.inflate(R.layout.item_label_selected, flowlayout, false)
                val mark_name = v.findViewById<TextView>(R.id.mark_name) //内容

                mark_name.setBackground(resources.getDrawable(mMipmapi[demoShowLabelBean.color]))
                mark_name.text = demoShowLabelBean.name
                mark_name.setTextColor(resources.getColor(R.color.white))

                mark_name.setOnClickListener {
                    //删除已经添加的
                    Seleceditems.remove(demoShowLabelBean)
                    refreshSelectedTags() //刷新已选标签

                    //将未选标签同步
                    for (i in 0 until UnSeleceditems.size) {
                        // The match is by name because getData builds new ShowMarker objects, so
                        // the selected instance may not be the same object as the one in
                        // UnSeleceditems.
                        if (demoShowLabelBean.name.equals(UnSeleceditems.get(i).name)) {
                            // The entry to clear is the one whose name matched at position i.
                            UnSeleceditems.get(i).isClick = false
                        }
                    }
                    refreshUnselectedTags()

                }


                return v


            }
        }
    }

    /**
     * 刷新未选标签
     */
    private fun refreshUnselectedTags() {
        // Each call installs a new adapter over UnSeleceditems; selected entries get white text on
        // their colored drawable, and unselected ones get colored text on the show_mark_gay
        // background.
        unflowlayout.adapter = object : TagAdapter<ShowMarker>(UnSeleceditems) {
            override fun getView(parent: FlowLayout, position: Int, demoShowLabelBean: ShowMarker): View {
                val v = mInflater!!.inflate(R.layout.item_label_selected, unflowlayout, false)
                val mark_name = v.findViewById<TextView>(R.id.mark_name)
                val iv_remove = v.findViewById<ImageView>(R.id.iv_remove)
                val random = Random()
                var randm: Int
                if (demoShowLabelBean.isClick) {
                    randm = demoShowLabelBean.color
                } else {
                    // nextInt(9) gives 0..8, one per branch below. The color is drawn again on
                    // every getView call, so an unselected tag may change color each time the list
                    // is redrawn.
                    randm = random.nextInt(9)
                }

                // Each branch stores randm back into color and uses drawable and text color number
                // randm+1; for example, randm 4 gives color 4, show_mark_5 and R.color.mark_5.
                when (randm) {
                    0 -> {
                        demoShowLabelBean.color = 0
                        if (demoShowLabelBean.isClick) {
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_1))
                        } else {
                            mark_name.setTextColor(resources.getColor(R.color.mark_1))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                        }
                    }
                    1 -> {
                        demoShowLabelBean.color = 1
                        if (demoShowLabelBean.isClick) {
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_2))
                        } else {
                            mark_name.setTextColor(resources.getColor(R.color.mark_2))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                        }

                    }
                    2 -> {
                        demoShowLabelBean.color = 2
                        if (demoShowLabelBean.isClick) {
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_3))
                        } else {
                            mark_name.setTextColor(resources.getColor(R.color.mark_3))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                        }

                    }
                    3 -> {
                        demoShowLabelBean.color = 3
                        if (demoShowLabelBean.isClick) {
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_4))
                        } else {
                            mark_name.setTextColor(resources.getColor(R.color.mark_4))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                        }

                    }
                    4 -> {
                        demoShowLabelBean.color = 4
                        if (demoShowLabelBean.isClick) {
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_5))
                        } else {
                            mark_name.setTextColor(resources.getColor(R.color.mark_5))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                        }

                    }
                    5 -> {
                        demoShowLabelBean.color = 5
                        if (demoShowLabelBean.isClick) {
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_6))
                        } else {
                            mark_name.setTextColor(resources.getColor(R.color.mark_6))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                        }

                    }
                    6 -> {
                        demoShowLabelBean.color = 6
                        if (demoShowLabelBean.isClick) {
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_7))
                        } else {
                            mark_name.setTextColor(resources.getColor(R.color.mark_7))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                        }

                    }
                    7 -> {
                        demoShowLabelBean.color = 7
                        if (demoShowLabelBean.isClick) {
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_8))
                        } else {
                            mark_name.setTextColor(resources.getColor(R.color.mark_8))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                        }

                    }
                    8 -> {
                        demoShowLabelBean.color = 8
                        if (demoShowLabelBean.isClick) {
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_9))
                        } else {
                            mark_name.setTextColor(resources.getColor(R.color.mark_9))
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                        }

                    }
                }

                // The custom-tag entry gets black text, which overrides the text color set by the
                // branch above.
                if (demoShowLabelBean.getName().equals("+自定义标签")) {
                    mark_name.setTextColor(resources.getColor(R.color.black))
                }
                mark_name.setText(demoShowLabelBean.getName())
                // The remove icon stays hidden in this grid; a tag is removed by tapping it in the
                // selected grid.
                iv_remove.visibility = View.GONE
                mark_name.setOnClickListener {
                    if (demoShowLabelBean.isClick) {
                        ToastUtils.show("标签已添加")
                    } else {

                        //如果是自定义标签
                        if (demoShowLabelBean.getName().equals("+自定义标签")) {
                            // Request code 1010 is the code that onActivityResult checks to pick
                            // up the typed tag.
                            startRouterWithCode("/team/CustomMarkerActivity", this@MarkerShowActivity, 1010)
                        } else {
                            // The cap is checked before any state changes, so a sixth tap leaves
                            // both lists as they are.
                            if (Seleceditems.size >= 5) {
                                ToastUtils.show("最多添加5个标签")
                                return@setOnClickListener
                            }

                            // This flags the same instance that UnSeleceditems holds, and color
                            // was already set by the when above, so the selected chip keeps the
                            // color this one showed; the unselected grid is not redrawn, and this
                            // view is restyled in place instead.
                            demoShowLabelBean.isClick = true
                            Seleceditems.add(demoShowLabelBean)
                            mark_name.setBackground(resources.getDrawable(R.drawable.show_mark_gay))
                            mark_name.setTextColor(resources.getColor(R.color.white))
                            mark_name.setBackground(resources.getDrawable(mMipmapi[demoShowLabelBean.color]))
                            refreshSelectedTags()
                        }
                    }
                }


                return v


            }
        }
    }


    /**
     * 加载 我和他 的 头像和昵称
     */
    private fun loadUserInfo() {

        // The non-null cast throws if getExtraObj returns null or another type.
        other_userinfo = this.getExtraObj(KSUserInfo::class.java) as KSUserInfo
        // For a nullable String, toString gives the text "null" when the extra is absent, so
        // teamid is never null.
        teamid = intent.getStringExtra("str1").toString()
        goPath = intent.getStringExtra("goPath").toString()

        val userInfo = EpkApp.get().userInfo

        GlideUtils.get().pkcrl(this, userInfo.avatar, avatar_me);
        GlideUtils.get().pkcrl(this, other_userinfo.avatar, avatar_others);

        name_me.text = userInfo.nickname
        name_other.text = other_userinfo.nickname

        // The message quotes the current user's nickname, says they praised the other user, and
        // points to the show area; it is stored with the avatars, nicknames and teamid in
        // mPraiseBean.
        val s2 = "“" + EpkApp.get().userInfo.nickname + "”夸赞了" + (other_userinfo.nickname + "，到秀场中可以看到哦。")
        mPraiseBean = PraiseBean(userInfo.avatar, other_userinfo.avatar, userInfo.nickname, other_userinfo.nickname, "1202", s2, teamid)

    }

    /**
     * On success it shows a toast, posts IdHolder("1") on RxBus for other listeners, and finishes
     * the current activity through AppManager.
     */
    fun  PushMark(str:String){
        ApiManager.getInstance().Pushmark(other_userinfo.ks_id,str).subscribe(object :
            BaseNetSubscriber<JSONObject>(this) {
            override fun onNext(entiry: JSONObject) {
                super.onNext(entiry)

                ToastUtils.show("夸赞成功请到秀场查看")
                RxBus.getDefault().post(IdHolder("1"))
                AppManager.getAppManager().finishActivity()
            }
        })
    }


     fun  getData() {


        ApiManager.getInstance().getTags().subscribe(object :
            BaseNetSubscriber<JsonArray>(this) {
            // The JSON array is converted to text and parsed by Gson into ShowMarker objects, and
            // only each name is used afterwards.
            override fun onNext(entiry: JsonArray) {
                super.onNext(entiry)
                var list =
                    Gson().fromJson<List<ShowMarker>>(
                        entiry.toString(),
                        object : TypeToken<List<ShowMarker?>?>() {}.type
                    )


                // Clearing first makes a refetch replace the grid rather than append to it.
                UnSeleceditems.clear()
                for (i in 0 until list.size) {
                    val marker = ShowMarker(i, list.get(i).name, false)

                    // A selected name restores both the selection and the color; for example, a
                    // selected "X" with color 2 yields a new marker with isClick true and color 2,
                    // drawn with show_mark_3.
                    for (j in 0 until Seleceditems.size) {
                        if (marker.name.equals(Seleceditems.get(j).name)) {
                            marker.isClick = true
                            marker.color = Seleceditems.get(j).color
                        }

                    }
                    AppLogger.e(marker.toString())
                    UnSeleceditems.add(marker)
                }

                // The index is computed before the add, so with 10 server tags the custom entry
                // gets index 9.
                UnSeleceditems.add(ShowMarker(UnSeleceditems.size - 1, "+自定义标签", false))
                refreshUnselectedTags()

            }
        })
    }

    override fun getSingleMenuTitle(): String {
        return "确定"
    }

    override fun singleOptionMenuSelected() {


        // With no selection nothing is sent; otherwise ["A","B","C"] becomes "A,B,C".
        if (Seleceditems.size==0){
            ToastUtils.show("请选择标签")
            return
        }
        var msg = ""
        for (i in 0 until Seleceditems.size) {
            // Only the last name gets no comma, so the string has no trailing separator.
            if (i == Seleceditems.size - 1) {
                msg = msg + Seleceditems[i].name
            } else {
                msg = msg + Seleceditems[i].name + ","
            }
        }
        PushMark(msg)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 1010 is handled; data!! throws if the result
        // carries no intent.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            var result = data!!.getStringExtra("mark") //自定义标签内容
            var ishas_uns = false
            var ishas_se = false
            // These are the defaults for a brand-new tag: the typed text, a random color 0..8, and
            // the index of the current last entry.
            var temindggs = result
            var temcolor = Random().nextInt(9)
            var temindex = UnSeleceditems.size - 1
            // There is no break, so if several entries match, the fields of the last match are
            // reused.
            for (sm in UnSeleceditems) {
                if (result.equals(sm.name)) {
                    ishas_uns = true
                    temindex = sm.indext
                    temindggs = sm.name
                    temcolor = sm.color
                    // An entry that was already selected stays selected; otherwise it is flagged
                    // only if fewer than five are chosen. The object that goes into Seleceditems
                    // below is the new marker, not this one.
                    sm.isClick = sm.isClick || Seleceditems.size < 5 //如果没达到上限就选中
                }
            }

            for (sm in Seleceditems) {
                if (result.equals(sm.name)) {
                    ishas_se = true
                }
            }

            val marker = ShowMarker()
            marker.color = temcolor
            marker.isClick = if (Seleceditems.size < 5) true else false
            marker.name = temindggs
            marker.indext = temindex
            // A name found in neither list is inserted before the custom entry, so [A, B, +]
            // becomes [A, B, new, +].
            if (!ishas_uns && !ishas_se) {
                UnSeleceditems.add(UnSeleceditems.size - 1, marker) //添加到自定义标签之前
            }

            // The tag is added to the selection only when it isn't there yet and fewer than five
            // are chosen.
            if (!ishas_se) {
                if (Seleceditems.size < 5) {
                    Seleceditems.add(marker)
                }
            }

            refreshUnselectedTags()
            // With five already selected and a new name, marker.isClick is false. The tag is still
            // put into the grid, unselected, and the toast is shown instead of a redraw of the
            // selected grid.
            if (ishas_se || marker.isClick) {
                refreshSelectedTags()
            } else {
                ToastUtils.show("最多添加5个标签")
            }



        }
    }



}
