/*
 * Assigns view types to the playlist tree: TingdanItem nodes get 0, their ListBean children 1 and
 * RootFooterNode footers 2, and any other node gets -1. Two full-span providers and one footer
 * provider are registered in init.
 */
package com.fenvavo.epk.pk.music

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.fenvavo.epk.bean.RootFooterNode
import com.fenvavo.epk.bean.TingdanItem

import app.songlist.adapter.FooterNodeProvider
import app.songlist.adapter.PlaylistProvider
import app.songlist.adapter.SongRootProvider

class SongNodeAdapter : BaseNodeAdapter(null) {

    init {
        addFullSpanNodeProvider(SongRootProvider())
        addFullSpanNodeProvider(PlaylistProvider())
        addFooterNodeProvider(FooterNodeProvider())
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        if (node is TingdanItem) {
            return 0
        } else if (node is TingdanItem.ListBean) {
            return 1
        } else if (node is RootFooterNode) {
            return 2
        }
        return -1
    }

}
