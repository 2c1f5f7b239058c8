/*
 * Drives the training screens under Robolectric against an EpkServer that is started before and
 * stopped after every test. ApiManager.init runs after the server starts, and a user is signed in
 * before any screen opens. The first test follows the course classes into tabs, one class's videos
 * into rows, and a row's play button into VideoDetailActivity. The other two build
 * VideoDetailActivity directly and check how it treats a file already in Downloads and the
 * DownloadManager completion broadcast. Course data is added through the server's discover
 * services before the screens load it.
 */
package com.fenvavo.epk.pkact

import android.Manifest
import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.PathUtils
import com.fenvavo.epk.R
import com.fenvavo.epk.net.ApiManager
import com.fenvavo.epk.pk.result.RecordTestSupport
import com.fenvavo.epk.pk.result.RecordTestSupport.await
import com.fenvavo.epk.show.VideoDetailActivity
import com.fenvavo.epk.utils.DataCache
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import standin.DiscoverServices
import standin.EpkServer
import java.io.File

/** Training courses: the course classes become tabs, a class lists its videos with their pictures, a video plays and its 返回 closes it. */
@RunWith(RobolectricTestRunner::class)
class StudyActivityTest {

    /**
     * A new server is started for each test and stopped after it, so each test adds its own
     * courses.
     */
    private lateinit var server: EpkServer
    /**
     * The server's discover services, which add the course classes and videos that StudyActivity
     * then requests.
     */
    private lateinit var courses: DiscoverServices

    @Before
    fun setUp() {
        server = EpkServer.start()
        // Initialised only after the server is up and before any screen is built.
        ApiManager.init()
        courses = server.discover
        // Signs a test account in on this server before any screen makes a request.
        RecordTestSupport.signIn(server, "13800000051")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aClassListsItsVideosAndOnePlays() {
        // Only the first class gets a video. The second class exists so that the tab count reaches
        // two.
        val warmUp = courses.addCourseClass("热身")
        courses.addCourseClass("拉伸")
        courses.addCourseVideo(warmUp, "动态热身", "https://video.example/warmup.mp4")
        // Storage write permission is granted before StudyActivity is built, so setup() already
        // finds it held.
        shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val study = Robolectric.buildActivity(StudyActivity::class.java).setup().get()
        val tabs = study.findViewById<TabLayout>(R.id.toolbar_tab1)
        // Tabs appear only after an asynchronous request, so the count is polled. Tab 0 must read
        // the first class added.
        await { tabs.tabCount == 2 }
        assertEquals("热身", tabs.getTabAt(0)!!.text.toString())

        // getItem(0) is the first class's page, and requireView fails if its view has not been
        // created yet.
        val page = (study.findViewById<ViewPager>(R.id.viewpager1).adapter as StudyActivity.PagerAdapter).getItem(0)
        val videos = page.requireView().findViewById<RecyclerView>(R.id.recycle)
        await { videos.adapter!!.itemCount == 1 }
        // The course's picture, served by the stand-in, is drawn on its row.
        await("the course's picture") {
            // Measuring and laying the list out by hand, on a 1080 by 2000 box, makes it bind its
            // rows. This is repeated on every poll, because findViewHolderForAdapterPosition only
            // finds bound rows.
            videos.measure(0, 0)
            videos.layout(0, 0, 1080, 2000)
            videos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.imageView).drawable != null
        }
        // A click on R.id.flplay is expected to start VideoDetailActivity with the video's address
        // in the info extra.
        videos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.flplay).performClick()
        val started = shadowOf(study).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, started.component!!.className)
        assertEquals("https://video.example/warmup.mp4", started.getStringExtra("info"))

        // A finger on 返回 in the video page's title bar closes the page.
        val video = Robolectric.buildActivity(VideoDetailActivity::class.java, started).setup().get()
        RecordTestSupport.touch(video, "返回")
        assertTrue(video.isFinishing)
    }

    /** A video already downloaded plays from its file, and another download finishing meanwhile leaves its page open. */
    @Test
    fun aDownloadedVideoStaysOpenWhenAnotherDownloadFinishes() {
        // External storage is marked mounted before the Downloads path is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // An 8-byte file is written in Downloads under the last segment of the video's address.
        File(PathUtils.getExternalDownloadsPath(), "warmup.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(8)) }
        // The DataCache key is mp4 followed by the file name. For warmup.mp4 it is mp4warmup.mp4.
        // This flag separates this case from aPartlyDownloadedVideoIsDownloadedAgain, where the
        // same file without the flag is removed.
        DataCache.setNoClearBoolean("mp4warmup.mp4", true)
        val app = RuntimeEnvironment.getApplication()
        val video = Robolectric.buildActivity(VideoDetailActivity::class.java,
            Intent(app, VideoDetailActivity::class.java).putExtra("info", "https://video.example/warmup.mp4")).setup().get()
        // The broadcast carries no download id, so it matches no download this page started.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        // Idling the main looper delivers the broadcast to registered receivers before isFinishing
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(video.isFinishing)
    }

    /** Another video downloaded in full, a video whose download was cut short is downloaded again, not played in part. */
    @Test
    fun aPartlyDownloadedVideoIsDownloadedAgain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        // Shadow of the system DownloadManager, which keeps each enqueued request so its count and
        // status can be read and set.
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Each call builds and sets up a new VideoDetailActivity for the given video address.
        val open = { url: String -> Robolectric.buildActivity(VideoDetailActivity::class.java, Intent(app, VideoDetailActivity::class.java).putExtra("info", url)).setup().get() }
        // A private field read by reflection. A non-null downloadProgressObserver is taken as the
        // sign that a download has begun.
        val observer = VideoDetailActivity::class.java.getDeclaredField("downloadProgressObserver").apply { isAccessible = true }
        val stretch = open("https://video.example/stretch.mp4")
        await("the stretch download") { observer.get(stretch) != null }
        // downloadId is the DownloadManager id of the stretch request, used to mark only that
        // request as done.
        val id = VideoDetailActivity::class.java.getDeclaredField("downloadId").apply { isAccessible = true }.getLong(stretch)
        shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        // As before, the broadcast carries no id.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        shadowOf(Looper.getMainLooper()).idle()
        // The warm-up video's download was cut short: part of it stands in Downloads.
        val part = File(PathUtils.getExternalDownloadsPath(), "warmup.mp4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(8)) }
        val warmUp = open("https://video.example/warmup.mp4")
        // The partial file must already be gone once setup() returns.
        assertFalse(part.exists())
        // The count of two is the stretch request plus a new request for the warm-up video.
        await("the warm-up download") { observer.get(warmUp) != null && downloads.requestCount == 2 }
    }
}
