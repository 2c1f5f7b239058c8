/*
 * Holds the outcome of an update query. The result code and message are final, and every
 * constructor sets them directly or through another constructor. The version, package size,
 * description, force flag, name, URL, icon and type fields are filled only by the two longer
 * constructors. There are no setters, so after construction the getters return exactly what was
 * passed in.
 */
package app.update;

public class AppResponseInfo {

    private final String message;
    private final int resultCode;

    private String versionCode;
    private String versionName;
    private long apkSize;
    private String desc;
    private boolean force;

    private String appName;
    private String apkUrl;
    private String iconUrl;
    private int appInfoType;

    /**
     * Passes an empty, non-null message. The update fields keep the Java defaults: null strings,
     * zero size and type, and force false.
     */
    public AppResponseInfo(int resultCode) {
        this(resultCode, "");
    }

    public AppResponseInfo(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    /**
     * Delegates to the full constructor with null appName, apkUrl and iconUrl and an appInfoType
     * of 0, so those getters return null or 0.
     */
    public AppResponseInfo(int resultCode, String message, String versionCode, String versionName, long apkSize, String desc, boolean force) {
        this(resultCode, message, versionCode, versionName, apkSize, desc, force, null, null, null, 0);
    }

    public AppResponseInfo(int resultCode, String message, String versionCode, String versionName, long apkSize, String desc, boolean force, String appName, String apkUrl, String iconUrl, int appInfoType) {
        this.resultCode = resultCode;
        this.message = message;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkSize = apkSize;
        this.desc = desc;
        this.force = force;
        this.appName = appName;
        this.apkUrl = apkUrl;
        this.iconUrl = iconUrl;
        this.appInfoType = appInfoType;
    }

    public long getApkSize() {
        return this.apkSize;
    }

    public String getApkUrl() {
         return this.apkUrl;
    }

    public int getAppInfoType() {
        return this.appInfoType;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getMessage() {
        return this.message;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public boolean isForce() {
        return this.force;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all eleven fields. A null string prints as the text null
        // inside its quotes, so an unset name shows as appName='null'.
        return "AppResponseInfo{resultCode=" + this.resultCode + ", message='" + this.message + "', versionCode='" + this.versionCode + "', versionName='" + this.versionName + "', apkSize=" + this.apkSize + ", desc='" + this.desc + "', force=" + this.force + ", appName='" + this.appName + "', apkUrl='" + this.apkUrl + "', iconUrl='" + this.iconUrl + "', appInfoType=" + this.appInfoType + '}';
    }

}
