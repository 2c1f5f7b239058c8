/*
 * Binds each GerenBean.InfoBean to the geren_item layout: the avatar through GlideUtils, the match
 * title, a "start - end" time range and the score. Implementing LoadMoreModule gives
 * PersionActActivity its load-more footer.
 */
package com.fenvavo.epk.team.top

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.GerenBean
import com.fenvavo.epk.utils.GlideUtils

class PersionActAdapter : BaseQuickAdapter<GerenBean.InfoBean, BaseViewHolder>(
    R.layout.geren_item
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: GerenBean.InfoBean) {
        // A null avatar is replaced by an empty string, so GlideUtils never receives null.
        GlideUtils.get().avatar(context, if (item.match_avatar.isNullOrEmpty()) {
            ""
        } else {
            item.match_avatar
        }, holder.getView(R.id.mingxi))
        holder.setText(R.id.tvNick, item.match_title)
            .setText(R.id.tvTme, "${item.match_start} - ${item.match_end}")
            .setText(R.id.tvJuli, item.sum_score)
    }
}
