/*
 * Stand-in for QQ Connect's OpenAPI host (graph.qq.com), which the app asks for the unionid of a QQ
 * sign-in or bind: GET oauth2.0/me?access_token=…&unionid=1 answers, as QQ does, the
 * JSONP line callback( {"client_id":…,"openid":…,"unionid":…} ); for a token it issued, and QQ's
 * error (100016, access token check failed) for any other. EpkServer serves it under qq/ and points
 * the app at it with the system property epk.qq.url. A test signs a QQ user in here (signIn): that
 * issues the token and gives the account the ShareSDK stand-in then hands back to the app.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class QqConnect {

    /** System property the app reads for QQ's host (SignInActivity, SettingBindActivity). */
    public static final String QQ_URL = "epk.qq.url";
    /** The app's id at QQ Connect, as the answers name it. */
    static final String CLIENT_ID = "101000001";

    /** Issued tokens: access token -> {openid, unionid}. */
    private final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger issued = new AtomicInteger();

    public static QqConnect register(EpkServer server) {
        return new QqConnect();
    }

    /**
     * Signs the QQ user openid in: issues a token and returns the account that QQ's sign-in gives the
     * app (ShareSDK's fields userID, token, nickname, expiresTime), for ShareSDK.setAccount.
     */
    public Map<String, String> signIn(String openid, String nickname) {
        String token = "qq-token-" + issued.incrementAndGet();
        tokens.put(token, new String[]{openid, "UID_" + openid});
        Map<String, String> account = new HashMap<>();
        account.put("userID", openid);
        account.put("token", token);
        account.put("nickname", nickname);
        account.put("expiresTime", String.valueOf(System.currentTimeMillis() + 7200_000L));
        return account;
    }

    /** The unionid QQ keeps for openid (what oauth2.0/me answers). */
    public String unionid(String openid) {
        return "UID_" + openid;
    }

    /** The answer of GET oauth2.0/me for access_token. */
    String me(String accessToken) {
        String[] user = accessToken == null ? null : tokens.get(accessToken);
        JSONObject answer = new JSONObject(true);
        if (user == null) {
            answer.put("error", 100016);
            answer.put("error_description", "access token check failed");
        } else {
            answer.put("client_id", CLIENT_ID);
            answer.put("openid", user[0]);
            answer.put("unionid", user[1]);
        }
        return "callback( " + answer.toJSONString() + " );\n";
    }
}
