/*
 * Drives HttpClient's two callback styles against a local mock server: ReportSink gets onResponse
 * or onError, and OnHttpResponse gets onSuccess or onFail. Every callback adds a tagged string to
 * one blocking queue. nextEvent drains that queue while running the main looper, so callbacks
 * handed to that looper get delivered. Each test enqueues one mock response per request and checks
 * both the callback and what the server recorded.
 */
package com.branenex.hsecagent.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branenex.hsecagent.ReportSink;
import com.branenex.hsecagent.callback.OnHttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * A thread-safe queue, because callbacks may add to it from other threads while the test
     * thread polls.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private String url;

    private final ReportSink sink = new ReportSink() {
        @Override
        public void onResponse(String response) {
            events.add("response:" + response);
        }

        @Override
        public void onError(String error) {
            events.add("error:" + error);
        }
    };

    private final OnHttpResponse handler = new OnHttpResponse() {
        @Override
        public void onSuccess(String responseText) {
            events.add("success:" + responseText);
        }

        @Override
        public void onFail(String errorMessage) {
            events.add("fail:" + errorMessage);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        url = server.url("/path").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Waits for the next callback, running what the main looper has been handed meanwhile. */
    private String nextEvent() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        String event;
        // Each 10 ms poll that finds nothing runs the main looper's pending tasks, so callbacks
        // posted there are delivered; after ten seconds null is returned.
        while ((event = events.poll(10, TimeUnit.MILLISECONDS)) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return event;
    }

    @Test
    public void reportSinkRequestsDeliverAnswersAndErrors() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        HttpClient.submitRequest("GET", url, sink);
        assertEquals("response:pong", nextEvent());
        // Recorded requests are taken in the order they were made, so each one matches the call
        // just checked.
        assertEquals("GET", server.takeRequest().getMethod());

        server.enqueue(new MockResponse().setBody("stored"));
        HttpClient.submitRequestWithBody("POST", url, "payload", sink);
        assertEquals("response:stored", nextEvent());
        assertEquals("payload", server.takeRequest().getBody().readUtf8());

        // the error text is a hidden string, blank
        server.enqueue(new MockResponse().setResponseCode(500));
        HttpClient.submitRequest("GET", url, sink);
        assertEquals("error:", nextEvent());
        server.enqueue(new MockResponse().setResponseCode(404));
        HttpClient.submitRequestWithBody("POST", url, "payload", sink);
        assertEquals("error:", nextEvent());

        int port;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused and takes the error path without any server response.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        HttpClient.submitRequest("GET", "http://127.0.0.1:" + port + "/", sink);
        assertEquals("error:", nextEvent());
        HttpClient.submitRequestWithBody("POST", "http://127.0.0.1:" + port + "/", "payload", sink);
        assertEquals("error:", nextEvent());
    }

    @Test
    public void onHttpResponseRequestsDeliverAnswersAndFailures() throws Exception {
        server.enqueue(new MockResponse().setBody("found"));
        HttpClient.request(RuntimeEnvironment.getApplication(), url, Collections.singletonMap("X-App", "demo"),
                Collections.singletonMap("q", "a b&c"), handler);
        assertEquals("success:found", nextEvent());
        RecordedRequest get = server.takeRequest();
        // The query is form-encoded: the space becomes + and & becomes %26, while the header map
        // arrives as a request header.
        assertEquals("/path?q=a+b%26c", get.getPath());
        assertEquals("demo", get.getHeader("X-App"));

        server.enqueue(new MockResponse().setBody("saved"));
        // A null header map adds no request properties.
        HttpClient.requestWithBody(RuntimeEnvironment.getApplication(), url, "payload", null, handler);
        assertEquals("success:saved", nextEvent());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("payload", post.getBody().readUtf8());

        server.enqueue(new MockResponse().setResponseCode(500));
        HttpClient.request(RuntimeEnvironment.getApplication(), url, null, null, handler);
        // A non-200 code reaches onFail as "HTTP " followed by the code.
        assertEquals("fail:HTTP 500", nextEvent());
        server.enqueue(new MockResponse().setResponseCode(403));
        HttpClient.requestWithBody(RuntimeEnvironment.getApplication(), url, "payload", null, handler);
        assertEquals("fail:HTTP 403", nextEvent());
        // The queue must be empty here, which shows that no request produced a second callback,
        // such as onSuccess after onFail.
        assertTrue(events.isEmpty());
    }
}
