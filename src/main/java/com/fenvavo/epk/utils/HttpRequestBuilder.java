/*
 * Fluent helper for building and running HTTP requests over one OkHttpClient shared by every
 * instance. Callers set the url and params, then call get, post or postFile, which read them at
 * that moment and create the request builder. Headers are kept apart and applied only when sync or
 * async runs, so they can be added before or after. sync and the no-argument async return the body
 * text while blocking the caller, async with a callback delivers on the UI thread, and download
 * ignores the builder's url and request and writes a response to a file.
 */
package com.fenvavo.epk.utils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fenvavo.epk.net.ApiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestBuilder {
    /**
     * Set at most once, by the double-checked block in the constructor; volatile makes the
     * assigned reference visible to other threads that pass the first null check.
     */
    private volatile static OkHttpClient client;
    private String url;
    private Request.Builder request;
    private Map<String, String> headers;
    /**
     * Insertion order is kept only when addAllParam creates the map, because addParam creates a
     * HashMap, whose iteration order is unspecified.
     */
    private Map<String, Object> params;

    /**
     * 自动适配文件类型
     *
     * @param url url
     */
    private static String guessMimeType(String url) {
        // Looks up the type from the file name's extension in the JDK table, falling back to a
        // generic binary type when it is unknown.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(url);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private HttpRequestBuilder() {
        if (client == null) {
            // The second check under the class lock stops two threads from both assigning the
            // client.
            synchronized (HttpRequestBuilder.class) {
                if (client == null) {
                    ApiManager.getInstance();
                    client = ApiManager.httpClient;
                }
            }
        }
    }

    public static HttpRequestBuilder builder() {
        return new HttpRequestBuilder();
    }

    private void applyHeaders(Request.Builder request) {
        if (headers != null) {
            for (Map.Entry<String, String> next : headers.entrySet()) {
                // A header that OkHttp rejects is logged and skipped, so the remaining headers are
                // still added.
                try {
                    request.addHeader(next.getKey(), next.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public HttpRequestBuilder addAllHeader(Map<String, String> headers) {
        if (this.headers == null) {
            this.headers = new LinkedHashMap<>(16);
        }
        this.headers.putAll(headers);
        return this;
    }

    public HttpRequestBuilder addAllParam(Map<String, Object> param) {
        if (params == null) {
            params = new LinkedHashMap<>(16);
        }
        params.putAll(param);
        return this;
    }

    public HttpRequestBuilder addHeader(String name, String value) {
        if (headers == null) {
            headers = new LinkedHashMap<>(16);
        }
        headers.put(name, value);
        return this;
    }

    public HttpRequestBuilder addParam(String key, Object val) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, val);
        return this;
    }

    /**
     * Although the call is enqueued, this method waits for the result: the semaphore starts at
     * zero and acquire blocks the calling thread until either callback releases it.
     */
    public String async() {
        StringBuilder result = new StringBuilder("");
        final Semaphore done = new Semaphore(0);
        this.applyHeaders(this.request);
        Call call = client.newCall(this.request.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.append("请求出错：").append(e.getMessage());
                done.release();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The release sits in finally, so a failure while reading the body still
                    // unblocks the waiting caller.
                    result.append(response.body().string());
                } finally {
                    done.release();
                }
            }
        });
        try {
            done.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public HttpRequestBuilder get() {
        this.request = new Request.Builder().get();
        // Builds the query string: with params a to "1" and b to "x y", the url gains ?a=1&b=x+y,
        // because URLEncoder turns a space into a plus.
        StringBuilder url = new StringBuilder(this.url);
        if (params != null) {
            url.append("?");
            try {
                for (Map.Entry<String, Object> next : params.entrySet()) {
                    url.append(URLEncoder.encode(next.getKey(), "utf-8"));
                    url.append("=");
                    // Values are cast to String, so a value of another type throws, and the catch
                    // outside the loop stops any further pairs from being added.
                    url.append(URLEncoder.encode((String) next.getValue(), "utf-8"));
                    url.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drops the trailing ampersand, or the lone question mark when params is an empty map.
            url.deleteCharAt(url.length() - 1);
        }
        this.request.url(url.toString());
        return this;
    }

    public HttpRequestBuilder post(boolean json) {
        RequestBody body;
        if (json) {
            String string = "";
            if (params != null) {
                // JSON mode serialises the whole params map with Gson; without params the body is
                // an empty string.
                string = GsonUtils.toJson(params);
                LogUtils.i(string);
            }
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), string);
        } else {
            FormBody.Builder requestBody = new FormBody.Builder();
            if (params != null) {
                for (String key : params.keySet()) {
                    // Form fields also require String values.
                    requestBody.add(key, (String) params.get(key));
                }
            }
            LogUtils.i(GsonUtils.toJson(params));
            body = requestBody.build();
        }
        // The url is read here, so url() must be called before post.
        this.request = new Request.Builder().post(body).url(this.url);
        return this;
    }

    public HttpRequestBuilder postFile(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, (String) params.get(key));
            }
        }
        // The MIME type comes from the file's name, not its content.
        String mType = guessMimeType(file.getName());
        // The file goes under the part name "file", after the plain form fields.
        builder.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse(mType), file));
        builder.setType(MultipartBody.FORM);
        MultipartBody build = builder.build();

        this.request = new Request.Builder().url(this.url).post(build);
        return this;
    }

    /**
     * Runs on the calling thread and converts an IOException into a returned message, so the
     * result is either the body text or that message.
     */
    public String sync() {
        this.applyHeaders(this.request);
        // get, post or postFile must run first, because request stays null until one of them sets
        // it.
        Call call = client.newCall(this.request.build());
        try {
            return call.execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "请求失败：" + e.getMessage();
        }
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public interface HttpCallback {
        /**
         * 请求成功
         *
         * @param call     call
         * @param response response
         */
        void onSuccessful(Call call, String response);

        /**
         * 请求失败
         *
         * @param call      call
         * @param exception exception
         */
        void onFailure(Call call, String exception);
    }

    /**
     * Both callbacks are posted to the UI thread through ThreadUtils, so callback code may touch
     * views.
     */
    public void async(HttpCallback callback) {
        this.applyHeaders(this.request);
        Call call = client.newCall(this.request.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e.getMessage());
                        LogUtils.e(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the resulting string is
                // handed to the UI thread.
                String string = response.body().string();
                // The logged text is the request URL followed directly by the body.
                String json = "" + response.request().url() + string;
                LogUtils.i(GsonUtils.toJson(json));
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccessful(call, string);
                    }
                });
            }
        });
    }

    /**
     * Uses its own url argument and ignores the url, params and headers set on the builder.
     */
    public void download(String url, String ModulePath, String fileName, HttpCallback callback) {
        // A null or empty url returns without calling either callback.
        if (url == null || url.isEmpty()) {
            return;
        }
        File modulefilepath = new File(ModulePath);
        if (!modulefilepath.exists()) {
            modulefilepath.mkdirs();
        }
        final File localFile = new File(modulefilepath, fileName);
        // An existing file counts as done: onSuccessful runs at once on the caller's thread with a
        // null Call and the file path, and no request is made.
        if (localFile.exists()) {
            callback.onSuccessful(null, localFile.getAbsolutePath());
            return;
        }
        Request request = new Request.Builder().url(url).build();
        // From here on, callbacks run on OkHttp's thread, not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body reports failure without creating the file.
                if (response.isSuccessful() && response.body() != null) {
                    // 输入流

                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        byte[] buffer = new byte[2048];
                        in = response.body().byteStream();
                        long total = response.body().contentLength();
                        out = new FileOutputStream(localFile);
                        int len = -1;
                        // Copies in 2048-byte chunks until read returns -1.
                        while ((len = in.read(buffer)) > -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                        callback.onSuccessful(call, localFile.getAbsolutePath());
                    } catch (Exception e) {
                        // Removing the partial file stops the existence check above from treating
                        // it as complete on a later call.
                        localFile.delete();
                        callback.onFailure(call, e.getMessage());
                    } finally {
                        try {
                            in.close();
                        } catch (Exception e) {
                            callback.onFailure(call, e.getMessage());
                        }
                        try {
                            if (out != null){
                                out.close();
                            }
                        } catch (Exception e) {
                            callback.onFailure(call, e.getMessage());
                        }
                    }
                } else {
                    callback.onFailure(call, "接口失败");
                }

            }
        });
    }
}
