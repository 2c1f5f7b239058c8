package app.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines new class can be serialize to/from json string.
 * 定义可以序列化和反序列化的类
 */
public interface JsonSerializable {
    /**
     * 将一个类的内容序列化到json对象
     * @return json对象
     * @throws JSONException
     */
    JSONObject writeToJSON() throws JSONException;

    /**
     * 用json串反序列化出当前对象
     * @param jsonData json串
     * @throws JSONException
     */
    void readFromJSON(String jsonData) throws JSONException;
}
