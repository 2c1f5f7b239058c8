/*
 * Shows a hint and one button whose meaning depends on the "role_id" extra. For role 1, which is
 * also the default when the extra is absent, the button copies the fixed url to the clipboard. For
 * any other role it opens NewChatActivity with the leader's ks_id, nickname and avatar from the
 * "team_user" extra.
 */
package com.fenvavo.epk.pk.music

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.blankj.utilcode.util.ClickUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.TingdanItem
import com.fenvavo.epk.newchat.ui.NewChatActivity
import com.fenvavo.epk.pk.run.BaseActivity2

import toast.ToastUtils

class TuanzhangActivity : BaseActivity2() {

    //身份：1 可复制网址添加歌曲，其他身份需联系团长
    var roleId = 1

    var url: String = "https://www.songs.example/custom"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        roleId = intent.getIntExtra("role_id", 1)
        // The "team_user" extra is read and cast before the role check, so it must be present for
        // every role, though only the non-1 branch uses it.
        val adamin = intent.getSerializableExtra("team_user") as TingdanItem.AdminBean
        if (roleId == 1) {
            findViewById<TextView>(R.id.tvtips).text = "添加歌曲请转至浏览器打开网址：\n$url"
            findViewById<TextView>(R.id.tvBtn).text = "复制网址"
        } else {
            findViewById<TextView>(R.id.tvtips).text = "请联系团长添加歌曲"
            findViewById<TextView>(R.id.tvBtn).text = "联系团长"
        }

        ClickUtils.applyGlobalDebouncing(

            findViewById<TextView>(R.id.tvBtn)
        ) { view ->
            if (roleId == 1) {
                val clipboard =
                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // "custom_song" is only the clip's label; the copied text is url.
                val clip = ClipData.newPlainText("custom_song", url)
                clipboard.setPrimaryClip(clip)
                ToastUtils.show("已复制")
            } else {
                startActivity(Intent(this, NewChatActivity::class.java).apply {
                    putExtra("chatId", adamin.ks_id)
                    putExtra("title", adamin.nickname)
                    putExtra("avatar",  adamin.avatar)
                })
            }
        }

    }


    override fun getContentView(): Int {
        return R.layout.activity_tuanzhang

    }
}
