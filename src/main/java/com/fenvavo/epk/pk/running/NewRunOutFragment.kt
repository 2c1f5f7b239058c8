/*
 * Shows the outdoor run screen. Each call to getData sends two HTTP requests (weather and air
 * quality) built from stored coordinates and writes the replies into TextViews. It also sets the
 * distance label from the runType argument and shows the monthly total, first from DataCache and
 * then from an ApiManager request. RunDataSubscriber writes that reply back into the cache under
 * the same key and calls setRunData. Every view update goes through requireView, so it needs a
 * live view. Exceptions in the HTTP callbacks are caught and dropped, and failed requests leave
 * the views unchanged.
 */
package com.fenvavo.epk.pk.running

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.fenvavo.epk.R
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.Tianqi
import com.fenvavo.epk.bean.WeaBean
import com.fenvavo.epk.bean.WeatherBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.utils.DataCache
import com.fenvavo.epk.utils.HttpRequestBuilder
import com.fenvavo.epk.utils.PrefsToastUtils
import okhttp3.Call
import org.json.JSONObject

class NewRunOutFragment : BaseFragment() {

    companion object Factory {
        /**
         * The runType is kept in the arguments bundle, and getData reads it back with a default of
         * 1 when it is absent.
         */
        fun getInstance(runType: Int): NewRunOutFragment {
            val mRunOutDoorFragment = NewRunOutFragment()
            val bundle = Bundle()
            bundle.putInt("runType", runType)
            mRunOutDoorFragment.arguments = bundle
            return mRunOutDoorFragment
        }
    }

    // ===================== 外部数据加载（天气 / AQI / 里程）=====================

