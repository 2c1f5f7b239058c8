/*
 * Holds a package name, a status code and a progress value with read-only getters. writeToJSON
 * puts them under three keys, and readFromJSON fills them from JSON text using the same keys.
 */
package app.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载信息：包名、状态码和进度(0-100)，与 json 互转。
 */
public class DownloadInfo implements JsonSerializable {
    private String packageName;
    private int status;
    private int progress;

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public JSONObject writeToJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("packageName", packageName);
        json.put("status", status);
        json.put("progress", progress);
        return json;
    }

    @Override
    public void readFromJSON(String jsonData) throws JSONException {
        // Malformed text throws here, before any field changes.
        JSONObject json = new JSONObject(jsonData);
        // A missing key resets its field: optString gives "" and optInt gives 0.
        packageName = json.optString("packageName");
        status = json.optInt("status");
        progress = json.optInt("progress");
    }
}
