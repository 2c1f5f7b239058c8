// Stand-in for SimpleCropView 1.1.x (isseiaoki; not served by any registry): told when the image has loaded.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
