/*
 * Runs HttpUtil.requestWithBody on the AsyncTask background thread and hands a non-null response
 * text to callback.onSuccess on the UI thread. The same callback is also passed into
 * HttpUtil.requestWithBody.
 */
package com.branenex.hsecagent.network;

import android.content.Context;
import android.os.AsyncTask;

import com.branenex.hsecagent.DebugSettings;
import com.branenex.hsecagent.callback.OnHttpResponse;

import java.util.Map;

/**
 * HTTP异步任务（URL + Body → 响应文本）。
 */
final class HttpBodyTask extends AsyncTask<Void, Void, String> {

    final Context context;
    final String url;
    final Object body;
    final Map headers;
    final OnHttpResponse callback;

    HttpBodyTask(Context context, String url, Object body, Map headers, OnHttpResponse callback) {
        // The flag is read before the fields are set and written back only when DebugSettings.db
        // is true. For example, 0 becomes 1, and after that HttpClient.readText stops after its
        // first 1024-byte chunk.
        int flag = HttpClient.guardFlag;
        this.context = context;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
        if (DebugSettings.db) {
            flag++;
            HttpClient.guardFlag = flag;
        }
    }

    @Override
    protected String doInBackground(Void... v) {
        return HttpUtil.requestWithBody(context, url, body, headers, callback);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null result produces no callback here; onSuccess runs only for non-null text.
        if (callback != null && result != null) {
            callback.onSuccess(result);
        }
    }
}
