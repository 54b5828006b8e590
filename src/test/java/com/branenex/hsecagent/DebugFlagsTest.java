/*
 * Checks that sendReport POSTs the report map and the token together as one JSON object, using a
 * local mock server that answers "ok".
 */
package com.branenex.hsecagent;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DebugFlagsTest {

    @Test
    public void sendReportPostsEntriesWithToken() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("ok"));
            DebugFlags.sendReport(server.url("/report").toString(), "tok", Collections.singletonMap("model", "Pixel 9"));
            // takeRequest returns null after ten seconds with no request, so a POST that never
            // arrives fails at getMethod with a NullPointerException.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            assertEquals("Pixel 9", body.getString("model"));
            assertEquals("tok", body.getString("token"));
        }
    }
}
