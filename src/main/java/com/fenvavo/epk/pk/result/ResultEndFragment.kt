/*
 * Shows one medal result page: it parses a medal JSON string from the fragment arguments, fills
 * the card with medal and user details, and offers closing the page, saving the card as an image
 * and sharing it through a bottom popup. The card view rv_shared is drawn into the shared bitmap
 * bm by viewConversionBitmap. Saving, the "show" entry and platform sharing all use that bitmap,
 * so showSharePreview or a permission grant must set it before createShareParams reads it. The
 * popup is built once in onViewCreated, and its item clicks are routed to onClick. The arrow
 * buttons move the hosting activity's ViewPager, and setvisibility chooses which arrows appear
 * from a page index and a page count.
 */
package com.fenvavo.epk.pk.result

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
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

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
import com.fenvavo.epk.base.BaseFragment
import com.fenvavo.epk.bean.RunMedalBean
import com.fenvavo.epk.show.OnCreatShowActivity
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.ClickUtils
import com.fenvavo.epk.utils.DensityUtils
import com.fenvavo.epk.utils.DpUtils
import com.fenvavo.epk.utils.GlideUtils
import com.fenvavo.epk.utils.ImageUtils
import com.fenvavo.epk.utils.ShareSDKUtils
import com.fenvavo.epk.view.RatioFrameLayout
import com.fenvavo.epk.viewCustom.glide.CircleImageView

import toast.ToastUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The fragment is its own View.OnClickListener so the share popup's item views can register it
 * directly, and onClick then dispatches on the clicked view's id.
 */
class ResultEndFragment : BaseFragment(), View.OnClickListener {

    /**
     * 勋章数据
     */
    var runMedalBean: RunMedalBean? = null

    /**
     * 用来保存生成的分享图片
     */
    var bm: Bitmap? = null

    /**
     * 分享弹窗
     */
    var popupsharedWindow: PopupWindow? = null

    /**
     * 底部对话框的布局
     */
    var popupsharedView: View? = null

    /**
     * 底部对话框
     */
    var popsharedTool: LinearLayout? = null

    /**
     * 动画
     */
    var upAnim: TranslateAnimation? = null

    /**
     * 分享链接
     */
    var sharedImg: String = ""

    override fun getLayoutId(): Int = R.layout.dialog_run_end

