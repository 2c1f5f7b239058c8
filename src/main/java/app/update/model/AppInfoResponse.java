/*
 * A plain holder for one query answer. No field is checked or given a default, so each getter
 * returns null until its setter runs.
 */
package app.update.model;

import java.util.List;

/**
 * 查询结果：服务端返回码、信息和应用列表(getData 即 setAppInfoList 所设列表)。
 */
public class AppInfoResponse {
    private String code;
    private String message;
    private List<AppInfo> appInfoList;

    /**
     * Returns the value stored by setCode.
     */
    public String getRespondCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the list reference as it was set, so changes made through it affect this response.
     */
    public List<AppInfo> getData() {
        return appInfoList;
    }

    public void setAppInfoList(List<AppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }
}
