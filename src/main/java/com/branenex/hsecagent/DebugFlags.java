/*
 * Sends a risk report to a server as a JSON POST and keeps the target, token and report map in
 * static volatile fields so they can be read back afterwards. sendReport stores all three first.
 * It then builds the body from the map plus a "token" entry and hands it to HttpClient with a new
 * FilteredReportSink, which receives the answer.
 */
package com.branenex.hsecagent;

import com.branenex.hsecagent.network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the risk report to the app's server and keeps what it was sent with,
 * so that {@link FilteredReportSink} can send it again.
 */
public class DebugFlags {

    private static volatile String reportTarget;
    private static volatile String reportToken;
    private static volatile Map reportExtras;

    public static String getReportTarget() {
        return reportTarget;
    }

    public static String getReportToken() {
        return reportToken;
    }

    public static Map getReportExtras() {
        return reportExtras;
    }

    /**
     * POSTs the report as a JSON object, with the token in it, to the target.
     * @param target the server's URL
     * @param token the app's token
     * @param extras the report, as {@link ReportBuilder#buildReport} gives it
     */
    public static void sendReport(String target, String token, Map extras) {
        // The three fields are written before the request is submitted, so they are already set
        // when any answer comes back; each call overwrites the previous set.
        reportTarget = target;
        reportToken = token;
        reportExtras = extras;
        JSONObject body = new JSONObject(extras);
        try {
            // A "token" key already in the report is replaced by this value; a JSONException is
            // only printed, and the body is sent without the token.
            body.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.submitRequestWithBody("POST", target, body.toString(), new FilteredReportSink());
    }
}
