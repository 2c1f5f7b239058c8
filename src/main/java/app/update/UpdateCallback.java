package app.update;

/**
 * 此类是开放给应用层实现，用来接收升级结果的回调接口。
 */
public interface UpdateCallback {
    /**
     * 升级流程回调接口。
     *
     * @param appResponseInfo {@link AppResponseInfo 应用的信息}
     */
    void onCall(AppResponseInfo appResponseInfo);
}
