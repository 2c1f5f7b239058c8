package app.configapi;

/**
 * 配置所属的路由区域；未设置时为 UNKNOWN。
 */
public enum RoutePolicy {
    UNKNOWN
}
