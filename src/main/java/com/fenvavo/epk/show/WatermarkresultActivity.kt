/*
 * Shows a captured image from the path passed in the intent, decoded in a background task at about
 * half the screen size, and lets the user share it to QQ, WeChat, Moments or Weibo through
 * ShareSDK, or publish it. Each onResume asks the server for the auto-show flag. That flag decides
 * two things: whether the publish button opens the post editor or first checks the auto-show
 * setting, and whether a share without a topic also uploads and releases the image directly. The
 * click handlers all read state that onCreate and onResume set: path, topicResult and
 * autoShowEnabled. Share statistics are sent only when the activity was opened with from == 1.
 */
package com.fenvavo.epk.show

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.google.gson.JsonObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.WbKeyHolder
import com.fenvavo.epk.base.BaseActivity
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.TopicItemBean
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.utils.HashUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.ShareTextUtils

import bitmap.BitmapUtils

import toast.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route

import java.io.ByteArrayOutputStream

import org.json.JSONObject

@Route(path = "/show/WatermarkresultActivity")
class WatermarkresultActivity : BaseActivity(), View.OnClickListener {

    /**
     * Half of the screen width and height, set in onCreate before loadImage runs, and passed as
     * the target size when the preview is sampled.
     */
    private var halfWidth = 0
    private var halfHeight = 0

    /**
     * One path serves as the preview source, the image handed to ShareSDK and the file that is
     * published.
     */
    var path: String = ""
    var topicResult: TopicItemBean? = null
    /**
     * 预览图显示的bitmap
     */
    var sharedbitmap: Bitmap? = null

    /**
     * Stays false until the status request returns code "0". Until then, publish taps go to
     * checkAutoShowSetting and shares do not publish.
     */
    private var autoShowEnabled = false
    private var points: List<Point> = ArrayList()
    val userinfo: KSUserInfo? = EpkApp.get().userInfo
    /**
     * Only the latest task is kept, so it can be cancelled on a reload or in onDestroy.
     */
    private var loadTask: LoadImageTask? = null

    /**
     * Only the value 1 turns on the reports sent by shareTongji.
     */
    var from = -1//用来区分水印相机页面的进入路径
    /*****************************************************************
     * privateMethod
     ***************************************************************/

