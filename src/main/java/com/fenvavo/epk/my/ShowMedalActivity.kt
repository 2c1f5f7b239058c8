/*
 * Shows one medal, parsed from the "medol" JSON extra, and lets the user share a picture of the
 * medal card or save it and carry it on to another screen. onCreate fills the views from the
 * parsed bean and builds the share popup once. Tapping iv_shared draws rv_shared into a bitmap,
 * swaps it in for rv_bg, shows the popup and slides its tool bar up. A platform row builds
 * ShareParams around that bitmap and the medal's share_url; the save row asks for storage
 * permission, writes a fresh bitmap to the gallery on a background thread and opens
 * OnCreatShowActivity with the saved path. The popup, animation and bitmap sit in fields shared by
 * these handlers, so showSharePopupMenu has to run before any of them.
 */
package com.fenvavo.epk.my

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.PermissionUtils
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.WbKeyHolder
import com.fenvavo.epk.bean.MyMedalBean
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.show.OnCreatShowActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.DpUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.utils.StatusBarUtils
import kotlinx.android.synthetic.main.a_showmedal.*
import toast.ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ShowMedalActivity : BaseActivity2(), View.OnClickListener {

    override fun getContentView(): Int = R.layout.a_showmedal

    var medalBean: MyMedalBean.ListBean? = null
    /**
     * Snapshot of rv_shared. It is taken when the popup opens and again just before saving, and it
     * is the image for every platform share.
     */
    var bm: Bitmap? = null
    var popupsharedView: View? = null
    var popsharedTool: LinearLayout? = null
    var upAnim: TranslateAnimation? = null
    var popupsharedWindow: PopupWindow? = null


    /**
     * Medal share_url used as the link for every platform; it stays empty when no bean was parsed.
     */
    var sharedImg: String = ""

    /**
     * 根据分享平台构建 ShareParams
     */
    private fun buildShareParams(platformName: String): Platform.ShareParams {
        // The title joins the user's nickname with the action_name text, e.g. nickname "Ann" and
        // action_name "Run徽章" give "Ann的Run徽章.".
        return Platform.ShareParams().apply {
            imageData = bm
            title = "${EpkApp.get().userInfo.nickname}的${action_name.text}."
            // QQ gets the link only as titleUrl and no shareType. Weibo gets WbKeyHolder.wbKey as
            // text plus image type and url. The WeChat platforms get image type and url.
            when (platformName) {
                QQ.NAME -> titleUrl = sharedImg
                SinaWeibo.NAME -> {
                    text = WbKeyHolder.wbKey
                    shareType = Platform.SHARE_IMAGE
                    url = sharedImg
                }
                else -> {
                    shareType = Platform.SHARE_IMAGE
                    url = sharedImg
                }
            }
        }
    }

    /**
     * 分享操作
     */
    private fun shareByView(view: View) {
        // onClick sends only the four share rows here; rl_share_wechat_moments has no branch of
        // its own and lands in else as WechatMoments.
        val platformName: String = when (view.id) {
            R.id.rl_share_qq -> QQ.NAME
            R.id.rl_share_wechat -> Wechat.NAME
            R.id.rl_share_sina -> SinaWeibo.NAME
            else -> WechatMoments.NAME
        }
        if (TextUtils.isEmpty(platformName)) {
            return
        }

        val sharePlatform = ShareSDKUtils.getSharePlatform(this, platformName)
        sharePlatform.share(buildShareParams(platformName))
    }

    private fun closeActivity(v: View?) {
        AppManager.getAppManager().finishActivity()
    }

    /**
     * 初始化分享popupWindow
     */
    private fun showSharePopupMenu() {
        // Inflated once from onCreate; the same window and listeners are reused each time the
        // popup opens.
        popupsharedView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, true)
        // The popup covers the whole screen, so popup_root can catch taps outside the tool bar.
        popupsharedWindow = PopupWindow(popupsharedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupsharedWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popsharedTool = popupsharedView!!.findViewById<View>(R.id.popup_share) as LinearLayout

        // Absolute Y offset from 90dp down to 0, so the tool bar starts 90dp below its place and
        // rises over 300 ms; fillAfter keeps it at the end position.
        upAnim = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
            0.0f, Animation.ABSOLUTE, DensityUtils.dip2px(this, 90F).toFloat(),
            Animation.ABSOLUTE, 0.0f
        )
        upAnim!!.fillAfter = true
        upAnim!!.duration = 300

        // Forces the Weibo row visible whatever the layout sets.
        popupsharedView!!.findViewById<View>(R.id.rl_share_sina).visibility = View.VISIBLE

        popupsharedView!!.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_sina).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_showFiled).setOnClickListener(this)
        // A tap on the full-screen root, outside the tool bar, closes the popup and restores the
        // card views.
        popupsharedView!!.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener { view -> dismissSharePopup(this, view) }

    }


    /**
     * 展示分享图片popupWindow
     */
    private fun showSharePopupWindow(activity: ShowMedalActivity, view: View?) {
        // The snapshot is taken before the visibility swap, then rv_shared stays shown behind the
        // popup until it is dismissed.
        bm = activity.viewConversionBitmap(activity.findViewById(R.id.rv_shared))
        activity.findViewById<RelativeLayout>(R.id.rv_bg).visibility = View.GONE
        activity.findViewById<RelativeLayout>(R.id.rv_shared).visibility = View.VISIBLE
        activity.popupsharedWindow!!.isFocusable = false
        activity.popupsharedWindow!!.showAtLocation(
            activity.findViewById<View>(R.id.iv_shared),
            Gravity.CENTER, 0, 0
        )
        // Replays the slide-up each time the popup is shown.
        activity.popsharedTool!!.startAnimation(activity.upAnim)
    }

    /**
     * 关闭分享图片popupWindow
     */
    private fun dismissSharePopup(activity: ShowMedalActivity, view: View) {
        activity.findViewById<RelativeLayout>(R.id.rv_bg).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.rv_shared).visibility = View.INVISIBLE
        activity.popupsharedWindow!!.dismiss()
    }

    /**
     * 分享时截图
     */
    fun viewConversionBitmap(v: View): Bitmap {
        // A view that has not been measured reports 0, so a 300 by 364 dp fallback size is used
        // instead.
        val w = if (v.width == 0) DpUtils.dip2px(this, 300F) else v.width
        val h = if (v.height == 0) DpUtils.dip2px(this, 364F) else v.height

        // ARGB_8888 with a transparent fill, so areas the view does not paint stay transparent in
        // the saved or shared image.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.TRANSPARENT)
        // Lays the live view out at the origin with the chosen size before drawing it onto the
        // bitmap canvas.
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and the tap is ignored.
        when (v?.id) {
            R.id.rl_share_qq,
            R.id.rl_share_wechat,
            R.id.rl_share_sina,
            R.id.rl_share_wechat_moments -> shareByView(v)
            R.id.rl_share_showFiled -> {
                // The save runs only after the storage group is granted; denial shows a toast and
                // leaves the popup as it is.
                PermissionUtils.permission("STORAGE")
                    .callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            bm = viewConversionBitmap(findViewById(R.id.rv_shared))
                            // Writing to the gallery runs off the main thread; the view changes
                            // and the navigation go back through uiThread because views must be
                            // touched there.
                            doAsync {
                                val saveFilePath = ImageUtils.saveBmp2Gallery(
                                    this@ShowMedalActivity, bm!!, "EPK_" + System.currentTimeMillis()
                                )
                                uiThread {
                                    findViewById<RelativeLayout>(R.id.rv_bg).visibility = View.VISIBLE
                                    findViewById<RelativeLayout>(R.id.rv_shared).visibility = View.INVISIBLE
                                    val intent = Intent(this@ShowMedalActivity, OnCreatShowActivity::class.java).apply {
                                        // Extras go as strings: detail_id "0", team_id "-1", empty
                                        // team_name and uid, is_thank "0".
                                        putExtra("path", saveFilePath)
                                        putExtra("detail_id", "0")
                                        putExtra("team_id", "-1")
                                        putExtra("team_name", "")
                                        putExtra("uid", "")
                                        putExtra("is_thank", "0")
                                    }
                                    startActivity(intent)
                                }
                            }
                        }

                        override fun onDenied() {
                            ToastUtils.show("请先开启存储权限")
                        }
                    }).request()
            }
            R.id.share_cancel -> {
                // Cancel closes the popup and restores the card views to their state before
                // sharing.
                popupsharedWindow!!.dismiss()
                findViewById<RelativeLayout>(R.id.rv_bg).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rv_shared).visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing or does not parse to a bean, the views keep their layout
        // defaults, but the popup and its listeners are still set up.
        val parseObject = JSON.parseObject(intent.getStringExtra("medol"), MyMedalBean.ListBean::class.java)
        medalBean = parseObject
        if (parseObject != null) {
            GlideUtils.get().pkBg(this, parseObject.img, findViewById(R.id.iv_bg))
            action_name.text = "${parseObject.name}徽章"
            action_time.text = parseObject.get_time
            sharedImg = parseObject.share_url
            action_introduce.text = parseObject.remark
            GlideUtils.get().pkBg(this, EpkApp.get().userInfo.avatar, findViewById(R.id.userAvatar))
            tv_name.text = EpkApp.get().userInfo.nickname
            tv_time1.text = parseObject.get_time
            shared_name.text = parseObject.remark
            GlideUtils.get().pkBg(this, parseObject.img, findViewById(R.id.iv_medol_bg))
        }
        // The cancel view closes this screen through AppManager.
        ClickUtils.setOnClickListeners(this::closeActivity, cancel)

        // Must come before the iv_shared listener, because the popup handlers dereference
        // popupsharedWindow and popsharedTool with !!.
        showSharePopupMenu()
        findViewById<ImageView>(R.id.iv_shared).setOnClickListener { view: View -> showSharePopupWindow(this, view) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference to the snapshot when the screen is destroyed.
        if (bm != null) {
            bm = null
        }
    }

    override fun updateStatusBar() {
        StatusBarUtils.setStatusBar(this, false, false)
    }
}
