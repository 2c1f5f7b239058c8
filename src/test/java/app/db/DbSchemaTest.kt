/*
 * Each test opens the epk.db schema through AbstractDaoManager and checks rows written through the
 * DAOs. Most checks read the row back or query it by indexed columns and compare fields. The chat
 * test runs its calls in order on one MessageItemRepository: saving, paging, account-dependent
 * item types, grouping, unread counts and deletion, with later checks depending on rows left by
 * earlier ones.
 */
package app.db

import org.robolectric.RuntimeEnvironment
import com.alibaba.fastjson.JSONObject
import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.bean.AuthAccount
import com.fenvavo.epk.bean.BanInfoDataBean
import com.fenvavo.epk.bean.DaysBean
import com.fenvavo.epk.bean.MileStonePoint
import com.fenvavo.epk.bean.MonthsBean
import com.fenvavo.epk.db.gen.BanInfoDataBeanDao
import com.fenvavo.epk.db.gen.DaysBeanDao
import com.fenvavo.epk.db.gen.ListenSongDao
import com.fenvavo.epk.db.gen.MileStonePointDao
import com.fenvavo.epk.newchat.db.AbstractDaoManager
import com.fenvavo.epk.newchat.db.MessageItemRepository
import com.fenvavo.epk.newchat.db.SendUserBean
import com.fenvavo.epk.newchat.db.SendUserDao
import com.fenvavo.epk.newchat.db.TeamChatInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The epk.db schema opened as EpkApp opens it, written and read back through its DAOs. */
@RunWith(RobolectricTestRunner::class)
class DbSchemaTest {

    private lateinit var session: DbSession

    @Before
    fun open() {
        AbstractDaoManager.initOpenHelper(RuntimeEnvironment.getApplication(), "epk.db")
        // The session is taken from a SendUserDao once checkSession has run, then cast to
        // DbSession for its per-table DAOs.
        session = SendUserDao().apply { checkSession() }.abstractDao.session as DbSession
    }

    @Test
    fun everyTableStoresAndQueriesItsRows() {
        val point = MileStonePoint("d1", null, 1, 30.5, 114.3, 1000L, 360L, 2.7, 900, 170, 150, 12.5, 80.5f, 360, 880, 890, 870)
        session.mileStonePointDao.insert(point)
        val m = session.mileStonePointDao.queryBuilder().where(MileStonePointDao.Properties.Detailid.eq("d1")).unique()
        // energy is a Float and pacesteps an Int, so both are widened to Double to fit one list
        // comparison; 80.5f converts exactly, so the equality holds.
        assertEquals(listOf(30.5, 114.3, 80.5, 870.0), listOf(m.lat, m.lng, m.energy.toDouble(), m.pacesteps.toDouble()))

        val day = DaysBean("d1", "5.2", "1800", "2024-05-01 07:00:00", "346", "300", "2", "2024", "05", "01", "10", "8", "0", "", "", "", "0", 7L)
        session.daysBeanDao.insert(day)
        day.distance = "6.0"
        // The update goes through the same entity instance after insert, so the query below must
        // see distance "6.0", not "5.2", and keep rid 7 from the constructor's last argument.
        session.daysBeanDao.update(day)
        val d = session.daysBeanDao.queryBuilder().where(DaysBeanDao.Properties.Year.eq("2024"), DaysBeanDao.Properties.Month.eq("05")).unique()
        assertEquals("6.0", d.distance)
        assertEquals(7L, d.rid)

        session.monthsBeanDao.insertOrReplaceInTx(listOf(MonthsBean(null, null, "2024", "05", "", "", "6.0", "", "", 1, 1800L, 300, "2", 0, 10, 8, 0, "")))
        // The id is null, so the row gets a generated key; as the only row in the table it is read
        // at index 0.
        assertEquals(1800L, session.monthsBeanDao.loadAll()[0].time)

        session.banInfoDataBeanDao.insert(BanInfoDataBean(null, "d1", 7L, "[]", "p1"))
        val ban = session.banInfoDataBeanDao.queryBuilder().where(BanInfoDataBeanDao.Properties.Rid.eq(7L)).unique()
        assertEquals("p1", ban.pb_id)

        session.listenSongDao.insert(TeamChatInfo(null, "j1", "t1", 2))
        // listenSongDao stores TeamChatInfo rows, looked up here by both j_id and team_id.
        val song = session.listenSongDao.queryBuilder().where(ListenSongDao.Properties.J_id.eq("j1"), ListenSongDao.Properties.Team_id.eq("t1")).unique()
        assertEquals(2, song.num)
    }

    @Test
    fun sendUserUpdateKeepsDisturbAndBlack() {
        val users = SendUserDao()
        users.saveItemMessage(SendUserBean(9L, "old", "a.png", 1, 1))
        users.saveItemMessage(SendUserBean(9L, "new", "b.png", 0, 0))
        val u = users.getUserInfo(9L)
        // The second save passes disturb 0 and isBlack 0, yet the test expects 1 and 1 from the
        // first save, while nickname and avatar take the new values.
        assertEquals(listOf<Any>("new", "b.png", 1, 1), listOf<Any>(u.nickname, u.avatar, u.disturb, u.isBlack))
    }

    @Test
    fun chatMessagesPageAndCountUnread() {
        val repo = MessageItemRepository()
        for (i in 1..3) {
            // Bodies come Base64-encoded, as the app sends them, and are kept as text.
            val body = java.util.Base64.getEncoder().encodeToString("m$i".toByteArray())
            repo.saveItemMessage("5", JSONObject.parseObject("""{"message":"$body","send_id":5,"recipient_id":1,"type":1,"millisecond":$i,"params":{"team_id":"t"}}"""))
        }
        // The message for chat "6" is sent by id 1 with type 13 and the latest millisecond, 10.
        repo.saveItemMessage("6", JSONObject.parseObject("""{"message":"eA==","send_id":1,"recipient_id":6,"type":13,"millisecond":10}"""))

        // Page 0 with size 2 is expected to hold the two newest messages, m2 and m3, in ascending
        // order; page 1 then holds m1.
        assertEquals(listOf("m2", "m3"), repo.loadPages(0, 2, "5").map { it.message })
        assertEquals(listOf("m1"), repo.loadPages(1, 2, "5").map { it.message })
        assertEquals("""{"team_id":"t"}""", repo.getOneItem(3).paramsStr)
        // The account's ksid "1" equals send_id of the type-13 message, and the item type is then
        // expected negated to -13, so this must run before that lookup.
        EpkApp.get().updateAccount(AuthAccount().also { it.ksid = "1" })
        assertEquals(-13, repo.getOneItem(10).itemType)
        // Chat "6" holds the latest message (millisecond 10) and is expected first.
        assertEquals(listOf("6", "5"), repo.loadGroup().map { it.chatId })

        assertEquals(3L, repo.getUnReadCount("5"))
        repo.changeRead("5")
        assertEquals(0L, repo.getUnReadCount("5"))
        // After chat "5" is read, the one remaining unread message is the one in chat "6".
        assertEquals(1L, repo.getUnAllNum())

        repo.deleteByChatId("6")
        assertNull(repo.getOneItem(10))
    }
}