    /**
     * 加载天气和空气质量（使用定位坐标）
     */
    private fun loadWeatherAndAqi() {
        PrefsToastUtils.get("adCity", "北京")
        // Stored coordinates are read as strings and inserted directly into both request URLs; the
        // given defaults apply when no location has been saved.
        val latitudef = PrefsToastUtils.get("latitude", "39.87")
        val longitudef = PrefsToastUtils.get("longitude", "116.38")

        // 天气
        HttpRequestBuilder.builder()
            .url(System.getProperty("epk.seniverse.url", "https://api.seniverse.com/") + "v3/weather/now.json?key=YOUR_SENIVERSE_KEY&location=$latitudef:$longitudef&language=zh-Hans&unit=c")
            .get()
            .async(object : HttpRequestBuilder.HttpCallback {
                // Only the first entry of results is used, and only its now block. Temperature and
                // text go to the views, and the same two values are saved as JSON under
                // "Tweather". Any exception, including requireView throwing when the view is gone,
                // is swallowed.
                override fun onSuccessful(call: Call, body: String?) {
                    try {
                        if (body != null && body.isNotEmpty()) {
                            val bean = Gson().fromJson<WeatherBean>(
                                body.toString(),
                                object : TypeToken<WeatherBean>() {}.type
                            ) as WeatherBean
                            val results = bean.results
                            // A null or empty results list leaves the weather views as they were.
                            if (!results.isNullOrEmpty()) {
                                val dto = bean.results[0]
                                val now = dto?.now
                                now?.let {
                                    requireView().findViewById<TextView>(R.id.tv_weather_t).setText(it.temperature + "℃ ")
                                    requireView().findViewById<TextView>(R.id.tvWeh).setText(it.text)
                                    SPStaticUtils.put("Tweather", GsonUtils.toJson(WeaBean(it.text, it.temperature, "")))
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                // A failed request does nothing, so the previous weather text stays on screen.
                override fun onFailure(call: Call, body: String?) {}
            })

        // 空气质量
        HttpRequestBuilder.builder()
            .url(System.getProperty("epk.waqi.url", "https://api.waqi.info/") + "feed/geo:$latitudef;$longitudef/?token=YOUR_WAQI_TOKEN")
            .get()
            .async(object : HttpRequestBuilder.HttpCallback {
                override fun onSuccessful(call: Call, body: String?) {
                    try {
                        if (body != null && body.isNotEmpty()) {
                            val tianqi = GsonUtils.fromJson(body, Tianqi::class.java)
                            // The label changes only when status is exactly "ok" and data is
                            // present. A null aqi makes the next lines throw, and that exception
                            // is caught below.
                            if (tianqi.status == "ok" && tianqi.data != null) {
                                val data = tianqi.data
                                val aqi = data?.aqi
                                val parseInt = aqi!!.toInt()
                                val tvIqi = requireView().findViewById<TextView>(R.id.tv_iqi_t)
                                // The bands are checked in order, so each upper bound is exclusive
                                // except the first. For example, 50 gives 优, 100 gives 良, 101
                                // gives 轻度污染, 300 gives 重度污染 and 301 gives 严重污染.
                                when {
                                    parseInt <= 50 -> tvIqi.text = "优"
                                    parseInt < 101 -> tvIqi.text = "良"
                                    parseInt < 151 -> tvIqi.text = "轻度污染"
                                    parseInt < 201 -> tvIqi.text = "中度污染"
                                    parseInt < 301 -> tvIqi.text = "重度污染"
                                    else -> tvIqi.text = "严重污染"
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun onFailure(call: Call, body: String?) {}
            })
    }

    /**
     * 加载跑步数据（先读缓存，再请求接口）
     */
    private fun loadRunData(month: Int) {
        // The cached reply is shown first so a value appears immediately; the network reply then
        // replaces it.
        val mCache = DataCache.get(context)
        val asString = mCache.getAsString("runDataOfMonth$month")
        // A null or blank cache entry is skipped, so the total keeps its previous text until the
        // request answers.
        if (asString != null && !asString.isBlank()) {
            setRunData(asString)
        }

        // The subscription is handed to addSubscription.
        ApiManager.getInstance()
            .getRunDataOfMonth(month.toString())
            .subscribe(RunDataSubscriber(mCache, month, this@NewRunOutFragment, mActivity))
            .let { addSubscription(it) }
    }

    /**
     * 跑步数据请求回调：写入缓存并刷新显示
     */
    private class RunDataSubscriber(
        private val mCache: DataCache,
        private val month: Int,
        private val fragment: NewRunOutFragment,
        activity: Activity?
    ) : BaseNetSubscriber<JsonObject>(activity) {
        /**
         * The raw reply is stored under the key loadRunData reads, so the next call shows this
         * reply before its own request returns.
         */
        override fun onNext(j: JsonObject) {
            super.onNext(j)
            mCache.put("runDataOfMonth$month", j.toString())
            fragment.setRunData(j.toString())
        }
    }

    /**
     * The weather and AQI requests are started before the label and run-data steps, and none of
     * them waits for another.
     */
    fun getData() {
        loadWeatherAndAqi()

        // A runType outside 1 to 4 leaves the label text unchanged.
        when (requireArguments().getInt("runType", 1)) {
            1 -> requireView().findViewById<TextView>(R.id.tvRunName).setText("跑步总公里")
            2 -> requireView().findViewById<TextView>(R.id.tvRunName).setText("越野总公里")
            3 -> requireView().findViewById<TextView>(R.id.tvRunName).setText("健走总公里")
            4 -> requireView().findViewById<TextView>(R.id.tvRunName).setText("骑行总公里")
        }
        // The runType value is what loadRunData gets as month. With runType 2, for example, the
        // cache key is runDataOfMonth2 and the request asks for "2".
        loadRunData(requireArguments().getInt("runType", 1).let { it })
    }

    /**
     * getData runs on resume, when shown again and on every visibility hint given once the view
     * exists, so it can start several rounds of requests in a row.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the change to visible triggers a refresh; hiding does nothing extra.
        if (!hidden) getData()
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun setRunData(json: String) {
        // A reply without an "info" object (an error reply) leaves the total as it is. A missing
        // all_distance shows an empty string.
        val obj = JSONObject(json.toString())
        val objInfo = obj.optJSONObject("info") ?: return
        objInfo.optString("outdoor_distance")
        objInfo.optString("indoor_distance")
        val allDistance = objInfo.optString("all_distance")
        requireView().findViewById<TextView>(R.id.tvAllDistance).setText(allDistance)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check is needed because getData uses requireView, which throws before the view
        // exists.
        if (view != null) getData()
    }

    override fun getLayoutId(): Int = R.layout.fragment_run_new_out

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
