/*
 * Shows an invitation card for a team (type 1), a PK match (type 2) or a group (type 3), fetches
 * that card's QR code from the server, and lets the user share the finished card. onCreate reads
 * the type from the "str1" extra, fills the card and qrbean from an extra object, then calls
 * getPaotuan or getPK. Their onNext decodes the returned base64 image into bitmap and calls
 * initBitmap, which screenshots the card into sharedbitmap and saves it to the gallery as path.
 * The share popup, built once in onCreate, sends either that bitmap or that file through ShareSDK
 * and reports each share through shareTongji. Sharing relies on initBitmap having run; before that
 * sharedbitmap is null and path is empty.
 */
package com.fenvavo.epk.team

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.WbKeyHolder
import com.fenvavo.epk.bean.KSUserInfo
import com.fenvavo.epk.bean.Match
import com.fenvavo.epk.bean.Qrbean
import com.fenvavo.epk.bean.Team
import com.fenvavo.epk.bean.TeamInviteBean
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.BaseNetSubscriber
import com.fenvavo.epk.net.KsApiException
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.pk.AppLogger
import com.fenvavo.epk.pk.utils.DeviceAppUtils
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.HashUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.PermissionAppCompatActivity
import com.fenvavo.epk.utils.ScreenshotHelper
import com.fenvavo.epk.utils.ShareSDKUtils

import java.net.MalformedURLException
import java.net.URL

import toast.ToastUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import com.alibaba.android.arouter.facade.annotation.Route

import logging.Logger2

@Route(path = "/team/TeamInviteActivity")
class TeamInviteActivity : PermissionAppCompatActivity(), View.OnClickListener {
    /**
     * Share popup layout, inflated once in showSharePopupMenu; onCreate's click handlers and
     * onClick dereference it and the window with !!, so it must be built before any click arrives.
     */
    var popupsharedView: View? = null
    var popupsharedTool: LinearLayout? = null
    /**
     * Slide-up animation for the popup's tool panel, started each time the share button opens the
     * popup.
     */
    var upAnim: TranslateAnimation? = null
    var popupsharedWindow: PopupWindow? = null
    var team: Team? = null
    var item: Match? = null
    var invite: TeamInviteBean? = null
    var userBean: KSUserInfo? = null
    /**
     * QR code decoded from the server response and drawn into the qr_code view.
     */
    var bitmap: Bitmap? = null
    /**
     * Screenshot of the whole card, taken after the QR code is in place; WeChat, Moments and Weibo
     * receive this bitmap as image data.
     */
    var sharedbitmap: Bitmap? = null
    /**
     * Parsed from the team, match or invite avatar in onCreate; stays null when a team or match
     * avatar is malformed.
     */
    var url: URL? = null
    var type = "-1" //1 跑团邀请码 2 PK邀请码 3 小组邀请码
    /**
     * The annotation makes the JVM setter for contextText be named setContext rather than
     * setContextText.
     */
    @set:JvmName("setContext")
    var contextText = ""
    /**
     * Collects the ids for the QR request; getPK reads team_id, match_id and group_id from it, and
     * onCreate replaces it with a fresh instance.
     */
    var qrbean = Qrbean()
    var str = ""
    /**
     * File path returned by ImageUtils.saveBmp2Gallery for the saved screenshot; QQ shares the
     * image by this path rather than by bitmap data.
     */
    var path = ""
    /**
     * Label chosen per type in onCreate; the click records append 分享 or 保存到相册 to it.
     */
    var statistical = ""
    /**
     * Builds the ShareSDK parameters for one platform, always with an empty title. QQ gets only
     * imagePath. Weibo gets the text from WbKeyHolder plus the screenshot as SHARE_IMAGE data.
     * Every other platform name, here WeChat and Moments, gets the screenshot as SHARE_IMAGE data.
     */
    private fun createShareParams(platformName: String): Platform.ShareParams {
        val 去掉换行 = "邀请团成员"
        HashUtils.Substring(去掉换行)
        val sp = Platform.ShareParams()
        sp.setTitle("")
        if (platformName == QQ.NAME) {
            sp.imagePath = path
        } else if (platformName == SinaWeibo.NAME) {
            sp.text = WbKeyHolder.getWbKey()
            sp.shareType = Platform.SHARE_IMAGE
            sp.imageData = sharedbitmap
        } else {
            sp.shareType = Platform.SHARE_IMAGE
            sp.imageData = sharedbitmap
        }
        return sp
    }


