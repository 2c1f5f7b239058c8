/*
 * Drives the in-app update prompt. showUpdateDialog builds the update dialog from an AppInfo. On
 * confirm it either opens the app market, or checks the network and goes to showNetTip on mobile
 * data and to startDownload otherwise. startDownload hands the work to AppUpdater and relays each
 * download and install event to the caller's DownloadCallback, after recording a status with
 * UpdateSdkImpl. A result code of 7 loops back through showNetTip, whose confirm calls
 * startDownload again with isConfirmed true. Both dialogs replace their button handlers so that a
 * DialogActionListener decides when to close, and dismissDialog clears the dismiss listener first
 * so only non-button closes reach the UpdateListenerAdapter's dismiss callbacks.
 */
package app.updater.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbebex.updater.upsdk.R;
import com.dorbebex.updater.upsdk.UpdateSdkImpl;

import app.update.AppResponseInfo;
import app.update.AppUpdater;
import app.update.DownloadCallback;
import app.update.DownloadInfo;
import app.update.UpdateListenerAdapter;
import com.bumptech.glide.Glide;
import app.update.model.AppInfo;

import java.lang.ref.WeakReference;

public class DialogManager {

    /**
     * Button callbacks for the two dialogs; each receives the clicked dialog so the implementation
     * closes it itself, since the buttons no longer dismiss on their own.
     */
    private interface DialogActionListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /**
     * 开始下载
     *
     * @param context     上下文
     * @param isSilent    静默更新
     * @param appInfo     更新信息
     * @param isConfirmed 是否确认使用移动网络下载
     * @param listener    监听器
     * @param callback    下载结果回调
     */
    public static void startDownload(final Context context, final boolean isSilent,
        final AppInfo appInfo, final boolean isConfirmed, final UpdateListenerAdapter listener,
        final DownloadCallback callback) {
        Logger2.info("DialogManager", "doDownload");
        // Every call reports interaction end with 3013 before issuing the request, including the
        // repeat call made from the mobile-network tip.
        UpdateSdkImpl.notifyInteractionEnd(listener, 3013);
        // Wraps the caller's callback: each event method records a status in UpdateSdkImpl and
        // then forwards only if callback isn't null, so callers may pass null.
        DownloadCallback downCallback = new DownloadCallback() {
            @Override
            public void onCall(AppResponseInfo appResponseInfo) {
                // A null response becomes result code -1, which falls through to the failure toast
                // below.
                if (appResponseInfo == null) {
                    Logger2.warn("DialogManager", "updateAndMonitorProgress responseInfo is null");
                    appResponseInfo = new AppResponseInfo(-1);
                }
                int code = appResponseInfo.getResultCode();
                Logger2.info("DialogManager", "onCall resultCode=" + code);
                // 没有认证直接下载，需要弹窗提示
                if (code == 7) {
                    // Code 7 wants the mobile-network tip, which is shown only if the Activity
                    // isn't finishing or, for other contexts, the app may draw overlays; otherwise
                    // the code falls through to the failure toast. The tip is posted with
                    // MainThreadExecutor because dialog work belongs on the UI thread.
                    boolean hasImpl =
                        context instanceof Activity ? !((Activity) context).isFinishing()
                            : Settings.canDrawOverlays(context);
                    if (hasImpl) {
                        MainThreadExecutor.execute(() -> showNetTip(context, isSilent, appInfo, listener, callback));
                        // Returning here skips callback.onCall for this attempt; the caller hears
                        // a result only from the next startDownload, if the user confirms the tip.
                        return;
                    }
                }
                String msg;
                // Codes 0 and 3 count as accepted: the version code is stored as the one being
                // updated and the updating toast is shown; any other code, e.g. -1 from a null
                // response, shows the failure toast.
                if ((code == 0) || (3 == code)) {
                    UpdateSdkImpl.setUpdatingVersion(appInfo.getVersionCode());
                    msg = context.getApplicationContext().getString(R.string.update_message_updating);
                } else {
                    msg = context.getApplicationContext().getString(R.string.update_message_update_fail);
                }
                UpdateSdkImpl.showToastMessage(context.getApplicationContext(), msg, isSilent, listener);
                if (callback != null) {
                    callback.onCall(appResponseInfo);
                }
            }

            @Override
            public void onDownloadProgress(DownloadInfo downloadInfo) {
                UpdateSdkImpl.setUpdateStatus(2004);
                if (callback != null) {
                    callback.onDownloadProgress(downloadInfo);
                }
            }

            @Override
            public void onDownloadSuccess(DownloadInfo downloadInfo) {
                UpdateSdkImpl.setUpdateStatus(2005);
                Logger2.info("DialogManager", "onDownloadSuccess");
                if (callback != null) {
                    callback.onDownloadSuccess(downloadInfo);
                }
            }

            @Override
            public void onDownloadWaiting(DownloadInfo downloadInfo) {
                Logger2.info("DialogManager", "onDownloadWaiting");
                UpdateSdkImpl.setUpdateStatus(2009);
                if (callback != null) {
                    callback.onDownloadWaiting(downloadInfo);
                }
            }

            @Override
            public void onDownloadStart(DownloadInfo downloadInfo) {
                Logger2.info("DialogManager", "onDownloadStart");
                UpdateSdkImpl.setUpdateStatus(2003);
                if (callback != null) {
                    callback.onDownloadStart(downloadInfo);
                }
            }

            @Override
            public void onDownloadPause(DownloadInfo downloadInfo) {
                Logger2.info("DialogManager", "onDownloadPause");
                UpdateSdkImpl.setUpdateStatus(2007);
                if (callback != null) {
                    callback.onDownloadPause(downloadInfo);
                }
            }

            @Override
            public void onDownloadFail(DownloadInfo downloadInfo) {
                UpdateSdkImpl.setUpdateStatus(2006);
                Logger2.info("DialogManager", "onDownloadFail");
                if (callback != null) {
                    callback.onDownloadFail(downloadInfo);
                }
            }

            @Override
            public void onServiceShutdown() {
                Logger2.info("DialogManager", "onServiceShutdown");
                UpdateSdkImpl.setUpdateStatus(-1);
                if (callback != null) {
                    callback.onServiceShutdown();
                }
            }

            @Override
            public void onInstallStart(DownloadInfo downloadInfo) {
                Logger2.info("DialogManager", "onInstallStart");
                UpdateSdkImpl.setUpdateStatus(2011);
                if (callback != null) {
                    callback.onInstallStart(downloadInfo);
                }
            }

            @Override
            public void onInstallSuccess(DownloadInfo downloadInfo) {
                Logger2.info("DialogManager", "onInstallSuccess");
                UpdateSdkImpl.setUpdateStatus(2012);
                if (callback != null) {
                    callback.onInstallSuccess(downloadInfo);
                }
            }

            @Override
            public void onInstallFail(DownloadInfo downloadInfo) {
                Logger2.info("DialogManager", "onInstallFail");
                UpdateSdkImpl.setUpdateStatus(2013);
                if (callback != null) {
                    callback.onInstallFail(downloadInfo);
                }
            }

            @Override
            public void onDownloadInstallCancel(DownloadInfo downloadInfo) {
                Logger2.info("DialogManager", "onDownloadInstallCancel");
                UpdateSdkImpl.setUpdateStatus(2008);
                if (callback != null) {
                    callback.onDownloadInstallCancel(downloadInfo);
                }
            }
        };
        // isConfirmed is false on a first attempt from the update dialog and true after the user
        // accepts the mobile-network tip.
        AppUpdater.updateAndMonitorProgress(context.getApplicationContext(), true, isConfirmed, downCallback);
    }

