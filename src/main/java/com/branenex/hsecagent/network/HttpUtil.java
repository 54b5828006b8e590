/*
 * Runs blocking HTTP requests through HttpURLConnection and returns the body text on status 200,
 * or null otherwise. request and requestWithBody only choose the method and whether there is a
 * query or a body, then share execute. execute builds the URL, sets headers, writes the body,
 * reads the response and always disconnects. A failure reaches the caller twice: as a null return
 * and, when a callback is given, as onFail with the reason.
 */
package com.branenex.hsecagent.network;

import android.content.Context;

import com.branenex.hsecagent.callback.OnHttpResponse;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步 HTTP 请求（由 HttpTask / HttpBodyTask 在后台调用）。
 */
final class HttpUtil {

    private HttpUtil() {
    }

    /**
     * GET 请求，params 以 URL 编码作为查询串。
     * @return 200 时的响应文本，否则 null（原因交给 callback.onFail）
     */
    static String request(Context context, String url, Map headers, Map params, OnHttpResponse callback) {
        return execute(url, params, "GET", headers, null, callback);
    }

    /**
     * POST 请求，请求体为 body 的文本。
     * @return 200 时的响应文本，否则 null（原因交给 callback.onFail）
     */
    static String requestWithBody(Context context, String url, Object body, Map headers, OnHttpResponse callback) {
        // The body is sent as its toString text; a null body opens no output stream at all.
        return execute(url, null, "POST", headers, body == null ? null : body.toString(), callback);
    }

    private static String execute(String url, Map params, String method, Map headers, String body, OnHttpResponse callback) {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (Object o : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    // Keys and values are form-encoded, so a space becomes + and & becomes %26;
                    // for q = "a b&c" this yields q=a+b%26c. Entries are joined with &, with none
                    // before the first.
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
            if (query.length() > 0) {
                // A URL that already has a query is extended with &; otherwise ? starts the query.
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Both timeouts are ten seconds, in milliseconds; a slower server ends in a
            // SocketTimeoutException, which the catch below reports.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            if (headers != null) {
                for (Object o : headers.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            if (body != null) {
                // setDoOutput must be called before getOutputStream. Closing the writer flushes
                // the UTF-8 text before the response code is read.
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                writer.write(body);
                writer.close();
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success: a 201 or 204 answer is reported as "HTTP 201" or "HTTP
            // 204" and returns null.
            if (code == HttpURLConnection.HTTP_OK) {
                return HttpClient.readText(connection.getInputStream());
            }
            fail(callback, "HTTP " + code);
        } catch (Exception e) {
            // Any exception, including a malformed URL or a refused connection, is passed on as
            // its toString text.
            fail(callback, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static void fail(OnHttpResponse callback, String reason) {
        if (callback != null) {
            callback.onFail(reason);
        }
    }
}
