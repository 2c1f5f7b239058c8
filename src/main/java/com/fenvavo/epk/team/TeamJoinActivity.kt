/*
 * Shows one team's profile and sends the user's request to join it. onCreate reads the team id
 * from the "str" extra and calls pullTeam, which parses the response into team and draws the
 * views. A TeamHolder event on RxBus can also replace team and redraw. join needs team to be set
 * first: it checks the join reason, posts a "team.application" request, then opens the team page,
 * closes the screen or shows a pending dialog depending on the returned status and the team's
 * privacy field.
 */
package com.fenvavo.epk.team

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeanInInfo
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.show.TeamInActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.TeamJoinedEvent
import com.fenvavo.epk.utils.TeamApplyEvent
import com.fenvavo.epk.utils.RxBus
import com.fenvavo.epk.utils.TeamHolder
import com.fenvavo.epk.viewCustom.glide.CircleImageView
import io.reactivex.disposables.Disposable
import toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import io.reactivex.android.schedulers.AndroidSchedulers

@Route(path = "/team/TeamJoinActivity")
class TeamJoinActivity : BaseActivity() {
    /**
     * Set only by pullTeam's response or a TeamHolder event; reading it before either arrives
     * throws because it is lateinit.
     */
    lateinit var team: Team
    var team_id: String=""




    /**
     * Copies team's fields into the views and can run more than once, once per fetch or event.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(resources.getColor(R.color.translate))
        GlideUtils.get().team(this, team.avatar, findViewById<CircleImageView>(R.id.avatar))
        findViewById<TextView>(R.id.name).text = team.name
        findViewById<TextView>(R.id.count).text = getString(R.string.team_count, team.nums)
        // Province and city are joined with two spaces, e.g. "A" and "B" give "A  B".
        findViewById<TextView>(R.id.city).text = team.province + "  " + team.city
        findViewById<TextView>(R.id.sign).text = team.introduction
        findViewById<TextView>(R.id.teamID).text = getString(R.string.team_id, team.teamid)
        findViewById<TextView>(R.id.join_prompt).text = team.remark
        // The reason box is hidden only when remark is exactly the empty string, so a reason is
        // asked for only when the team has a join prompt.
        if (team.remark == "") {
            findViewById<EditText>(R.id.join_msg).visibility = View.GONE
        }
    }

    /**
     * Assigned in subscribeTeamEvent from onCreate and disposed in onDestroy.
     */
    private lateinit var disposable: Disposable

    private fun subscribeTeamEvent() {
        // Events are delivered on the main thread, so initView can update views directly.
        disposable = RxBus.getDefault().register(TeamHolder::class.java, { onTeamInfoEvent(it as TeamHolder) }, AndroidSchedulers.mainThread())
    }

    private fun onTeamInfoEvent(teamHolder: TeamHolder) {
        team = teamHolder.team
        initView()
    }



