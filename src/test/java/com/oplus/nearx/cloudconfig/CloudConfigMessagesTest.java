/*
 * Checks the cloud config messages without a server. CheckUpdateConfigRequest must keep a negative
 * version and a custom-parameter map through an encode and decode, and a narrower message must
 * keep fields it doesn't know when re-encoded. FileConfigProvider must answer plugin queries from
 * a directory's TapManifest, or from the trace state alone once the config has failed.
 */
package com.oplus.nearx.cloudconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oplus.nearx.cloudconfig.file.FileConfigProvider;
import com.oplus.nearx.cloudconfig.message.CheckUpdateConfigItem;
import com.oplus.nearx.cloudconfig.message.CheckUpdateConfigRequest;
import com.oplus.nearx.cloudconfig.message.ConfigItem;
import com.oplus.nearx.cloudconfig.message.ConfigResult;
import com.oplus.nearx.cloudconfig.message.ConfigStates;
import com.oplus.nearx.cloudconfig.message.ConfigTrace;
import com.oplus.nearx.cloudconfig.message.PluginInfo;
import com.oplus.nearx.cloudconfig.message.QueryParams;
import com.oplus.nearx.cloudconfig.message.SystemCondition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

public class CloudConfigMessagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void requestRoundTripsWithNegativeVersionsAndMaps() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("packageName", "demo.app");
        params.put("channel", "test");
        // The first item carries version -1 so the round trip covers a negative number.
        CheckUpdateConfigRequest request = new CheckUpdateConfigRequest(
                Arrays.asList(new CheckUpdateConfigItem("never_fetched", -1, ByteString.EMPTY),
                        new CheckUpdateConfigItem("fetched", 300, ByteString.EMPTY)),
                "demo", new SystemCondition("demo.app", "1.0", 35, "CN", ByteString.EMPTY), params, ByteString.EMPTY);
        // equals compares every field; the two checks after it single out the negative version and
        // the map.
        CheckUpdateConfigRequest decoded = CheckUpdateConfigRequest.ADAPTER.decode(request.encode());
        assertEquals(request, decoded);
        assertEquals(-1, (int) decoded.getItemList().get(0).getVersion());
        assertEquals(params, decoded.getCustomParams());
    }

    @Test
    public void unknownFieldsSurviveAReEncode() throws Exception {
        // ConfigItem has more fields than CheckUpdateConfigItem; decoding its bytes as the
        // narrower type keeps the extra ones as unknown fields, so re-encoding gives the same
        // bytes.
        byte[] bytes = new ConfigItem("code", 2, 5, "http://127.0.0.1/f", ByteString.encodeUtf8("data"),
                ByteString.EMPTY).encode();
        CheckUpdateConfigItem narrow = CheckUpdateConfigItem.ADAPTER.decode(bytes);
        assertEquals("code", narrow.getConfigCode());
        assertArrayEquals(bytes, narrow.encode());
    }

    @Test
    public void pluginDirectoryIsReadThroughItsManifest() throws Exception {
        File dir = folder.newFolder("plugins");
        File plugin = new File(dir, "pluginA.so");
        Files.write(plugin.toPath(), new byte[]{1});
        // The trace points at the plugin directory with state LOADED, the state in which the
        // provider reads the directory.
        ConfigTrace trace = new ConfigTrace("cfg");
        trace.setPath(dir.getAbsolutePath());
        trace.setState(ConfigStates.LOADED);
        FileConfigProvider provider = new FileConfigProvider(trace);
        // Asks for config cfg with a List result; the last two arguments are null.
        QueryParams params = new QueryParams("cfg", List.class, null, null);

        // No manifest yet: one default result.
        assertEquals(Collections.singletonList(new ConfigResult()), provider.queryConfigs(params));

        // pluginA is listed without a path; the provider's answer carries the absolute path of
        // pluginA.so from the same directory.
        ConfigResult manifest = new ConfigResult("cfg", 3,
                Collections.singletonList(new PluginInfo("pluginA", "md5", 1L, null, ByteString.EMPTY)),
                null, null, null, ByteString.EMPTY);
        // The provider finds the manifest by the file name TapManifest inside the config's
        // directory.
        Files.write(new File(dir, "TapManifest").toPath(), manifest.encode());
        ConfigResult result = provider.queryConfigs(params).get(0);
        assertEquals(plugin.getAbsolutePath(), result.getPlugins().get(0).getPath());
        // A manifest read this way yields updated TRUE and status 0.
        assertEquals(Boolean.TRUE, result.getUpdated());
        assertEquals(0, (int) result.getStatus());

        // A failed config answers from its state without reading the directory.
        trace.setState(ConfigStates.DOWNLOAD_FAILED);
        assertNull(provider.queryConfigs(params).get(0).getPath());
        // For DOWNLOAD_FAILED the answer has no path and status 2.
        assertEquals(2, (int) provider.queryConfigs(params).get(0).getStatus());
    }
}
