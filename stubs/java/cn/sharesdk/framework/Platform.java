// Stand-in for ShareSDK (cn.sharesdk, no registry serves it): a share or sign-in platform. There is no
// WeChat/QQ/Weibo here, so share and showUser hand back only what a test set through ShareSDK
// (setShareOutcome / setAccount); otherwise they report "cancelled". Callbacks arrive on the main looper.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return ShareSDK.db(getName());
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Forgets the stored account. */
    public void removeAccount(boolean removeCookie) {
        // In this stub removeCookie is ignored and only the stored fields are cleared; ShareSDK
        // also clears the platform's cookies when it is true.
        getDb().removeAccount();
    }

    /** Signs in and reads the user: the account a test set, else "cancelled". */
    public void showUser(String account) {
        Map<String, String> given = ShareSDK.account(getName());
        if (given == null) {
            post(() -> listener.onCancel(this, ACTION_USER_INFOR));
            return;
        }
        HashMap<String, Object> res = new HashMap<>();
        for (Map.Entry<String, String> e : given.entrySet()) {
            getDb().put(e.getKey(), e.getValue());
            res.put(e.getKey(), e.getValue());
        }
        post(() -> listener.onComplete(this, ACTION_USER_INFOR, res));
    }

    /** Shares: the outcome a test set (done, failed), else "cancelled". */
    public void share(ShareParams params) {
        ShareSDK.shared(getName(), params);
        Boolean outcome = ShareSDK.shareOutcome(getName());
        if (outcome == null) {
            post(() -> listener.onCancel(this, ACTION_SHARE));
        } else if (outcome) {
            post(() -> listener.onComplete(this, ACTION_SHARE, new HashMap<>()));
        } else {
            post(() -> listener.onError(this, ACTION_SHARE, new Throwable("share to " + getName() + " failed")));
        }
    }

    private void post(Runnable callback) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imagePath;
        private String imageUrl;
        private Bitmap imageData;
        private String[] imageArray;
        private File fileVideo;
        private int shareType;
        private String wxUserName;
        private String wxPath;
        private int wxMiniProgramType;
        private boolean wxWithShareTicket;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getTitleUrl() { return titleUrl; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public Bitmap getImageData() { return imageData; }
        public void setImageData(Bitmap imageData) { this.imageData = imageData; }
        public String[] getImageArray() { return imageArray; }
        public void setImageArray(String[] imageArray) { this.imageArray = imageArray; }
        public File getFileVideo() { return fileVideo; }
        public void setFileVideo(File fileVideo) { this.fileVideo = fileVideo; }
        public int getShareType() { return shareType; }
        public void setShareType(int shareType) { this.shareType = shareType; }
        public String getWxUserName() { return wxUserName; }
        public void setWxUserName(String wxUserName) { this.wxUserName = wxUserName; }
        public String getWxPath() { return wxPath; }
        public void setWxPath(String wxPath) { this.wxPath = wxPath; }
        public int getWxMiniProgramType() { return wxMiniProgramType; }
        public void setWxMiniProgramType(int wxMiniProgramType) { this.wxMiniProgramType = wxMiniProgramType; }
        public boolean getWxWithShareTicket() { return wxWithShareTicket; }
        public void setWxWithShareTicket(boolean wxWithShareTicket) { this.wxWithShareTicket = wxWithShareTicket; }
    }
}
