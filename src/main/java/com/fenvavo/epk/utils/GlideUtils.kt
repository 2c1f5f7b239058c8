/*
 * Wraps Glide so screens can load avatars, team and group images, blurred backgrounds and local
 * files into ImageViews with one call each. Most methods first pass the address through
 * UrlHelper.replaceUrl. They then build a RequestOptions with priority, cache strategy,
 * placeholder and error drawable, plus an optional circle crop, blur or GlideRoundTransform, and
 * finish with Glide.with(context).load(...).apply(options).into(view). Most avatar methods pick
 * the girl or boy placeholder from the saved auth_account and the current user's gender. getUrl
 * rewrites avatar addresses to a size, and getDrawable hands a blurred Drawable to a CallBack on
 * the UI thread.
 */
package com.fenvavo.epk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.AuthAccount
import jp.wasabeef.glide.transformations.BlurTransformation
import org.jetbrains.anko.runOnUiThread

class GlideUtils {
    /**
     * Hosts matched by substring in getUrl and isKsURL to decide how an avatar address is
     * rewritten.
     */
    private val wxHost = "wx.qlogo.cn"
    private val qqHost = "q.qlogo.cn"
    private val ksHost = "examplebrand"

    /**
     * Size codes compared by getUrl; they are mutable instance fields, so getUrl matches whatever
     * values they hold when it is called.
     */
    var SMALL = 1
    var MIDDLE = 2
    var LARGE = 3

    /**
     * 用于获取其他用户的头像
     *
     * @param context
     * @param url
     * @param view
     */
    @SuppressLint("CheckResult")
    fun avatar(context: Context, url: String?, view: ImageView) {
        // The address is normalized by UrlHelper before loading; a null url is passed straight to
        // replaceUrl and whatever it returns is loaded.
        var urlNew = UrlHelper.instance.replaceUrl(url)

        val options = RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

        // The girl placeholder is chosen only when a saved auth_account exists and the logged-in
        // user's gender equals the localized female string. This is the current user's gender, not
        // that of the avatar's owner, and every other case, including no saved account, gets the
        // boy placeholder.
        if (PrefsToastUtils.get("auth_account", AuthAccount::class.java, null) != null
                && EpkApp.get().userInfo.gender == context.getString(R.string.female)
        ) {
            // In Glide 4, placeholder and error modify options in place, so their return value can
            // be dropped; the CheckResult suppression covers exactly that.
            options.placeholder(R.drawable.ei_big_girl_normal)
                .error(R.drawable.ei_big_girl_normal)
        } else {
            options.placeholder(R.drawable.ei_big_boy_normal)
                .error(R.drawable.ei_big_boy_normal)
        }

        Glide.with(context)
            .load(urlNew)
            .apply(options)
            .into(view)
    }

    /**
     * Same placeholder rule as the String overload, but the Uri is loaded directly without
     * UrlHelper rewriting.
     */
    fun avatar(context: Context, url: Uri, view: ImageView) {

        val options = RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

        if (PrefsToastUtils.get("auth_account", AuthAccount::class.java, null) != null
                && EpkApp.get().userInfo.gender == context.getString(R.string.female)
        ) {
            options.placeholder(R.drawable.ei_big_girl_normal)
                .error(R.drawable.ei_big_girl_normal)
        } else {
            options.placeholder(R.drawable.ei_big_boy_normal)
                .error(R.drawable.ei_big_boy_normal)
        }

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(view)
    }

    fun avatarRound(context: Context, url: String?, view: ImageView) {
        var urlNew = UrlHelper.instance.replaceUrl(url)

        // optionalCircleCrop applies the circle crop only to resource types it can transform and
        // skips the others instead of failing.
        val options = RequestOptions().optionalCircleCrop()
            .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

        if (PrefsToastUtils.get("auth_account", AuthAccount::class.java, null) != null
                && EpkApp.get().userInfo.gender == context.getString(R.string.female)
        ) {
            options.placeholder(R.drawable.ei_big_girl_normal)
                .error(R.drawable.ei_big_girl_normal)
        } else {
            options.placeholder(R.drawable.ei_big_boy_normal)
                .error(R.drawable.ei_big_boy_normal)
        }

        Glide.with(context).load(urlNew).apply(options).into(view)
    }

