/*
 * Refreshes the playback views from the activity's state: the distance from a shared Ref holder,
 * the chart index, and an icon rotation that copies the map camera's bearing.
 */
package com.fenvavo.epk.run

import android.widget.ImageView
import android.widget.TextView

import com.fenvavo.epk.R

import kotlin.jvm.internal.Ref

/**
 * 更新轨迹回放界面UI的回调
 */
internal class UpdateRunningUi(
    private val owner: GuijiActivity,
    private val dist: Ref.ObjectRef<String>
) : (GuijiActivity) -> Unit {
    
    override fun invoke(it: GuijiActivity) {
        // 更新距离文本
        owner.findViewById<TextView>(R.id.tvDistance).text = dist.element
        
        // 更新速度折线图的索引
        owner.findViewById<SpeedLineChart>(R.id.linchart).setIndex(owner.mapRunningIndex)
        
        // 更新地图图标旋转角度
        owner.findViewById<ImageView>(R.id.ivrouti).rotation = owner.map.cameraPosition.bearing
        
        // 索引有效时检查图片动画
        if (owner.mapRunningIndex > -1 && owner.mapRunningIndex < owner.points.size) {
            // For example, with 5 points only indices 0 to 4 reach checkPicAnima; -1 and 5 are
            // skipped.
            owner.checkPicAnima(owner.mapRunningIndex)
        }
    }
}
