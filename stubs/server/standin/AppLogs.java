/*
 * Stand-in for the app's servers: what the app reports about its own use — user.recordBulyPoint
 * (an event code the run result screen records, e.g. "0003", with its type) and user.uploadUserLog
 * (the zipped log the team screen uploads once a day, a multipart file part). Both are kept by
 * account, in memory.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLogs {

    private final Map<String, List<String>> events = new ConcurrentHashMap<>();
    private final Map<String, List<byte[]>> logs = new ConcurrentHashMap<>();

    static AppLogs register(EpkServer server) {
        AppLogs state = new AppLogs();
        server.serve("user.recordBulyPoint", call -> {
            String code = call.str("code");
            if (code == null || code.isEmpty()) throw new EpkServer.Reject("1", "事件编号不能为空");
            state.events.computeIfAbsent(call.account.ksid, k -> new CopyOnWriteArrayList<>()).add(code);
            return new JSONObject();
        });
        server.serve("user.uploadUserLog", call -> {
            byte[] file = call.files.get("file");
            if (file == null || file.length == 0) throw new EpkServer.Reject("1", "日志文件不能为空");
            state.logs.computeIfAbsent(call.account.ksid, k -> new CopyOnWriteArrayList<>()).add(file);
            return new JSONObject();
        });
        return state;
    }

    /** The event codes an account recorded, oldest first. */
    public List<String> events(String ksid) {
        return events.getOrDefault(ksid, new ArrayList<>());
    }

    /** The log archives an account uploaded, oldest first. */
    public List<byte[]> logs(String ksid) {
        return logs.getOrDefault(ksid, new ArrayList<>());
    }
}