    /**
     * Maps the clicked popup row to a platform name and to the share_type code sent by
     * shareTongji: QQ 5, WeChat 2, Weibo 4, and any other row 3 for Moments. The statistic is
     * posted before the share starts, so it is recorded whether or not the share completes.
     */
    private fun shareToPlatform(view: View) {
        val platformName: String
        if (view.id == R.id.rl_share_qq) {
            shareTongji(5)
            platformName = QQ.NAME
        } else if (view.id == R.id.rl_share_wechat) {
            shareTongji(2)
            platformName = Wechat.NAME
        } else if (view.id == R.id.rl_share_weibo) {
            shareTongji(4)
            platformName = SinaWeibo.NAME
        } else {
            shareTongji(3)
            //朋友圈
            platformName = WechatMoments.NAME
        }
        if (TextUtils.isEmpty(platformName)) {
            return
        }
        val platform: Platform = ShareSDKUtils.getSharePlatform(this, platformName)
        platform.share(createShareParams(platformName))
    }

    /**
     * Builds the full-screen share popup without showing it; the shared button in onCreate shows
     * it. The four platform rows and the cancel row route to onClick, and a tap on the popup_root
     * background dismisses the window.
     */
    private fun showSharePopupMenu() {

        popupsharedView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null, true)
        popupsharedWindow = PopupWindow(popupsharedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupsharedWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupsharedTool = popupsharedView!!.findViewById<View>(R.id.popup_share) as LinearLayout
        // Starts the panel 90dp below its resting place and moves it up to 0; on a density-3
        // screen dip2px gives 270 px, so the panel travels from y=270 to y=0.
        upAnim = TranslateAnimation(0f, 0f, DensityUtils.dip2px(this, 90f).toFloat(), 0f)
        // fillAfter keeps the panel at its end position after the 300 ms run.
        upAnim!!.fillAfter = true
        upAnim!!.duration = 300
        popupsharedView!!.findViewById<View>(R.id.rl_share_qq)
            .setOnClickListener(this)

        // Forces the Weibo row visible whatever the layout declares.
        popupsharedView!!.findViewById<View>(R.id.rl_share_weibo).visibility = View.VISIBLE
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat)
            .setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat_moments)
            .setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_weibo)
            .setOnClickListener(this)

        popupsharedView!!.findViewById<View>(R.id.share_cancel)
            .setOnClickListener(this)

        (popupsharedView!!.findViewById<View>(R.id.popup_root) as RelativeLayout).setOnClickListener {
            popupsharedWindow!!.dismiss()
        }
    }

    /**
     * Requests the QR code for types 2 and 3. code_type is 1 for type 2 and 2 for any other type,
     * while match_type is always 0. For type 2 group_id is never set in onCreate, so it keeps the
     * value a new Qrbean starts with. On any failure only the loading indicator is hidden, leaving
     * the card without a QR code.
     */
    fun getPK() {
        val jsonObject = ApiManager.getJsonObj("match.getMatchQrCode")
        jsonObject.put("team_id", qrbean.team_id)
        jsonObject.put("match_id", qrbean.match_id)
        jsonObject.put("group_id", qrbean.group_id)
        jsonObject.put("match_type", 0)
        jsonObject.put("code_type", if (type == "2") 1 else 2)//pk固定1  小组固定为2
        ApiManager.getInstance().getInfoJsonMiniProgram(jsonObject)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                // Returns false, so the error is reported as not handled by this subscriber.
                override fun isErrorHandled(e: Throwable?): Boolean {
                    hideLoading()
                    return false
                }

                override fun handleKsApiException(e: KsApiException) {
                    super.handleKsApiException(e)
                    hideLoading()
                }

                override fun onNext(t: JSONObject) {
                    Logger2.i(t)

                    // The image field holds markup around the data, e.g. a fragment whose src is
                    // "data:image/png;base64,XYZ" followed by the style attribute; the slicing
                    // below turns that into "XYZ".
                    val qrcodeBase64 =
                        t.getString("image")
                    // 截取 image 中 ";base64," 之后、"\" style=\"" 之前的图片数据
                    val imgBorderBase64 = qrcodeBase64.substringAfter(";base64,")
                        .substringBefore("\" style=\"")
                    // If neither marker is present, both substring calls return their input
                    // unchanged, so a bare base64 string decodes as well. Base64.decode throws
                    // IllegalArgumentException on malformed input.
                    val decodedByte =
                        Base64.decode(
                            imgBorderBase64,
                            Base64.DEFAULT
                        )
                    // decodeByteArray returns null when the bytes are not a decodable image;
                    // initBitmap still runs and captures the card with an empty QR view.
                    bitmap =
                        BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
                    initBitmap()
                }
            })
    }

    /**
     * Requests the team QR code for type 1, sending only team_id; team must already be set, or the
     * !! throws. The response is sliced and decoded exactly as in getPK.
     */
    fun getPaotuan() {
        val jsonObject = ApiManager.getJsonObj("team.getTeamQrCode")
        jsonObject.put("team_id", team!!.teamid)
        ApiManager.getInstance().getInfoJsonMiniProgram(jsonObject)
            .subscribe(object : ProgressNetSubscriber<JSONObject>(context) {
                override fun isErrorHandled(e: Throwable?): Boolean {
                    hideLoading()
                    return false
                }

                override fun handleKsApiException(e: KsApiException) {
                    super.handleKsApiException(e)
                    hideLoading()
                }

                override fun onNext(t: JSONObject) {
                    Logger2.i(t)

                    val qrcodeBase64 =
                        t.getString("image")
                    // 截取 image 中 ";base64," 之后、"\" style=\"" 之前的图片数据
                    val imgBorderBase64 = qrcodeBase64.substringAfter(";base64,")
                        .substringBefore("\" style=\"")
                    val decodedByte =
                        Base64.decode(
                            imgBorderBase64,
                            Base64.DEFAULT
                        )
                    bitmap =
                        BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.size)
                    initBitmap()
                }
            })
    }

    /**
     * The background, QR code and avatar are set before the screenshot so that the captured
     * sharedbitmap contains them. It then saves the capture, reveals the button row, hides tv_QR
     * and ends the loading indicator shown in onCreate.
     */
    fun initBitmap() {
        findViewById<LinearLayout>(R.id.lv_view).setBackgroundResource(R.drawable.invitation_bg)
        findViewById<ImageView>(R.id.qr_code).setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.user_Avatar).visibility = View.VISIBLE

        sharedbitmap = ScreenshotHelper.takeScreenShotOfView(findViewById<LinearLayout>(R.id.lv_view))
        // The current time in milliseconds gives each saved screenshot its own file name.
        val fileName = System.currentTimeMillis().toString()
        path = ImageUtils.saveBmp2Gallery(this, sharedbitmap!!, fileName)
        findViewById<LinearLayout>(R.id.popup_dialog_prompt_button).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_QR).visibility = View.GONE
        hideLoading()
    }

    /**
     * Handles only the popup rows. A null view gives a null id, which matches no branch and does
     * nothing.
     */
    override fun onClick(view: View?) {
        val i = view?.id
        if (i == R.id.rl_share_qq || i == R.id.rl_share_wechat || i == R.id.rl_share_weibo || i == R.id.rl_share_wechat_moments) {
            shareToPlatform(view!!)
        } else if (i == R.id.share_cancel) {
            popupsharedWindow!!.dismiss()
        }
    }

    /**
     * Shows loading, reads the type, builds the popup, fills the user's avatar and name, then
     * fills the card for the chosen type and starts its QR request. The shared, back and save
     * handlers are attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading()
        val bundle = intent.extras
        // With no extras or no str1 key, toString on the null result yields the text "null". That
        // matches no branch below, so no QR request is made.
        type = bundle?.getString("str1").toString()
        userBean = EpkApp.get().getUserInfo()
        qrbean = Qrbean()
        // Built here so the popup fields exist before the shared button or onClick can reach them.
        showSharePopupMenu()
        GlideUtils.get().pkcrl(
            this,
            userBean!!.avatar,
            findViewById<ImageView>(R.id.user_Avatar)

        )
        findViewById<TextView>(R.id.tv_name).text = userBean!!.nickname
        qrbean.ks_id = userBean!!.ks_id

        when (type) {
            "1" -> {
                statistical = "跑团邀请码"
                team =
                    getExtraObj(Team::class.java) as Team
                if (team != null) {
                    findViewById<TextView>(R.id.tv_time).text =
                        getString(R.string.invite_team, team!!.name)
                    findViewById<TextView>(R.id.tv_team_name).text = team!!.name
                    findViewById<TextView>(R.id.tv_team_slogan).text =
                        team!!.introduction
                    // A malformed team avatar leaves url null instead of throwing.
                    url = try { URL(team!!.avatar) } catch (e: MalformedURLException) { null }
                    str = team!!.avatar
                    qrbean.team_id = team!!.teamid
                    qrbean.type = "1"
                }
                getPaotuan()
            }
            "2" -> {
                statistical = "PK邀请码"
                item = getExtraObj(Match::class.java) as Match
                if (item != null) {
                    findViewById<LinearLayout>(R.id.lv_3).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lv_2).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_time).text =
                        getString(R.string.invite_team, item!!.title)
                    findViewById<TextView>(R.id.tv_team_name1).text = item!!.title

                    // Match types "1" to "5" pick the matching pk_type string; any other value
                    // leaves tv_team_slogan1 as the layout set it.
                    when (item!!.type) {
                        "1" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_1
                            )
                        )
                        "2" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_2
                            )
                        )
                        "3" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_3
                            )
                        )
                        "4" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_4
                            )
                        )
                        "5" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_5
                            )
                        )
                    }

                    // Each "." in the start and end strings is replaced with "-" before they are
                    // joined with 至.
                    findViewById<TextView>(R.id.tv_team_slogan2).text =
                        "活动日期：" + item!!.start.replace(".", "-") + " 至 " + item!!.end.replace(
                            ".",
                            "-"
                        )
                    url = try { URL(item!!.avatar) } catch (e: MalformedURLException) { null }
                    str = item!!.avatar
                    // Only team and match ids are set for a match; group_id is left untouched.
                    qrbean.team_id = item!!.team_id
                    qrbean.match_id = item!!.matchid
                    qrbean.type = "2"
                }
                getPK()
            }
            "3" -> {
                statistical = "小组邀请码"
                invite =
                    getExtraObj(TeamInviteBean::class.java) as TeamInviteBean
                if (invite != null) {
                    findViewById<LinearLayout>(R.id.lv_3).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lv_2).visibility = View.GONE
                    AppLogger.e("")
                    // The invite avatar is parsed only when it is non-empty; an empty avatar
                    // leaves url null.
                    if (invite!!.avatar.isNotEmpty()) {
                        url = URL(invite!!.avatar)
                    }
                    findViewById<TextView>(R.id.tv_time).text =
                        getString(R.string.invite_team, invite!!.title)
                    findViewById<TextView>(R.id.tv_team_name1).text = invite!!.title
                    when (invite!!.type) {
                        "1" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_1
                            )
                        )
                        "2" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_2
                            )
                        )
                        "3" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_3
                            )
                        )
                        "4" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_4
                            )
                        )
                        "5" -> findViewById<TextView>(R.id.tv_team_slogan1).setText(
                            getString(
                                R.string.pk_type_5
                            )
                        )
                    }
                    findViewById<TextView>(R.id.tv_team_slogan2).text =
                        "活动日期：" + invite!!.start.replace(".", "-") + " 至 " + invite!!.end.replace(
                            ".",
                            "-"
                        )
                    str = invite!!.avatar
                    qrbean.team_id = invite!!.team_id
                    qrbean.match_id = invite!!.match_id
                    // group_id is filled only for type 3, which getPK sends with code_type 2.
                    qrbean.group_id = invite!!.groupId
                    qrbean.type = "3"
                }
                getPK()
            }
        }
        doAsync {
            uiThread {
            }
        }
        // Records the click under a type-specific event for types 2 and 3 only; type 1 records
        // nothing. It then shows the popup centred over the root view and slides the panel up.
        findViewById<TextView>(R.id.shared).setOnClickListener {
            when (type) {
                "1" -> {
                }
                "2" -> DeviceAppUtils.recordClick(
                    applicationContext,
                    findViewById<TextView>(R.id.shared),
                    "TeamPKDetailInvitationShare",
                    "${statistical}分享"
                )
                "3" -> DeviceAppUtils.recordClick(
                    applicationContext,
                    findViewById<TextView>(R.id.shared),
                    "TeamPKDetailSumGroupListInvitationShare",
                    "${statistical}分享"
                )
            }

            // PopupWindow applies a focusability change the next time the window is shown, so this
            // is set before showAtLocation.
            popupsharedWindow!!.isFocusable = false
            popupsharedWindow!!.showAtLocation(
                findViewById<View>(R.id.team_invite_activity_id),
                Gravity.CENTER,
                0,
                0
            )
            popupsharedTool!!.startAnimation(upAnim)
        }
        findViewById<ImageView>(R.id.iv_return).setOnClickListener {
            // Closes this screen through AppManager rather than calling finish directly.
            AppManager.getAppManager().finishActivity()
        }
        // The card was already written to the gallery in initBitmap, so this handler only records
        // the click for types 2 and 3 and shows the toast.
        findViewById<TextView>(R.id.save).setOnClickListener {
            when (type) {
                "1" -> {
                }
                "2" -> DeviceAppUtils.recordClick(
                    applicationContext,
                    findViewById<TextView>(R.id.save),
                    "TeamPKDetailInvitationSave",
                    "${statistical}保存到相册"
                )
                "3" -> DeviceAppUtils.recordClick(
                    applicationContext,
                    findViewById<TextView>(R.id.save),
                    "TeamPKDetailSumGroupListInvitationSave",
                    "${statistical}保存到相册"
                )
            }
            ToastUtils.show("图片已保存，请前往相册查看")
        }
    }

    /**
     * Drops the references to both bitmaps when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (bitmap != null) {
            bitmap = null
        }
        if (sharedbitmap != null) {
            sharedbitmap = null
        }
    }
    /**
     * 分享统计
     */
    fun shareTongji(shareType: Int) {
        // Posts a share record. Position is "4" for type 1, "6" for type 3 and "5" for every other
        // type, including 2; share_type is the code passed in by shareToPlatform, sent as a
        // string. The response is passed to the base subscriber and not used further.
        val jsonObject = ApiManager.getJsonObj("user.recordShareInfoV2")
        if (type == "1") {
            jsonObject.put("position", "4")
        } else if (type == "3") {
            jsonObject.put("position", "6")
        } else {
            jsonObject.put("position", "5")
        }
        jsonObject.put("share_type", shareType.toString())
        ApiManager.getInstance().getNoData(jsonObject).subscribe(object : BaseNetSubscriber<JSONObject>(this@TeamInviteActivity) {
            override fun onNext(jsonObject: JSONObject?) {
                super.onNext(jsonObject)
            }
        })
    }

    /**
     * Layout id passed to PermissionAppCompatActivity; every findViewById in this class looks up
     * ids from this layout.
     */
    override fun getContentView(): Int {
        return R.layout.a_team_invite
    }


}
