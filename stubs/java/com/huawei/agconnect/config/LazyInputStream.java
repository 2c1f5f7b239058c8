// Stand-in for Huawei AGConnect core (com.huawei.agconnect, no registry serves it): an input stream
// opened only when first asked for (e.g. the agconnect-services.json config).
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public abstract class LazyInputStream {
    private final Context context;
    private InputStream stream;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);

    public final InputStream loadInputStream() {
        if (stream == null) {
            stream = get(context);
        }
        return stream;
    }

    public final void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
            stream = null;
        }
    }
}
