/*
 * Loads chat images with Glide, tied to the lifecycle of the given context.
 */
package chat.message

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 聊天图片加载：placeholder 为 0 时不设占位图。
 */
object ChatImageLoader {
    @JvmStatic
    fun loadChatImage(context: Context, url: String?, imageView: ImageView, placeholder: Int) {
        // A null url is handed to Glide as it is.
        val request = Glide.with(context).load(url)
        // 0 is never a valid resource id, so here it means no placeholder.
        if (placeholder != 0) {
            request.placeholder(placeholder).into(imageView)
        } else {
            request.into(imageView)
        }
    }
}
