package net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个待发的 HTTP 请求：方法、地址、请求头和文本请求体。
 */
public class HttpRequest {
    final String method;
    final String url;
    final Map<String, String> headers = new LinkedHashMap<>();
    String body;

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public void setContentType(String contentType) {
        headers.put("Content-Type", contentType);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(String body) {
        this.body = body;
    }
}
