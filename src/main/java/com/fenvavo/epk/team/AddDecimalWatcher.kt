/*
 * Reshapes single-character input in one numeric field of the add screen into a decimal with a
 * bounded fraction, empties the field on multi-character insertions such as pastes, and then
 * rewrites the formula caption tied to that field. Its own setText calls re-enter onTextChanged as
 * multi-character changes, so isCopy is raised before each one to spare that nested pass.
 */
package com.fenvavo.epk.team

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.fenvavo.epk.R

//限制输入的小数位数，粘贴的内容会被清空，并同步更新积分说明文字
class AddDecimalWatcher(private val editText: EditText, private val decimalPlaces: Int, private val activity: TeamPKAddActivity) : TextWatcher {

    /**
     * Records the whole text after a keystroke at position 0; only the value "0" is used later.
     */
    var lastText: String = ""
    /**
     * Cleared by the nested callback that the watcher's own setText triggers.
     */
    var isCopy: Boolean = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        var mS = s

        // Deletions (count 0) skip the reshaping but still refresh the captions.
        if (1 == count) {
            //找小数点
            if (start == 0) {
                //1、输入的第一个字符为 "."，则最终结果变为"0."
                lastText = mS.toString()
                if (lastText == ".") { //先记录第一个字符的
                    mS = "0."
                    lastText = "0"
                    isCopy = true
                    editText.setText("0.")
                    editText.setSelection("0.".length)
                }
            } else if (1 == start) {
                //2、如果第一次输入字符为0 但是再次输入的字符不为"."，则最终结果变为 0.x  （x为输入的字符）
                val i = mS[1]
                // Typing "0" then "5" turns the field into "0.5".
                if ("0" == lastText && '.' != i) {
                    mS = lastText + "." + i
                    isCopy = true
                    editText.setText(mS)
                    editText.setSelection(mS.length)
                }
            }
            if (mS.toString().contains(".")) {
                //小数点后最多保留 decimalPlaces 位
                if (mS.length - mS.toString().indexOf(".") > decimalPlaces + 1) {
                    mS = mS.toString().subSequence(0, mS.toString().indexOf(".") + decimalPlaces + 1)
                    isCopy = true
                    editText.setText(mS)
                    editText.setSelection(mS.length)
                }
            }
        } else {
            if (count > 1) {
                if (isCopy) {
                    isCopy = false
                } else {
                    // A multi-character change the watcher did not make, such as a paste, empties
                    // the field.
                    editText.setText("")
                }
            }
        }
        //改变积分系数内容
        if (editText == activity.findViewById<EditText>(R.id.et_about_number_1)) {
            activity.findViewById<TextView>(R.id.tvxianshangTip).text = "线上约跑加成分 = 运动积分   *   线上约跑系数 ${editText.text}"
        }
        if (editText == activity.findViewById<EditText>(R.id.et_about_number_2)) {
            activity.findViewById<TextView>(R.id.tvxianxiaTip).text = "线下约跑加成分 = 运动积分   *   线下约跑系数 ${editText.text}"
        }
        if (editText == activity.findViewById<EditText>(R.id.et_about_number_3)) {
            activity.findViewById<TextView>(R.id.tvmianduimTip).text = "面对面约跑加成分 = 运动积分   *   面对面约跑系数 ${editText.text}"
        }

        if (editText == activity.findViewById<EditText>(R.id.et_scoring_1)) {
            activity.findViewById<TextView>(R.id.tvPeisu1Desc).text = "每公里得分 =1 (里程)   *   ${editText.text} (倍数)"
        }
        if (editText == activity.findViewById<EditText>(R.id.et_scoring_2)) {
            activity.findViewById<TextView>(R.id.tvPeisu2Desc).text = "每公里得分 =1 (里程)   *   ${editText.text} (倍数)"
        }

        // Either sex field rebuilds the shared caption from both fields.
        if (editText == activity.findViewById<EditText>(R.id.et_sex_male) ||
            editText == activity.findViewById<EditText>(R.id.et_sex_female)) {
            activity.findViewById<TextView>(R.id.tvSexDesc).text =
                    " 男性积分 =运动积分   *   ${activity.findViewById<EditText>(R.id.et_sex_male).text} (倍数)" +
                    "\n" +
                    "女性积分 =运动积分   *   ${activity.findViewById<EditText>(R.id.et_sex_female).text} (倍数)"
        }
    }
}
