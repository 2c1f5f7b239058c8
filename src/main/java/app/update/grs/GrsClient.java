/*
 * Parses the route asset for the configured service name again on every queryUrl call, with
 * nothing cached. The lookup goes from the service key, to the entry for the configured country
 * code, or "DEFAULT" when that entry is missing, and then to the URL key. Any failure or missing
 * level gives null.
 */
package app.update.grs;

import android.content.Context;

import app.updater.sdk.Logger2;

import com.dorbebex.updater.upsdk.grs.GrsConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 按服务名查地址：读 assets/grs_sdk_global_route_config_&lt;服务名&gt;.json，
 * 形如 {"&lt;服务键&gt;": {"&lt;国家码或 DEFAULT&gt;": {"&lt;地址键&gt;": "url"}}}；查不到时为 null。
 */
public class GrsClient {
    private final Context context;
    private final GrsConfig config;

    public GrsClient(Context context, GrsConfig config) {
        this.context = context;
        this.config = config;
    }

    public String queryUrl(String serviceKey, String urlKey) {
        // The asset name is built from the config's service name.
        String file = "grs_sdk_global_route_config_" + config.getServiceName() + ".json";
        try (InputStream in = context.getAssets().open(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONObject service = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8))
                .optJSONObject(serviceKey);
            if (service == null) {
                return null;
            }
            // The country entry is tried first. For example, if a "CN" block is absent, the
            // "DEFAULT" block is used.
            JSONObject urls = service.optJSONObject(String.valueOf(config.getCountryCode()));
            if (urls == null) {
                urls = service.optJSONObject("DEFAULT");
            }
            // optString with a null fallback returns null for an absent URL key.
            return urls == null ? null : urls.optString(urlKey, null);
        } catch (Throwable e) {
            Logger2.warn("GrsClient", "no route for " + serviceKey + ": " + e);
            return null;
        }
    }
}
