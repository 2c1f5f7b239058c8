/*
 * Loads one song list from the server using the "listId" extra, fills the header and the adapter,
 * and turns the adapter's rows into a StarrySky playlist when the play button or a row is tapped.
 * The adapter marks the row whose j_id equals the player's current songId. A player listener,
 * registered under the tag "SongListActivity", redraws every row on each "SWITCH" stage, so the
 * mark follows the player. songDetails is filled only when the reply arrives, and both play paths
 * read the cover from it. After starting a song, both paths open SongDetailsActivity.
 */
package com.fenvavo.epk.pk.music

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.fenvavo.epk.R
import com.fenvavo.epk.bean.SongDetailsBean
import com.fenvavo.epk.bean.TingdanItem
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.net.ProgressNetSubscriber
import com.fenvavo.epk.newchat.db.ListenSongRecordDao
import com.fenvavo.epk.pk.run.BaseActivity2
import com.fenvavo.epk.utils.GlideUtils
import com.lzx.starrysky.SongInfo

import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.OnPlayerEventListener

import com.lzx.starrysky.manager.PlaybackStage

import toast.ToastUtils

/**
 * Lists the songs of one song list and hands playback to StarrySky. It opens SongDetailsActivity
 * once a song starts.
 */
class SonglistActivity : BaseActivity2() {
    override fun getContentView(): Int {
        return R.layout.activity_songlist
    }

    /**
     * Null until the songDetail reply is parsed; the playlist builders take only song_list.cover
     * from it, so a tap before the reply gives each song the cover text "null".
     */
    var songDetails: SongDetailsBean? = null
    /**
     * Starts as "0" but getData replaces it with the intent extra, which may be null; it is sent
     * to songDetail and also stored in each SongInfo's headData as text.
     */
    var  listId: String?="0"

    /**
     * Receives each started song's id and team id in both play paths.
     */
    var songDbManger = ListenSongRecordDao()

    var adapter = object : BaseQuickAdapter<SongDetailsBean.MusicListBean, BaseViewHolder>(R.layout.item_song) {
        override fun convert(holder: BaseViewHolder, item: SongDetailsBean.MusicListBean) {
            // Read on every bind, so a row's icon reflects the player only at the moment it is
            // drawn; rows already on screen change only when notifyDataSetChanged runs.
            val nowPlayingSongInfo = StarrySky.with().getNowPlayingSongInfo()
            holder.setText(R.id.tvName, item.name)
                .setText(R.id.tvAuthor, item.singer)
            // When nothing is playing the right side is null, so every row with a non-null j_id
            // gets list_start.
            if (item.j_id == nowPlayingSongInfo?.songId) {
                holder.setImageResource(R.id.ivPlay, R.mipmap.song_playing)
            } else {
                holder.setImageResource(R.id.ivPlay, R.mipmap.list_start)
            }
        }
    }


    /**
     * Drops the listener by the same tag it was added under, so player events stop reaching this
     * closed activity's adapter.
     */
    override fun finish() {
        super.finish()
        StarrySky.with().removePlayerEventListener("SongListActivity")
    }

    /**
     * Expects a reply whose "code" is an int; on 0, the "info" object holds song_list and
     * music_list, and on any other code "msg" is shown as a toast.
     */
    fun getData() {

        listId = intent.getStringExtra("listId")

        ApiManager.getInstance()
            .songDetail(listId)
            .subscribe(object : ProgressNetSubscriber<JsonObject>(this) {
                override fun onNext(json: JsonObject) {
                    hideLoading()
                    super.onNext(json)
                    if (json.get("code").asInt == 0) {
                        // Re-serializes the "info" subtree to a string and parses that into
                        // SongDetailsBean.
                        val toJson = GsonUtils.fromJson(
                            json.getAsJsonObject("info").toString(),
                            SongDetailsBean::class.java
                        )
                        this@SonglistActivity.songDetails = toJson
                        // Replaces all rows; both play paths build their playlist from
                        // adapter.data, so taps before this point see no rows.
                        adapter.setList(toJson.music_list)
                        GlideUtils.get()
                            .pkBg(
                                this@SonglistActivity,
                                toJson.song_list.cover,
                                findViewById<ImageView>(R.id.iv1)
                            )
                        findViewById<TextView>(R.id.tvName).text = toJson.song_list.name
                        // For a list of 12 songs this shows "12首曲目"; a null music_list shows
                        // "null" before the suffix.
                        findViewById<TextView>(R.id.tvNum).text = "${toJson.music_list?.size}首曲目"
                        findViewById<TextView>(R.id.tvCUN).text =
                            "播放${toJson.song_list.play_num}次"
                    } else {
                        ToastUtils.show(json.get("msg").asString)
                    }
                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    // Loading is hidden only after the superclass has handled the error; the views
                    // keep whatever they showed before.
                    hideLoading()
                }

            })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        StarrySky.with().removePlayerEventListener("SongListActivity")
    }

