package com.branenex.hsecagent.network;

/**
 * 响应回调任务（通过 Handler 投递纯 URL 请求的响应内容）。
 */
class RequestDeliveryRunnable implements Runnable {

    final RequestRunnable dsv;
    final String final_s;

    RequestDeliveryRunnable(RequestRunnable dsv, String s) {
        this.dsv = dsv;
        final_s = s;
    }

    @Override
    public void run() {
        dsv.callback.onResponse(final_s);
    }
}
