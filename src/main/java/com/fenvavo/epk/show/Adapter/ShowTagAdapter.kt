/*
 * Supplies one view per tag string to a TagFlowLayout, for posts whose content is a tag list. Each
 * view gets white text on one of nine backgrounds, picked at random each time getView runs, so
 * colours can change when the layout rebuilds. Tapping a tag opens ShowPraiseInfoActivity for the
 * post, using the context, team_id and in_team of the owning MyNewShowAdapter.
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

class ShowTagAdapter(
    datas: ArrayList<String>,
    private val adapter: MyNewShowAdapter,
    private val tagFlow: TagFlowLayout,
    private val bean: NewShowBean
) : TagAdapter<String>(datas) {
    override fun getView(parent: FlowLayout, position: Int, t: String): View {

        // tagFlow is the parent only so the layout params resolve; attachToRoot is false because
        // TagFlowLayout adds the returned view itself.
        val mView: View = LayoutInflater.from(adapter.context)
            .inflate(R.layout.item_show_selected, tagFlow, false)
        val tvTag: TextView = mView.findViewById(R.id.mark_name)
        // nextInt(9) gives 0 to 8, so one of the nine branches always sets a background.
        val nDraw = Random().nextInt(9)
        when(nDraw) {
            0 -> {tvTag.background = ResourceUtils.getDrawable(R.drawable.show_mark_1)}
            1 -> {tvTag.background = ResourceUtils.getDrawable(R.drawable.show_mark_2)}
            2 -> {tvTag.background = ResourceUtils.getDrawable(R.drawable.show_mark_3)}
            3 -> {tvTag.background = ResourceUtils.getDrawable(R.drawable.show_mark_4)}
            4 -> {tvTag.background = ResourceUtils.getDrawable(R.drawable.show_mark_5)}
            5 -> {tvTag.background = ResourceUtils.getDrawable(R.drawable.show_mark_6)}
            6 -> {tvTag.background = ResourceUtils.getDrawable(R.drawable.show_mark_7)}
            7 -> {tvTag.background = ResourceUtils.getDrawable(R.drawable.show_mark_8)}
            8 -> {tvTag.background = ResourceUtils.getDrawable(R.drawable.show_mark_9)}
        }

        tvTag.text = t
        tvTag.setTextColor(Color.WHITE)

        tvTag.setOnClickListener { openPraiseInfo(adapter, bean,it) }
        return mView
    }

    /**
     * The intent names the target class and also sets a data URI and this app's package; CLEAR_TOP
     * is added, and the whole intent is logged as a URI before launch.
     */
    private fun openPraiseInfo(adapter: MyNewShowAdapter, item: NewShowBean, view: View) {
        val intent= Intent(adapter.context, ShowPraiseInfoActivity::class.java)
        intent.data = Uri.parse("epkscheme://app.example?")
        intent.`package` = (adapter.context.packageName)
        intent.putExtra("article_id", item.id)
        intent.putExtra("team_id", adapter.team_id)
        intent.putExtra("in_team", adapter.in_team)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        LogUtils.e("夸赞详情",intent.toUri(Intent.URI_INTENT_SCHEME))
        adapter.context.startActivity(intent)
    }

}
