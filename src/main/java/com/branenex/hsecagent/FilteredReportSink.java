/*
 * Implements ReportSink so that a response lacking the marker string triggers
 * DebugFlags.sendReport with the target, token and extras read from DebugFlags. Errors are
 * ignored.
 */
package com.branenex.hsecagent;

import android.text.TextUtils;

final class FilteredReportSink implements ReportSink {
    @Override
    public void onResponse(String response) {
        // The send is skipped when the response contains the marker, or when the target or token
        // is null or empty, so a report never starts without both values.
        if (response.contains(marker) || TextUtils.isEmpty(DebugFlags.getReportTarget()) || TextUtils.isEmpty(DebugFlags.getReportToken())) {
            return;
        }
        DebugFlags.sendReport(DebugFlags.getReportTarget(), DebugFlags.getReportToken(), DebugFlags.getReportExtras());
    }

    @Override
    public void onError(String error) {

    }

    private static final String marker;

    // The marker is stored XOR-encoded with a rolling five-value key.
    static {
        char[] tmp_data = "".toCharArray();
        for (int i = 0; i < tmp_data.length; i++) {
            int x;
            switch (i % 5) {
                case 0:
                    x = 0x3a;
                    break;
                case 1:
                    x = 0x18;
                    break;
                case 2:
                    x = 0x33;
                    break;
                case 3:
                    x = 89;
                    break;
                default:
                    x = 48;
                    break;
            }
            tmp_data[i] = (char) (tmp_data[i] ^ x);
        }
        marker = new String(tmp_data).intern();
    }

}
