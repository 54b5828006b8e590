package com.branenex.hsecagent.network;

import android.content.Context;
import android.os.Handler;

import com.branenex.hsecagent.ReportSink;
import com.branenex.hsecagent.callback.OnHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpClient {
    private static Handler mainHandler = new Handler();
    /** 全局控制标志，非 0 时跳过部分检查。 */
    public static int guardFlag = 0;

    /**
     * 提交网络请求（异步池执行，带错误回调）。
     * @param method 请求方法
     * @param url 请求URL
     * @param callback 错误回调
     */
    public static void submitRequest(String method, String url, ReportSink callback) {
        ThreadPoolManager.getInstance().executePriority(new RequestRunnable(url, method, callback), PriorityLevels.PRIORITY_HIGH);
    }

    /**
     * 提交带 Body 的网络请求（异步池执行，带错误回调）。
     * @param method 请求方法
     * @param url 请求URL
     * @param body 请求体
     * @param callback 错误回调
     */
    public static void submitRequestWithBody(String method, String url, String body, ReportSink callback) {
        ThreadPoolManager.getInstance().executePriority(new RequestWithBodyRunnable(url, method, body, callback), PriorityLevels.PRIORITY_HIGH);
    }

    /**
     * 异步 GET 请求（HttpTask），params 作为查询串。
     * @param context 上下文
     * @param url 请求URL
     * @param headers 请求头
     * @param params 请求参数
     * @param callback 成功与失败回调
     */
    public static void request(Context context, String url, Map headers, Map params, OnHttpResponse callback) {
        new HttpTask(context, url, headers, params, callback).execute();
    }

    /**
     * 异步 POST 请求（HttpBodyTask），body 的文本作为请求体。
     * @param context 上下文
     * @param url 请求URL
     * @param body 请求体
     * @param headers 请求头
     * @param callback 成功与失败回调
     */
    public static void requestWithBody(Context context, String url, Object body, Map headers, OnHttpResponse callback) {
        new HttpBodyTask(context, url, body, headers, callback).execute();
    }

    /**
     * 通过 Handler 投递错误回调。
     */
    static void notifyCallback(ReportSink cb) {
        postCallback(cb);
    }

    private static void postCallback(ReportSink cb) {
        mainHandler.post(new ErrorRunnable(cb));
    }

    static Handler getHandler() {
        return mainHandler;
    }

    static String readText(InputStream is) {
        int flag = guardFlag;
        String result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
                if (flag != 0) {
                    break;
                }
            }
            result = new String(baos.toByteArray(), Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
