/*
 * Checks that the web cache manager follows a cloud config that lists URL entries. Each entry's
 * resource is saved to a file named from its config id and version, and the URL's record carries
 * that version. A local ConfigServer serves the list and the resources. After a newer list is
 * published and an update forced, the changed entry is stored again under its new version, and the
 * dropped entry's file and record are removed. Sync runs in the background, so each check polls
 * until it holds.
 */
package com.heytap.webview.extension.cache;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nearx.env.TestEnv;
import com.oplus.nearx.cloudconfig.CloudConfigInstance;
import com.oplus.nearx.cloudconfig.options.InstanceKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class WebCacheSyncTest {
    private static final String HOME = "https://h5.test/home";
    private static final String OLD = "https://h5.test/old";

    /**
     * A fresh server is started for each test instance and stopped after each test.
     */
    private final ConfigServer server = ConfigServer.start();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds one list entry as JSON text by hand. Values are pasted in raw, so they must not
     * contain quotes.
     */
    private static String entry(String configId, int versionId, String uri) {
        return "{\"configId\":\"" + configId + "\",\"versionId\":" + versionId + ",\"uri\":\"" + uri + "\"}";
    }

    /**
     * A missing or unreadable file yields null, so polling treats it as not written yet instead of
     * failing.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * matchConfigByUrl declares IllegalAccessException. Turning that into an AssertionError lets
     * the lookup run inside the BooleanSupplier lambdas below.
     */
    private static WebUrlConfigEntity record(String uri) {
        try {
            return CloudConnectClient.INSTANCE.matchConfigByUrl(uri);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls every 20 ms for up to 10 000 ms. The condition is tested before the deadline, so one
     * that already holds returns at once.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    @Test
    public void syncStoresAChangedUrlConfigAndDeletesAStaleOne() throws Exception {
        TestEnv.setUrl(server.getUrl());
        // The list and both resources are published before init, so the first sync can find all
        // three.
        server.putConfig("web_url_config", 1, 1,
                ("[" + entry("home", 1, HOME) + "," + entry("old", 1, OLD) + "]").getBytes(UTF_8));
        server.putConfig("home", 2, 1, "home-v1".getBytes(UTF_8));
        server.putConfig("old", 2, 1, "old-v1".getBytes(UTF_8));

        WebExtCacheManager.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new WebCacheConfig("web_demo", "TEST", "CN", "LEVEL_DEBUG"));
        File dir = new File(WebExtCacheManager.INSTANCE.getCacheFilePath());
        // Files are named configId_versionId, so home at version 1 is saved as home_1.
        await(() -> "home-v1".equals(read(new File(dir, "home_1")))
                && "old-v1".equals(read(new File(dir, "old_1")))
                && record(OLD).getVersionId() == 1
                && record(HOME).getVersionId() == 1);

        // The next version changes home's resource and drops old.
        server.putConfig("web_url_config", 1, 2, ("[" + entry("home", 2, HOME) + "]").getBytes(UTF_8));
        server.putConfig("home", 2, 2, "home-v2".getBytes(UTF_8));
        CloudConfigInstance instance = CloudConfigInstance.Companion.getInstances()
                .get(new InstanceKey("web_demo")).get();
        // Forces an update check now, and the test requires it to report true.
        assertTrue(instance.checkUpdate(true));
        // For the dropped URL the lookup still yields a record, but its uri is empty.
        await(() -> "home-v2".equals(read(new File(dir, "home_2")))
                && record(HOME).getVersionId() == 2
                && record(OLD).getUri().isEmpty()
                && !new File(dir, "old_1").exists());
        // After the version change, the home URL still maps to the home config id.
        assertEquals("home", record(HOME).getConfigId());
    }
}
