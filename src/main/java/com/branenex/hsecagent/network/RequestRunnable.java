/*
 * Sends a bodyless HTTP request on a ThreadPoolManager worker and reads a 200 response through
 * HttpClient.readText. It posts the non-null text to the main Handler inside a
 * RequestDeliveryRunnable. A non-200 code, a null text or a failure with guardFlag 0 ends in
 * HttpClient.notifyCallback, which posts an ErrorRunnable. A nonzero guardFlag skips the response
 * check.
 */
package com.branenex.hsecagent.network;

import com.branenex.hsecagent.ReportSink;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求任务（纯URL请求，无请求体）。
 */
final class RequestRunnable implements Runnable {

    /**
     * Header name at index 1 and header value at index 0, both filled once by the static
     * initializer.
     */
    private static final String[] strings;

    static {
        String[] obf = {"", ""};
        for (int i = 0; i < obf.length; i++) {
            obf[i] = decode(obf[i]);
        }
        strings = obf;
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void run() {
        // The guard flag is read once, so changes made during this request do not affect it.
        int flag = HttpClient.guardFlag;
        HttpURLConnection httpurlconnection = null;
        try {
            httpurlconnection = (HttpURLConnection) (new URL(url)).openConnection();
            httpurlconnection.setDoOutput(false);
            httpurlconnection.setRequestMethod(method);
            // Ten-second connect and read limits; when either is exceeded, an exception is thrown
            // and the catch below handles it.
            httpurlconnection.setConnectTimeout(10000);
            httpurlconnection.setReadTimeout(10000);
            httpurlconnection.setUseCaches(false);
            httpurlconnection.setRequestProperty(strings[1], strings[0]);
            httpurlconnection.connect();
            // Because of short-circuiting, getResponseCode is never called while flag is nonzero,
            // and control falls through to the error callback.
            if (flag == 0 && httpurlconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String s = HttpClient.readText(httpurlconnection.getInputStream());
                if (s != null) {
                    // Returning here skips notifyCallback; the finally block still disconnects.
                    HttpClient.getHandler().post(new RequestDeliveryRunnable(this, s));
                    return;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // With a nonzero flag, an exception ends the run with no callback; with 0, it falls
            // through to notifyCallback.
            if (flag != 0) {
                return;
            }
        } finally {
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        // Reached on a non-200 code, on null text, or after an exception when flag is 0.
        HttpClient.notifyCallback(callback);
    }

    final String url;
    final String method;
    final ReportSink callback;

    /**
     * 构造网络请求任务（纯 URL 请求，无请求体）。
     * @param url 请求URL
     * @param method 请求方法
     * @param callback 错误回调
     */
    RequestRunnable(String url, String method, ReportSink callback) {
        this.url = url;
        this.method = method;
        this.callback = callback;
    }

}
