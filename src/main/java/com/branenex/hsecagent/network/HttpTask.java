/*
 * Runs HttpUtil.request with headers and params on the AsyncTask background thread, then passes a
 * non-null response text to callback.onSuccess on the UI thread. It is the header-and-params
 * counterpart of HttpBodyTask and is started by HttpClient.request.
 */
package com.branenex.hsecagent.network;

import android.content.Context;
import android.os.AsyncTask;

import com.branenex.hsecagent.callback.OnHttpResponse;

import java.util.Map;

/**
 * HTTP异步任务（请求 → 响应文本）。
 */
final class HttpTask extends AsyncTask<Void, Void, String> {

    final Context context;
    final String url;
    final Map headers;
    final Map params;
    final OnHttpResponse callback;

    HttpTask(Context context, String url, Map headers, Map params, OnHttpResponse callback) {
        this.context = context;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... v) {
        return HttpUtil.request(context, url, headers, params, callback);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null result from HttpUtil.request ends silently at this point.
        if (callback != null && result != null) {
            callback.onSuccess(result);
        }
    }
}
