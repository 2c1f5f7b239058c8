/*
 * Runs on the UI thread with a summary row that may be null; for a null row nothing happens.
 * Otherwise it fills the owner's display state: a new PixelBean, a ResultDataDb1 copy tagged "3",
 * its fastjson text and the detail id. It then reads the problem flag from the extra JSON, binds
 * the grid if the view already exists, and starts the whitelist check, whose subscriber receives
 * the row and the flag.
 */
package com.fenvavo.epk.pk.result

import android.os.Bundle
import android.widget.GridView
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.PixelBean
import com.fenvavo.epk.bean.ResultDataDb1
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.entity.ResultDataDb
import com.fenvavo.epk.pk.entity.SummaryExtra
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import kotlin.jvm.internal.Ref

internal class ResultDataBinder(
    private val result: ResultDataDb?,
    private val owner: ResultDataFragment,
    private val rid: Long?,
    private val savedInstanceState: Bundle?
) : (ResultDataFragment) -> Unit {
    override fun invoke(it: ResultDataFragment) {
        if (result != null){
            owner.pixelBean=PixelBean()
            owner.resultDataDb1 = ResultDataDb1(result.date,result.time,result.dist, result.speed,
                result.pace,result.steps,result.stepf,result.energy,result.type,result.extra,"3")

            if (result.detailid!=null){  //此处需要判空。
                owner.resultDataDb1!!.detailid=result.detailid?.toLong()!!
            }
            owner.resultJson= JSON.toJSONString(owner.resultDataDb1)
            val problem = Ref.ObjectRef<String>()
            // The flag stays "0" when extra is null, empty or has no problem value.
            problem.element = "0"
            if (result.extra!=null&&result.extra!=""){
                var extra:SummaryExtra=Gson().fromJson(result.extra,SummaryExtraTypeToken().type)
                // Extra is parsed once with SummaryExtraTypeToken; only if that yields a problem
                // is it parsed again with SummaryExtraTypeTokenAlt, whose problem becomes the
                // flag.
                if (extra.problem!=null){
                    extra=Gson().fromJson(result.extra,SummaryExtraTypeTokenAlt().type)
                    problem.element=extra.problem
                }


            }
            if (result.detailid!=null){
                owner.detailId = result.detailid
            }


            // Binding waits until the fragment's view contains the result grid.
            if (owner.view?.findViewById<GridView>(R.id.resultGridView) != null) {
                owner.bindResultData(result)
            }

            val subscription =
                ApiManager.getInstance().checkWhite().subscribe(ResultDataSubscriber(owner, rid, result, problem, savedInstanceState, owner.activity!!))
            // When no detail id was set, owner.detailId.toString() records "null".
            DeviceAppUtils.recordListFragment(owner.detailId.toString(),"com.fenvavo.epk.pk.result.ResultDataFragment","跑步详情")
            owner.addSubscription(subscription)

            // The listener is attached only when aMap is non-null, and its callback does nothing.
            owner.aMap?.setOnMapLoadedListener {
                onMapLoaded()

            }


        }
    }

    private fun onMapLoaded() {
        // nothing to do once the map has loaded
    }


}
