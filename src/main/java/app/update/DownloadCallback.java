package app.update;

/**
 * 接口通知类
 * 此类是开放给应用层实现，用来接收下载、安装结果的回调接口。
 */
public interface DownloadCallback extends UpdateCallback {
    /**
     * Every method here is abstract with no default. An implementation must handle onCall, every
     * download and install event, and onServiceShutdown, even ones it ignores. Lambdas cannot
     * implement it because it has more than one abstract method.
     */
    @Override
    void onCall(AppResponseInfo appResponseInfo);

    /**
     * 下载开始
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onDownloadStart(DownloadInfo downloadInfo);

    /**
     * 下载任务等待中
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onDownloadWaiting(DownloadInfo downloadInfo);

    /**
     * 正在下载，收到该消息可以更新进度信息
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onDownloadProgress(DownloadInfo downloadInfo);

    /**
     * 暂停下载
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onDownloadPause(DownloadInfo downloadInfo);

    /**
     * 下载成功
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onDownloadSuccess(DownloadInfo downloadInfo);

    /**
     * 下载失败
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onDownloadFail(DownloadInfo downloadInfo);

    /**
     * 开始安装
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onInstallStart(DownloadInfo downloadInfo);

    /**
     * 安装成功
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onInstallSuccess(DownloadInfo downloadInfo);

    /**
     * 安装失败
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onInstallFail(DownloadInfo downloadInfo);

    /**
     * 下载安装任务被取消
     *
     * @param downloadInfo 下载信息{@link DownloadInfo}
     */
    void onDownloadInstallCancel(DownloadInfo downloadInfo);

    /**
     * 下载服务被关闭
     */
    void onServiceShutdown();
}
