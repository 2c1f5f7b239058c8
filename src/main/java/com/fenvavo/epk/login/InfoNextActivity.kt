/*
 * Collects a user's height, weight and birthday through three pop-up pickers and posts them to the
 * server. Each picker writes its confirmed value into a string field, shows it on the screen and
 * enables the confirm button. doPostData sends those fields. When the reply arrives, it copies
 * them into EpkApp's stored user info, saves it, calls sendMsgToGroup with the user's ks_id, and
 * opens MainActivity. The field defaults are what get posted for any picker the user never
 * confirms.
 */
package com.fenvavo.epk.login

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.MainActivity
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.EncryptUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

import com.alibaba.android.arouter.facade.annotation.Route
import logging.Logger2

@Route(path = "/login/InfoNextActivity")
class InfoNextActivity: BaseActivity() {

    /**
     * Sent as-is if the height picker is never confirmed; note the picker itself starts at 170,
     * not 175.
     */
    var mHeight: String = "175"

    var mWeight: String = "65"

    /**
     * Birthday in yyyy-MM-dd form; it is replaced only when the date dialog's confirm button is
     * pressed.
     */
    var mData: String = "1990-01-01"

    override fun getContentView(): Int {
        return R.layout.a_info_next
    }

    @SuppressLint("SimpleDateFormat")
    private fun showBirthPicker() {
        // The picker opens on this date. If the user confirms without moving it, "1985-01-01" is
        // stored, not the earlier value of mData.
        var dateSelect = "1985-01-01"
        val datePickerAlertDialogView = View.inflate(this, R.layout.dialog_datepicker, null)
        val datePicker = datePickerAlertDialogView.findViewById<DatePicker>(R.id.dialog_date_datePicker)
        var calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            // If this fixed seed fails to parse, the method returns before any dialog is shown.
            calendar.time = sdf.parse(dateSelect)
        } catch (e: ParseException) {
            return
        }