    /**
     * Example: an address containing ksHost whose text includes "male" returns false; since
     * "female" also contains "male", either word makes the result false.
     */
    fun isKsURL(url: String): Boolean {
        return (url.contains(ksHost) && !url.contains("male"))
    }

    fun blurD(context: Context, url: String, view: ImageView) {
        // Blur radius 32 is stronger than blurTeam's 26 and getDrawable's 14, and here the url is
        // loaded without UrlHelper rewriting. IMMEDIATE puts the request ahead of HIGH ones.
        val options = bitmapTransform(BlurTransformation(32))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .priority(Priority.IMMEDIATE)

        Glide.with(context).load(url).apply(options).into(view)
    }

    fun blurTeam(context: Context, urlOld: String, view: ImageView) {
        var url = UrlHelper.instance.replaceUrl(urlOld)

        val options = bitmapTransform(BlurTransformation(26))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .priority(Priority.IMMEDIATE)

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(view)
    }

    @SuppressLint("CheckResult")
    fun circleAvatar(context: Context, urlOld: String, view: ImageView) {
        var url = UrlHelper.instance.replaceUrl(urlOld)

        // No disk cache strategy is set, so Glide's default applies; the circle crop is always
        // applied.
        val options = RequestOptions().circleCrop().priority(Priority.HIGH)

        if (PrefsToastUtils.get("auth_account", AuthAccount::class.java, null) != null
            && EpkApp.get().userInfo.gender == context.getString(R.string.female)
        ) {
            options.placeholder(R.drawable.ei_big_girl_normal)
                .error(R.drawable.ei_big_girl_normal)
        } else {
            options.placeholder(R.drawable.ei_big_boy_normal)
                .error(R.drawable.ei_big_boy_normal)
        }

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(view)
    }

    /**
     * The caller supplies the gender, so the placeholder does not depend on a saved account or on
     * the current user.
     */
    @SuppressLint("CheckResult")
    fun circleAvatar(context: Context, urlOld: String, view: ImageView, gender: String) {
        var url = UrlHelper.instance.replaceUrl(urlOld)

        val options = RequestOptions().circleCrop().priority(Priority.HIGH)

        if (gender == context.getString(R.string.female)) {
            options.placeholder(R.drawable.ei_big_girl_normal)
                .error(R.drawable.ei_big_girl_normal)
        } else {
            options.placeholder(R.drawable.ei_big_boy_normal)
                .error(R.drawable.ei_big_boy_normal)
        }

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(view)
    }

    /**
     * 加载本地文件图片，skipCache 为 true 时不使用缓存
     */
    @SuppressLint("CheckResult")
    fun displayFromSDCard(context: Context, uri: String, imageView: ImageView, skipCache: Boolean) {
        val options = RequestOptions().priority(Priority.HIGH)
        // When skipCache is true, both disk and memory caches are bypassed, so a file rewritten at
        // the same path is decoded again; otherwise Glide caches by the file URL as usual.
        if (skipCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
        }
        Glide.with(context)
            .load("file://" + uri)
            .apply(options)
            .into(imageView)
    }

    /**
     * Same behavior as displayFromSDCard.
     */
    fun displayFromSDCard1(context: Context, uri: String, imageView: ImageView, skipCache: Boolean) {
        val options = RequestOptions().priority(Priority.HIGH)
        if (skipCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
        }
        Glide.with(context)
            .load("file://" + uri)
            .apply(options)
            .into(imageView)
    }

    fun displayFromSDCardCircle(context: Context, uri: String, imageView: ImageView) {
        // Reuses circleAvatar, so the file URL also passes through UrlHelper.replaceUrl and gets
        // the gender-based placeholder.
        circleAvatar(context, "file://" + uri, imageView)
    }

