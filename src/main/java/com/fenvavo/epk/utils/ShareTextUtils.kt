package com.fenvavo.epk.utils

import com.blankj.utilcode.util.ClipboardUtils

/**
 * The text shared with a run or show: its words, its topic as #topic#, and for Weibo the page's
 * link. The text is also put on the clipboard (WeChat and QQ take no text, the user pastes it);
 * "onshow" only builds the text of a new show.
 */
object ShareTextUtils {

    private const val WEIBO = "SinaWeibo"
    private const val SHOW = "onshow"

    @JvmStatic
    fun copyTopicText(content: String?, topic: String?, platform: String, url: String?): String {
        val sb = StringBuilder(content ?: "")
        if (!topic.isNullOrEmpty()) sb.append(" #").append(topic).append('#')
        return finish(sb, platform, url)
    }

    @JvmStatic
    fun copyTopicH5Text(content: String?, title: String?, platform: String, url: String?): String {
        val sb = StringBuilder()
        if (!title.isNullOrEmpty()) sb.append(title).append(' ')
        sb.append(content ?: "")
        return finish(sb, platform, url)
    }

    private fun finish(sb: StringBuilder, platform: String, url: String?): String {
        if (platform == WEIBO && !url.isNullOrEmpty()) sb.append(' ').append(url)
        val text = sb.toString().trim()
        if (platform != SHOW) ClipboardUtils.copyText(text)
        return text
    }
}
