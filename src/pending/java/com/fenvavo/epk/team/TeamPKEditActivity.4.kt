package com.fenvavo.epk.team

import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import java.util.Calendar
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/team/TeamPKEditActivity")
class TeamPKEditActivity : BaseActivity() {
	
	private var calendar: Calendar? = null
	
	private fun showSingleWheelDialog(
		firstLabel: String,
		ignored: Int,
		maxValue: Int,
		step: Int,
		defaultValue: Int,
		title: Int,
		promptText: String,
		callBack: TeamPKAddActivity.WheelCallback
	) {
		// This holds the picker index as text, not the label, and stays empty until the wheel
		// moves.
		var mOutputText: String = ""
		var choices = kotlin.arrayOfNulls<String>(maxValue / step)
		for (i in 0 until maxValue / step) {
			// Index 0 shows firstLabel instead of step, and index i otherwise shows (i + 1) *
			// step. A maxValue of 60 with step 5 gives firstLabel, 10, 15 … 60.
			choices[i] = if (i == 0) firstLabel else ((i + 1) * step).toString()
		}
		var view = View.inflate(this, R.layout.dialog_numberpiker, null)
		val tv_text: TextView = view.findViewById(R.id.label)
		tv_text.text = promptText
		var mMainPicker: NumberPicker = view.findViewById(R.id.number_piker)
		mMainPicker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		mMainPicker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText = newVal.toString()
		})
		mMainPicker!!.setDisplayedValues(choices)
		mMainPicker!!.setMinValue(0)
		mMainPicker!!.setMaxValue(maxValue / step - 1)
		// The default becomes an index by dividing by step, so 10 with step 5 selects index 2.
		mMainPicker!!.setValue(defaultValue / step)
		mMainPicker!!.setWrapSelectorWheel(false)
		AlertDialog.Builder(this)
			.setTitle(title)
			.setView(view)
			.setPositiveButton(R.string.confirm, { di, which ->
				di.dismiss()
				// Nothing is reported unless the wheel was moved
				if (mOutputText.isNotEmpty())
					// The stored index is mapped back to its label, so the callback gets text like
					// "15" or firstLabel.
					callBack.getWheel(choices[mOutputText.toInt()]!!)
			})
			.setNegativeButton(R.string.cancel, null)
			.show()
		
	}
	
	/**
	 * All four arguments are the shown labels, so seconds arrive zero-padded, such as "05".
	 */
	interface SpeedCallback {
		fun getSpeed(min_minute: String, min_second: String, max_minute: String, max_second: String)
	}
	
	private fun showSpeedDialog(
		value1: Int,
		value2: Int,
		value3: Int,
		value4: Int,
		title: Int,
		callBack: SpeedCallback
	) {
		// These hold picker indices, not minutes. The minute index is the value minus 2, so 5
		// minutes is index 3. Confirming without touching a wheel returns the values passed in.
		var mOutputText_min_minute: String = (value1 - 2).toString()
		var mOutputText_min_second: String = value2.toString()
		var mOutputText_max_minute: String = (value3 - 2).toString()
		var mOutputText_max_second: String = value4.toString()
		var minute = kotlin.arrayOfNulls<String>(98)
		var second = kotlin.arrayOfNulls<String>(60)
		// Index 0 is "2" and index 97 is "99", so only minutes 2..99 can be chosen.
		for (i in 2 until 100) {
			minute[i - 2] = (i).toString()
		}
		
		for (i in 0 until 60) {
			if (i <= 9) {
				// Single digits are zero-padded, so 5 shows as "05" and the string index still
				// equals the second.
				second[i] = "0" + i.toString()
			} else {
				second[i] = i.toString()
			}
			
		}
		var view = View.inflate(this, R.layout.dialog_speed_piker, null)
		val min_minute_piker: NumberPicker = view.findViewById(R.id.min_minute_piker)
		val min_second_piker: NumberPicker = view.findViewById(R.id.min_second_piker)
		val max_minute_piker: NumberPicker = view.findViewById(R.id.max_minute_piker)
		val max_second_piker: NumberPicker = view.findViewById(R.id.max_second_piker)
		min_minute_piker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		min_minute_piker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText_min_minute = newVal.toString()
		})
		min_minute_piker!!.setDisplayedValues(minute)
		min_minute_piker!!.setMinValue(0)
		min_minute_piker!!.setMaxValue(97)
		min_minute_piker!!.setValue(value1 - 2)
		min_minute_piker!!.setWrapSelectorWheel(false)
		
		min_second_piker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		min_second_piker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText_min_second = newVal.toString()
		})
		min_second_piker!!.setDisplayedValues(second)
		min_second_piker!!.setMinValue(0)
		min_second_piker!!.setMaxValue(59)
		min_second_piker!!.setValue(value2)
		min_second_piker!!.setWrapSelectorWheel(false)
		
		max_minute_piker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		max_minute_piker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText_max_minute = newVal.toString()
		})
		max_minute_piker!!.setDisplayedValues(minute)
		max_minute_piker!!.setMinValue(0)
		max_minute_piker!!.setMaxValue(97)
		max_minute_piker!!.setValue(value3 - 2)
		max_minute_piker!!.setWrapSelectorWheel(false)
		
		max_second_piker!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
		max_second_piker!!.setOnValueChangedListener({ picker, oldVal, newVal ->
			mOutputText_max_second = newVal.toString()
		})
		max_second_piker!!.setDisplayedValues(second)
		max_second_piker!!.setMinValue(0)
		max_second_piker!!.setMaxValue(59)
		max_second_piker!!.setValue(value4)
		max_second_piker!!.setWrapSelectorWheel(false)
		
		AlertDialog.Builder(this)
			.setTitle(title)
			.setView(view)
			.setPositiveButton(R.string.confirm, { di, which ->
				di.dismiss()
				callBack.getSpeed(
					minute[mOutputText_min_minute.toInt()]!!,
					second[mOutputText_min_second.toInt()]!!,
					minute[mOutputText_max_minute.toInt()]!!,
					second[mOutputText_max_second.toInt()]!!
				)
			})
			.setNegativeButton(R.string.cancel, null)
			.show()
	}
	
	// The min pickers show one fixed value each; the max seconds only go up to max_second_
	// while the highest max minute is selected.
	private fun showMaxSpeedDialog(
		min_minute: Int,
		min_second: Int,
		max_minute_: Int,
		max_second_: Int,
		title: Int,
		callBack: SpeedCallback
	) {
		// The index is the minute minus 2, so max_minute_ 5 gives "2".."5" and index 3. With
		// max_minute_ below 2, the list is empty.
		val minuteList = (2..max_minute_).map { it.toString() }
		val secondList = (0..59).map { it.toString() }
		val secondPrefixList = secondList.map { value ->
			if (value.length == 1) "0$value" else value
		}
		
		var maxSecondChoices = Array(max_second_ + 1) { if (it <= 9) "0$it" else it.toString() }
		val minMinuteValues = arrayOf(min_minute.toString())
		val minSecondValues = arrayOf(if (min_second <= 9) "0$min_second" else min_second.toString())
		var minMinuteSelect = "0"
		var minSecondSelect = "0"
		// These start at the passed maximums, so confirming unchanged returns max_minute_ and
		// max_second_.
		var maxOutputMinuteIndex = (max_minute_ - 2).toString()
		var maxOutputSecondIndex = (max_second_).toString()
		
		val view = View.inflate(this, R.layout.dialog_speed_piker, null)
		val min_minute_piker: NumberPicker = view.findViewById(R.id.min_minute_piker)
		val min_second_piker: NumberPicker = view.findViewById(R.id.min_second_piker)
		val max_minute_piker: NumberPicker = view.findViewById(R.id.max_minute_piker)
		val max_second_piker: NumberPicker = view.findViewById(R.id.max_second_piker)
		
		// Min minute picker - fixed value
		min_minute_piker.apply {
			descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
			setOnValueChangedListener { p, oldVal, newVal -> minMinuteSelect = newVal.toString() }
			displayedValues = minMinuteValues
			minValue = 0
			maxValue = 0
			value = 0
			wrapSelectorWheel = false
		}
		
		// Min second picker - fixed value
		min_second_piker.apply {
			descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
			setOnValueChangedListener { p, oldVal, newVal -> minSecondSelect = newVal.toString() }
			displayedValues = minSecondValues
			minValue = 0
			maxValue = 0
			value = 0
			wrapSelectorWheel = false
		}
		
		// Max minute picker
		max_minute_piker.apply {
			descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
			displayedValues = minuteList.toTypedArray()
			minValue = 0
			maxValue = minuteList.lastIndex
			value = max_minute_ - 2
			wrapSelectorWheel = false
			setOnValueChangedListener { p, oldVal, newVal ->
				maxOutputMinuteIndex = newVal.toString()
				// Only the highest minute limits seconds to 0..max_second_. Any lower minute
				// allows 0..59.
				maxSecondChoices = if (newVal == max_minute_ - 2) {
					Array(max_second_ + 1) { if (it <= 9) "0$it" else it.toString() }
				} else {
					secondPrefixList.toTypedArray()
				}
				// Clear the labels first so the range can change without indexing past them
				max_second_piker.displayedValues = null
				max_second_piker.maxValue = if (maxSecondChoices.size == 1) 0 else maxSecondChoices.size - 1
				max_second_piker.displayedValues = maxSecondChoices
				// Read the value only after the range changes, because the picker clamps it. With
				// a limit of 30, a selected 45 becomes 30.
				maxOutputSecondIndex = max_second_piker.value.toString()
			}
		}
		
		// Max second picker
		max_second_piker.apply {
			descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
			setOnValueChangedListener { p, oldVal, newVal -> maxOutputSecondIndex = newVal.toString() }
			displayedValues = maxSecondChoices
			minValue = 0
			maxValue = if (maxSecondChoices.size == 1) 0 else maxSecondChoices.size - 1
			// This is set after maxValue because the picker clamps the value into its current
			// range.
			value = max_second_
			wrapSelectorWheel = false
		}
		
		AlertDialog.Builder(this)
			.setTitle(title)
			.setView(view)
			.setPositiveButton(R.string.confirm) { di, _ ->
				di.dismiss()
				
				callBack.getSpeed(
					min_minute.toString(),
					if (min_second <= 9) "0$min_second" else min_second.toString(),
					minuteList[maxOutputMinuteIndex.toInt()],
					secondPrefixList[maxOutputSecondIndex.toInt()]
				)
			}
			.setNegativeButton(R.string.cancel, null)
			.show()
	}
	
}
