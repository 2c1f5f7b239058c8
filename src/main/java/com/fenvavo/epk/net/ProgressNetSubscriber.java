/*
 * Subscriber that shows a LoadingHandler while a request runs. onStart sends it message 1, and the
 * first of onNext, onError or onCompleted sends message 2 and drops the handler. The handler is
 * built in a UI-thread task started by the constructor, so if it does not exist yet at onStart,
 * nothing is shown. In the cancelable constructor the subscriber itself is the cancel listener,
 * and onCancelProgress unsubscribes the request.
 */
package com.fenvavo.epk.net;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;

import app.net.convert.LoadingHandler;
import app.net.convert.ProgressCancelListener;

public class ProgressNetSubscriber<T> extends BaseNetSubscriber<T> implements ProgressCancelListener {

    private LoadingHandler progressDialog;

    public ProgressNetSubscriber(final Context context) {
        super(context);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new LoadingHandler(context, () -> run(), false);
            }
        });
    }

    public ProgressNetSubscriber(final Context context, final boolean cancelable) {
        super(context);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = new LoadingHandler(context, ProgressNetSubscriber.this, cancelable);
            }
        });
    }

    @Override
    public void onStart() {
        //显示ProgressDialog
        showProgress();
        super.onStart();
    }

    @Override
    public void onError(Throwable e) {
        //弹出错误信息，并关闭ProgressDialog
        dismissProgress();
        super.onError(e);
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        dismissProgress();
    }

    @Override
    public void onNext(T t) {
        // Dismisses on the first item; later calls find progressDialog null and do nothing.
        dismissProgress();
        super.onNext(t);
    }

    private void showProgress() {
        if (progressDialog != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.obtainMessage(1).sendToTarget();
                }
            });
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is checked again inside the task because an earlier queued
                    // dismissal may already have cleared it. Clearing it makes later show and
                    // dismiss calls do nothing.
                    if (progressDialog != null) progressDialog.obtainMessage(2).sendToTarget();
                    progressDialog = null;
                }
            });
        }
    }

    @Override
    public void onCancelProgress() {
        // The guard keeps a repeated cancel from unsubscribing a second time.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}