    /**
     * Builds the update dialog from the update_sdk_layout_update_remind layout and returns it
     * already showing; showSingleButton, which showUpdateDialog passes as the force-update flag,
     * leaves out the negative button and picks the other theme value.
     */
    private static AlertDialog buildUpdateDialog(Context context, boolean showSingleButton, String contentTitle,
        String tvTitleText, CharSequence appSize, CharSequence version, String icon, String message,
        String positiveButtonText, String negativeButtonText, String tvDownTip, DialogActionListener listener) {

        final Context applicationContext = context.getApplicationContext();
        final int style = showSingleButton ? 33947691 : 33948078;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
        int layout = R.layout.update_sdk_layout_update_remind;
        builder.setView(layout);
        if (!showSingleButton) {
            builder.setNegativeButton(negativeButtonText, null);
        }
        // Buttons get null listeners here; the real handlers are set on the Button views after
        // show, which replaces AlertDialog's own click handling so a click doesn't close the
        // dialog by itself.
        builder.setPositiveButton(positiveButtonText, null);
        AlertDialog dialog = builder.create();
        // The window type is applied before show, because the type is fixed once the window is
        // added and a non-Activity context needs the overlay type to display at all.
        applyWindowType(context, dialog);
        // show() must come before the view lookups and getButton, since AlertDialog creates its
        // content and buttons during show and getButton returns null before that.
        dialog.show();
        // Any failure while filling the views, such as a missing id giving a null view, is only
        // logged; the dialog is still returned with its buttons wired.
        try {
            Window window = dialog.getWindow();
            View decorView = window.getDecorView();
            TextView tvContent = decorView.findViewById(R.id.tv_message);
            TextView tvDownloadTip = decorView.findViewById(R.id.tv_download_tip);
            ImageView adImIcon = decorView.findViewById(R.id.iv_update_app_icon);
            TextView tvTitle = decorView.findViewById(R.id.tv_dialog_title);
            TextView tvContentTitle = decorView.findViewById(R.id.tv_content_title);
            TextView tvApkVersion = decorView.findViewById(R.id.tv_app_version);
            TextView tvApkSize = decorView.findViewById(R.id.tv_app_info);

            // Null or empty texts are shown as empty strings, while the download tip row is hidden
            // entirely when there is no tip.
            tvContent.setText(TextUtils.isEmpty(message) ? "" : message);
            if (TextUtils.isEmpty(tvDownTip)) {
                tvDownloadTip.setVisibility(View.GONE);
            } else {
                tvDownloadTip.setVisibility(View.VISIBLE);
                tvDownloadTip.setText(tvDownTip);
            }
            tvTitle.setText(TextUtils.isEmpty(tvTitleText) ? "" : tvTitleText);
            tvContentTitle.setText(TextUtils.isEmpty(contentTitle) ? "" : contentTitle);
            tvApkVersion.setText(TextUtils.isEmpty(version) ? "" : version);
            tvApkSize.setText(TextUtils.isEmpty(appSize) ? "" : appSize);

            // Corner radius is 12 dp converted to pixels for this device.
            DisplayUtil.setRoundCorner(adImIcon, (int) DisplayUtil.dpToPx(applicationContext, 12.0F));
            // The weak reference lets the background icon load finish without keeping the
            // ImageView alive after the dialog is gone.
            final WeakReference<ImageView> ivIconRef = new WeakReference<>(adImIcon);
            // A non-empty URL is loaded with Glide; otherwise the app's own icon is read on a
            // background thread and applied on the main thread by applyIcon.
            if (!TextUtils.isEmpty(icon)) {
                Glide.with(applicationContext).load(icon).into(ivIconRef.get());
            } else {
                BackgroundExecutor.execute(() -> loadAppIcon(applicationContext, ivIconRef));
            }
        } catch (Exception e) {
            Logger2.logError("DialogManager", "set dialog view error " + e);
        }

        // A button is null when it wasn't added, as the negative one in single-button mode, hence
        // the null checks below.
        final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // One handler serves both buttons and tells them apart by identity; with a null listener a
        // click does nothing and the dialog stays open.
        ViewClickListener viewClickListener = new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (null == listener) {
                    return;
                }
                if (negativeButton == view) {
                    listener.onCancel(dialog);
                } else if (positiveButton == view) {
                    listener.onConfirm(dialog);
                }
            }
        };
        if (null != negativeButton) {
            negativeButton.setOnClickListener(viewClickListener);
        }
        if (null != positiveButton) {
            positiveButton.setOnClickListener(viewClickListener);
        }
        return dialog;
    }

    /**
     * Shows the mobile-data warning with the formatted package size in its message; like
     * buildUpdateDialog, it returns the dialog already showing, with its buttons set so they don't
     * close it by themselves.
     */
    private static Dialog createNetTipDialog(Context context, long size, DialogActionListener listener) {
        Context appCtx = context.getApplicationContext();
        String cancel = appCtx.getString(R.string.app_download_cancel);
        String mobileContinue = appCtx.getString(R.string.app_download_continue);
        String title = appCtx.getString(R.string.mobile_network_remind_title);
        String message =
            String.format(appCtx.getString(R.string.app_package_dialog_tip), DisplayUtil.formatSize(context, size));

        // 构建弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 33947691);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(cancel, null);
        builder.setPositiveButton(mobileContinue, null);
        AlertDialog dialog = builder.create();
        applyWindowType(context, dialog);
        dialog.show();
        // The buttons are read after show for the same reason as in buildUpdateDialog.
        final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        ViewClickListener viewClickListener = new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (positiveButton == view) {
                    if (null != listener) {
                        listener.onConfirm(dialog);
                    }
                } else if (negativeButton == view) {
                    if (null != listener) {
                        listener.onCancel(dialog);
                    }
                }
            }
        };
        if (null != negativeButton) {
            negativeButton.setOnClickListener(viewClickListener);
        }
        if (null != positiveButton) {
            positiveButton.setOnClickListener(viewClickListener);
        }
        return dialog;
    }

    /**
     * 应用窗口类型
     *
     * @param context 上下文
     * @param dialog  窗口对象
     */
    private static void applyWindowType(Context context, Dialog dialog) {
        // An Activity context keeps the default window type tied to that activity.
        if (context instanceof Activity) {
            Logger2.info("DialogManager", "context type is activity");
            return;
        }
        // Other contexts get the overlay type only on Android O and later; below that the window
        // type is left as built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
    }

    /**
     * Runs on a background thread and reads this app's icon from PackageManager; it posts
     * applyIcon only if the view is still referenced. On any error it logs, and the ImageView
     * keeps whatever the layout gave it.
     */
    private static void loadAppIcon(Context context, final WeakReference<ImageView> ivIconRef) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            if (icon != null) {
                if (ivIconRef.get() != null) {
                    MainThreadExecutor.execute(() -> applyIcon(ivIconRef, icon));
                }
            }
        } catch (Throwable e) {
            Logger2.logError("DialogManager", "load icon error " + e);
        }
    }

    /**
     * The reference is checked again on the main thread because the view can be collected between
     * the background check and this call.
     */
    private static void applyIcon(WeakReference<ImageView> ivIconRef, Drawable icon) {
        ImageView ivIcon = ivIconRef.get();
        if (ivIcon != null) {
            ivIcon.setImageDrawable(icon);
        }
    }

    /**
     * Fires only when the tip closes without dismissDialog, e.g. by back press, since
     * dismissDialog clears this listener first; it ends the interaction with 3012 only when a
     * listener exists.
     */
    private static void onNetTipDismiss(UpdateListenerAdapter listener, Dialog dialog, DialogInterface di) {
        if (listener != null) {
            listener.onNetTipDialogDismiss(dialog);
            UpdateSdkImpl.notifyInteractionEnd(listener, 3012);
        }
    }

    /**
     * Clearing the dismiss listener before dismiss keeps button-driven closes from also firing the
     * dismiss callbacks; a null or already hidden dialog is left untouched, listener included.
     */
    private static void dismissDialog(Dialog dialog) {
        if (null == dialog) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    /**
     * Reached from the update dialog on mobile data and from startDownload on result code 7;
     * confirm restarts startDownload with isConfirmed true, and cancel ends the interaction with
     * 3010.
     */
    private static void showNetTip(final Context context, final boolean isSilent, final AppInfo appInfo,
        final UpdateListenerAdapter listener, final DownloadCallback callback) {
        Dialog dialog = createNetTipDialog(context, AppInfoStore.getPackageSize(appInfo),
            new DialogActionListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dismissDialog(dialog);
                    if (null != listener) {
                        listener.onNetTipDialogConfirmClick(dialog);
                    }
                    startDownload(context, isSilent, appInfo, true, listener, callback);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dismissDialog(dialog);
                    if (null != listener) {
                        listener.onNetTipDialogCancelClick(dialog);
                        UpdateSdkImpl.notifyInteractionEnd(listener, 3010);
                    }
                }
            });

        // onNetTipDialogShow fires after the dialog is already visible, because createNetTipDialog
        // shows it before returning.
        if (listener != null) {
            listener.onNetTipDialogShow(dialog);
        }

        dialog.setOnDismissListener(di -> onNetTipDismiss(listener, dialog, di));
        // A forced update makes the tip non-cancelable, so back press and outside touch can't
        // close it and the user must pick a button.
        dialog.setCancelable(!AppInfoStore.isForceUpdate(appInfo));
    }

    /**
     * Same as onNetTipDismiss but for the update dialog, ending the interaction with 3011 and
     * skipped for closes made through dismissDialog.
     */
    private static void onUpdateDialogDismiss(UpdateListenerAdapter listener, Dialog dialog, DialogInterface di) {
        if (listener != null) {
            listener.onUpdateDialogDismiss(dialog);
            UpdateSdkImpl.notifyInteractionEnd(listener, 3011);
        }
    }

    /**
     * 显示更新弹窗
     *
     * @param context    上下文
     * @param appInfo    更新信息
     * @param isSilent   静默更新
     * @param listener   监听器
     * @param subscriber 订阅者
     * @return 弹窗对象
     */
    public static Dialog showUpdateDialog(final Context context, final AppInfo appInfo, final boolean isSilent,
        final UpdateListenerAdapter listener, final DownloadCallback subscriber) {

        // Strings come from the application context, but the passed context still builds the
        // dialog, so an Activity can host it.
        final Context appCtx = context.getApplicationContext();

        // 1.1	初始化各个字段值
        String title = appCtx.getString(R.string.update_new_version_found);
        String cancel = appCtx.getString(R.string.update_btn_cancel);
        String continueStr = appCtx.getString(R.string.update_btn_notify_update);
        // isForce is used three times below: it gives the single-button layout, makes the dialog
        // non-cancelable, and through showNetTip also makes the network tip non-cancelable.
        final boolean isForce = AppInfoStore.isForceUpdate(appInfo);

        // 显示应用商店，那么按钮显示 更新
        if (appInfo.isInAppMarket()) {
            continueStr = appCtx.getString(R.string.update_btn_go_to_update);
        }

        // 1.2	设置应用名称
        final String appTitle = appInfo.getAppName();

        // 1.3	设置版本
        String version = appCtx.getString(R.string.update_app_version) + "：" + appInfo.getVersionName();
        // 1.4	设置大小
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String appSize = appCtx.getString(R.string.update_app_size) + "：";
        // The size line is the label run through DisplayUtil.formatLabel, followed by
        // AppInfoStore's size text, joined in a SpannableStringBuilder.
        spannableString.append(DisplayUtil.formatLabel(appCtx, appSize));
        spannableString.append(AppInfoStore.getSizeText(appCtx, appInfo));
        // 1.5	设置图标
        String icon = appInfo.isUseLocalIcon() || TextUtils.isEmpty(appInfo.getIconUrl()) ? null : appInfo.getIconUrl();
        // 1.6	设置更新说明
        String message = TextUtils.isEmpty(appInfo.getDescription()) ? "" : appInfo.getDescription();
        // 1.7	设置下载提示
        String downloadMsg;
        String aString;
        // Both branches upper-case the confirm button text and insert it into the tip; only the
        // format string differs, market tip versus download tip.
        if (appInfo.isInAppMarket()) {
            aString = continueStr.toUpperCase();
            downloadMsg = appCtx.getString(R.string.update_dialog_tip, aString);
        } else {
            aString = continueStr.toUpperCase();
            downloadMsg = appCtx.getString(R.string.update_dialog_download_tip, aString);
        }

        DialogActionListener dialogListener = new DialogActionListener() {
            @Override
            public void onConfirm(final Dialog dialog) {
                if (listener != null) {
                    listener.onUpdateDialogConfirmClick(dialog);
                }
                boolean inAppMarket = appInfo.isInAppMarket();
                Logger2.info("DialogManager", "inAppMarket=" + inAppMarket);
                if (inAppMarket) {
                    //在应用市场打开
                    boolean isSuccess =
                        DisplayUtil.jumpToAppMarket(appCtx, appInfo.getPackageName(), appTitle, appInfo.getMarketLink());
                    int eventId;
                    String errorMsg;
                    // 4.2	跳转失败，吐司错误信息，并退出；
                    if (!isSuccess) {
                        Logger2.warn("DialogManager", "failed to skip app market");
                        errorMsg = appCtx.getString(R.string.update_message_update_fail).toString();
                        UpdateSdkImpl.showToastMessage(appCtx, errorMsg, isSilent, listener);
                        eventId = 3008;
                    } else {
                        // 跳转成功，关闭弹窗
                        Logger2.info("DialogManager", "successfully skip app market");
                        dismissDialog(dialog);
                        // With no listener the method returns before notifyInteractionEnd, whereas
                        // the failure path above calls it even with a null listener.
                        if (listener == null) {
                            return;
                        }
                        //回调应用市场详情页开始
                        listener.onAppStorePageStart();
                        eventId = 3007;
                    }
                    UpdateSdkImpl.notifyInteractionEnd(listener, eventId);
                } else {
                    int networkType = NetworkUtil.getNetworkType(appCtx);
                    // 2.2	无网络吐司，并中止流程
                    if (networkType == 0) {
                        String notConnected = appCtx.getString(R.string.app_list_net_not_connect_des);
                        UpdateSdkImpl.showToastMessage(appCtx, notConnected, isSilent, listener);
                        dismissDialog(dialog);
                        UpdateSdkImpl.notifyInteractionEnd(listener, 3003);
                        return;
                    }
                    boolean isMobileData = NetworkUtil.isMobileNetwork(networkType);
                    // 关闭弹窗
                    dismissDialog(dialog);
                    // 2.3	移动网络，下载大流量提示
                    if (isMobileData) {
                        // On mobile data the tip comes first; only its confirm leads to
                        // startDownload, then with isConfirmed true.
                        showNetTip(context, isSilent, appInfo, listener, subscriber);
                    } else {
                        // 3.2	启动下载流程
                        startDownload(context, isSilent, appInfo, false, listener, subscriber);
                    }
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                // 关闭弹窗
                dismissDialog(dialog);
                if (listener != null) {
                    listener.onUpdateDialogCancelClick(dialog);
                    UpdateSdkImpl.notifyInteractionEnd(listener, 3009);
                }
            }
        };

        // isForce is passed as showSingleButton, so a forced update has no cancel button.
        Dialog dialog =
            buildUpdateDialog(context, isForce, title, appTitle, spannableString, version, icon, message,
                continueStr, cancel, downloadMsg, dialogListener);
        // onUpdateDialogShow is called after the dialog is visible, since buildUpdateDialog has
        // already shown it.
        if (listener != null) {
            // 显示升级消息弹窗
            listener.onUpdateDialogShow(dialog);
        }
        UpdateSdkImpl.setLoading(false);
        // For forced updates back press and outside touch can't close the dialog, leaving confirm
        // as the only way forward.
        dialog.setCancelable(!isForce);
        // Attached after show; it fires onUpdateDialogDismiss only for closes not made through
        // dismissDialog.
        dialog.setOnDismissListener(di -> onUpdateDialogDismiss(listener, dialog, di));
        return dialog;
    }
}
