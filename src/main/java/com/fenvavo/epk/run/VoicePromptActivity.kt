/*
 * Lists voice prompt intervals in metres, marks the stored one, and on a tap stores the chosen
 * value and closes. A "type" extra of 4 switches to the bike list and its own preference key; any
 * other value uses the default list and key. The inner adapter reads promptValues, selectedValue
 * and choicePos straight from the activity, which onCreate sets before attaching it.
 */
package com.fenvavo.epk.run

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.PrefsToastUtils
import com.fenvavo.epk.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_voice_prompt.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/run/VoicePromptActivity")
class VoicePromptActivity : BaseActivity() {


    /**
     * Default intervals in metres, replaced by a longer list for type 4.
     */
    private var promptValues = arrayListOf(100, 200, 500, 800, 1000)
    var choicePos = 0
    private var selectedValue = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default 1000 is in both lists, so a mark is shown even before anything was saved.
        selectedValue = PrefsToastUtils.get("voice_prompt_value", 1000)
        choicePos = intent.getIntExtra("type",0)
        // The key read here must match the key written on tap, both chosen by choicePos.
        if(choicePos == 4){
            promptValues = arrayListOf( 1000, 2000, 3000, 5000,10000)
            selectedValue = PrefsToastUtils.get("voice_prompt_value_bike", 1000)
        }
        iv_return.setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }

        val mAdapter = PromptAdapter()
        rv_voice_prompt.adapter = mAdapter


    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }

    override fun getContentView(): Int {
        return R.layout.activity_voice_prompt
    }

    inner class PromptAdapter : RecyclerView.Adapter<PromptAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return promptValues.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val value = promptValues[position]
            holder.teamName.text = "${value}米"
            // Only the row equal to the stored value shows the mark; a stored value not in the
            // list marks no row.
            holder.selected.visibility =
                if (selectedValue != -1 && selectedValue == value) View.VISIBLE else View.GONE

            // The choice is written straight to preferences and the screen closes through
            // AppManager without setting a result.
            holder.itemView.setOnClickListener {
                if(choicePos == 4){
                    PrefsToastUtils.set("voice_prompt_value_bike",value)
                }else{
                    PrefsToastUtils.set("voice_prompt_value", value)
                }
                AppManager.getAppManager().finishActivity()
            }

        }

        /**
         * Inflated without attaching, since RecyclerView adds the row view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                layoutInflater.inflate(
                    R.layout.item_prompt,
                    parent,
                    false
                )
            )
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal var teamName: TextView = itemView.findViewById(R.id.tv_item_prompt)
            internal var selected: ImageView = itemView.findViewById(R.id.iv_item_prompt)

        }
    }
}
