/*
 * Applies a fetched record to the activity's views and ignores its own argument. The seek bar max
 * is points.size - 1, so 10 points give positions 0 to 9.
 */
package com.fenvavo.epk.run

import android.widget.SeekBar

import com.fenvavo.epk.R

/**
 * RunnerUiSetup - 处理获取到KSOldRecord后的UI初始化工作
 */
internal class RunnerUiSetup(
    private val owner: GuijiActivity
) : (GuijiActivity) -> Unit {

    override fun invoke(it: GuijiActivity) {
        // 隐藏加载框
        owner.hideLoading()
        // 设置进度条最大值
        owner.findViewById<SeekBar>(R.id.mProgressBar).setMax(owner.points.size - 1)
        // 更新摘要信息
        owner.updateSummary(owner.record?.summary)
        owner.checkPointList()
    }
}
