package com.branenex.hsecagent.callback;

/**
 * 网络请求响应回调接口。
 * <p>处理网络请求的成功和失败回调。</p>
 */
public interface OnHttpResponse {
    /**
     * 请求成功回调。
     * @param responseText 响应文本内容
     */
    void onSuccess(String responseText);

    /**
     * 请求失败回调。
     * @param errorMessage 错误信息
     */
    void onFail(String errorMessage);
}
