/*
 * Lists one user's check-in records for one match. onCreate reads user_id and match_id from the
 * intent, attaches the adapter and calls getData. getData sends a "theme.getThemeRecordDetail"
 * request and parses the JSON reply with Gson into KakaBean. It then fills the header and hands
 * record_list to the adapter.
 */
package com.fenvavo.epk.run

import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.KakaBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.GlideUtils
import kotlinx.android.synthetic.main.activity_kaka_mingxi.*

class KakaMingxiActivity : BaseActivity2() {
    override fun getContentView(): Int {
        return R.layout.activity_kaka_mingxi
    }

    // Each row shows a record's detail_id, distance and add_time.
    var adapter =
        object : BaseQuickAdapter<KakaBean.ResDataDTO.RecordListDTO, BaseViewHolder>(
            R.layout.daka_item
        ) {
            override fun convert(holder: BaseViewHolder, item: KakaBean.ResDataDTO.RecordListDTO) {
                holder.setText(R.id.jiluid, item.detail_id).setText(R.id.jilujuli, item.dist)
                    .setText(R.id.jiluriqi, item.add_time)
            }
        }

    fun getData() {
        var getJsonObj = ApiManager.getJsonObj("theme.getThemeRecordDetail")
        getJsonObj.put("user_id", user_id)
        getJsonObj.put("match_id", match_id)
        ApiManager.getInstance()
            .getNoData(getJsonObj)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(this) {
                // A null reply, or one without res_data, leaves the screen unchanged.
                override fun onNext(t: JSONObject?) {
                    super.onNext(t)
                    LogUtils.e("kaka"+t)
                    if (t != null) {
                        var fromJson = GsonUtils.fromJson(t!!.toString(), KakaBean::class.java)
                        if (fromJson.res_data != null) {
                            name.text=fromJson.res_data.user_info.nickname
                            GlideUtils.get().circleAvatar(this@KakaMingxiActivity,fromJson.res_data.user_info.avatar ,ivUser )
                            // The three summary views get sum_cnt, sum_dist and first_time, in
                            // that order, whatever their view ids suggest.
                            points_day.text=fromJson.res_data.sum_info.sum_cnt
                            points_week.text=fromJson.res_data.sum_info.sum_dist
                            points_super.text=fromJson.res_data.sum_info.first_time
                            adapter.setList(fromJson.res_data.record_list)
                        }
                    }
                }
            })


    }

    // Both ids are filled in onCreate before getData reads them for the request.
    var user_id = ""
    var match_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ivBack.setOnClickListener { finish() }
        // The !! throws if the caller left out either extra, so both extras are required.
        user_id = intent.getStringExtra("user_id")!!
        match_id = intent.getStringExtra("match_id")!!
        recyclerview.adapter = adapter
        getData()
    }
}
