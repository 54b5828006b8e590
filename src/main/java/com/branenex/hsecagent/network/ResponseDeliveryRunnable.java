package com.branenex.hsecagent.network;

/**
 * 响应回调任务（通过 Handler 投递响应内容）。
 */
class ResponseDeliveryRunnable implements Runnable {

    final RequestWithBodyRunnable request;
    final String response;

    /**
     * 构造响应回调任务。
     * @param request 发出请求的任务
     * @param s 响应内容
     */
    ResponseDeliveryRunnable(RequestWithBodyRunnable request, String s) {
        this.request = request;
        response = s;
    }

    @Override
    public void run() {
        request.callback.onResponse(response);
    }
}
