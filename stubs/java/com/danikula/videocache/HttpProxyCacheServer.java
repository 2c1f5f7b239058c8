// Stand-in for AndroidVideoCache (com.danikula.videocache, no registry serves it): no local caching
// proxy is run; a player given the proxy URL streams the original URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