        // Calendar.MONTH is zero-based, so the listener adds 1 back. Picking 5 March 1990 builds
        // "1990-3-5", and EncryptUtils.getDayFormat's result for that string becomes the
        // selection.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                DatePicker.OnDateChangedListener { view, year, month, day ->
                    val data = year.toString() + "-" + (month+1) + "-" + day
                    dateSelect = EncryptUtils.getInstance().getDayFormat(data)
                })
        try {
            // The same calendar is reused for the lower bound. If this parse failed, the calendar
            // would still hold 1985-01-01, and that would become the earliest date allowed.
            calendar.time = sdf.parse("1920-01-01")
        } catch (e: ParseException) {

        }
        datePicker.minDate = calendar.timeInMillis
        // The upper bound is the current moment, so no future birthday can be chosen.
        datePicker.maxDate = System.currentTimeMillis()
        // Blocking focus on the child views stops the keyboard from opening on the picker's text
        // fields, so input stays within minDate..maxDate.
        datePicker.descendantFocusability = DatePicker.FOCUS_BLOCK_DESCENDANTS
        datePicker.calendarViewShown = false
        AlertDialog.Builder(this).setTitle(R.string.birth)
                .setView(datePickerAlertDialogView)
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialogInterface, which ->
                    dialogInterface.dismiss()
                    // Only the confirm button copies the selection; cancel leaves mData and the
                    // label unchanged.
                    mData = dateSelect
                    findViewById<TextView>(R.id.birth).text = mData
                    // Confirming any of the three pickers applies the same styling and enables the
                    // confirm button.
                    findViewById<Button>(R.id.confirm).setBackgroundResource(R.drawable.round_color1_radius18)
                    findViewById<Button>(R.id.confirm).setTextColor(this.resources.getColor(R.color.text_color_7))
                    findViewById<Button>(R.id.confirm).isEnabled = true
                })
                .setNegativeButton(R.string.cancel, null).show()

    }


    private fun showHeightPicker() {

        // This matches the picker's starting value, so confirming without scrolling stores "170"
        // rather than the 175 default.
        var heightSelect = "170"
        val numberPickerAlertDialogView = View.inflate(this, R.layout.dialog_numberpiker, null)
        val numberLabel = numberPickerAlertDialogView.findViewById<TextView>(R.id.label)
        numberLabel.text = "cm"
        val numberPicker = numberPickerAlertDialogView.findViewById<NumberPicker>(R.id.number_piker)
        // Heights are limited to 50–210 cm. The change listener receives the new value as p2 and
        // keeps it as a string.
        numberPicker.minValue = 50
        numberPicker.maxValue = 210
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker.value = 170
        numberPicker.setOnValueChangedListener { p0, p1, p2 ->
            heightSelect = p2.toString()
        }
        AlertDialog.Builder(this).setTitle(R.string.height)
                .setView(numberPickerAlertDialogView)
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialogInterface, which ->
                    dialogInterface.dismiss()
                    mHeight = heightSelect
                    findViewById<TextView>(R.id.height).text = mHeight
                    findViewById<Button>(R.id.confirm).setBackgroundResource(R.drawable.round_color1_radius18)
                    findViewById<Button>(R.id.confirm).setTextColor(this.resources.getColor(R.color.text_color_7))
                    findViewById<Button>(R.id.confirm).isEnabled = true
                })
                .setNegativeButton(R.string.cancel, null).show()

    }


    private fun showWeightPicker() {
        // As with height: confirming without scrolling stores "60", not the field's default of 65.
        var weightSelect = "60"
        val numberPickerAlertDialogView = View.inflate(this, R.layout.dialog_numberpiker, null)
        val numberLabel = numberPickerAlertDialogView.findViewById<TextView>(R.id.label)
        numberLabel.text = "kg"
        val numberPicker = numberPickerAlertDialogView.findViewById<NumberPicker>(R.id.number_piker)
        // Weights are limited to 10–150 kg.
        numberPicker.minValue = 10
        numberPicker.maxValue = 150
        numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        numberPicker.value = 60
        numberPicker.setOnValueChangedListener { p0, p1, p2 ->
            weightSelect = p2.toString()
        }
        AlertDialog.Builder(this).setTitle(R.string.weight)
                .setView(numberPickerAlertDialogView)
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { dialogInterface, which ->
                    dialogInterface.dismiss()
                    mWeight = weightSelect
                    findViewById<TextView>(R.id.weight).text = mWeight
                    findViewById<Button>(R.id.confirm).setBackgroundResource(R.drawable.round_color1_radius18)
                    findViewById<Button>(R.id.confirm).setTextColor(this.resources.getColor(R.color.text_color_7))
                    findViewById<Button>(R.id.confirm).isEnabled = true
                })
                .setNegativeButton(R.string.cancel, null).show()

    }


    // Sends the non-empty profile fields, stores them locally and opens the main screen.
    fun  doPostData() {
        // Each field goes into the request only when it is non-empty, so a blank value is left out
        // rather than sent as "".
        val array = ApiManager.getJsonObj("user.setuseroneinfo")
        if (mHeight.isNotEmpty()) {
            array.put("height", mHeight)
        }
        if (mWeight.isNotEmpty()) {
            array.put("weight", mWeight)
        }
        if (mData.isNotEmpty()) {
            array.put("birthday", mData)
        }
        // The local user info is changed only inside onNext, after the server has answered. Until
        // then, the stored profile keeps its old values.
        ApiManager.getInstance().setInfo(array).subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
            override fun onNext(t: JSONObject?) {
                Logger2.i(t)
                if (mHeight.isNotEmpty()) {
                    EpkApp.get().getUserInfo().setHeight(mHeight)
                }
                if (mWeight.isNotEmpty()) {
                    EpkApp.get().getUserInfo().setWeight(mWeight)
                }
                if (mData.isNotEmpty()) {
                    EpkApp.get().getUserInfo().setBirthday(mData)
                }

                // The whole user info object is saved after the three setters, so every changed
                // field is stored in one write.
                EpkApp.get().saveUserInfo(EpkApp.get().getUserInfo())
                // This starts a separate request. The navigation below does not wait for its
                // result.
                sendMsgToGroup(EpkApp.get().getUserInfo().ks_id)

                val intent = Intent(this@InfoNextActivity, MainActivity::class.java)
                // MainActivity receives the boolean extra "str" set to false.
                intent.putExtra("str", false)
                startActivity(intent)
                // Closes this screen by class through AppManager, so the user does not come back
                // to it with the back button.
                AppManager.getAppManager().finishActivity(InfoNextActivity::class.java)
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back icon closes the screen without posting anything.
        findViewById<ImageView>(R.id.iv_return).setOnClickListener {
            AppManager.getAppManager().finishActivity(this)
        }
        findViewById<TextView>(R.id.title1).text = resources.getText(R.string.setting_info)

        findViewById<LinearLayout>(R.id.item_height).setOnClickListener {
            showHeightPicker()
        }

        findViewById<LinearLayout>(R.id.item_weight).setOnClickListener {
            showWeightPicker()
        }

        findViewById<LinearLayout>(R.id.item_birth).setOnClickListener {
            showBirthPicker()
        }

        findViewById<Button>(R.id.confirm).setOnClickListener {
            doPostData()
        }

        // This posts the current field values, including any defaults, and opens MainActivity
        // right away instead of waiting for the server's reply.
        findViewById<TextView>(R.id.left).setOnClickListener {
            doPostData()
            val intent = Intent(this@InfoNextActivity, MainActivity::class.java).putExtra("str", false)
            startActivity(intent)
            AppManager.getAppManager().finishActivity(InfoNextActivity::class.java)
        }
    }


    fun sendMsgToGroup(ks_id: String) {
        // sendCardMessage takes a list of ids; here it holds only the current user's ks_id.
        val array = ArrayList<String>()
        array.add(ks_id)
        ApiManager.getInstance().sendCardMessage(array).subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
            // The reply is only passed to the parent subscriber; nothing on this screen changes
            // because of it.
            override fun onNext(t: JSONObject?) {
                super.onNext(t)
            }
        })
    }

}
