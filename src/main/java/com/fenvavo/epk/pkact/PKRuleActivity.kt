/*
 * Builds a read-only rules page for a PK match from a Match object that the activity receives as
 * an extra. onCreate loads that object into the match field first, and initView then reads it to
 * fill and show or hide each rule block in the a_pk_rule layout. A running counter numbers only
 * the blocks that stay visible. Several Match fields hold JSON text: time_frame, pace_interval and
 * super_pace are parsed with Gson or JsonUtils into TeamPKTimeFrameBean and AddPkPaceBean.
 * Comma-separated fields such as motion_type, run_buff and run_buff_num are split and mapped to
 * labels or coefficients.
 */
package com.fenvavo.epk.pkact

import android.os.Bundle
import android.text.Html
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.Gson
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.AddPkPaceBean
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.TeamPKTimeFrameBean
import com.fenvavo.epk.bean.ifNotNull
import com.fenvavo.epk.utils.JsonUtils
import kotlinx.android.synthetic.main.a_pk_rule.*
import java.math.BigDecimal
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * ARouter registers this path, so other screens open the page by route string and pass the Match
 * in as an extra.
 */
@Route(path = "/pkact/PKRuleActivity")
class PKRuleActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.a_pk_rule;
    }

    /**
     * This is set in onCreate before initView runs, because every rule block reads it.
     */
    lateinit var match: Match

    private fun openPkLog(activity: PKRuleActivity, view1: View) {
        // The click on the calendar link goes here; it routes to the PK log screen and passes the
        // whole match plus its matchid.
        activity.startRouterWithObj("/team/PKLogActivity", activity.match, activity.match.matchid)
    }

    private fun initView() {

        val pkRuleName = getString(R.string.pk_rule)
        setTitle(pkRuleName)


        // The lookup is 1-based: motion_type code "1" maps to index 0, and so on up to code "5" at
        // index 4.
        val typeDatas: ArrayList<String> = arrayListOf("户外跑", "室内跑", "越野", "健走", "骑行")



        // The section number shown in each tv_indexN. It starts at 1 and goes up only for blocks
        // that stay visible, so the visible sections are numbered with no gaps.
        var titleNo = 1


        // Builds the type label list, e.g. motion_type "1,3" gives "户外跑、越野、". The trailing
        // separator is removed with substringBeforeLast when the text is shown.
        var runing = ""
        match.motion_type?.split(",")?.forEachIndexed { index, item ->
            if (!item.isNullOrEmpty()) {
                runing += typeDatas[item.toInt() - 1] + "、"
            }
        }
        // Only an exact motion_type of "5" switches tv1 to the group-score wording and hides
        // layout3; a list such as "1,5" does not match.
        when (match.motion_type) {

            "5" -> {
                tv1.text = "采用小组总积分进行排名，1公里计为0.2分"
                layout3.visibility = View.GONE
            }
        }

        tv_type_tip.text = "计分类别：${runing.substringBeforeLast("、")}"


        // 积分限制
        var limitNo = 0
        // limitNo numbers the lines inside the points-limit block. The indoor daily line is added
        // only when indoor_day_score is positive and motion_type contains "2", and it takes the
        // next number.
        if (match.switch_1 == "1") {
            limitNo++
            pkPointsLimit.text =
                "$limitNo、每人每日积分上限" + match.day_score + "分" + if (match.indoor_day_score.toInt() > 0 && match.motion_type.contains(
                        "2"
                    )
                ) {
                    limitNo++
                    "\n$limitNo、每人每日室内跑积分上限${match.indoor_day_score}分"
                } else ""
        } else {
            pkPointsLimit.text = "0、每人每日积分上限-[无限制]"
            pkPointsLimit.visibility = View.GONE;

        }
        // The weekly limit goes on from the same limitNo, so with daily and indoor daily both
        // present the weekly line starts at 3.
        if (match.switch_4 == "1") {
            limitNo++
            pkPointsLimit_week.text =
                "$limitNo、每人每周积分上限" + match.week_score + "分" + if (match.indoor_week_score.toInt() > 0 && match.motion_type.contains(
                        "2"
                    )
                ) {
                    limitNo++
                    "\n$limitNo、每人每周室内跑积分上限${match.indoor_week_score}分"
                } else ""
        } else {
            pkPointsLimit_week.text = "2、每人每周积分上限-[无限制]"
            pkPointsLimit_week.visibility = View.GONE;
        }

        // If neither limit switch is on, the whole block is hidden and uses up no section number.
        if (limitNo == 0) {
            lv_pkPointsLimit.visibility = View.GONE

        } else {
            titleNo++
            tv_index2.text = titleNo.toString()
        }


        // The span builds a clickable "活动日历" link and then appends up to three time windows, each
        // shown as start:00 to end:59. Entries past the third are ignored.
        if (match.switch_8 == "1") {
            lvDaysSetting.visibility = View.VISIBLE
            titleNo++
            val span = SpanUtils.with(tvDaysDes)
                .append("1、积分时段要求日期:设置详情请参见").append("活动日历")
                .setClickSpan(getColor(R.color.color_1), false) {
                    openPkLog(this, it)
                }
            // If time_frame fails to parse, the exception is swallowed and the span keeps only its
            // first line.
            try {
                match.time_frame?.let {
                    val list: List<TeamPKTimeFrameBean> =
                        GsonUtils.fromJson(it, GsonUtils.getListType(TeamPKTimeFrameBean::class.java))
                    list.forEachIndexed { index, item ->
                        if (index == 0) span.append("\n2、积分时段要求1：${item.start}:00~${item.end}:59\n")
                        if (index == 1) span.append("3、积分时段要求2：${item.start}:00~${item.end}:59\n")
                        if (index == 2) span.append("4、积分时段要求3：${item.start}:00~${item.end}:59")
                    }
                }
            } catch (e: Exception) {
            }

            // The span is applied to tvDaysDes here, after all windows have been appended.
            span.create()
        }

        // 配速限制
        if (match.switch_2 == "1") {
            // Each bound is split into minutes and zero-padded seconds, e.g. 305 gives "5" and
            // "05", and 330 gives "5" and "30". The section number is assigned only inside this
            // lambda.
            match.pace_min.ifNotNull(match.pace_max) { min, max ->
                pkPaceLimit.text = getString(
                    R.string.pk_pace_limit,
                    ((min).toInt() / 60).toString(),
                    if ((min).toInt() % 60 < 10) "0" + (min
                        .toInt() % 60) else
                        ((min).toInt() % 60).toString(),
                    ((max).toInt() / 60).toString(),
                    if ((max).toInt() % 60 < 10) "0" + (max
                        .toInt() % 60) else
                        ((max).toInt() % 60).toString()
                );
                titleNo++
                tv_index3.text = titleNo.toString()
            }

        } else {
            pkPaceLimit.text = getString(R.string.pk_no_setting)
            lv_pkPaceLimit.visibility = View.GONE
            pkPaceLimit.visibility = View.GONE;
        }

        //        设置多档配速
        if (match.pace_interval.equals("")) {
            pace_first_limit.text = "一档配速设置-" + getString(R.string.pk_no_setting)
            pace_first_limit.visibility = View.GONE

            pace_second_limit.text = "二档配速设置-" + getString(R.string.pk_no_setting);
            pace_second_limit.visibility = View.GONE
            lv_pace.visibility = View.GONE
            paceLayout.visibility = View.GONE
        } else {

            // The unchecked cast relies on Gson producing a List from the TypeToken. A null
            // pace_interval is not caught by the equals("") test above.
            val paceList: List<AddPkPaceBean> =
                Gson().fromJson(match.pace_interval, PaceListTypeToken().type) as List<AddPkPaceBean>

            // Two tiers fill both lines, each with its own multiple passed twice into the format
            // string. One tier hides the second line. Any other count hides the whole block
            // without numbering it.
            if (paceList.size == 2) {
                titleNo++
                tv_index4.text = titleNo.toString()
                paceList[0].start.ifNotNull(paceList[0].end) { start, end ->
                    pace_first_limit.text = "1、" + getString(
                        R.string.pk_pace_points_limit,
                        ((start).toInt() / 60).toString(),
                        if ((start).toInt() % 60 < 10) "0" + (start
                            .toInt() % 60) else
                            ((start).toInt() % 60).toString(),
                        ((end).toInt() / 60).toString(),
                        if ((end).toInt() % 60 < 10) "0" + (end
                            .toInt() % 60) else
                            ((end).toInt() % 60).toString()
                        , paceList[0].multiple, paceList[0].multiple
                    );
                }
                paceList[1].start.ifNotNull(paceList[1].end) { start, end ->
                    pace_second_limit.text = "2、" + getString(
                        R.string.pk_pace2_points_limit,
                        ((start).toInt() / 60).toString(),
                        if ((start).toInt() % 60 < 10) "0" + (start
                            .toInt() % 60) else
                            ((start).toInt() % 60).toString(),
                        ((end).toInt() / 60).toString(),
                        if ((end).toInt() % 60 < 10) "0" + (end
                            .toInt() % 60) else
                            ((end).toInt() % 60).toString()
                        , paceList[1].multiple, paceList[1].multiple
                    );
                }

                // Compares pace_max with the second tier's start. When pace_max + 1 equals that
                // start (e.g. 480 and 481), the second line is hidden again even though it was
                // just filled.
                match.pace_max.ifNotNull(paceList[1].start) { start, end ->
                    if (start.toInt() + 1 == end.toInt()) {
                        pace_second_limit.text = "二档配速设置-" + getString(R.string.pk_no_setting)
                        pace_second_limit.visibility = View.GONE
                    }
                }

            } else if (paceList.size == 1) {
                titleNo++
                tv_index4.text = titleNo.toString()
                pace_second_limit.text = "二档配速设置-" + getString(R.string.pk_no_setting)
                pace_second_limit.visibility = View.GONE
                paceList[0].start.ifNotNull(paceList[0].end) { start, end ->
                    pace_first_limit.text = "1、" + getString(
                        R.string.pk_pace_points_limit,
                        ((start).toInt() / 60).toString(),
                        if ((start).toInt() % 60 < 10) "0" + (start
                            .toInt() % 60) else
                            ((start).toInt() % 60).toString(),
                        ((end).toInt() / 60).toString(),
                        if ((end).toInt() % 60 < 10) "0" + (end
                            .toInt() % 60) else
                            ((end).toInt() % 60).toString()
                        , paceList[0].multiple, paceList[0].multiple
                    );
                }
            } else {
                pace_first_limit.text = "一档配速设置-" + getString(R.string.pk_no_setting)
                pace_second_limit.text = "二档配速设置-" + getString(R.string.pk_no_setting);
                pace_second_limit.visibility = View.GONE
                lv_pace.visibility = View.GONE
                paceLayout.visibility = View.GONE
                pace_first_limit.visibility = View.GONE
            }
        }
        //小组人数限制
        if (match.group_user_max != "0") {
            // A group_user_max of "0" is treated as no cap, and the block is hidden.
            pkPaceLimit_number.text = "小组人数限制：" + match.group_user_max + "人"
            titleNo++
            tv_index5.text = titleNo.toString()

        } else {
            pkPaceLimit_number.text = "小组人数限制：-" + getString(R.string.pk_no_setting)
            lv_pkPaceLimit_number.visibility = View.GONE
        }

        //加成设置积分
        var nvInt = 0
        // nvInt counts which gender multipliers are set. The block is numbered only if at least
        // one is non-empty.
        if (!match.men_multiple.equals("")) {
            nvInt++
            tv_sex_tip.text =
                "男性积分 =运动积分   *   " + match.men_multiple + " (倍数)"
            tvNanjifen.text = "1、男性积分倍数" + match.men_multiple

        } else {
            tv_sex_tip.text = "符合活动规定额外得分-" + getString(R.string.pk_no_setting)
            tv_sex_tip.visibility = View.GONE
        }

        if (!match.women_multiple.equals("")) {
            nvInt++
            tv_sex_tip2.text =
                "女性积分 =运动积分   *   " + match.women_multiple + " (倍数)"
            tvNvjifen.text = "2、女性积分倍数" + match.women_multiple
        } else {
            tv_sex_tip2.text =
                "符合活动规定额外得分-" + getString(R.string.pk_no_setting)
            tv_sex_tip2.visibility = View.GONE
        }

        if (nvInt == 0) {
            lv_sex.visibility = View.GONE
        } else {
            titleNo++
            tv_index6.text = titleNo.toString()
        }

//        半程赛、全程赛 ：
        if (match.switch_3 == "1") {
            pkHalfLimit.text = getString(R.string.pk_half_limit, match.hm_score)
            pkHoleLimit.text = getString(R.string.pk_hole_limit, match.fm_score)
            pkSuperLimit.text = getString(R.string.pk_super_limit, match.super_limit)

        } else {
            pkHalfLimit.text = "完成20km，一次性奖励【设定的半马奖励分】分-" + getString(R.string.pk_no_setting)
            pkHoleLimit.text = " 完成40km，一次性奖励【设定的全马奖励分】分-" + getString(R.string.pk_no_setting)
            pkSuperLimit.text = "每期每组超跑上限得分-" + "" + getString(R.string.pk_no_setting)
            lv_super_run.visibility = View.GONE
        }


        // super_pace is a single JSON object. Its pace range, motion types and weekly limit fill
        // three separate rows.
        val superPace = match.super_pace
        if (superPace != null && !superPace.equals("")) {
            val superPaceData = JsonUtils.parse(superPace, AddPkPaceBean::class.java) as AddPkPaceBean
            superPaceData.let {
                it.start.ifNotNull(it.end) { start, end ->
                    tv_super_tip.text = "超跑配速区间：" + getString(
                        R.string.pk_pace_limit,
                        ((start).toInt() / 60).toString(),
                        if ((start).toInt() % 60 < 10) "0" + (start
                            .toInt() % 60) else
                            ((start).toInt() % 60).toString(),
                        ((end).toInt() / 60).toString(),
                        if ((end).toInt() % 60 < 10) "0" + (end
                            .toInt() % 60) else ((end).toInt() % 60).toString()
                    )

                }
                val superType = it.motion_type
                if (superType.isNullOrEmpty()) {
                    tv_supertype_tip.text = "跑步计分类型：" + getString(R.string.pk_no_setting)
                    lv_supertype_tip.visibility = View.GONE
                } else {
                    val superTypeStr = superType
                    var str = ""
                    // Uses the same 1-based mapping to typeDatas as the match-level motion_type.
                    superTypeStr?.split(",")?.forEachIndexed { index, item ->
                        if (!item.isNullOrEmpty()) {
                            str += typeDatas[item.toInt() - 1] + "、"
                        }
                    }
                    tv_supertype_tip.text = "计分类别：${str.substringBeforeLast("、")}"
                }

                // A limit of "99" or empty is shown as no setting, and the count row is hidden.
                if (it.limit.equals("99") || it.limit.equals("")) {
                    tv_supercount_tip.text = "每周超跑次数：" + getString(R.string.pk_no_setting)
                    lv_supercount_tip.visibility = View.GONE
                } else {
                    tv_supercount_tip.text = "每周超跑次数：" + it.limit + "次"
                }
            }

        } else {
            tv_super_tip.text = "超跑配速区间：" + getString(R.string.pk_no_setting)
            tv_supertype_tip.text = "跑步计分类型：" + getString(R.string.pk_no_setting)
            tv_supercount_tip.text = "每周超跑次数：" + getString(R.string.pk_no_setting)
            lv_super_tip.visibility = View.GONE
            lv_supertype_tip.visibility = View.GONE
            lv_supercount_tip.visibility = View.GONE
        }

        //跑步加成

        if (!match.run_buff.equals("") && !match.run_buff_num.equals("")) {
            val split1 = match.run_buff.split(",")
            val split2 = match.run_buff_num.split(",")
            if (split1.size == 2 && split2.size == 2) {
                // The displayed coefficient is the stored one minus 1 in BigDecimal, so "1.2"
                // becomes "0.2" and "1.50" becomes "0.50", with scale kept.
                val microrun = BigDecimal(split1[0])
                val microRunDe = BigDecimal.valueOf(1)
                val microOrdinaryRun = microrun.subtract(microRunDe).toString()


                val ordinaryrun =
                    BigDecimal(split1[1])
                val microordinaryRunDe =
                    BigDecimal.valueOf(1)

                val microrunOrdinaryRun =
                    ordinaryrun.subtract(microordinaryRunDe).toString()

                tv_run_tip.text =
                    "约跑成功人数${split2[0]}人及以上，约跑系数" + microOrdinaryRun + "\n约跑加成分 = 运动积分 * 约跑系数" + microOrdinaryRun
                tv_run1_tip.text =
                    "约跑成功人数${split2[1]}人及以上，约跑系数" + microrunOrdinaryRun + "\n约跑加成分 = 运动积分 * 约跑系数" + microrunOrdinaryRun
                tv_online0.text = "线下约跑"
                tv_online1.text = "线上约跑"
            } else if (split1.size == 3 && split2.size == 3) {
                tvTitle0.text = "线上约跑"
                tv_online0.text = "线下约跑"
                tv_online1.text = "面对面约跑"

                val buQingSui =
                    BigDecimal(split1[0])
                val buQingSIsuiDe =
                    BigDecimal.valueOf(1)
                val buQingSuiRestult = buQingSui.subtract(buQingSIsuiDe).toString()
                val xinSuiResultStr = buQingSuiRestult
                val microrun = BigDecimal(split1[1])
                val microRunDe = BigDecimal.valueOf(1)
                val microOrdinaryRun = microrun.subtract(microRunDe).toString()
                val microRunStr = microOrdinaryRun
                val ordinaryrun =
                    BigDecimal(split1[2])
                val microordinaryRunDe =
                    BigDecimal.valueOf(1)

                val microrunOrdinaryRun =
                    ordinaryrun.subtract(microordinaryRunDe).toString()

                tv_run_tip_xiansahng.text =
                    "约跑成功人数${split2[1]}人及以上，约跑系数" + microRunStr + "\n约跑加成分 = 运动积分 * 约跑系数" + microRunStr
                tv_run_tip.text = "约跑成功人数${split2[0]}人及以上，约跑系数" + xinSuiResultStr + "\n约跑加成分 = 运动积分 * 约跑系数" + xinSuiResultStr
                tv_run1_tip.text =
                    "约跑成功人数${split2[2]}人及以上，约跑系数" + microrunOrdinaryRun + "\n约跑加成分 = 运动积分 * 面对面约跑系数" + microrunOrdinaryRun

            }
        } else if ((match.run_buff_num.equals("")) && !match.run_buff.equals("")) {
            val splitbuff = match.run_buff.split(",");
            tv_run_tip.text = "符合活动规定得到的分数*【加成系数${splitbuff[0]}-1】=额外得分。 "
            tv_run1_tip.text = "符合活动规定得到的分数*【加成系数${splitbuff[1]}-1】=额外得分。 "
            tv_online0.text = "约跑打卡为5~9人";
            tv_online1.text = "约跑打卡为10人以上"
        } else {
            lv_yuepao.visibility = View.GONE
        }


        // switch_6 chooses between the configured late-upload text and a fixed underlined deadline
        // rendered through Html.fromHtml.
        if (match.switch_6 == "1") {
            pkPaceLimit_time.text = getString(R.string.pk_detail_time_limit, match.later_upload)
        } else {
            pkPaceLimit_time.text =
                Html.fromHtml(
                    getString(
                        R.string.pk_rule_2,
                        "<u>" + "需在23:50:00之前上传至服务器" + "</u>"
                    )
                )

        }

        intro.text = match.introduction

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // match must be assigned before initView; reading the lateinit field earlier would throw.
        match = getExtraObj(Match::class.java) as Match
        initView()
    }
}