    /**
     * 按尺寸类型改写头像地址中的尺寸部分
     */
    fun getUrl(type: Int, url: String?): String {
        // A null address yields the empty string rather than null.
        if (url == null) return ""
        var result = url

        // Only the first matching host in each branch applies. A type other than SMALL, MIDDLE or
        // LARGE, or an address matching no host, is returned unchanged.
        if (type == SMALL) {
            if (result.contains(qqHost)) {
                // For the two qlogo hosts, the last path segment is replaced by a size code:
                // ".../abc/640" with SMALL on qqHost becomes ".../abc/40". With no slash at all,
                // lastIndexOf gives -1 and the result is the code alone, "40".
                result = url.substring(0, url.lastIndexOf("/") + 1) + "40"
            } else if (result.contains(wxHost)) {
                result = url.substring(0, url.lastIndexOf("/") + 1) + "46"
            } else if (result.contains(ksHost)) {
                // For ksHost the size is a path segment, so "/480/" becomes "/100/"; an address
                // without "/480/" is left as it is.
                result = url.replace("/480/", "/100/")
            }
        } else if (type == MIDDLE) {
            if (result.contains(qqHost)) {
                result = url.substring(0, url.lastIndexOf("/") + 1) + "100"
            } else if (result.contains(wxHost)) {
                result = url.substring(0, url.lastIndexOf("/") + 1) + "96"
            } else if (result.contains(ksHost)) {
                // MIDDLE maps ksHost addresses to the same "/100/" segment as SMALL.
                result = url.replace("/480/", "/100/")
            }
        } else if (type == LARGE) {
            if (result.contains(qqHost)) {
                // LARGE uses size code 0 for both qlogo hosts and switches ksHost addresses from
                // "/100/" back to "/480/".
                result = url.substring(0, url.lastIndexOf("/") + 1) + "0"
            } else if (result.contains(wxHost)) {
                result = url.substring(0, url.lastIndexOf("/") + 1) + "0"
            } else if (result.contains(ksHost)) {
                result = url.replace("/100/", "/480/")
            }
        }

        return result
    }

    @SuppressLint("CheckResult")
    fun team(context: Context, url: String?, view: ImageView) {
        // A null url leaves the empty string as the model that is loaded. A non-null url must map
        // to a non-null result, or the !! throws NullPointerException.
        var urlNew: String = ""
        if (url != null) {
            urlNew = UrlHelper.instance.replaceUrl(url)!!
        }
        val options = RequestOptions()
            .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(R.drawable.ic_team)
            .error(R.drawable.ic_team)
        Glide.with(context)
            .load(urlNew)
            .apply(options)
            .into(view)
    }

    @SuppressLint("CheckResult")
    fun circleTeam(context: Context, url: String?, view: ImageView) {
        var urlNew: String = ""
        if (url != null) {
            urlNew = UrlHelper.instance.replaceUrl(url)!!
        }
        // circleCropTransform starts from fresh options already set to circle crop, which is the
        // only difference from team.
        val options = RequestOptions.circleCropTransform()
            .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(R.drawable.ic_team)
            .error(R.drawable.ic_team)
        Glide.with(context)
            .load(urlNew)
            .apply(options)
            .into(view)
    }

