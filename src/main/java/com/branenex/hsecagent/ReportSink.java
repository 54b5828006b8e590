/*
 * Callback pair for one request: onResponse receives the answer's text and onError receives an
 * error text.
 */
package com.branenex.hsecagent;

/**
 * Callback of the requests that {@link com.branenex.hsecagent.network.HttpClient} submits.
 */
public interface ReportSink {

    void onResponse(String response);

    void onError(String error);
}
