/*
 * Shows and edits a user's weight-management target: one of three goal types, chosen with three
 * text buttons, and a target weight, picked on a ruler. On create, the screen clears the type,
 * wires the clicks and the ruler callback, then calls getData to load the stored target. That data
 * moves the ruler and highlights the saved type. The fields mtype and tizhong hold the current
 * choice and are what saveData checks and posts. After a successful save, the screen closes.
 */
package com.fenvavo.epk.my.weightpc

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.DecimalMath
import toast.ToastUtils
import ui.TextColorHelper
import yanzhikai.ruler.BooheeRuler

class EditWeightActivity : BaseActivity2() {


    /**
     * Target weight in kilograms that saveData sends; only onWeightScaleChanged writes it, and
     * saveData refuses values of zero or less.
     */
    var tizhong: Float = 0.0f
    /**
     * Selected goal type; -1 means none, and saveData refuses any value of zero or less.
     */
    var mtype: Int = -1

    override fun getContentView(): Int {
        return R.layout.activity_edit_weight
    }


    /**
     * Matches the clicked view by identity against each registered view, so every view passed to
     * applyGlobalDebouncing in onCreate needs a branch here to do anything.
     */
    private fun onViewClick(v: View) {
        if (v === findViewById<View>(R.id.tv1)) {
            setType(1)
        } else if (v === findViewById<View>(R.id.tv2)) {
            setType(2)
        } else if (v === findViewById<View>(R.id.tv3)) {
            setType(3)
        } else if (v === findViewById<View>(R.id.layoutV1)) {
            // Collapses or expands the button row; the arrow iv1 turns to -90 degrees when
            // collapsed and back to 0 when expanded.
            if (findViewById<View>(R.id.layoutButton).visibility == View.VISIBLE) {
                findViewById<View>(R.id.layoutButton).visibility = View.GONE
                findViewById<ImageView>(R.id.iv1).rotation = -90f
            } else {
                findViewById<View>(R.id.layoutButton).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv1).rotation = 0f
            }

        } else if (v === findViewById<View>(R.id.layoutIV)) {
            // Same toggle for the ruler itself, with iv2 as its arrow.
            if (findViewById<BooheeRuler>(R.id.brTizhong).visibility == View.VISIBLE) {
                findViewById<View>(R.id.brTizhong).visibility = View.GONE
                findViewById<ImageView>(R.id.iv2).rotation = -90f
            } else {
                findViewById<BooheeRuler>(R.id.brTizhong).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv2).rotation = 0f

            }

        } else if (v === findViewById<View>(R.id.tvSave)) {
            saveData()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor("#ffffff").fitsSystemWindows(true).autoDarkModeEnable(true).init()
        // Greys all three type buttons and sets mtype to -1, so saving is blocked until a type is
        // chosen or loaded.
        setType(-1)


        ClickUtils.applyGlobalDebouncing(
            arrayOf<View>(
                findViewById(R.id.tv1),
                findViewById(R.id.tv2),
                findViewById(R.id.tv3),

                findViewById(R.id.layoutV1),
                findViewById(R.id.layoutIV),

                findViewById(R.id.tvSave)
            )
        ) { v -> onViewClick(v) }


        // The callback is registered before refreshRuler and getData, so ruler moves made while
        // loading also update tvWeight and tizhong through onWeightScaleChanged.
        findViewById<BooheeRuler>(R.id.brTizhong).setCallback { scale ->
            onWeightScaleChanged(scale)
        }

        findViewById<BooheeRuler>(R.id.brTizhong).refreshRuler()

        getData()

    }

    // The ruler scale is in tenths of a kilogram
    private fun onWeightScaleChanged(scale: Float) {

        // The scale is converted with DecimalMath rather than plain float multiplication; for
        // example, a scale of 655 becomes 65.5.
        findViewById<TextView>(R.id.tvWeight).text = DecimalMath.mul(scale.toString(), "0.1", 1).toString() + "公斤"
        // The same converted value is stored, so the shown weight and the posted weight agree.
        this.tizhong = DecimalMath.mul(scale.toString(), "0.1", 1).toFloat()
    }

    /**
     * Asks the server for the saved target and applies it to the type buttons, ruler and label; a
     * null response leaves the screen unchanged.
     */
    fun getData() {
        val jsonObject = ApiManager.getJsonObj("health.getTargetWeight")
        val ksid = EpkApp.get().authAccount!!.ksid
        jsonObject.put("ks_id", ksid)
        ApiManager.getInstance().getInfo(jsonObject).subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                // These locals shadow the fields; the tizhong field is not written here.
                obj ?: return
                val tizhong = obj.getString("target_weight")
                val mtype = obj.getString("target_type")

                // target_type must be an integer string, because toInt throws on anything else; an
                // empty or absent value keeps the current type.
                if (mtype != null && mtype.isNotEmpty()) {
                    setType(mtype.toInt())
                }

                if (!tizhong.isNullOrEmpty()) {
                    // The ruler counts tenths, so the kilograms are multiplied by 10; for example,
                    // "65.5" becomes scale 655.
                    findViewById<BooheeRuler>(R.id.brTizhong).setCurrentScale(tizhong.toFloat() * 10)
                    findViewById<BooheeRuler>(R.id.brTizhong).refreshRuler()
                }

                // Shows the server string as received; when target_weight is absent, only the unit
                // suffix remains.
                findViewById<TextView>(R.id.tvWeight).text = tizhong.orEmpty() + "公斤"
            }
        })
    }

    /**
     * Validates the type and then the weight, each with its own toast, before posting both with
     * the account's ks_id.
     */
    fun saveData() {
        if (mtype <= 0) {
            ToastUtils.show("请先设置管理目标")
            return
        }
        if (tizhong <= 0) {
            ToastUtils.show("请先设置目标体重")
            return
        }

        val jsonObject = ApiManager.getJsonObj("health.setTargetWeight")
        val ksid = EpkApp.get().authAccount!!.ksid
        jsonObject.put("ks_id", ksid)
        jsonObject.put("weight", tizhong)
        jsonObject.put("target_type", mtype)

        ApiManager.getInstance().getNoData(jsonObject).subscribe(object : ProgressNetSubscriber<JSONObject?>(this) {
            override fun onNext(obj: JSONObject?) {
                super.onNext(obj)
                // The screen stays open when the response is null; otherwise the server's msg is
                // shown and the activity finishes.
                obj ?: return
                ToastUtils.show(obj.getString("msg"))
                finish()
            }
        })
    }


    /**
     * Stores the type even when it is not 1, 2 or 3. Such values fall to the else branch, which
     * greys every button but still counts as chosen in saveData when positive.
     */
    fun setType(type: Int) {

        // The chosen button gets the accent colour on both its text and its 1dp stroke, and the
        // others get grey. Each button's background must be a GradientDrawable, or the cast
        // throws.
        mtype = type
        when (type) {
            1 -> {
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv1), Color.parseColor("#9966CC"))
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv2), Color.parseColor("#666666"))
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv3), Color.parseColor("#666666"))
                (findViewById<TextView>(R.id.tv1).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#9966CC"))
                (findViewById<TextView>(R.id.tv2).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#666666"))
                (findViewById<TextView>(R.id.tv3).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#666666"))
            }

            2 -> {
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv1), Color.parseColor("#666666"))
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv2), Color.parseColor("#9966CC"))
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv3), Color.parseColor("#666666"))
                (findViewById<TextView>(R.id.tv1).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#666666"))
                (findViewById<TextView>(R.id.tv2).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#9966CC"))
                (findViewById<TextView>(R.id.tv3).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#666666"))
            }

            3 -> {
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv1), Color.parseColor("#666666"))
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv2), Color.parseColor("#666666"))
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv3), Color.parseColor("#9966CC"))
                (findViewById<TextView>(R.id.tv1).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#666666"))
                (findViewById<TextView>(R.id.tv2).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#666666"))
                (findViewById<TextView>(R.id.tv3).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#9966CC"))
            }
            else -> {
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv1), Color.parseColor("#666666"))
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv2), Color.parseColor("#666666"))
                TextColorHelper.setTextColor(findViewById<TextView>(R.id.tv3), Color.parseColor("#666666"))
                (findViewById<TextView>(R.id.tv1).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#666666"))
                (findViewById<TextView>(R.id.tv2).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#666666"))
                (findViewById<TextView>(R.id.tv3).background as GradientDrawable).setStroke(SizeUtils.dp2px(1f), Color.parseColor("#666666"))
            }
        }
    }
}
