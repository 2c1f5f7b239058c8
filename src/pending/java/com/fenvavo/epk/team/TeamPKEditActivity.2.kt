package com.fenvavo.epk.team

import android.view.View
import android.widget.RadioGroup
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.Match
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_team_pk_edit.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {

    private lateinit var match: Match
    private lateinit var calendar: Calendar

    private var groupListJson: String = ""

    interface SpeedListener {
        fun getSpeed(first: String, second: String, third: String, fourth: String)
    }

    private fun updateGroupingUi() {
        // Values "2" and "3" show the inherited grouping and "1" the custom one. Any other value
        // leaves the views as they are.
        if (match.grouping_method == "2" ||
            match.grouping_method == "3"
        ) {
            //继承比赛
            mRadioGroup.isClickable = false
            // Making the group unclickable does not stop taps on its buttons, so each child is
            // made unclickable too.
            mRadioGroup.getChildAt(0).isClickable = false
            mRadioGroup.getChildAt(1).isClickable = false
            mRadioGroup.check(mRadioGroup.getChildAt(1).id)
            groupingCustomRoot.visibility = View.GONE

            groupingInheritRoot.visibility = View.VISIBLE
            // The deadline rows are hidden when the grouping is inherited.
            deadLineTimeLl.visibility = View.GONE
            deadLineTimeLlLine.visibility = View.GONE
            // Only "2" opens the group list editor. "3" stays read-only.
            if (match.grouping_method == "2") {
                // 1009: request code for the group list result
                editGrouping.setOnClickListener { startRouterWithObj("/pkact/ManageGroupDirectedActivity", groupListJson, "1", this@TeamPKEditActivity, 1009) }
            } else {
                editGrouping.isClickable = false
            }
            customGrouping.setBackgroundResource(R.drawable.s_bg_white_color1_radius9)
        } else if (match.grouping_method == "1") {
            //自定义
            mRadioGroup.isClickable = false
            mRadioGroup.getChildAt(0).isClickable = false
            mRadioGroup.getChildAt(1).isClickable = false
            mRadioGroup.check(mRadioGroup.getChildAt(0).id)
            groupingCustomRoot.visibility = View.VISIBLE

            groupingInheritRoot.visibility = View.GONE
            inheritGrouping.setBackgroundResource(R.drawable.s_bg_white_color1_radius9)
        }
    }
}
