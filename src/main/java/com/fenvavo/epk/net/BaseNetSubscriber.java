/*
 * Base RxJava subscriber for network calls that turns failures into feedback on the calling
 * activity. onError first lets a subclass claim the error through isErrorHandled. Otherwise, on
 * the UI thread, it hides the activity's loading UI and picks a toast, a dialog or a crash report
 * by exception type. HttpApiException codes 401 to 404 open a dialog whose button sends the user
 * to sign-in, logging out first except for 401. onNext and onCompleted do nothing here, leaving
 * results to subclasses.
 */
package com.fenvavo.epk.net;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.R;
import com.fenvavo.epk.base.BaseActivity;
import com.fenvavo.epk.login.SignInActivity;
import com.fenvavo.epk.pk.AppLogger;
import com.fenvavo.epk.utils.AppManager;
import com.fenvavo.epk.utils.ErrorHandler;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import toast.ToastUtils;

import rx.Subscriber;

import logging.Logger2;

public class BaseNetSubscriber<T> extends Subscriber<T> {
    private Context context;
    private Resources resources;

    /**
     * Resources are kept for the message strings shown when a request fails.
     */
    public BaseNetSubscriber(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    protected void handleKsApiException(KsApiException e) {
        // Code "15" gets no toast; any other code shows the exception message.
        if (!"15".equals(e.getCode())) {
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * Sends the error to crash reporting and the app log; the user sees nothing.
     */
    protected void handleUnknownException(final Throwable e) {
        CrashReport.postCatchedException(e);
        AppLogger.logger("接口：" + e);

    }

    public void handleHttpApiCode(HttpApiException e) {
        Logger2.e(e.getRet());
        // Each dialog case is skipped unless the context is a BaseActivity that reports no dialog
        // already showing.
        switch (e.getRet()) {
            // 401 passes false, so the user is redirected without accountLogout being called.
            case 401:
                //token过期
                if (context instanceof BaseActivity && !((BaseActivity) context).isDialogShow()) {
                    ((BaseActivity) context).showDialog(resources.getString(R.string.relogin),
                            resources.getString(R.string.tip_relogin),
                            createDialogClickListener(false));
                    dismissLoading();
                }
                break;
            case 402:
                //Token过期
                JSONObject jsonObject = JSON.parseObject(e.getMsg());
                jsonObject.getString("logintime");
                jsonObject.getString("brand");
                if (context instanceof BaseActivity && !((BaseActivity) context).isDialogShow()) {
                    dismissLoading();
                    ((BaseActivity) context).showDialog("此账户信息已过期",
                            "您的账户信息已过期，请重新登录",
                            createDialogClickListener(true));

                }

                break;
            case 403:
                if (context instanceof BaseActivity && !((BaseActivity) context).isDialogShow()) {
                    dismissLoading();
                    ((BaseActivity) context).showDialog(resources.getString(R.string.invalid_request),
                            resources.getString(R.string.tip_invalid_request),
                            createDialogClickListener(true));
                }
                break;
            case 404:
                //帐号已被禁用
                if (context instanceof BaseActivity && !((BaseActivity) context).isDialogShow()) {
                    dismissLoading();
                    ((BaseActivity) context).showDialog(resources.getString(R.string.account_disabled),
                            resources.getString(R.string.tip_account_disabled),
                            createDialogClickListener(true));
                }
                break;
            // Any other code, including 0 from an HttpApiException built without one, is toasted
            // with its code and message.
            default:
                ToastUtils.show("错误码：" + e.getRet() + ", " + e.getMsg());
                break;
        }
    }

    @NonNull
    private MaterialDialog.SingleButtonCallback createDialogClickListener(final boolean logout) {
        return new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                logoutAndRedirect(logout);
            }
        };
    }

    /**
     * Reached only from a dialog button, and dialogs are shown only when the context is a
     * BaseActivity, so the cast holds.
     */
    private void logoutAndRedirect(boolean logout) {
        if(logout) {
            EpkApp.Companion.get().accountLogout();
        }
        ((BaseActivity)context).startRouter("/login/SignInActivity");
        AppManager.getAppManager().finishAllActivityExcept(SignInActivity.class);
    }

    private void dismissLoading() {
    }

    // 拦截复写onError进行拦截，添加自己的异常处理，需要继续后续Toast处理的否则没有Toast了！
    protected boolean isErrorHandled(Throwable e) {
        // Returning true from an override skips all the handling below, including hiding the
        // loading UI.
        return false;
    }

    @Override
    public void onError(final Throwable e) {
        try {

            if (isErrorHandled(e)) {
                return;
            }


            // When the context is not a BaseActivity, nothing is shown for the error.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) context).hideLoading();

                        // ConnectException is a subclass of SocketException, so it is excluded
                        // here and reaches its own branch below.
                        if (e instanceof SocketException && !(e instanceof ConnectException)) {
                            ToastUtils.show(resources.getString(R.string.socket_exception));
                        } else if (e instanceof SocketTimeoutException) {
                            // timeouts are not reported
                        } else if (e instanceof ConnectException) {
                            ToastUtils.show(resources.getString(R.string.network_exception));
                        } else if (e instanceof UnknownHostException) {
                            ToastUtils.show(resources.getString(R.string.network_unavailable));
                        } else if (e instanceof HttpApiException) {
                            handleHttpApiCode((HttpApiException) e);
                        } else if (e instanceof KsApiException) {
                            handleKsApiException((KsApiException) e);
                        } else {
                            handleUnknownException(e);
                        }
                    }
                });
            }
        } catch (Exception exception) {
            // When onError already runs on the UI thread, runOnUiThread runs the handler inline,
            // so exceptions from the handler are caught here as well.
            ErrorHandler.catchError(exception);
        }
    }


    @Override
    public void onCompleted() {

    }

    /**
     * Does nothing here; subclasses override onNext and onCompleted to use the result.
     */
    @Override
    public void onNext(T t) {

    }

}
