/*
 * Checks that a client with speed limiting switched on reads a response body slowly once the
 * shared speed manager's up ratio is set just below 1. The interceptor is built from the base
 * client that carries the flag. The finally block puts the ratio back to 1.0 and stops the server,
 * so later tests see the default state.
 */
package com.heytap.okhttp.extension.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.heytap.okhttp.extension.SpeedLimitInterceptor;
import com.heytap.okhttp.extension.util.CallExtensionsKt;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedLimitInterceptorTest {

    @Test
    public void throttledClientReadsTheBodyAtTheFloorSpeed() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // This manager belongs to the default speed state and is shared, so any change made to it
        // here has to be undone in finally.
        SpeedManager manager = SpeedState.Companion.getDefault().getSpeedManager();
        try {
            OkHttpClient base = new OkHttpClient();
            CallExtensionsKt.setSpeedLimitEnabled(base, true);
            OkHttpClient client = base.newBuilder().addInterceptor(new SpeedLimitInterceptor(base)).build();
            // 8192 + 3072 bytes: the reads after the first owe ~3 s at the 1024 B/s floor, of which
            // all but the last second is waited out
            byte[] body = new byte[8192 + 3072];
            server.enqueue(new MockResponse().setBody(new Buffer().write(body)).setBodyDelay(300, TimeUnit.MILLISECONDS));
            manager.setUpRatio(0.99);

            long start = System.nanoTime();
            try (Response response = client.newCall(new Request.Builder().url(server.url("/big")).build()).execute()) {
                assertEquals(body.length, response.body().bytes().length);
            }
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            // Of the roughly 3 s owed, about 2 s is waited out, and the 300 ms body delay comes on
            // top of that. The 1500 ms bound leaves room for timing slack, yet an unthrottled
            // local read of 11 KiB stays far below it.
            assertTrue("read in " + millis + " ms", millis >= 1500);
        } finally {
            manager.setUpRatio(1.0);
            server.shutdown();
        }
    }
}
