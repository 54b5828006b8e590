/*
 * Sends an HTTP request with a text body on a ThreadPoolManager worker. For a 200 response with
 * readable text, it posts a ResponseDeliveryRunnable that calls callback.onResponse on the main
 * Handler's thread. A non-200 code, null text or a caught IOException with guardFlag 0 ends in
 * HttpClient.notifyCallback instead. Its limits are shorter than RequestRunnable's, and its header
 * array is used in the opposite order.
 */
package com.branenex.hsecagent.network;

import com.branenex.hsecagent.ReportSink;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 网络请求任务（带请求体）。
 */
final class RequestWithBodyRunnable implements Runnable {

    /**
     * Header name at index 0 and header value at index 1, the reverse of RequestRunnable.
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
                    key = 66;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void run() {
        int flag = HttpClient.guardFlag;
        HttpURLConnection httpurlconnection = null;
        try {
            httpurlconnection = (HttpURLConnection) (new URL(url)).openConnection();
            httpurlconnection.setDoInput(true);
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setRequestMethod(method);
            // Five-second connect and read limits, half of RequestRunnable's.
            httpurlconnection.setConnectTimeout(5000);
            httpurlconnection.setReadTimeout(5000);
            httpurlconnection.setUseCaches(false);
            // Here strings[0] is the header name and strings[1] is the value.
            httpurlconnection.setRequestProperty(strings[0], strings[1]);
            httpurlconnection.connect();
            // With no charset argument, OutputStreamWriter encodes the body in the platform
            // default charset.
            OutputStreamWriter writer = new OutputStreamWriter(httpurlconnection.getOutputStream());
            // 请求体为空时写入流不关闭
            if (flag != 0) {
                // With a nonzero flag, the stream is closed without writing the body.
                writer.close();
            } else if (body != null) {
                writer.write(body);
                writer.flush();
                writer.close();
            }
            // Short-circuiting skips the status check when flag is nonzero, so that path goes to
            // notifyCallback.
            if (flag == 0 && httpurlconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String s = HttpClient.readText(httpurlconnection.getInputStream());
                if (s != null) {
                    // Returning here skips notifyCallback; the finally block still disconnects.
                    HttpClient.getHandler().post(new ResponseDeliveryRunnable(this, s));
                    return;
                }
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            if (flag != 0) {
                return;
            }
        } catch (ProtocolException protocolException) {
            protocolException.printStackTrace();
            if (flag != 0) {
                return;
            }
        } catch (MalformedURLException malformedurlexception) {
            malformedurlexception.printStackTrace();
            if (flag != 0) {
                return;
            }
        } catch (IOException ioexception) {
            // Runtime exceptions are not caught, so they leave run with no error callback, unlike
            // RequestRunnable, which catches Exception.
            ioexception.printStackTrace();
            if (flag != 0) {
                return;
            }
        } finally {
            if (httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        // Reached on a non-200 code, on null text, or after an IOException when flag is 0.
        HttpClient.notifyCallback(callback);
    }

    final String url;
    final String method;
    final String body;
    final ReportSink callback;

    /**
     * 构造网络请求任务（带请求体）。
     * @param url 请求URL
     * @param method 请求方法
     * @param body 请求体
     * @param callback 错误回调
     */
    RequestWithBodyRunnable(String url, String method, String body, ReportSink callback) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.callback = callback;
    }

}