    private val autoShowStatus: Unit
        get() {
            // Every read of autoShowStatus fires this request; the property itself yields Unit.
            // The "data" field is read as a string and parsed again, and its boolean "open"
            // becomes autoShowEnabled. A missing key makes org.json throw, and any code other than
            // "0" leaves the flag unchanged.
            ApiManager.getInstance().automaticArticleStatus().subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
                override fun onNext(dataBean: JsonObject?) {
                    super.onNext(dataBean)
                    if (dataBean != null) {
                        val jsonObject = JSONObject(dataBean.toString())
                        val code = jsonObject.getString("code")
                        val data = jsonObject.getString("data")
                        if (code == "0") {
                            autoShowEnabled = JSONObject(data.toString()).getBoolean("open")
                            AppLogger.logger(autoShowEnabled)
                        }
                    }
                }
            })
        }

    fun loadImage(filepath: String) {
        // Cancelling with AsyncTask means the older task's onPostExecute is skipped, so a slower
        // earlier decode cannot replace a newer preview.
        loadTask?.cancel(true)
        loadTask = LoadImageTask()
        loadTask!!.execute(filepath)
    }

    private inner class LoadImageTask : AsyncTask<String, Void, Bitmap>() {
        override fun doInBackground(vararg params: String): Bitmap {
            val bitmap = BitmapUtils.getSampledBitmap(params[0], halfWidth, halfHeight)
            return bitmap
        }

        override fun onPostExecute(result: Bitmap) {
            // Runs on the main thread after the decode. It keeps the bitmap in sharedbitmap and
            // shows it in iv_bg.
            sharedbitmap = result
            findViewById<ImageView>(R.id.iv_bg).setImageBitmap(sharedbitmap)
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens. The publish
        // button reports type 1 before it branches on autoShowEnabled.
        val id = v?.id
        if (id == R.id.lv_qq || id == R.id.lv_carcle
                || id == R.id.rl_share_wechat_weibo || id == R.id.lv_wx) {
            shareToPlatform(v!!)
        } else if (id == R.id.lv_show) {
            shareTongji(1)
            if (autoShowEnabled) {
                publishWatermarkImage(path, 1)
            } else {
                checkAutoShowSetting()
            }
        }
    }

    /**
     * Maps each button to a platform and a report type: QQ 5, WeChat 2, Weibo 4, and any other id
     * (lv_carcle) Moments 3. When a topic is present, copyTopicText is called, but its result is
     * not kept here.
     */
    private fun shareToPlatform(v: View) {
        var platformName: String? = null
        if (v.id == R.id.lv_qq) {
            shareTongji(5)
            if (null != topicResult) {
                ShareTextUtils.copyTopicText(topicResult!!.content, topicResult!!.topic, QQ.NAME, topicResult!!.publicity_url)
            }
            platformName = QQ.NAME
        } else if (v.id == R.id.lv_wx) {
            shareTongji(2)
            if (null != topicResult) {
                ShareTextUtils.copyTopicText(topicResult!!.content, topicResult!!.topic, Wechat.NAME, topicResult!!.publicity_url)
            }
            platformName = Wechat.NAME
        } else if (v.id == R.id.rl_share_wechat_weibo) {
            shareTongji(4)
            if (null != topicResult) {
                ShareTextUtils.copyTopicText(topicResult!!.content, topicResult!!.topic, SinaWeibo.NAME, topicResult!!.publicity_url)
            }
            platformName = SinaWeibo.NAME
        } else {
            shareTongji(3)
            if (null != topicResult) {
                ShareTextUtils.copyTopicText(topicResult!!.content, topicResult!!.topic, WechatMoments.NAME, topicResult!!.publicity_url)
            }
            platformName = WechatMoments.NAME
        }

        if (TextUtils.isEmpty(platformName)) return
        // The loading indicator stays up while the share app is open and is hidden by onPause once
        // the user leaves this screen.
        showLoading()
        // A direct release (mode 2) runs only when auto-show is on and no topic came with the
        // intent. It runs alongside the share rather than in place of it.
        if (autoShowEnabled && topicResult == null) {//当自动发布开关打开并且没有走示例动态
            publishWatermarkImage(path, 2)
        }
        DeviceAppUtils.recordClick(applicationContext, findViewById<LinearLayout>(R.id.lv_share), "水印相机分享")
        val shareParams = buildShareParams(platformName!!)
        ShareSDKUtils.getSharePlatform(this, platformName).share(shareParams)
    }

    private fun publishWatermarkImage(path1: String, mode: Int) {
        // Decodes the full-size file and returns silently if decoding yields null. The JPEG bytes
        // at quality 90 are produced up front, but only the non-1 branch reads them.
        val bitmap = BitmapFactory.decodeFile(path1) ?: return
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)

        if (mode == 1) {//自动发布并转到动态编辑页
            // Saves a gallery copy named after the current millisecond time. It then opens
            // OnCreatShowActivity with fixed team extras ("-1", empty name and uid, is_thank "0"),
            // a copy of the topic fields (empty when there is no topic) and the saved copy's path.
            val imagePath = ImageUtils.saveBmp2Gallery(this, bitmap, System.currentTimeMillis().toString())
            val topicItemBean = TopicItemBean()
            if (topicResult != null) {
                topicItemBean.content = topicResult!!.content
                topicItemBean.publicity_url = topicResult!!.publicity_url
                topicItemBean.topic = topicResult!!.topic
                topicItemBean.id = topicResult!!.id
                topicItemBean.img = topicResult!!.img
                topicItemBean.logo = topicResult!!.logo
            }
            val intent = Intent(this@WatermarkresultActivity, OnCreatShowActivity::class.java)
            intent.putExtra("team_id", "-1")
            intent.putExtra("team_name", "")
            intent.putExtra("uid", "")
            intent.putExtra("is_thank", "0")
            intent.putExtra("topicItem", topicItemBean)
            intent.putExtra("path", imagePath)
            startActivity(intent)

        } else {//自动发布直接发布动态
            val byteArray = baos.toByteArray()
            // Base64.DEFAULT inserts line breaks into the string. The two requests are chained, so
            // releaseArticle starts only after the upload's onNext delivers a URL, and
            // PublishResultSubscriber receives this call's mode.
            val s = Base64.encodeToString(byteArray, Base64.DEFAULT)
            showLoading()
            ApiManager.getInstance().articleImgOss(s).subscribe(object : BaseNetSubscriber<String>(this) {
                override fun onNext(url: String) {
                    super.onNext(url)
                    ApiManager.getInstance().releaseArticle(url).subscribe(PublishResultSubscriber(this@WatermarkresultActivity, mode))
                }
            })
        }
    }

    private fun buildShareParams(platformName: String): Platform.ShareParams {
        HashUtils.Substring("水印相机分享")
        val shareParams = Platform.ShareParams()
        // QQ gets only the image path and no share type. Weibo gets text plus SHARE_IMAGE. Every
        // other platform gets SHARE_IMAGE with the path.
        if (platformName == QQ.NAME) {
            shareParams.setImagePath(path)
        } else if (platformName == SinaWeibo.NAME) {
            // Topic text is used only when the topic's content is non-null and non-empty;
            // otherwise the text falls back to WbKeyHolder.wbKey.
            if (null != topicResult && null != topicResult!!.content && topicResult!!.content.length > 0) {
                val content = topicResult!!.content
                val topic = topicResult!!.topic
                shareParams.setText(ShareTextUtils.copyTopicText(content, topic, SinaWeibo.NAME, topicResult!!.publicity_url))
            } else {
                shareParams.setText(WbKeyHolder.wbKey)
            }

            shareParams.setShareType(Platform.SHARE_IMAGE)
            shareParams.setImagePath(path)
        } else {
            shareParams.setShareType(Platform.SHARE_IMAGE)
            shareParams.setImagePath(path)
        }

        return shareParams
    }

    private fun checkAutoShowSetting() {
        // Loading is hidden in every callback. Only code "0" with data status 1 opens
        // AutoShowSettingActivity with the image path; any other response just ends the loading.
        showLoading()
        ApiManager.getInstance().editArticleStatus().subscribe(object : BaseNetSubscriber<JsonObject?>(this) {
            override fun onCompleted() {
                super.onCompleted()
                hideLoading()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                hideLoading()
            }

            override fun onNext(dataBean: JsonObject?) {
                super.onNext(dataBean)
                hideLoading()
                if (dataBean != null) {
                    val jsonObject = JSONObject(dataBean.toString())
                    val code = jsonObject.getString("code")
                    val data = jsonObject.getString("data")
                    if (code == "0") {
                        val status = JSONObject(data.toString()).getInt("status")
                        if (status == 1) {
                            val intent = Intent(this@WatermarkresultActivity, AutoShowSettingActivity::class.java)
                            intent.putExtra("path", path)
                            startActivity(intent)
                        }
                    }
                }
            }
        })
    }

    override fun getContentView(): Int {
        return R.layout.a_watermark_reresult
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A string template is used, so a missing "str" extra becomes the text "null" rather than
        // a Kotlin null.
        path = "${getIntent().getStringExtra("str")}"
        from = getIntent().getIntExtra("from", -1)
        val serializableExtra = getIntent().getSerializableExtra("topicResult")
        topicResult = null
        // Only a TopicItemBean is accepted. Anything else leaves topicResult null, which makes
        // shares eligible for direct release.
        if (serializableExtra is TopicItemBean) {
            topicResult = serializableExtra
        }

        findViewById<ImageView>(R.id.iv_return).setOnClickListener { finish() }
        // Only shows a toast and closes the screen; nothing is saved here.
        findViewById<TextView>(R.id.debug_action).setOnClickListener {
            ToastUtils.show("编辑图片已保存相册，请前往相册查看")
            finish()
        }
        findViewById<LinearLayout>(R.id.lv_show).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lv_qq).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lv_carcle).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rl_share_wechat_weibo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lv_wx).setOnClickListener(this)
        // Must run before loadImage, because the background task reads halfWidth and halfHeight.
        val metrics = resources.displayMetrics
        halfWidth = metrics.widthPixels / 2
        halfHeight = metrics.heightPixels / 2
        loadImage(this!!.path)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps a pending decode from delivering into the destroyed activity's views.
        loadTask?.cancel(true)
    }

    override fun onPause() {
        super.onPause()
        // Hides the indicator that shareToPlatform shows, once the user leaves for the share
        // target.
        hideLoading()
    }

    override fun onResume() {
        super.onResume()
        // Reading the property sends the status request. Because it runs on every resume,
        // returning from AutoShowSettingActivity refreshes autoShowEnabled.
        autoShowStatus
    }

    /**
     * Builds a user.recordShareInfoV2 request with fixed record_type "3" and position "1", the
     * given share type, and the topic type and id (null without a topic). The response is ignored.
     */
    fun shareTongji(type:Int){
        if (from== 1) {
            val json = ApiManager.getJsonObj("user.recordShareInfoV2")
            json["record_type"] = "3"
            json["position"] = "1"
            json["share_type"] = "$type"
            json["topic_type"] = topicResult?.topic_type
            json["topic_id"] = topicResult?.id
            ApiManager.getInstance().getNoData(json).subscribe(object : BaseNetSubscriber<com.alibaba.fastjson.JSONObject>(this) {
                override fun onNext(dataBean: com.alibaba.fastjson.JSONObject?) {
                    super.onNext(dataBean)

                }})
        }
    }
}
