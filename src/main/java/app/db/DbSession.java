/*
 * Holds one instance of each of the ten DAOs for a single session opened by DbMaster. For each
 * DAO, the constructor clones the config from the master's map and gives the copy an identity
 * scope of the requested type, so cached entities belong to this session alone. It then builds
 * each DAO from its config and this session, and registers it under an entity class so that the
 * generic methods of the base session can find it by the entity's class. clear empties the
 * identity scope of every config, and the getters return the same DAO instances for the whole life
 * of the session.
 */
package app.db;

import com.fenvavo.epk.bean.BanInfoDataBean;
import com.fenvavo.epk.bean.DaysBean;
import com.fenvavo.epk.bean.MarkPoint;
import com.fenvavo.epk.bean.MileStonePoint;
import com.fenvavo.epk.bean.MonthsBean;
import com.fenvavo.epk.bean.Point;
import com.fenvavo.epk.bean.Summary;
import com.fenvavo.epk.db.gen.BanInfoDataBeanDao;
import com.fenvavo.epk.db.gen.DaysBeanDao;
import com.fenvavo.epk.db.gen.ListenSongDao;
import com.fenvavo.epk.db.gen.MarkPointDao;
import com.fenvavo.epk.db.gen.MessageItemDao;
import com.fenvavo.epk.db.gen.MileStonePointDao;
import com.fenvavo.epk.db.gen.MonthsBeanDao;
import com.fenvavo.epk.db.gen.PointDao;
import com.fenvavo.epk.db.gen.SendUserBeanDao;
import com.fenvavo.epk.db.gen.SummaryDao;
import com.fenvavo.epk.newchat.db.TeamChatInfo;
import com.fenvavo.epk.newchat.db.MessageItem;
import com.fenvavo.epk.newchat.db.SendUserBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DbSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each one carries this session's identity scope,
     * and clear empties those scopes.
     */
    private final DaoConfig banInfoDataBeanConfig;
    private final DaoConfig daysBeanConfig;
    private final DaoConfig markPointConfig;
    private final DaoConfig mileStonePointConfig;
    private final DaoConfig monthsBeanConfig;
    private final DaoConfig pointConfig;
    private final DaoConfig summaryConfig;
    private final DaoConfig listenSongConfig;
    private final DaoConfig messageItemConfig;
    private final DaoConfig sendUserBeanConfig;

    /**
     * Built once in the constructor and never replaced, so every caller of a getter shares the
     * same DAO and its cache.
     */
    private final BanInfoDataBeanDao banInfoDataBeanDao;
    private final DaysBeanDao daysBeanDao;
    private final MarkPointDao markPointDao;
    private final MileStonePointDao mileStonePointDao;
    private final MonthsBeanDao monthsBeanDao;
    private final PointDao pointDao;
    private final SummaryDao summaryDao;
    private final ListenSongDao listenSongDao;
    private final MessageItemDao messageItemDao;
    private final SendUserBeanDao sendUserBeanDao;


    public DbSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
                     DaoConfig> daoConfigMap) {
        super(db);

        // The clone, not the shared map entry, is what receives the identity scope, so two
        // sessions from one master keep separate caches; a missing map entry makes get return null
        // and this line throw.
        banInfoDataBeanConfig = daoConfigMap.get(BanInfoDataBeanDao.class).clone();
        // With IdentityScopeType.Session each DAO caches the entities it loads by key; the type
        // comes from DbMaster.newSession, which defaults to Session.
        banInfoDataBeanConfig.initIdentityScope(type);

        daysBeanConfig = daoConfigMap.get(DaysBeanDao.class).clone();
        daysBeanConfig.initIdentityScope(type);

        markPointConfig = daoConfigMap.get(MarkPointDao.class).clone();
        markPointConfig.initIdentityScope(type);

        mileStonePointConfig = daoConfigMap.get(MileStonePointDao.class).clone();
        mileStonePointConfig.initIdentityScope(type);

        monthsBeanConfig = daoConfigMap.get(MonthsBeanDao.class).clone();
        monthsBeanConfig.initIdentityScope(type);

        pointConfig = daoConfigMap.get(PointDao.class).clone();
        pointConfig.initIdentityScope(type);

        summaryConfig = daoConfigMap.get(SummaryDao.class).clone();
        summaryConfig.initIdentityScope(type);

        listenSongConfig = daoConfigMap.get(ListenSongDao.class).clone();
        listenSongConfig.initIdentityScope(type);

        messageItemConfig = daoConfigMap.get(MessageItemDao.class).clone();
        messageItemConfig.initIdentityScope(type);

        sendUserBeanConfig = daoConfigMap.get(SendUserBeanDao.class).clone();
        sendUserBeanConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its scope, because each DAO takes its
        // config at construction and also gets this session.
        banInfoDataBeanDao = new BanInfoDataBeanDao(banInfoDataBeanConfig, this);
        daysBeanDao = new DaysBeanDao(daysBeanConfig, this);
        markPointDao = new MarkPointDao(markPointConfig, this);
        mileStonePointDao = new MileStonePointDao(mileStonePointConfig, this);
        monthsBeanDao = new MonthsBeanDao(monthsBeanConfig, this);
        pointDao = new PointDao(pointConfig, this);
        summaryDao = new SummaryDao(summaryConfig, this);
        listenSongDao = new ListenSongDao(listenSongConfig, this);
        messageItemDao = new MessageItemDao(messageItemConfig, this);
        sendUserBeanDao = new SendUserBeanDao(sendUserBeanConfig, this);

        // Maps an entity class to its DAO, so that base-class calls such as insert(entity) or
        // load(Class, key) choose the DAO from the class they are given.
        registerDao(BanInfoDataBean.class, banInfoDataBeanDao);
        registerDao(DaysBean.class, daysBeanDao);
        registerDao(MarkPoint.class, markPointDao);
        registerDao(MileStonePoint.class, mileStonePointDao);
        registerDao(MonthsBean.class, monthsBeanDao);
        registerDao(Point.class, pointDao);
        registerDao(Summary.class, summaryDao);
        registerDao(TeamChatInfo.class, listenSongDao);
        registerDao(MessageItem.class, messageItemDao);
        registerDao(SendUserBean.class, sendUserBeanDao);
    }
    
    /**
     * Only drops cached entities and leaves stored rows alone; after this, the next load of a key
     * reads it from the database again, which helps when rows were changed outside these DAOs.
     */
    public void clear() {
        banInfoDataBeanConfig.clearIdentityScope();
        daysBeanConfig.clearIdentityScope();
        markPointConfig.clearIdentityScope();
        mileStonePointConfig.clearIdentityScope();
        monthsBeanConfig.clearIdentityScope();
        pointConfig.clearIdentityScope();
        summaryConfig.clearIdentityScope();
        listenSongConfig.clearIdentityScope();
        messageItemConfig.clearIdentityScope();
        sendUserBeanConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor, so repeated calls share one DAO and one
     * identity scope.
     */
    public BanInfoDataBeanDao getBanInfoDataBeanDao() {
        return banInfoDataBeanDao;
    }

    public DaysBeanDao getDaysBeanDao() {
        return daysBeanDao;
    }

    public ListenSongDao getListenSongDao() {
        return listenSongDao;
    }

    public MarkPointDao getMarkPointDao() {
        return markPointDao;
    }

    public MessageItemDao getMessageItemDao() {
        return messageItemDao;
    }

    public MileStonePointDao getMileStonePointDao() {
        return mileStonePointDao;
    }

    public MonthsBeanDao getMonthsBeanDao() {
        return monthsBeanDao;
    }

    public PointDao getPointDao() {
        return pointDao;
    }

    public SendUserBeanDao getSendUserBeanDao() {
        return sendUserBeanDao;
    }

    public SummaryDao getSummaryDao() {
        return summaryDao;
    }
}
