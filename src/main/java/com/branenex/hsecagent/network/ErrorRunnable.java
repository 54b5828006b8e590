/*
 * Holds a ReportSink and, when run on the thread that HttpClient.notifyCallback posts it to,
 * passes that sink one fixed error message. The message is built once, when the class loads, and
 * every instance shares it.
 */
package com.branenex.hsecagent.network;

import com.branenex.hsecagent.ReportSink;

/**
 * 错误回调任务。
 */
final class ErrorRunnable implements Runnable {

    private static final String errorMessage;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with a key chosen by its position modulo 5, so the five keys
            // repeat every five characters; intern() makes all instances share one String.
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    @Override
    public void run() {
        callback.onError(errorMessage);
    }

    final ReportSink callback;

    /**
     * 构造错误回调任务。
     * @param callback 回调实例
     */
    ErrorRunnable(ReportSink callback) {
        this.callback = callback;
    }
}