    companion object {

        /**
         * The medal travels as a JSON string under the "medol" key, and onViewCreated parses it
         * back into RunMedalBean with fastjson, so the string's keys must match that bean's
         * fields.
         */
        fun newInstance(medol: String): ResultEndFragment {
            val fragment = ResultEndFragment()
            val bundle = Bundle()
            bundle.putString("medol", medol)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        // If the argument is missing or parses to null, runMedalBean stays null and the whole let
        // block is skipped, which leaves the card empty; the buttons and the popup are still wired
        // below.
        runMedalBean = JSON.parseObject(arguments?.getString("medol"), RunMedalBean::class.java)
        runMedalBean?.let { runMedalBean ->
            if (runMedalBean.avatar==null){
                // With no avatar on the medal, its img goes into both iv_bg and iv_medol_bg;
                // otherwise avatar is used for both views.
                GlideUtils.get().pkBg(requireActivity(),runMedalBean.img,requireView().findViewById<ImageView>(R.id.iv_bg))
                GlideUtils.get().pkBg(requireContext(),runMedalBean.img,requireView().findViewById<ImageView>(R.id.iv_medol_bg))
            }else{
                GlideUtils.get().pkBg(requireActivity(),runMedalBean.avatar,requireView().findViewById<ImageView>(R.id.iv_bg))
                GlideUtils.get().pkBg(requireContext(),runMedalBean.avatar,requireView().findViewById<ImageView>(R.id.iv_medol_bg))
            }
            //设置页面标题
            requireView().findViewById<TextView>(R.id.action_name).text =  runMedalBean.name
            //设置时间
            requireView().findViewById<TextView>(R.id.action_time).text =   runMedalBean.date
            //设置介绍
            requireView().findViewById<TextView>(R.id.action_introduce).text =  runMedalBean.remark
            // The user's avatar and nickname come from the app-wide user info, not from the medal
            // bean.
            GlideUtils.get().pkBg(requireContext(),EpkApp.get().userInfo.avatar,requireView().findViewById<CircleImageView>(R.id.userAvatar))
            requireView().findViewById<TextView>(R.id.tv_name).text = EpkApp.get().userInfo.nickname
            requireView().findViewById<TextView>(R.id.tv_time1).text = runMedalBean.date
            requireView().findViewById<TextView>(R.id.shared_name).text = runMedalBean.remark
        }
        ClickUtils.setOnClickListeners({ view -> this.closeActivity(view) }, requireView().findViewById<ImageView>(R.id.cancel))
        // Builds the popup here so later clicks on tvShare and share_cancel find popupsharedWindow
        // non-null.
        this.showSharePopupMenu()
        requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener { v -> this.requestStoragePermissionAndSave(v) }
        // Passes the fragment's root view as parentView, because showSharePreview anchors the
        // popup to the rlRoot child it finds there.
        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener { view1 -> this.showSharePreview(view, view1) }
        // The pager's onPageSelected never fires for the page shown first, so that page wires its
        // arrows here, once its view exists.
        (activity as? RunResultEndActivity)?.listFragment?.let { if (it.firstOrNull() === this) setvisibility(0, it.size) }
    }

    /**
     * 上一页下一页显示
     */
    fun setvisibility(cunnterpage: Int, nowpage: Int) {
        // Page 0 shows only the right arrow; every other page shows the left one, and the right one unless it is the last.
        if (cunnterpage == 0) {
            // The first page has nothing before it, so only the right arrow is shown.
            requireView().findViewById<ImageView>(R.id.medol_left).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.medol_right).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.medol_left).visibility = View.VISIBLE
            // For example, with 3 pages, index 1 shows both arrows, and index 2 hides the right
            // arrow because 2 is not below 3 - 1.
            requireView().findViewById<ImageView>(R.id.medol_right).visibility = if (cunnterpage < nowpage - 1) View.VISIBLE else View.GONE
        }
        // A single page overrides the branches above and hides both arrows.
        if (nowpage == 1) {
            requireView().findViewById<ImageView>(R.id.medol_left).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.medol_right).visibility = View.GONE
        }
        //上一页
        requireView().findViewById<ImageView>(R.id.medol_left).setOnClickListener { v -> this.showPreviousMedal(cunnterpage, v) }
        //下一页
        requireView().findViewById<ImageView>(R.id.medol_right).setOnClickListener { v -> showNextMedal(cunnterpage, v) }
    }


    override fun onClick(v: View?) {
        val id = v?.id
        // All four platform items go to shareToPlatform, which maps the view id to a ShareSDK
        // platform name.
        if (id == R.id.rl_share_qq || id == R.id.rl_share_wechat || id ==  R.id.rl_share_sinaweibo || id == R.id.rl_share_wechat_moments) {
            this.shareToPlatform(v!!)
        } else if (id == R.id.rl_share_showFiled) {
            // This follows the same permission flow as requestStoragePermissionAndSave, but it
            // hands the saved file's path to OnCreatShowActivity instead of showing a toast.
            PermissionUtils.permission("STORAGE").callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    // The card is drawn on the main thread inside the grant callback; only the
                    // gallery write runs in the background.
                    bm = viewConversionBitmap(requireView().findViewById<View>(R.id.rv_shared) as RatioFrameLayout)
                    doAsync {
                        //保存图片到相册
                        val path = ImageUtils.saveBmp2Gallery(requireContext(), bm!!, "EPK_" + System.currentTimeMillis())
                        // Back on the main thread, rv_bg is shown and the card preview is hidden
                        // before the next screen starts.
                        uiThread {
                            requireView().findViewById<View>(R.id.rv_bg).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.rv_shared).visibility = View.INVISIBLE
                            // Apart from path, every extra is a fixed literal for this entry
                            // point.
                            var intent = Intent(mContext, OnCreatShowActivity::class.java)
                            intent.putExtra("path", path)
                            intent.putExtra("detail_id", "0")
                            intent.putExtra("team_id", "-1")
                            intent.putExtra("team_name", "")
                            intent.putExtra("uid", "")
                            intent.putExtra("is_thank", "0")
                            startActivity(intent)
                        }
                    }
                }

                override fun onDenied() {
                    ToastUtils.show("请先开启存储权限")
                }
            }).request()
        } else if (id == R.id.share_cancel) {
            // Closing the popup restores the same visibility state that hideSharePreview sets.
            popupsharedWindow!!.dismiss()
            requireView().findViewById<View>(R.id.rv_bg).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.rv_shared).visibility = View.INVISIBLE
        }
    }


    /**
     * View转化Bitmap
     */
    fun viewConversionBitmap(v: View): Bitmap {
        // When the view reports zero width or height, for example before it has been laid out,
        // each dimension falls back on its own, to 300 dp wide or 364 dp high.
        var w = v.width
        val h = v.height
        if (w == 0)
        //获取宽高
            w = DpUtils.dip2px(requireContext(), 300f)
        val h1 = if (h == 0)
            DpUtils.dip2px(requireContext(), 364f)
        else
            h
        // ARGB_8888 with a transparent fill leaves any area the view does not paint transparent in
        // the image.
        val bmp = Bitmap.createBitmap(w, h1, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.TRANSPARENT)
        // Forcing a layout at the chosen size lets a view that was never measured draw at the
        // fallback size; it also puts the view at 0,0 in its parent until the next layout pass.
        v.layout(0, 0, w, h1)
        v.draw(c)
        return bmp
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 创建分享参数
     */
    private fun createShareParams(platformName: String): Platform.ShareParams {
        // Attaches whatever bitmap is in bm, which showSharePreview sets before the popup that
        // leads here becomes visible.
        val shareParams = Platform.ShareParams()
        shareParams.setImageData(bm)
        shareParams.title = EpkApp.get().userInfo.nickname + "的" + requireView().findViewById<TextView>(R.id.action_name).text + "."
        // QQ gets the link as titleUrl; every other platform gets shareType 2 with the link as
        // url, and Weibo also gets WbKeyHolder.wbKey as its text.
        if (platformName == QQ.NAME) {
            shareParams.titleUrl = this.sharedImg
        } else {
            shareParams.shareType = 2
            shareParams.url = this.sharedImg
            if (platformName == SinaWeibo.NAME) {
                shareParams.text = WbKeyHolder.wbKey
            }
        }
        return shareParams
    }

    /**
     * 分享到不同平台
     */
    private fun shareToPlatform(view: View) {
        // Any id other than QQ, WeChat or Weibo falls through to WeChat Moments, so platformName
        // always holds a value by the check below.
        var platformName: String? = null
        if (view.id == R.id.rl_share_qq) {
            platformName = QQ.NAME
        } else if (view.id == R.id.rl_share_wechat) {
            platformName = Wechat.NAME
        } else if (view.id ==  R.id.rl_share_sinaweibo) {
            platformName = SinaWeibo.NAME
        } else {
            platformName = WechatMoments.NAME
        }

        if (TextUtils.isEmpty(platformName)) {
            return
        }
        // ShareSDKUtils turns the platform name into a Platform instance, and the share is sent
        // with parameters built for that name.
        val platform = ShareSDKUtils.getSharePlatform(requireContext(), platformName!!)
        platform.share(createShareParams(platformName))
    }

    private fun showSharePopupMenu() {
        // The popup fills the whole window, and taps on its popup_root background close it through
        // hideSharePreview.
        popupsharedView = LayoutInflater.from(requireContext()).inflate(R.layout.popupwindow_share, null, true)
        popupsharedWindow = PopupWindow(popupsharedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupsharedWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popsharedTool = popupsharedView!!.findViewById<View>(R.id.popup_share) as LinearLayout
        // The tool bar slides up from 90 dp below its resting place over 300 ms, and fillAfter
        // keeps it at the end position. The same instance is stored as upAnim and replayed on
        // every open.
        val mHideAnim = TranslateAnimation(0f, 0f, DensityUtils.dip2px(requireContext(), 90f).toFloat(), 0f)
        mHideAnim.fillAfter = true
        mHideAnim.duration = 300
        upAnim = mHideAnim

        popupsharedView!!.findViewById<View>(R.id.rl_share_qq).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_sinaweibo).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_wechat_moments).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.share_cancel).setOnClickListener(this)
        popupsharedView!!.findViewById<View>(R.id.rl_share_showFiled).setOnClickListener(this)
        // The "show" item is forced visible whatever the layout declares.
        popupsharedView!!.findViewById<View>(R.id.rl_share_showFiled).visibility = View.VISIBLE
        popupsharedView!!.findViewById<RelativeLayout>(R.id.popup_root).setOnClickListener { v -> this.hideSharePreview(v) }
    }

    /**
     * 关闭页面
     */
    private fun closeActivity(v: View) {
        // Finishes whichever activity AppManager tracks, rather than calling this fragment's own
        // activity.
        AppManager.getAppManager().finishActivity()
    }

    /**
     * 保存图片
     */
    private fun requestStoragePermissionAndSave(v: View) {
        //检查读写权限
        PermissionUtils.permission("STORAGE").callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                // The card is drawn again at grant time, so the saved image matches the current
                // card.
                bm = viewConversionBitmap(requireView().findViewById<View>(R.id.rv_shared) as RatioFrameLayout)
                doAsync {
                    //保存图片到相册
                    ImageUtils.saveBmp2Gallery(requireContext(), bm!!, "EPK_" + System.currentTimeMillis())
                    // After the gallery write, the page goes back from the card preview to rv_bg
                    // and confirms with a toast.
                    uiThread {
                        requireView().findViewById<View>(R.id.rv_bg).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.rv_shared).visibility = View.INVISIBLE
                        ToastUtils.show("保存成功！")
                    }
                }
            }

            override fun onDenied() {
                ToastUtils.show("请先开启存储权限")
            }
        }).request()
    }

    /**
     * 展示分享页面
     */
    private fun showSharePreview(parentView: View, v: View) {
        // Draws the card into bm before the popup opens, so every share from the popup has an
        // image.
        bm = viewConversionBitmap(requireView().findViewById<View>(R.id.rv_shared) as RatioFrameLayout)
        requireView().findViewById<View>(R.id.rv_bg).visibility = View.GONE
        requireView().findViewById<View>(R.id.rv_shared).visibility = View.VISIBLE
        // Clears the focusable flag set in the constructor before each showing.
        popupsharedWindow!!.isFocusable = false
        popupsharedWindow!!.showAtLocation(parentView.findViewById<View>(R.id.rlRoot), Gravity.CENTER, 0, 0)
        // Replays the slide-up animation on the tool bar each time the popup opens.
        popsharedTool!!.startAnimation(upAnim)
    }

    /**
     * 展示上一页
     */
    private fun showPreviousMedal(cunnterpage: Int, v: View) {
        (requireActivity() as RunResultEndActivity).findViewById<ViewPager>(R.id.v_viewpager).currentItem = cunnterpage - 1
    }

    /**
     * 展示下一页
     */
    private fun showNextMedal(cunnterpage: Int, v: View) {
        (requireActivity() as RunResultEndActivity).findViewById<ViewPager>(R.id.v_viewpager).currentItem = cunnterpage + 1
    }

    /**
     * 隐藏分享页面
     */
    private fun hideSharePreview(v: View) {
        // Puts the page back to rv_bg and hides the card preview, the same state share_cancel
        // restores, then closes the popup.
        requireView().findViewById<View>(R.id.rv_bg).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.rv_shared).visibility = View.INVISIBLE
        popupsharedWindow!!.dismiss()
    }
}