    /**
     * getData only starts the request here, so click handlers are wired while it is still in
     * flight.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).init()
        getData()
        // Read once and captured by both play paths; a missing extra becomes the text "null"
        // through the string templates.
        val team_id = intent.getStringExtra("team_id")

        ClickUtils.applyGlobalDebouncing(
            arrayOf<View>(
                findViewById<ImageView>(R.id.ivBack),
                findViewById<TextView>(R.id.tvBofang)
            )
        ) { view ->
            when (view) {
                findViewById<ImageView>(R.id.ivBack) -> {
                    onBackPressed()
                }
                findViewById<TextView>(R.id.tvBofang) ->  {

                    // Builds one SongInfo per adapter row, in row order.
                    val mutableListOf = mutableListOf<SongInfo>()

                    adapter.data.forEach { it ->
                        val songInfo = SongInfo().apply {
                            //歌曲 ID
                            songId = it.j_id
                            //歌曲地址
                            songUrl =   it.link_url
                            //歌曲名称
                            songName = it.name
                            //歌曲封面图片 url
                            songCover =  songDetails?.song_list?.cover.toString()
                            //歌曲艺术家
                            artist =  it.singer
                            // Extra values carried on each SongInfo: the album, plus team_id and
                            // listId as strings.
                            headData!!.put("album", it.album)
                            headData!!.put("team_id", "${team_id}")
                            headData!!.put("listId", "${listId}")
                        }
                        mutableListOf.add(songInfo)
                    }

                    // With no rows, the tap does nothing: the player's queue is untouched and no
                    // screen opens.
                    if (mutableListOf.size <= 0) {
                        return@applyGlobalDebouncing
                    } else {
                        // Clearing first makes the new list replace the player's queue instead of
                        // adding to it.
                        StarrySky.with().clearPlayList()
                        StarrySky.with().updatePlayList(mutableListOf)
                        // The play button always starts from the first row.
                        val it1 = mutableListOf.get(0)
                        StarrySky.with().playMusicByInfo(it1)
                        songDbManger.addAndUp(it1.songId,"$team_id")
                        val intent = Intent(this, SongDetailsActivity::class.java)
                        startActivity(intent)
                    }

                }

            }
        }

     findViewById<RecyclerView>(R.id.recyclerView).adapter =   adapter

        // Row taps build the same playlist as the play button but start at the tapped row.
        adapter.setOnItemClickListener { ad, view, position ->

            val mutableListOf = mutableListOf<SongInfo>()

            adapter.data.forEach { it ->
                val songInfo = SongInfo().apply {
                    //歌曲 ID
                    songId = it.j_id
                    //歌曲地址
                    songUrl =   it.link_url
                    //歌曲名称
                    songName = it.name
                    //歌曲封面图片 url
                    songCover =  songDetails?.song_list?.cover.toString()
                    //歌曲艺术家
                    artist =  it.singer
                    headData!!.put("album", it.album)
                    headData!!.put("team_id", "${team_id}")
                    headData!!.put("listId", "${listId}")
                }
                mutableListOf.add(songInfo)
            }
            // Any tapped row means the list is non-empty, and position then indexes a valid entry.
            if (mutableListOf.size <= 0) {
                return@setOnItemClickListener
            } else {
                StarrySky.with().clearPlayList()
                StarrySky.with().updatePlayList(mutableListOf)
                // The list was built one-to-one in adapter order, so position maps straight to it;
                // tapping the third row gives position 2 and plays mutableListOf[2].
                val it1 = mutableListOf.get(position)
                StarrySky.with().playMusicByInfo(it1)
                songDbManger.addAndUp(it1.songId,"$team_id")
                val intent = Intent(this, SongDetailsActivity::class.java)
                startActivity(intent)
            }

        }

        // Reads the stored "nowsong" JSON; only when it parses to an object do its avatar and
        // nickname fill the user header, otherwise the let block is skipped.
        val toJson = GsonUtils.fromJson<TingdanItem.AdminBean>(SPStaticUtils.getString("nowsong", ""),TingdanItem.AdminBean::class.java)
        toJson?.let {
            GlideUtils.get().group2(this, it.avatar, findViewById<ImageView>(R.id.user_Avatar))
            findViewById<TextView>(R.id.tvUserName).text = it.nickname
        }




        // Added with the tag that finish and onBackPressed use to remove it.
        StarrySky.with().addPlayerEventListener(object : OnPlayerEventListener {
            override fun onPlaybackStageChange(stage: PlaybackStage) {

                // Only "SWITCH" redraws the rows, so other stages leave the icons as they are.
                when (stage.stage) {
                    "SWITCH" -> {
                        adapter.notifyDataSetChanged()

                    }
                    else -> {

                    }
                }
            }


        },"SongListActivity" )

    }
}
