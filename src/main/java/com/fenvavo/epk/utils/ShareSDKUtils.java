package com.fenvavo.epk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * The share and third-party sign-in platforms (WeChat, QQ, Weibo) with the app's listeners.
 */
public class ShareSDKUtils {

    /** The app's WeChat mini program, which shares of runs, shows and matches open. */
    public static final String WX_USER_NAME = "YOUR_WX_MINI_PROGRAM_ID";
    public static final String WX_MINI_NAME = WX_USER_NAME;
    public static final String WX_MINI_PROGRAM_ID = WX_USER_NAME;
    public static final String xcx_id = WX_USER_NAME;
    public static final String wechatPublicAccountId = WX_USER_NAME;

    /** The platform of that name, reporting its share outcome by toast. */
    public static Platform getSharePlatform(Context context, String name) {
        return getSharePlatform(context, name, new SNSPlatformActionListener(context), true);
    }

    public static Platform getSharePlatform(Context context, String name, PlatformActionListener listener) {
        return getSharePlatform(context, name, listener, true);
    }

    /** showToast false keeps an SNSPlatformActionListener from toasting the outcome. */
    public static Platform getSharePlatform(Context context, String name, PlatformActionListener listener, boolean showToast) {
        if (listener instanceof SNSPlatformActionListener) {
            ((SNSPlatformActionListener) listener).showToast = showToast;
        }
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(listener);
        return platform;
    }

    /** The platform of that name for signing in; the listener receives the account. */
    public static Platform getLoginPlatform(Context context, String name, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(listener);
        return platform;
    }

    /** Toasts a share's outcome on the main thread. */
    public static class SNSPlatformActionListener implements PlatformActionListener {

        protected final Context context;
        boolean showToast = true;

        public SNSPlatformActionListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            toast("分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            toast("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            toast("分享已取消");
        }

        private void toast(String text) {
            if (showToast && context != null) {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * A sign-in's user info is handed to handleCompleteUserInfo on the main thread, in a Message
     * whose obj is the info map and whose what is the action.
     */
    public abstract static class UserInfoActionListener implements PlatformActionListener {

        protected final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            handleCompleteUserInfo(msg);
            return true;
        });

        public UserInfoActionListener(Context context) {
            this.context = context;
        }

        public abstract void handleCompleteUserInfo(Message msg);

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            Message msg = handler.obtainMessage(action, res);
            handler.sendMessage(msg);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    }
}
