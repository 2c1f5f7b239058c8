/*
 * Stand-in for the app's servers: the account services of the settings screens and of sign-in
 * through QQ, WeChat, Weibo and E-study (bindings, phone re-binding, password change, privacy
 * switches, avatar, blocked users and reports, auto-post switch, account cancellation, the about
 * page, the Me tab's month count from the recorded runs) and sign-in on a PC or a watch by scanning its
 * QR code with the app (Services/ login.*), another runner's home page (profile and run totals). A leader of a running club (Teams) may not cancel the account. Third-party accounts are known by their openid/unionid/uid; one not bound to an account
 * yet is answered with code 137, which makes the app ask for a phone number to bind. State is kept
 * in memory beside the accounts of Accounts.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountSettings {

    /** A third-party account bound to an app account. */
    public static class Social {
        public final String ksid;
        public final String nickname;

        Social(String ksid, String nickname) {
            this.ksid = ksid;
            this.nickname = nickname;
        }
    }

    /** A report of a user (user.addUserInformInfo). */
    public static class Report {
        public final String from;
        public final String userId;
        public final String remark;
        public final String url;

        Report(String from, String userId, String remark, String url) {
            this.from = from;
            this.userId = userId;
            this.remark = remark;
            this.url = url;
        }
    }

    private static final String[] PRIVACY = {"record", "best", "badge", "chat"};

    private final Accounts accounts;
    /** "qq:openid", "wx:unionid", "wb:uid", "es:userAccount" to the account it is bound to. */
    private final Map<String, Social> social = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> privacy = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> filtered = new ConcurrentHashMap<>();
    private final Map<String, Boolean> autoPost = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger nextImage = new AtomicInteger(1);
    public final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
    /** QR sign-ins by key (PC) or device number (watch): "waiting", "scanned", "confirmed", "declined". */
    private final Map<String, String[]> qrLogins = new ConcurrentHashMap<>();

    AccountSettings(Accounts accounts) {
        this.accounts = accounts;
        images.put(DEFAULT_AVATAR, plain(80, 80, 0x9E9E9E));
    }

    /** The avatar an account has until it sets its own (a plain grey square), as a server gives one. */
    static final String DEFAULT_AVATAR = "avatar/default.png";

    /** A plain image of one colour, as PNG (the default avatar, a course's picture). */
    static byte[] plain(int width, int height, int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The account a third-party key ("qq:…", "wx:…", "wb:…", "es:…") is bound to, or null. */
    public Social social(String key) {
        return social.get(key);
    }

    /**
     * A PC or watch showing a QR code for the app to scan: the key (PC, shown as "pcAuther_" + key)
     * or device number (watch) is waiting for a scan.
     */
    public void showQrLogin(String key) {
        qrLogins.put(key, new String[]{"waiting", null});
    }

    /** The state of a QR sign-in and the ksid that scanned it: {state, ksid}, or null. */
    public String[] qrLogin(String key) {
        return qrLogins.get(key);
    }

    /** The blocked users of an account (ksids). */
    public Set<String> filtered(String ksid) {
        return filtered.computeIfAbsent(ksid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The key and nickname of the third-party account a sign-in or bind call names. */
    private static String[] socialOf(EpkServer.Call call, String service) {
        if (service.endsWith("Qq") || service.startsWith("user.qq")) {
            return new String[]{"qq:" + call.str("qq_openid"), call.str("qq_nickname")};
        }
        if (service.endsWith("Weixin") || service.startsWith("user.wx") || service.equals("user.weixin")) {
            String id = call.str("wx_unionid");
            return new String[]{"wx:" + (id == null || id.isEmpty() ? call.str("wx_openid") : id), call.str("wx_nickname")};
        }
        if (service.endsWith("Wb") || service.startsWith("user.wb")) {
            return new String[]{"wb:" + call.str("uid"), call.str("wb_nickname")};
        }
        return new String[]{"es:" + call.str("userAccount"), call.str("userName")};
    }

    /** An image the stand-in keeps (an avatar, a report's picture) by its path under the host, or null. */
    public byte[] image(String path) {
        return images.get(path);
    }

    /** Keeps an image the app uploads elsewhere (a chat picture) and answers its URL. */
    String keep(String path, byte[] image) {
        images.put(path, image);
        return url(path);
    }

    /** Keeps a sent photo (Base64) as the account's avatar and answers its URL. */
    String keepAvatar(Accounts.Account account, String base64) {
        String url = keep("avatar/" + account.ksid + "_" + nextImage.getAndIncrement() + "_" + System.currentTimeMillis() + ".jpg",
                java.util.Base64.getMimeDecoder().decode(base64));
        account.profile.put("avatar", url);
        return url;
    }

    static String url(String path) {
        String base = System.getProperty(EpkServer.API_URL, "http://127.0.0.1/");
        return base + path;
    }

    private static String flag(boolean bound) {
        return bound ? "4" : "1";
    }

    private String nickname(String ksid, String prefix) {
        for (Map.Entry<String, Social> entry : social.entrySet()) {
            if (entry.getKey().startsWith(prefix) && entry.getValue().ksid.equals(ksid)) {
                return entry.getValue().nickname == null ? "" : entry.getValue().nickname;
            }
        }
        return null;
    }

    void register(EpkServer server) {
        for (String service : new String[]{"user.qq", "user.weixin", "user.wbLogin", "user.eStudyLogin"}) {
            server.serveOpen(service, call -> {
                Social bound = social.get(socialOf(call, service)[0]);
                Accounts.Account account = bound == null ? null : accounts.byKsid(bound.ksid);
                if (account == null) {
                    throw new EpkServer.Reject("137", "请绑定手机号");
                }
                return accounts.login(account);
            });
        }
        for (String service : new String[]{"user.phoneBindQq", "user.phoneBindWeixin", "user.phoneBindWb",
                "user.phoneBindEstudy"}) {
            server.serveOpen(service, call -> {
                String phone = call.str("phone");
                accounts.checkSmsCode(phone, call.str("verifyCode"));
                String[] key = socialOf(call, service);
                Accounts.Account account = accounts.byPhone(phone);
                if (account == null) {
                    if (call.str("pwd") == null) {
                        throw new EpkServer.Reject("108", "请设置密码");
                    }
                    account = accounts.create(phone, call.str("pwd"));
                    if (key[1] != null && !key[1].isEmpty()) account.profile.put("nickname", key[1]);
                }
                social.put(key[0], new Social(account.ksid, key[1]));
                return accounts.login(account);
            });
        }
        for (String service : new String[]{"user.qqBind", "user.wxBind", "user.wbBind", "user.estudyBind"}) {
            server.serve(service, call -> {
                String[] key = socialOf(call, service);
                Social other = social.get(key[0]);
                if (other != null && !other.ksid.equals(call.account.ksid)) {
                    throw new EpkServer.Reject("17", "该账号已绑定其他账户");
                }
                social.entrySet().removeIf(e -> e.getKey().startsWith(key[0].substring(0, 3))
                        && e.getValue().ksid.equals(call.account.ksid));
                social.put(key[0], new Social(call.account.ksid, key[1]));
                JSONObject info = new JSONObject();
                if (key[0].startsWith("es:")) info.put("userAccount", call.str("userAccount"));
                return info;
            });
        }
        String[][] unbinds = {{"user.qqUnbind", "qq:"}, {"user.wxUnbind", "wx:"}, {"user.wbUnBind", "wb:"}};
        for (String[] unbind : unbinds) {
            server.serve(unbind[0], call -> {
                social.entrySet().removeIf(e -> e.getKey().startsWith(unbind[1])
                        && e.getValue().ksid.equals(call.account.ksid));
                return new JSONObject();
            });
        }
        server.serve("user.emailUnBind", call -> {
            if (call.account.email == null) {
                throw new EpkServer.Reject("1002", "未绑定邮箱");
            }
            accounts.byEmail.remove(call.account.email);
            call.account.email = null;
            return new EpkServer.Result(new JSONObject()).put("msg", "解绑成功");
        });
        server.serve("user.userbind", call -> {
            Accounts.Account account = call.account;
            JSONObject info = new JSONObject(true);
            info.put("phone", account.phone == null ? "1" : "3");
            info.put("phoneNum", account.phone == null ? "" : account.phone);
            String wx = nickname(account.ksid, "wx:");
            String qq = nickname(account.ksid, "qq:");
            String wb = nickname(account.ksid, "wb:");
            String es = nickname(account.ksid, "es:");
            info.put("wx", flag(wx != null));
            info.put("wxNickName", wx == null ? "" : wx);
            info.put("qq", flag(qq != null));
            info.put("qqNickName", qq == null ? "" : qq);
            info.put("wb", flag(wb != null));
            info.put("wbName", wb == null ? "" : wb);
            info.put("email", flag(account.email != null));
            info.put("emailName", account.email == null ? "" : account.email);
            info.put("estudy", flag(es != null));
            info.put("eStudyNickName", es == null ? "" : es);
            for (Map.Entry<String, Social> entry : social.entrySet()) {
                if (entry.getKey().startsWith("es:") && entry.getValue().ksid.equals(account.ksid)) {
                    info.put("userAccount", entry.getKey().substring(3));
                }
            }
            return info;
        });
        server.serve("user.cellphoneBind", call -> {
            String phone = call.str("phone");
            Accounts.Account other = accounts.byPhone(phone);
            if (other != null && other != call.account) {
                throw new EpkServer.Reject("103", "该手机号已绑定其他账号");
            }
            accounts.checkSmsCode(phone, call.str("verifyCode"));
            boolean first = call.account.phone == null;
            if (!first) accounts.byPhone.remove(call.account.phone);
            call.account.phone = phone;
            accounts.byPhone.put(phone, call.account);
            if (first && call.str("pwd") != null) accounts.setPassword(call.account, call.str("pwd"));
            return new JSONObject();
        });
        server.serve("user.replacePwd", call -> {
            if (!accounts.passwordMatches(call.account, call.str("pwd"))) {
                throw new EpkServer.Reject("105", "原密码错误");
            }
            String pwd = call.str("new_pwd");
            if (pwd == null || !pwd.equals(call.str("confirm_pwd"))) {
                throw new EpkServer.Reject("107", "两次输入的密码不一致");
            }
            accounts.setPassword(call.account, pwd);
            call.account.token = null;
            return new EpkServer.Result(new JSONObject()).put("msg", "密码修改成功，请重新登录");
        });
        server.serve("user.getPrivacy", call -> privacyOf(call.account.ksid));
        server.serve("user.setPrivacy", call -> {
            JSONObject flags = privacyOf(call.account.ksid);
            for (String key : PRIVACY) {
                if (call.body.containsKey(key)) flags.put(key, "1".equals(call.str(key)) ? "1" : "0");
            }
            return flags;
        });
        server.serve("user.setUserAvatar", call -> {
            String avatar = call.str("avatar480") != null ? call.str("avatar480") : call.str("avatar");
            if (avatar == null || avatar.isEmpty()) {
                throw new EpkServer.Reject("109", "头像不能为空");
            }
            return new EpkServer.Result(new JSONObject()).put("avatar", keepAvatar(call.account, avatar));
        });
        server.serve("user.getWhetherAdmin", call -> leadsATeam(server, call.account.ksid)
                ? new EpkServer.Result(new JSONObject()).put("msg", "您是跑团团长")
                : new EpkServer.Result(new JSONObject()).put("code", "24").put("msg", "可以注销"));
        server.serve("user.unsubScribe", call -> {
            if (leadsATeam(server, call.account.ksid)) {
                throw new EpkServer.Reject("25", "您的账号名下有跑团，无法注销");
            }
            Accounts.Account account = call.account;
            accounts.byKsid.remove(account.ksid);
            if (account.phone != null) accounts.byPhone.remove(account.phone);
            if (account.email != null) accounts.byEmail.remove(account.email);
            social.values().removeIf(s -> s.ksid.equals(account.ksid));
            account.token = null;
            return new EpkServer.Result(new JSONObject()).put("msg", "账号已注销");
        });
        server.serve("article.filterList", call -> {
            JSONArray list = new JSONArray();
            for (String ksid : new ArrayList<>(filtered(call.account.ksid))) {
                Accounts.Account user = accounts.byKsid(ksid);
                JSONObject item = new JSONObject(true);
                item.put("ks_id", ksid);
                item.put("user_name", user == null ? "" : user.profile.getString("nickname"));
                item.put("user_avatar", user == null ? "" : user.profile.getString("avatar"));
                item.put("my_slogan", user == null ? "" : user.profile.getString("my_slogan"));
                list.add(item);
            }
            return list;
        });
        server.serve("article.filterUser", call -> {
            Set<String> set = filtered(call.account.ksid);
            String user = call.str("user_id");
            if (!set.remove(user)) set.add(user);
            JSONObject info = new JSONObject();
            info.put("status", set.contains(user) ? 1 : 0);
            return info;
        });
        server.serve("user.uploadInformInfo", call -> {
            String image = call.str("avatar");
            if (image == null || image.isEmpty()) {
                throw new EpkServer.Reject("109", "图片不能为空");
            }
            String path = "inform/" + call.account.ksid + "_" + nextImage.getAndIncrement() + "_" + System.currentTimeMillis() + ".jpg";
            return keep(path, java.util.Base64.getMimeDecoder().decode(image));
        });
        server.serve("user.addUserInformInfo", call -> {
            reports.add(new Report(call.account.ksid, call.str("user_id"), call.str("remark"), call.str("url")));
            return new JSONObject();
        });
        server.serve("article.automaticArticleStatus", call -> {
            JSONObject data = new JSONObject();
            data.put("open", autoPost.getOrDefault(call.account.ksid, false));
            return new EpkServer.Result(new JSONObject()).put("data", data);
        });
        server.serve("article.editArticleStatus", call -> {
            boolean open = !autoPost.getOrDefault(call.account.ksid, false);
            autoPost.put(call.account.ksid, open);
            JSONObject data = new JSONObject();
            data.put("status", open ? 1 : 0);
            return new EpkServer.Result(new JSONObject()).put("data", data);
        });
        String[][] scans = {{"login.epkPcCallBack", "key"}, {"login.oppoScanQRCodes", "device_number"}};
        for (String[] scan : scans) {
            server.serve(scan[0], call -> {
                String[] login = qrLogins.get(String.valueOf(call.str(scan[1])));
                if (login == null || !"waiting".equals(login[0])) {
                    throw new EpkServer.Reject("110", "二维码已失效，请刷新后重试");
                }
                login[0] = "scanned";
                login[1] = call.account.ksid;
                return new JSONObject();
            });
        }
        String[][] answers = {{"login.epkPcAuth", "key"}, {"login.oppoCodeResult", "device_number"}};
        for (String[] answer : answers) {
            server.serve(answer[0], call -> {
                String[] login = qrLogins.get(String.valueOf(call.str(answer[1])));
                if (login == null || !"scanned".equals(login[0]) || !call.account.ksid.equals(login[1])) {
                    throw new EpkServer.Reject("110", "二维码已失效，请刷新后重试");
                }
                login[0] = "1".equals(call.str("status")) ? "confirmed" : "declined";
                return new JSONObject();
            });
        }
        server.serve("user.getMyMonthRecord", call -> {
            String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(new java.util.Date());
            int count = 0;
            double last = 0;
            for (Records.Run run : server.records.runs(call.account.ksid)) {
                String date = run.summary().getString("date");
                if (date != null && date.startsWith(month)) count++;
                last = run.summary().getDoubleValue("dist");
            }
            JSONObject info = new JSONObject(true);
            info.put("month_cnt", String.valueOf(count));
            info.put("last_dist", String.format(java.util.Locale.US, "%.2f", last));
            return info;
        });
        server.serve("user.getOthersInfo", call -> {
            Accounts.Account other = accounts.byKsid(call.str("user_id"));
            if (other == null) {
                throw new EpkServer.Reject("1001", "用户不存在");
            }
            String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(new java.util.Date());
            double all = 0;
            double inMonth = 0;
            List<Records.Run> runs = server.records.runs(other.ksid);
            for (Records.Run run : runs) {
                String date = run.summary().getString("date");
                all += run.summary().getDoubleValue("dist");
                if (date != null && date.startsWith(month)) inMonth += run.summary().getDoubleValue("dist");
            }
            JSONObject user = new JSONObject(true);
            for (String key : new String[]{"nickname", "avatar", "gender", "province", "city", "my_slogan"}) {
                user.put(key, other.profile.getString(key) == null ? "" : other.profile.getString(key));
            }
            JSONObject info = new JSONObject(true);
            info.put("user_info", user);
            info.put("all_number", String.valueOf(runs.size()));
            info.put("all_dist", String.format(java.util.Locale.US, "%.2f", all));
            info.put("month_dist", String.format(java.util.Locale.US, "%.2f", inMonth));
            for (String counter : new String[]{"like_cnt", "others_like_cnt", "comment_cnt", "others_comment_cnt"}) {
                info.put(counter, "0");
            }
            info.put("medal_list", new JSONArray());
            return info;
        });
        server.serveOpen("user.aboutUs", call -> {
            JSONObject info = new JSONObject(true);
            JSONObject help = new JSONObject();
            help.put("url", url("help.html"));
            JSONObject features = new JSONObject();
            features.put("url", url("new_function.html"));
            info.put("help_center", help);
            info.put("new_function", features);
            return info;
        });
    }

    private static boolean leadsATeam(EpkServer server, String ksid) {
        for (Teams.Team team : server.teams.teamsOf(ksid)) {
            if (Teams.LEADER.equals(team.members.get(ksid))) return true;
        }
        return false;
    }

    private JSONObject privacyOf(String ksid) {
        return privacy.computeIfAbsent(ksid, k -> {
            JSONObject flags = new JSONObject(true);
            for (String key : PRIVACY) flags.put(key, "1");
            return flags;
        });
    }
}
