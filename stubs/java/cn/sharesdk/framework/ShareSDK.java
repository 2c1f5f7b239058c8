// Stand-in for ShareSDK (cn.sharesdk, no registry serves it): hands out the platforms by name and
// keeps, per platform, the account and share outcome a test set (the static set* methods) and the
// last parameters shared.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, PlatformDb> dbs = new HashMap<>();
    private static final Map<String, Map<String, String>> accounts = new HashMap<>();
    private static final Map<String, Boolean> shareOutcomes = new HashMap<>();
    private static final Map<String, Platform.ShareParams> lastShared = new HashMap<>();

    /** The platform of that name (Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME), else null. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        if (QQ.NAME.equals(name)) return new QQ();
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo();
        return null;
    }

    /**
     * For tests: the account that signing in on the platform gives ("userID", "nickname", "token",
     * "icon", "expiresTime" and any extra field such as "unionid"); null makes sign-in report
     * "cancelled".
     */
    public static synchronized void setAccount(String platformName, Map<String, String> account) {
        if (account == null) accounts.remove(platformName);
        else accounts.put(platformName, new HashMap<>(account));
    }

    /** For tests: true makes a share on the platform complete, false fail, null report "cancelled". */
    public static synchronized void setShareOutcome(String platformName, Boolean completed) {
        if (completed == null) shareOutcomes.remove(platformName);
        else shareOutcomes.put(platformName, completed);
    }

    /** For tests: the parameters of the last share on the platform, or null. */
    public static synchronized Platform.ShareParams getLastShareParams(String platformName) {
        return lastShared.get(platformName);
    }

    static synchronized PlatformDb db(String platformName) {
        PlatformDb db = dbs.get(platformName);
        if (db == null) {
            db = new PlatformDb();
            dbs.put(platformName, db);
        }
        return db;
    }

    static synchronized Map<String, String> account(String platformName) {
        return accounts.get(platformName);
    }

    static synchronized Boolean shareOutcome(String platformName) {
        return shareOutcomes.get(platformName);
    }

    static synchronized void shared(String platformName, Platform.ShareParams params) {
        lastShared.put(platformName, params);
    }
}