    /**
     * A join reason is required only when the team has a non-empty remark; otherwise the request
     * goes without one.
     */
    fun join(v: View) {
        if (team.remark != null && team.remark != "") {
            // The reason must be 1 to 30 characters, so an empty box or a 31-character reason
            // shows the toast and sends nothing.
            if (findViewById<EditText>(R.id.join_msg).text.toString().length > 30 || findViewById<EditText>(R.id.join_msg).text.toString().length == 0) {
                ToastUtils.show("申请理由不能为空，最大字数不得多于30字")
                return
            }
        }

        val d = ApiManager.getJsonObj("team.application")
        d["teamid"] = team.teamid
        // mark is sent under the same condition that enforced the length check above.
        if (team.remark != null && team.remark != "") {
            d["mark"] = findViewById<EditText>(R.id.join_msg).text.toString()
        }
        ApiManager.getInstance().getDataJson(d)
            .subscribe(object : ProgressNetSubscriber<Any>(getContext()) {
                override fun onNext(t: Any) {
                    // Round-trips t through a fastjson string so its status field can be read
                    // whatever type t has.
                    val jsonObject = JSON.parseObject(JSON.toJSONString(t))
                    // status is compared with equals, so only the string "1" matches, not a
                    // number.
                    if (jsonObject["status"] == "1") {
                        ToastUtils.show(R.string.team_add_states_0)
                        // With privacy "1" the user is in at once: TeamJoinedEvent is posted and
                        // the team page opens; otherwise TeamApplyEvent is posted and the screen
                        // closes.
                        if (team.privacy == "1") {
                            RxBus.getDefault().post(TeamJoinedEvent())
                            startActivity(Intent(this@TeamJoinActivity, TeamInActivity::class.java).putExtra("team_id", team.teamid))
                        } else {
                            RxBus.getDefault().post(TeamApplyEvent())
                            AppManager.getAppManager().finishActivity()
                        }
                    } else if (jsonObject["status"] == "0") {

                        // Status "0" marks the button as waiting, shows a non-cancelable dialog
                        // whose confirm closes the screen, and disables the reason box.
                        findViewById<Button>(R.id.join).text=getString(R.string.team_add_states_wait)
                        AlertDialog.Builder(this@TeamJoinActivity).setMessage("团长正在审核中")
                            .setPositiveButton("确定") { _: DialogInterface?, _: Int ->
                                AppManager.getAppManager().finishActivity()
                            }
                            .setCancelable(false).show()
                        findViewById<EditText>(R.id.join_msg).isEnabled = false
                    }
                }

                // Only code "17" gets special handling; a null exception is ignored and other
                // codes get the base handling.
                override fun handleKsApiException(e: KsApiException?) {
                    if (e != null) {
                        when (e.code) {
                            "17" -> {
                                // Matched by exact message text, so any other wording under code
                                // "17" takes the else branch.
                                if (e.msg == "请勿重复加入跑团") {
                                    AlertDialog.Builder(this@TeamJoinActivity)
                                        .setTitle("您已经是该跑团成员")
                                        .setMessage("点击确定跳转 ${team.name} 跑团首页")
                                        .setPositiveButton(R.string.confirm) { _: DialogInterface?, _: Int ->
                                            RxBus.getDefault().post(TeamJoinedEvent())
                                            // Posts TeamJoinedEvent, opens the team page, then
                                            // closes this screen.
                                            startActivity(Intent(this@TeamJoinActivity, TeamInActivity::class.java).putExtra("team_id", team.teamid))
                                            AppManager.getAppManager().finishActivity()
                                        }
                                        .setNegativeButton(R.string.cancel, null).show()
                                } else {
                                    // Other code-17 errors get the base handling, mark the button
                                    // as waiting and close the screen.
                                    super.handleKsApiException(e)
                                    findViewById<Button>(R.id.join).text=getString(R.string.team_add_states_wait)
                                    finish()
                                }
                            }
                            else -> {
                                super.handleKsApiException(e)

                            }
                        }
                    }

                }
            })
    }

    override fun getContentView(): Int
        = R.layout.a_team_join


    /**
     * A missing extra makes team_id the string "null", because null.toString() returns "null";
     * that string is still sent to pullTeam.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var extras: Bundle? = intent.extras
        team_id =  extras?.getString("str").toString()
        pullTeam(team_id)
        // The subscription is made after the fetch starts; both paths end in initView.
        subscribeTeamEvent()
    }
    override fun onDestroy() {
        super.onDestroy()

        disposable.dispose()
    }


    /**
     * Parses the response with Gson using TeamInfoTypeToken's type and keeps only its info part as
     * team.
     */
    fun pullTeam(team_id: String) {
        ApiManager.getInstance().newTeamInfo(team_id).subscribe(object : ProgressNetSubscriber<JsonObject?>(this) {
            override fun onNext(jsonObject: JsonObject?) {
                super.onNext(jsonObject)
                val teanInInfo: TeanInInfo = Gson().fromJson(jsonObject.toString(), TeamInfoTypeToken().type)
                team = teanInInfo.info
                initView()
            }
        })
    }

}
