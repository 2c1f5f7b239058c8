/*
 * Static RxJava 1 helpers. Transformers, for use with compose, set where the source runs and
 * deliver results and unsubscription on the Android main thread. Another method installs a global
 * error handler that logs, and a null-checked unsubscribe is also provided.
 */
package com.fenvavo.epk.pk.device;

import android.text.TextUtils;
import android.util.Log;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;
import rx.schedulers.Schedulers;

public class RxUtils {

    /**
     * 统一线程处理
     */
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper() {    //compose简化线程
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn places the source on the io pool, and observeOn moves every
                // downstream operator and subscriber to the main thread.
                return observable.subscribeOn(Schedulers.io()).unsubscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static void unifiedErrorHandler() {
        // Registers on the RxJavaPlugins singleton. RxJava 1 accepts only one error handler
        // registration, so a second call throws IllegalStateException.
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                e.printStackTrace();
                String errMessage = "Carefully,You get an empty msg error,please view the log before!!!";
                // The fixed fallback text is used when the message is null or empty; both branches
                // log at error level under the RxUtils tag.
                if (e.getMessage() != null) {
                    errMessage = !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : errMessage;
                    Log.e("RxUtils", errMessage);
                } else {
                    Log.e("RxUtils", errMessage);
                }
            }
        });
    }

    public static void unsubscribe(Subscription subscription) {
        // Does nothing for null or for a subscription that is already unsubscribed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * RxJava在subscribeOn时指定不同的线程
     */
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper(final Scheduler scheduler) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Same chain as the no-argument helper, except that the caller chooses the
                // subscription scheduler instead of io.
                return observable.subscribeOn(scheduler).unsubscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