    fun homeMatch(context: Context, urlOld: String, view: ImageView) {
        var url = UrlHelper.instance.replaceUrl(urlOld)

        // RGB_565 decoding takes 2 bytes per pixel instead of 4, RESOURCE keeps only the
        // transformed result on disk, and dontAnimate drops the fade-in; LOW priority lets other
        // requests go first.
        val options = RequestOptions.circleCropTransform()
            .format(DecodeFormat.PREFER_RGB_565)
            .priority(Priority.LOW)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.ic_group_head_small)
            .error(R.drawable.ic_group_head_small)

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(view)
    }

    /**
     * Same pipeline as homeMatch; only the larger group-head drawable differs.
     */
    fun homeMatchLarge(context: Context, urlOld: String, view: ImageView) {
        var url = UrlHelper.instance.replaceUrl(urlOld)

        val options = RequestOptions.circleCropTransform()
            .format(DecodeFormat.PREFER_RGB_565)
            .priority(Priority.LOW)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.ic_group_head)
            .error(R.drawable.ic_group_head)

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(view)
    }

    /**
     * 用于获取群组头像 带有占位图
     *
     * @param context
     * @param url
     * @param view
     */
    @SuppressLint("CheckResult")
    fun group(context: Context, url: String?, view: ImageView) {
        var urlNew: String = ""
        if (url != null) {
            urlNew = UrlHelper.instance.replaceUrl(url)!!
        }
        val options = RequestOptions()
            .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(R.drawable.ic_group_head)
            .error(R.drawable.ic_group_head)
        Glide.with(context)
            .load(urlNew)
            .apply(options)
            .into(view)
    }

    /**
     * 圆形群组头像
     *
     * @param context
     * @param url
     * @param view
     */
    fun group2(context: Context, url: String?, view: ImageView) {
        var urlNew: String = ""
        if (url != null) {
            urlNew = UrlHelper.instance.replaceUrl(url)!!
        }
        // circleCrop sits between placeholder and error in the chain, but the order of these calls
        // does not change the result.
        val options = RequestOptions()
            .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(R.drawable.ic_group_head).circleCrop()
            .error(R.drawable.ic_group_head)
        Glide.with(context)
            .load(urlNew)
            .apply(options)
            .into(view)
    }

    /**
     * This overload loads the Uri directly, with no UrlHelper rewriting.
     */
    fun group(context: Context, uri: Uri?, view: ImageView) {

        val options = RequestOptions()
            .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(R.drawable.ic_group_head)
            .error(R.drawable.ic_group_head)
        Glide.with(context)
            .load(uri)
            .apply(options)
            .into(view)
    }

    fun pkBg(context: Context, url: String?, view: ImageView) {
        // No RequestOptions and no UrlHelper rewriting; only the default animation is turned off.
        Glide.with(context).load(url).dontAnimate().into(view)
    }

    fun pkcrl(context: Context, urlOld: String?, view: ImageView) {
        var url = UrlHelper.instance.replaceUrl(urlOld)
        // Passes 4 to GlideRoundTransform; pkcrl2 passes 8, and pkcrl3 passes 4 but sets no cache
        // strategy or priority.
        val options = RequestOptions().transform(GlideRoundTransform(context, 4)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.IMMEDIATE)

        Glide.with(context).load(url).apply(options).into(view)
    }

    fun pkcrl2(context: Context, urlOld: String, view: ImageView) {
        var url = UrlHelper.instance.replaceUrl(urlOld)
        val options = RequestOptions().transform(GlideRoundTransform(context, 8)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.IMMEDIATE)
        Glide.with(context).load(url).apply(options).into(view)
    }

    fun pkcrl3(context: Context, urlOld: String, view: ImageView) {
        var url = UrlHelper.instance.replaceUrl(urlOld)
        val options = RequestOptions().transform(GlideRoundTransform(context, 4))
        Glide.with(context).load(url).apply(options).into(view)
    }

    /**
     * Receives the drawable produced by getDrawable, either the blurred image or the ic_team
     * fallback.
     */
    interface CallBack {
        fun callBack(drawable: Drawable)
    }

    fun getDrawable(mContext: Context, urlOld: String, callBack: CallBack) {
        var url = UrlHelper.instance.replaceUrl(urlOld)
        // Blur radius 14 is applied as a bitmap transform before the result reaches the target.
        val options = bitmapTransform(BlurTransformation(14))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .priority(Priority.IMMEDIATE)

        // A SimpleTarget is used instead of a view, so the result is handed to the callback rather
        // than shown.
        Glide.with(mContext)
            .load(url)
            .apply(options)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Anko's runOnUiThread on a Context runs the callback on the main thread, so
                    // callers may touch views inside it.
                    mContext.runOnUiThread { callBack.callBack(resource) }
                }

                // On failure the callback still runs, with ic_team in place of the blurred image,
                // so callers receive a drawable in both cases.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    mContext.runOnUiThread {
                        val drawable = mContext.resources.getDrawable(R.drawable.ic_team)
                        callBack.callBack(drawable)
                    }
                }
            })
    }

    /**
     * The holder object is initialized on first access, which builds the shared instance lazily
     * and only once.
     */
    private object SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        val anotherSingle = GlideUtils()
    }

    /**
     * The address is loaded as given, without UrlHelper rewriting, with ic_record_map as both
     * placeholder and error image.
     */
    fun urlGaodeImg(context: Context, url: String, imageView: ImageView) {
        val options = RequestOptions()
                .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.mipmap.ic_record_map)
                .error(R.mipmap.ic_record_map)
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

    companion object {
        /**
         * Each call returns the same instance held by SingletonHolder.
         */
        fun get(): GlideUtils {
            return SingletonHolder.anotherSingle
        }
    }

}
