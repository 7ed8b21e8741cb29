/*
 * Runs CloudConfigInstance against a ConfigServer started for each test, with TestEnv pointing the
 * TEST environment at its URL. Each test puts configs on the server, builds an instance through
 * its Builder, and polls until the instance is initialized and the ConfigTrace for a config code
 * reaches the expected state. The cases are an entity config served through a proxy of a @Config
 * interface, a file config observed through FileLocator, a plugin config with per-plugin paths,
 * and the state left when the network callback reports no connection.
 */
package com.oplus.nearx.cloudconfig;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nearx.env.TestEnv;
import com.oplus.nearx.cloudconfig.annotation.Config;
import com.oplus.nearx.cloudconfig.api.FileLocator;
import com.oplus.nearx.cloudconfig.message.ConfigResult;
import com.oplus.nearx.cloudconfig.message.ConfigStates;
import com.oplus.nearx.cloudconfig.message.ConfigTrace;
import com.oplus.nearx.cloudconfig.message.PluginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import configserver.ConfigServer;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigInstanceTest {

    /**
     * Public fields whose names match the keys name and value in the JSON the tests store.
     */
    public static class DemoEntity {
        public String name;
        public int value;
    }

    /**
     * configCode ties the interface to the config stored under that code, and entities() returns
     * its parsed list.
     */
    @Config(configCode = "demo_entities")
    public interface DemoService {
        List<DemoEntity> entities();
    }

    /**
     * Stored with putPluginConfig; manifest() returns the ConfigResult that lists the plugins.
     */
    @Config(configCode = "demo_plugins", type = 3)
    public interface PluginService {
        ConfigResult manifest();
    }

    private ConfigServer server;

    /**
     * The URL must be set before any instance is built, so the TEST environment reaches this
     * server.
     */
    @Before
    public void startServer() {
        server = ConfigServer.start();
        TestEnv.setUrl(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private CloudConfigInstance build(String productId, Class<?>... services) {
        return new CloudConfigInstance.Builder()
                .setProductId(productId)
                .setEnv(ServerMode.TEST)
                .setServices(services)
                .build(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls every 20 ms for up to 10 seconds and throws AssertionError on timeout, since the
     * instance finishes its work asynchronously.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    @Test
    public void updateCheckFetchesStoresAndServesTheEntities() throws Exception {
        // Version 3 of the config, which trace.getVersion reports once the update has landed.
        server.putConfig("demo_entities", 1, 3, "[{\"name\":\"a\",\"value\":1}]".getBytes(UTF_8));
        CloudConfigInstance instance = build("demo_entities_product", DemoService.class);
        ConfigTrace trace = instance.trace("demo_entities");
        await(() -> instance.isInitialized() && trace.getState() == ConfigStates.UPDATED);
        assertEquals(3, trace.getVersion());
        assertTrue(new File(trace.getPath()).exists());

        List<DemoEntity> entities = instance.createServiceProxy(DemoService.class).entities();
        assertEquals(1, entities.size());
        assertEquals("a", entities.get(0).name);
        assertEquals(1, entities.get(0).value);

        // Within 120 seconds of a successful fetch only a forced check goes out.
        int calls = server.getCheckUpdateCount().get();
        // The unforced check returns false and sends nothing; the server's check-update count
        // stays the same.
        assertFalse(instance.checkUpdate(false));
        assertEquals(calls, server.getCheckUpdateCount().get());
        server.putConfig("demo_entities", 1, 4, "[{\"name\":\"b\",\"value\":2}]".getBytes(UTF_8));
        // A forced check returns true once the server holds version 4, and the proxy then serves
        // the new data.
        assertTrue(instance.checkUpdate(true));
        assertEquals(4, trace.getVersion());
        assertEquals("b", instance.createServiceProxy(DemoService.class).entities().get(0).name);

        // A server error fails the check and keeps the stored version.
        server.setFailWithCode(500);
        assertFalse(instance.checkUpdate(true));
        assertEquals(4, trace.getVersion());
        assertEquals(ConfigStates.UPDATED, trace.getState());
    }

    @Test
    public void fileConfigIsLocatedAndObservedAcrossVersions() throws Exception {
        server.putConfig("demo_file", 2, 1, "v1".getBytes(UTF_8));
        CloudConfigInstance instance = build("demo_file_product");
        await(instance::isInitialized);

        // A copy-on-write list, since the subscriber may add entries on another thread while the
        // test thread polls the size.
        List<String> seen = new CopyOnWriteArrayList<>();
        FileLocator locator = instance.createServiceProxy(FileLocator.class);
        // subscribe takes a Kotlin function, so the lambda returns Unit.INSTANCE; it receives the
        // current file first and again after each newer version.
        locator.locate("demo_file").subscribe(file -> {
            try {
                seen.add(new String(Files.readAllBytes(file.toPath()), UTF_8));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return Unit.INSTANCE;
        });
        await(() -> seen.size() == 1);
        assertEquals("v1", seen.get(0));

        server.putConfig("demo_file", 2, 2, "v2".getBytes(UTF_8));
        assertTrue(instance.checkUpdate(true));
        await(() -> seen.size() == 2);
        assertEquals("v2", seen.get(1));
        // getFile returns the newest file directly, without a subscription.
        assertEquals("v2", new String(Files.readAllBytes(locator.getFile("demo_file").toPath()), UTF_8));
    }

    @Test
    public void pluginConfigReachesItsCallerWithEachPluginsPath() throws Exception {
        Map<String, byte[]> files = Map.of("a.so", new byte[]{1}, "b.so", new byte[]{2});
        // Version 2 holding two plugin files, keyed by file name.
        server.putPluginConfig("demo_plugins", 2, files);
        CloudConfigInstance instance = build("demo_plugins_product", PluginService.class);
        ConfigTrace trace = instance.trace("demo_plugins");
        await(() -> instance.isInitialized() && trace.getState() == ConfigStates.UPDATED);

        ConfigResult manifest = instance.createServiceProxy(PluginService.class).manifest();
        assertEquals("demo_plugins", manifest.getConfigId());
        assertEquals(2, manifest.getPlugins().size());
        for (PluginInfo plugin : manifest.getPlugins()) {
            // Each plugin's path must point at a file whose bytes equal those stored under its
            // name.
            assertArrayEquals(files.get(plugin.getPluginName()), Files.readAllBytes(new File(plugin.getPath()).toPath()));
        }
    }

    @Test
    public void offlineWithNoStoredCopyEndsInNoNetwork() throws Exception {
        CloudConfigInstance instance = new CloudConfigInstance.Builder()
                .setProductId("offline_product")
                .setEnv(ServerMode.TEST)
                .setServices(DemoService.class)
                .setNetworkCallback(() -> false)
                .build(RuntimeEnvironment.getApplication());
        ConfigTrace trace = instance.trace("demo_entities");
        // The wait ends once the state goes negative, and the test expects that state to be
        // NO_NETWORK.
        await(() -> trace.getState() < 0);
        assertEquals(ConfigStates.NO_NETWORK, trace.getState());
    }
}
