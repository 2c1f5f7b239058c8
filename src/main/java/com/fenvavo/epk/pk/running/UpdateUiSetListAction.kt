/*
 * Passes the list held in the ObjectRef to adapterInfo.setList. The element is read at invoke
 * time, so the last assignment before the call applies.
 */
package com.fenvavo.epk.pk.running

import com.fenvavo.epk.bean.BanlistInfoBean
import kotlin.jvm.internal.Ref

// 更新 UI 时设置信息列表的回调
internal class UpdateUiSetListAction(
    private val activity: RunningActivity,
    private val list: Ref.ObjectRef<List<BanlistInfoBean>>
) : Function1<RunningActivity, Unit> {
    override fun invoke(it: RunningActivity) {
        activity.adapterInfo.setList(list.element)
    }
}
