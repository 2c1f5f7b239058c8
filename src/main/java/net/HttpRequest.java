/*
 * The caller builds it with the method and URL, then sets headers and a body. HttpClient reads the
 * package-private fields when it runs the request.
 */
package net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request for HttpClient: method, URL, headers and a text body.
 */
public class HttpRequest {

    final String method;
    final String url;
    /**
     * Insertion order is kept. A repeated name keeps its last value, so a later setContentType
     * replaces an earlier Content-Type header.
     */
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
