/*
 * Stand-in for the app's servers: the account services of the main API (sign-in by phone and
 * password or SMS code, registration, password reset, SMS codes, profile, another runner's profile
 * (user.info), bindings). A new account's avatar is a plain default that AccountSettings serves;
 * the first login's photo (user.setUserInfo) is kept and served there too. The Me tab's counters
 * (user.getMyInfo) are counted from the posts, likes, comments and praises Feed holds.
 * Accounts live in memory with salted password hashes and per-login tokens; SMS codes are not sent
 * anywhere but kept for the test to read (lastSmsCode).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts {

    public static class Account {
        public final String ksid;
        public volatile String phone;
        /** The device (IMEI) this account last signed in from; another one is asked for an SMS code. */
        public volatile String device;
        public volatile String email;
        String salt;
        String pwdHash;
        public volatile String token;
        public boolean disabled;
        public final JSONObject profile = new JSONObject(true);

        Account(String ksid, String phone) {
            this.ksid = ksid;
            this.phone = phone;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextKsid = new AtomicInteger(100001);
    final Map<String, Account> byKsid = new ConcurrentHashMap<>();
    final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, String> mails = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> smsKeys = new ConcurrentHashMap<>();

    /**
     * Creates an account as registration would (the password as the app sends it: its MD5 hex).
     */
    public Account create(String phone, String pwdMd5) {
        Account account = new Account(String.valueOf(nextKsid.getAndIncrement()), phone);
        setPassword(account, pwdMd5);
        account.profile.put("nickname", "跑友" + account.ksid);
        account.profile.put("avatar", AccountSettings.url(AccountSettings.DEFAULT_AVATAR));
        account.profile.put("gender", "");
        account.profile.put("birthday", "");
        // No place yet, as the first-login form leaves it.
        account.profile.put("province", "");
        account.profile.put("city", "");
        account.profile.put("guide", "0");
        account.profile.put("regdate", String.valueOf(System.currentTimeMillis() / 1000));
        byKsid.put(account.ksid, account);
        if (phone != null) byPhone.put(phone, account);
        return account;
    }

    public Account byEmail(String email) {
        return email == null ? null : byEmail.get(email);
    }

    /** The last mail "sent" to an address (activation or password reset), or null. */
    public String lastMail(String email) {
        return mails.get(email);
    }

    public Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    public Account byKsid(String ksid) {
        return ksid == null ? null : byKsid.get(ksid);
    }

    /** The last SMS code "sent" to a phone, or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The account whose current token the call carries; ret 401 otherwise, 404 if disabled. */
    Account session(String ksid, String token) {
        Account account = byKsid(ksid);
        if (account == null || account.token == null || !account.token.equals(token)) {
            throw new EpkServer.Reject(401, "token过期，请重新登录");
        }
        if (account.disabled) {
            throw new EpkServer.Reject(404, "帐号已被禁用");
        }
        return account;
    }

    void setPassword(Account account, String pwdMd5) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        account.salt = hex(salt);
        account.pwdHash = sha256(account.salt + pwdMd5);
    }

    boolean passwordMatches(Account account, String pwdMd5) {
        return pwdMd5 != null && MessageDigest.isEqual(
                account.pwdHash.getBytes(StandardCharsets.US_ASCII),
                sha256(account.salt + pwdMd5).getBytes(StandardCharsets.US_ASCII));
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    void checkSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new EpkServer.Reject("106", "验证码错误");
        }
        smsCodes.remove(phone);
    }

    /** The login answer the app saves as AuthAccount and KSUserInfo. */
    JSONObject login(Account account) {
        account.token = newToken();
        JSONObject info = new JSONObject(true);
        info.put("ksid", account.ksid);
        info.put("ks_id", account.ksid);
        info.put("token", account.token);
        info.put("run_times", "0");
        info.put("ryToken", "");
        info.put("is_white", false);
        info.putAll(account.profile);
        return info;
    }

    void register(EpkServer server) {
        server.serveOpen("sms.getSmsKey", call -> {
            String key = newToken();
            smsKeys.put(key, call.str("phone") == null ? "" : call.str("phone"));
            return key;
        });
        server.serveOpen("sms.getSms", call -> {
            String phone = call.str("phone");
            if (phone == null || phone.isEmpty()) {
                throw new EpkServer.Reject("101", "手机号不能为空");
            }
            String key = call.str("sms_key");
            if (key != null && smsKeys.remove(key) == null) {
                throw new EpkServer.Reject("102", "短信密钥无效");
            }
            smsCodes.put(phone, String.valueOf(1000 + random.nextInt(9000)));
            return new JSONObject();
        });
        server.serveOpen("user.verifyPhone", call -> {
            String phone = call.str("phone");
            checkSmsCode(phone, call.str("verifyCode"));
            // The code stays valid for the registration that follows.
            smsCodes.put(phone, call.str("verifyCode"));
            return new EpkServer.Result(new JSONObject()).put("is_new", byPhone(phone) == null ? 0 : 1);
        });
        server.serveOpen("user.phoneReg", call -> {
            String phone = call.str("phone");
            if (byPhone(phone) != null) {
                throw new EpkServer.Reject("103", "该手机号已注册");
            }
            checkSmsCode(phone, call.str("verifyCode"));
            return login(create(phone, call.str("pwd")));
        });
        server.serveOpen("user.findPwd", call -> {
            Account account = byPhone(call.str("phone"));
            if (account == null) {
                throw new EpkServer.Reject("104", "该手机号未注册");
            }
            checkSmsCode(account.phone, call.str("verifyCode"));
            setPassword(account, call.str("pwd"));
            account.token = null;
            return new JSONObject();
        });
        server.serveOpen("user.phoneLogin", call -> {
            Account account = byPhone(call.str("phone"));
            if (account == null) {
                throw new EpkServer.Reject("104", "该手机号未注册");
            }
            if (!passwordMatches(account, call.str("pwd"))) {
                throw new EpkServer.Reject("105", "密码错误");
            }
            if (account.device != null && !account.device.equals(call.str("IMEI"))) {
                throw new EpkServer.Reject("999999", "您正在使用新设备登录，请进行短信验证");
            }
            account.device = call.str("IMEI");
            return login(account);
        });
        server.serveOpen("user.loginByCaptcha", call -> {
            Account account = byPhone(call.str("phone"));
            if (account == null) {
                throw new EpkServer.Reject("104", "该手机号未注册");
            }
            checkSmsCode(account.phone, call.str("verifyCode"));
            account.device = call.str("IMEI");
            return login(account);
        });
        server.serveOpen("user.emailReg", call -> {
            String email = call.str("email");
            if (email == null || !email.contains("@")) {
                throw new EpkServer.Reject("1001", "邮箱格式有误");
            }
            if (byEmail(email) != null) {
                throw new EpkServer.Reject("103", "该邮箱已注册");
            }
            Account account = create(null, call.str("pwd"));
            account.email = email;
            byEmail.put(email, account);
            mails.put(email, "activate " + account.ksid);
            return new EpkServer.Result(new JSONObject()).put("msg", "注册成功");
        });
        server.serveOpen("user.emailLogin", call -> {
            Account account = byEmail(call.str("email"));
            if (account == null) {
                throw new EpkServer.Reject("104", "该邮箱未注册");
            }
            if (!passwordMatches(account, call.str("pwd"))) {
                throw new EpkServer.Reject("105", "密码错误");
            }
            return login(account);
        });
        server.serveOpen("user.emailFindPwd", call -> {
            Account account = byEmail(call.str("email"));
            if (account == null) {
                throw new EpkServer.Reject("104", "该邮箱未注册");
            }
            mails.put(account.email, "reset " + account.ksid);
            return new EpkServer.Result(new JSONObject()).put("msg", "重置密码邮件已发送");
        });
        server.serve("user.emailBind", call -> {
            String email = call.str("email");
            if (email == null || !email.contains("@")) {
                throw new EpkServer.Reject("1001", "邮箱格式有误");
            }
            Account other = byEmail(email);
            if (other != null && other != call.account) {
                throw new EpkServer.Reject("103", "该邮箱已绑定其他账号");
            }
            call.account.email = email;
            byEmail.put(email, call.account);
            mails.put(email, "bind " + call.account.ksid);
            return new EpkServer.Result(new JSONObject()).put("msg", "绑定邮件已发送");
        });
        server.serveOpen("user.recordUserVersion", call -> new JSONObject());
        // Whether the account is on the white list (its runs' problem flags are not kept): the
        // app reads info as a boolean; no account is on it.
        server.serve("user.checkWhite", call -> Boolean.FALSE);
        server.serve("user.setUserInfo", call -> {
            for (String key : new String[]{"city", "gender", "nickname", "province"}) {
                if (call.body.containsKey(key)) call.account.profile.put(key, call.str(key));
            }
            // The photo (avatar480, else the thumbnail avatar) is kept and its URL becomes the avatar.
            String avatar = call.str("avatar480");
            if (avatar == null || avatar.trim().isEmpty()) avatar = call.str("avatar");
            if (avatar != null && !avatar.trim().isEmpty()) server.accountSettings.keepAvatar(call.account, avatar);
            call.account.profile.put("guide", "1");
            JSONObject info = new JSONObject(true);
            info.put("ksid", call.account.ksid);
            info.put("ks_id", call.account.ksid);
            info.put("token", call.account.token);
            info.putAll(call.account.profile);
            // The app reads the avatar beside info.
            return new EpkServer.Result(info).put("avatar", call.account.profile.getString("avatar"));
        });
        server.serve("user.setuseroneinfo", call -> {
            for (String key : new String[]{"birthday", "city", "gender", "height", "my_slogan",
                    "nickname", "province", "weight"}) {
                if (call.body.containsKey(key)) call.account.profile.put(key, call.str(key));
            }
            return new JSONObject();
        });
        server.serve("user.getMyInfo", call -> {
            JSONObject user = new JSONObject(true);
            user.put("ksid", call.account.ksid);
            user.put("ks_id", call.account.ksid);
            user.putAll(call.account.profile);
            JSONObject info = new JSONObject(true);
            info.put("user_info", user);
            info.putAll(server.feed.counters(call.account.ksid));
            return info;
        });
        // Another runner's profile ("userid"), as his record's page shows it; empty for no such runner.
        server.serve("user.info", call -> {
            Account account = byKsid(call.str("userid"));
            JSONObject user = new JSONObject(true);
            if (account == null) return user;
            user.put("ksid", account.ksid);
            user.put("ks_id", account.ksid);
            user.putAll(account.profile);
            return user;
        });
    }

    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
