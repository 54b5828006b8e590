/*
 * Carries a finished request and its response text; when run, it passes that text to the request's
 * callback on whichever thread runs it.
 */
package com.branenex.hsecagent.network;

/**
 * 响应回调任务（通过 Handler 投递纯 URL 请求的响应内容）。
 */
class RequestDeliveryRunnable implements Runnable {

    final RequestRunnable request;
    final String response;

    RequestDeliveryRunnable(RequestRunnable request, String s) {
        this.request = request;
        response = s;
    }

    @Override
    public void run() {
        request.callback.onResponse(response);
    }
}
