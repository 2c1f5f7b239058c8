/*
 * A mutable bean describing an app update. Clones are shallow: strings and numbers are copied, but
 * the PatchInfo object is shared. The setters that alias one field overwrite each other, so the
 * last call wins.
 */
package app.update.model;

/**
 * 待更新应用的信息。channel 与 packageChannel、patchType 与 downloadType、warnForIcon 与
 * useLocalIcon 各是同一个值。
 */
public class AppInfo implements Cloneable {
    private String appName;
    private String packageName;
    /**
     * Version code is held as text and is not parsed here.
     */
    private String versionCode;
    private String versionName;
    private String iconUrl;
    private String iconName;
    private String description;
    /**
     * AppInfoStore uses this as the package size when the patch has no positive size.
     */
    private long apkSize;
    private String apkName;
    private String apkUrl;
    /**
     * AppInfoStore treats only the exact text "Y" as a forced update.
     */
    private String forced;
    private String channel;
    private String subChannel;
    private String signature;
    private String needUpdate;
    private long updateTime;
    private String appType;
    private String marketLink;
    private boolean warnForIcon;
    private boolean inAppMarket;
    private boolean fromAppMarket;
    private boolean silent;
    private int downloadType;
    /**
     * A clone shares this reference with its original.
     */
    private PatchInfo patchInfo;

    @Override
    public AppInfo clone() {
        try {
            return (AppInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run, and the
            // exception is turned into an error.
            throw new AssertionError(e);
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getForced() {
        return forced;
    }

    public void setForced(String forced) {
        this.forced = forced;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPackageChannel(String packageChannel) {
        // This writes the same field as setChannel, so setChannel("a") followed by
        // setPackageChannel("b") leaves "b".
        this.channel = packageChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setNeedUpdate(String needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getMarketLink() {
        return marketLink;
    }

    public boolean isUseLocalIcon() {
        // Reads the value set through setWarnForIcon.
        return warnForIcon;
    }

    public void setWarnForIcon(boolean warnForIcon) {
        this.warnForIcon = warnForIcon;
    }

    public boolean isInAppMarket() {
        return inAppMarket;
    }

    public void setInAppMarket(boolean inAppMarket) {
        this.inAppMarket = inAppMarket;
    }

    public boolean isFromAppMarket() {
        return fromAppMarket;
    }

    public void setFromAppMarket(boolean fromAppMarket) {
        this.fromAppMarket = fromAppMarket;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setPatchType(int patchType) {
        // This writes the same field as setDownloadType, and whichever setter runs last decides
        // getDownloadType.
        this.downloadType = patchType;
    }

    public PatchInfo getPatchInfo() {
        return patchInfo;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        this.patchInfo = patchInfo;
    }
}
