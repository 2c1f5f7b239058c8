package com.fenvavo.epk.team

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.view.Gravity
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.utils.AppManager
import kotlinx.android.synthetic.main.a_edit.*
import toast.ToastUtils

/**
 *
 * 编辑活动Activity，此activity可以编辑活动简介、小组口号
 */
@Route(path = "/team/EditActivity")
class EditActivity : BaseActivity() {
    /**
     * Empty until save is chosen; it then holds the text that is checked and returned.
     */
    var mString = ""
    /**
     * When the "type" extra is absent, calling toString on null gives the string "null". That
     * matches no mode, so no branch below applies.
     */
    lateinit var type: String
    override fun getSingleMenuTitle(): String {
        return getString(R.string.save)
    }

    /**
     * RESULT_CANCELED with no intent attached, so the caller receives no
     * "input" on back.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Default title. The GROUP_SLOGAN, PAOTUAN and CREATETEAM branches replace it; TEAM_INTRO
        // and CARE_CAR keep it.
        title = "活动介绍"
        edit.setText(intent.extras?.getString("input"))
        // Puts the cursor at the end of the prefilled text. With no "input" extra the field is
        // empty and the selection is 0.
        edit.setSelection(edit.text.toString().length)
        type = intent.extras?.getString("type").toString()
        // When no branch matches, the field keeps its layout settings and gets no length filter.
        when (type) {
            TEAM_INTRO -> {
                edit.setHint(getString(R.string.pk_intro_input_hint))
                // The multi-line flag, setSingleLine(false) and setHorizontallyScrolling(false)
                // together let text wrap downward from the top instead of scrolling sideways.
                edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                edit.gravity = Gravity.TOP
                edit.setSingleLine(false)
                edit.setHorizontallyScrolling(false)

                //最大1000个字符
                edit.filters = arrayOf<InputFilter>(LengthFilter(1000))
            }
            CARE_CAR -> {
                edit.setHint(getString(R.string.pk_intro_input_hint2))
                edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                edit.gravity = Gravity.TOP
                edit.setSingleLine(false)
                edit.setHorizontallyScrolling(false)

                //最大1000个字符
                edit.filters = arrayOf<InputFilter>(LengthFilter(1000))
            }
            GROUP_SLOGAN -> {
                title = "小组口号"
                edit.setHint(getString(R.string.group_slogan_edit_hint))
                edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                edit.gravity = Gravity.TOP
                edit.setSingleLine(false)
                edit.setHorizontallyScrolling(false)
                // Typing stops at 10 characters, the same upper bound that save checks for
                // slogans.
                edit.filters = arrayOf<InputFilter>(LengthFilter(10))
            }
            PAOTUAN -> {
                title = "跑团简介"
                edit.hint = "让大家更了解跑团，再多做些介绍吧（1000字以内）"
                edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                edit.gravity = Gravity.TOP
                edit.setSingleLine(false)
                edit.filters = arrayOf<InputFilter>(LengthFilter(1000))
                edit.setHorizontallyScrolling(false)
            }
            CREATETEAM -> {
                title = "请输入企业组织介绍"
                edit.hint = "请输入企业组织简介(最大不超过1000文字)"
                edit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                edit.gravity = Gravity.TOP
                edit.setSingleLine(false)
                edit.filters = arrayOf<InputFilter>(LengthFilter(1000))
                edit.setHorizontallyScrolling(false)
            }
        }
    }

    /**
     * TEAM_INTRO, PAOTUAN and CREATETEAM need 2 to 1000 characters; GROUP_SLOGAN needs 2 to 10.
     * For example, a one-character slogan shows a toast and returns with no result set. CARE_CAR
     * has no branch, so its text is returned whatever its length. Lengths count UTF-16 chars.
     */
    override fun singleOptionMenuSelected() {
        super.singleOptionMenuSelected()
        mString = edit.text.toString()
        when (type) {
            TEAM_INTRO -> {
                if (mString.length < 2) {
                    ToastUtils.show("请输入至少2个文字！")
                    return
                } else if (mString.length > 1000) {
                    ToastUtils.show("输入不能超过1000个文字！")
                    return
                }
            }

            GROUP_SLOGAN -> {
                if (mString.length < 2) {
                    ToastUtils.show("请输入至少2个文字！")
                    return
                } else if (mString.length > 10) {
                    ToastUtils.show("输入不能超过10个文字！")
                    return
                }
            }

            PAOTUAN, CREATETEAM -> {
                if (mString.length < 2) {
                    ToastUtils.show("请输入至少2个文字！")
                    return
                } else if (mString.length > 1000) {
                    ToastUtils.show("输入不能超过1000个文字！")
                    return
                }
            }
        }
        // The result intent carries only the edited text under "input".
        val intent = Intent()
        intent.putExtra("input", mString)
        setResult(Activity.RESULT_OK, intent)
        AppManager.getAppManager().finishActivity()
    }

    override fun getContentView(): Int {
        return R.layout.a_edit
    }

    /**
     * These are var, so they can be reassigned at runtime; both when blocks compare against their
     * current values.
     */
    companion object {
        //活动介绍
        var TEAM_INTRO = "1"
        //小组口号
        var GROUP_SLOGAN = "2"
        //关顾广场车小组口号
        var CARE_CAR = "3"
        //跑团
        var PAOTUAN = "4"
        //创建组织
        var CREATETEAM = "5"
    }
}
