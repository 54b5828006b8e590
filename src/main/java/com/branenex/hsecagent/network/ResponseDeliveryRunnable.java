package com.branenex.hsecagent.network;

/**
 * 响应回调任务（通过 Handler 投递响应内容）。
 */
class ResponseDeliveryRunnable implements Runnable {

    final RequestWithBodyRunnable dsv;
    final String final_s;

    /**
     * 构造响应回调任务。
     * @param dsv 外部类引用
     * @param s 响应内容
     */
    ResponseDeliveryRunnable(RequestWithBodyRunnable dsv, String s) {
        this.dsv = dsv;
        final_s = s;
    }

    @Override
    public void run() {
        dsv.callback.onResponse(final_s);
    }
}
