// Stand-in for ShareSDK (cn.sharesdk, no registry serves it): the signed-in account of one platform,
// as the stand-in's sign-in stored it (see ShareSDK.setAccount).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public long getExpiresTime() {
        String value = get("expiresTime");
        return value == null || value.isEmpty() ? 0L : Long.parseLong(value);
    }

    public void removeAccount() {
        values.clear();
    }
}
