package com.fenvavo.epk.show

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ListView
import com.amap.api.services.core.AMapException
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseActivity

/**
 * Place search of the location picker: the typed keyword is looked up as AMap input tips in the
 * "city" extra; a chosen tip that has a point goes back as "tip", with the picker's request code
 * as the result code.
 */
class InputTipsActivity : BaseActivity(), Inputtips.InputtipsListener {

    companion object {
        /** RunLocationActivity.REQUEST_CODE_AUTOCOMPLETE, which the picker checks as the result code. */
        const val RESULT_TIP = 2023
    }

    private val tips = ArrayList<Tip>()
    private lateinit var adapter: TipSearchAdapter

    override fun getContentView(): Int = R.layout.activity_input_tips

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = TipSearchAdapter(tips, this)
        val list = findViewById<ListView>(R.id.inputtip_list)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val tip = tips[position]
            if (tip.point != null) {
                setResult(RESULT_TIP, Intent().putExtra("tip", tip))
                finish()
            }
        }
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s.toString().trim())
            }
        })
    }

    private fun search(keyword: String) {
        if (keyword.isEmpty()) {
            tips.clear()
            adapter.notifyDataSetChanged()
            return
        }
        val query = InputtipsQuery(keyword, intent.getStringExtra("city"))
        query.cityLimit = true
        val inputtips = Inputtips(this, query)
        inputtips.setInputtipsListener(this)
        inputtips.requestInputtipsAsyn()
    }

    override fun onGetInputtips(list: MutableList<Tip>?, rCode: Int) {
        tips.clear()
        if (rCode == AMapException.CODE_AMAP_SUCCESS && list != null) {
            tips.addAll(list)
        }
        adapter.notifyDataSetChanged()
    }
}
