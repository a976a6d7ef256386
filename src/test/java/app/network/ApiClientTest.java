/*
 * Runs ApiClient against a local TestServer created fresh for each test, with one extra route that
 * returns a truncated reply. The request tests share one callback that stores the response or the
 * error code and counts down a latch, so each waits at most 10 s for either outcome. Another test
 * checks the base URL falls back to its built-in value once the system property is cleared.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import d.g.c.a.ApiResponse;
import server.ApiServer;
import server.TestServer;

/** ApiClient against the stand-in server on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private ApiServer server;
    /**
     * A one-shot latch: either callback counts it down once, and JUnit builds a new test instance,
     * so a new latch, for each test.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final AtomicReference<ApiResponse> response = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();
    private final ApiClient.ApiCallback2 callback = new ApiClient.ApiCallback2() {
        @Override
        public void onSuccess(ApiResponse r) {
            response.set(r);
            done.countDown();
        }

        @Override
        public void onError(String code, String message) {
            // Only the code is kept; the tests compare codes, not messages.
            error.set(code);
            done.countDown();
        }
    };

    @Before
    public void startServer() throws Exception {
        server = TestServer.create();
        // A reply that claims a 127-byte field and ends after one byte.
        server.on("test/broken", call -> new byte[]{0x0A, 0x7F, 0x01});
        TestServer.start(server);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    @Test
    public void appDetailComesFromTheServersData() throws Exception {
        String url = ApiClient.buildUrl("app/detail", Collections.singletonMap("package_name", "org.example.chess"));
        ApiClient.get(null, url, callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The error code goes into the failure message, so a failed request shows its code rather
        // than only a null response.
        assertNotNull("error " + error.get(), response.get());
        assertEquals("Open Chess", response.get().data.appDetail.name);
        assertEquals(4.2, response.get().data.appDetail.rating, 1e-9);
    }

    @Test
    public void baseUrlDefaultsToTheResource() {
        // Clearing the property makes ApiConfig fall back to its built-in address instead of an
        // override set elsewhere in the process.
        System.clearProperty("aegoo.api.base");
        assertEquals("http://127.0.0.1:8765/", ApiConfig.baseUrl());
    }

    @Test
    public void malformedReplyReachesTheErrorCallback() throws Exception {
        ApiClient.request(null, ApiClient.buildUrl("test/broken"), callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The truncated body must surface as PARSE_ERROR through onError rather than as an
        // exception out of the request.
        assertEquals(ApiClient.PARSE_ERROR, error.get());
    }
}
