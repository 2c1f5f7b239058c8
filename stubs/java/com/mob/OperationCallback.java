// Stand-in for MobSDK (com.mob, no registry serves it): the result callback of MobSDK calls.
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T data) {
    }

    public void onFailure(Throwable t) {
    }
}
