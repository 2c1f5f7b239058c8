// Stand-in for SimpleCropView 1.1.x (isseiaoki; not served by any registry): told when a load, crop or save fails.
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
