package com.fenvavo.epk.pk.music

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import standin.EpkServer

/**
 * The team's song lists, one list's songs, and a play that the server counts for the song and
 * takes from the team's plays; a team with no plays left keeps its list closed.
 */
@RunWith(RobolectricTestRunner::class)
class SongListTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so lists, plays and accounts never carry
     * over between tests.
     */
    private lateinit var server: EpkServer
    /**
     * The id of the team the signed-in account leads. Song lists, play allowances and per-song
     * play counts are all keyed by it.
     */
    private lateinit var teamId: String

    @Before
    fun setUp() {
        server = EpkServer.start()
        ApiManager.init()
        val account = RecordTestSupport.signIn(server, "13800000064")
        teamId = server.teams.lead(account.ksid, "城东跑团").id
        // The row and play taps below go through the shared debounce flag, which an earlier test
        // in the sandbox may have left off.
        RecordTestSupport.enableDebouncedTaps()
    }

    @After
    fun tearDown() = server.stop()

    /** The song list screen, once the server's lists are shown; returns the list row. */
    private fun openLists(): Pair<SongActivity, View> {
        val screen = Robolectric.buildActivity(SongActivity::class.java).setup().get()
        val recycler = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for adapter position 1, which must exist in every test here, including the one
        // with no lists. await fails after 60 s if it never appears.
        RecordTestSupport.await { recycler.findViewHolderForAdapterPosition(1) != null }
        return screen to recycler.findViewHolderForAdapterPosition(1)!!.itemView
    }

    @Test
    fun aPlayedListCountsAtTheServer() {
        // The four strings after the list name make two songs, as the "2首歌曲" check below shows, so
        // they are taken in pairs.
        val list = server.songs.addList(teamId, "晨跑歌单", "奔跑", "羽泉", "追梦赤子心", "GALA")
        // Ten plays for the team, so one play should leave 9.
        server.songs.setPlays(teamId, 10)
        // Robolectric's media player shadow needs info registered for each song URL before that
        // URL can be played.
        list.songs.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.url), ShadowMediaPlayer.MediaInfo()) }

        val (screen, row) = openLists()
        assertEquals("晨跑歌单", row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("2首歌曲", row.findViewById<TextView>(R.id.tvDesc).text.toString())
        row.performClick()
        var next: Intent? = null
        // The next screen starts only after a network answer, so it is polled. nextStartedActivity
        // removes the intent it returns, so it is kept in next.
        RecordTestSupport.await { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(SonglistActivity::class.java.name, next!!.component!!.className)

        val songs = Robolectric.buildActivity(SonglistActivity::class.java, next).setup().get()
        // Both songs of the seeded list must reach the adapter before the header and the play
        // button are checked.
        RecordTestSupport.await { songs.adapter.data.size == 2 }
        assertEquals("晨跑歌单", songs.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("播放0次", songs.findViewById<TextView>(R.id.tvCUN).text.toString())

        songs.findViewById<TextView>(R.id.tvBofang).performClick()
        // The server records the play for the first song under this team's id; 10 plays minus this
        // one leaves 9.
        RecordTestSupport.await { list.songs[0].plays[teamId] == 1 }
        assertEquals(9, server.songs.playsLeft(teamId))
        assertEquals(SongDetailsActivity::class.java.name, shadowOf(songs).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTeamWithNoPlaysLeftKeepsItsListClosed() {
        // No setPlays call here, so the team has no plays left when its list is tapped.
        server.songs.addList(teamId, "晨跑歌单", "奔跑", "羽泉")
        val (screen, row) = openLists()
        row.performClick()
        RecordTestSupport.await { ShadowToast.getTextOfLatestToast() == "剩余播放次数不足" }
        // The toast alone answers the tap; no song screen is started.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun aTeamWithNoListsOffersToAddSongs() {
        val (screen, _) = openLists()
        RecordTestSupport.touch(screen, "添加歌曲")
        // The add-songs text leads to TuanzhangActivity, which is the only screen started.
        assertEquals(TuanzhangActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
