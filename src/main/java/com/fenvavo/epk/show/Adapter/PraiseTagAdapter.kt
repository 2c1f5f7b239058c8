/*
 * Renders each praise tag of an ale_type 5 show item as a white-text label in a TagFlowLayout.
 * Each getView call picks one of nine background drawables at random. Tapping a label opens
 * ShowPraiseInfoActivity with article_id from the bean, and team_id and in_team from the owning
 * NewShowAdapter. That adapter's context is used both to inflate the labels and to start the
 * activity.
 */
package com.fenvavo.epk.show.Adapter

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.NewShowBean
import com.fenvavo.epk.show.ShowPraiseInfoActivity
import com.fenvavo.epk.view.flow.FlowLayout
import com.fenvavo.epk.view.flow.TagAdapter
import com.fenvavo.epk.view.flow.TagFlowLayout
import java.util.Random

/**
 * Keeps the parent adapter for its context and team fields, and the bean for its id.
 */
internal class PraiseTagAdapter(
    datas: ArrayList<String>,
    private val adapter: NewShowAdapter,
    private val tagFlow: TagFlowLayout,
    private val bean: NewShowBean
) :
    TagAdapter<String>(datas) {


    override fun getView(parent: FlowLayout, position: Int, s: String): View {

        val praiseTag = LayoutInflater.from(adapter.context)
            .inflate(R.layout.item_show_selected, tagFlow, false)
        val mark_name = praiseTag.findViewById<View>(R.id.mark_name) as TextView
        // nextInt(9) yields 0 to 8, one case per drawable, so every label gets a background. The
        // colour can change each time the layout asks for the view again.
        when (Random().nextInt(9)) {
            0 -> mark_name.background = ResourceUtils.getDrawable(R.drawable.show_mark_1)
            1 -> mark_name.background = ResourceUtils.getDrawable(R.drawable.show_mark_2)
            2 -> mark_name.background = ResourceUtils.getDrawable(R.drawable.show_mark_3)
            3 -> mark_name.background = ResourceUtils.getDrawable(R.drawable.show_mark_4)
            4 -> mark_name.background = ResourceUtils.getDrawable(R.drawable.show_mark_5)
            5 -> mark_name.background = ResourceUtils.getDrawable(R.drawable.show_mark_6)
            6 -> mark_name.background = ResourceUtils.getDrawable(R.drawable.show_mark_7)
            7 -> mark_name.background = ResourceUtils.getDrawable(R.drawable.show_mark_8)
            8 -> mark_name.background = ResourceUtils.getDrawable(R.drawable.show_mark_9)
        }
        mark_name.text = s
        mark_name.setTextColor(Color.WHITE)
        mark_name.setOnClickListener {
            // Besides the extras, the intent carries a custom-scheme data URI and is limited to
            // this app's package. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the
            // target in the task and closes the activities above it.
            val intent = Intent(adapter.context, ShowPraiseInfoActivity::class.java)
            intent.data = Uri.parse("epkscheme://com.fenvavo.epk?")
            intent.setPackage(adapter.context.packageName)
                .putExtra("article_id", bean.id)
                .putExtra("team_id", adapter.team_id)
                .putExtra("in_team", adapter.in_team)
            //清除这界面
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Logs the intent as an intent: URI including its extras.
            LogUtils.e("夸赞详情", intent.toUri(Intent.URI_INTENT_SCHEME))
            adapter.context.startActivity(intent)
        }
        return praiseTag
    }

}
