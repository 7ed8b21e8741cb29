/*
 * Runs the DeviceService client against a local FindDeviceServer stub, and runs the keyed-field
 * case against a bare JDK HttpServer. setUp starts the stub and registers one device under token
 * "t". tearDown stops the stub and clears the address property, so each test has its own server.
 * The tests check three things: a 222 answer makes the client take the server's key and retry; a
 * key the client cannot seal with fails the call with an IOException; and a keyed field goes out
 * encrypted with the common headers and comes back decrypted.
 */
package com.heytap.findmyphone.comm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.heytap.findmyphone.comm.util.AppSecurityUtils;
import com.heytap.findmyphone.comm.util.PublicKeyStore;
import com.oplus.findphone.client.api.DeviceService;
import com.oplus.findphone.client.param.SearchParams;
import com.oplus.findphone.stub.FindDeviceServer;
import com.valradex.findphone.dto.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;
import com.heytap.findmyphone.comm.net.annotation.DecryptKeyTag;
import com.heytap.findmyphone.comm.net.annotation.EncryptJsonTag;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The transport rules under the requests: key rotation on 222, a request that can't be sealed, the
 * common headers and the keyed JSON-field and response encryption.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCreatorTest {
    private FindDeviceServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new FindDeviceServer();
        // start() returns the stub's base URL, and the client is pointed at it through this
        // property. A test may point the property elsewhere, and tearDown removes it either way.
        System.setProperty("findphone.server", server.start());
        server.addDevice("t", "dev-1", "Phone");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("findphone.server");
    }

    /**
     * Sends one "query" search for dev-1 with the token registered in setUp. It runs synchronously
     * through execute() and returns the raw response, so a failure to seal the request surfaces
     * here as an IOException.
     */
    private Response<Result<String>> remind() throws IOException {
        SearchParams params = new SearchParams();
        params.setToken("t");
        params.setDeviceId("dev-1");
        params.setSearchType("query");
        return ServiceCreator.create(DeviceService.class).onlineRemind(params).execute();
    }

    @Test
    public void code222RotatesThePublicKeyAndRetries() throws IOException {
        // The app starts with the official key, which this server can't open.
        Response<Result<String>> response = remind();
        // The caller sees a plain 200 with code "200", so the 222 and the retry stayed inside the
        // client. The key stored afterwards is the stub's key in hex, which shows the rotation was
        // saved.
        assertEquals(200, response.code());
        assertEquals("200", response.body().getCode());
        assertEquals("0", response.body().getData());
        assertEquals(AppSecurityUtils.toHex(server.publicKey()), PublicKeyStore.loadPublicKey(context, null));
    }

    @Test
    public void aKeyThatCannotSealFailsTheCall() {
        // Saves a string of 188 '3' characters as the public key, and the test expects sealing a
        // request with it to fail.
        PublicKeyStore.savePublicKey(context, new String(new char[188]).replace('\0', '3'));
        try {
            remind();
            fail("sent a request that was not sealed");
        } catch (IOException expected) {
            // The message must name generateEncryptV1Body, so the failure comes from the sealing
            // step and not from the network.
            assertTrue(expected.getMessage().contains("generateEncryptV1Body"));
        }
    }

    /**
     * Marks the body's "data" field for encryption with key version 1 and marks the answer for
     * decryption with key 1.
     */
    interface Keyed {
        @EncryptJsonTag(jsonKey = "data", keyVersion = 1)
        @DecryptKeyTag(1)
        @POST("/echo")
        Call<Map<String, Object>> echo(@Body Map<String, Object> body);
    }

    @Test
    public void keyedFieldGoesOutEncryptedAndTheAnswerIsDecrypted() throws IOException {
        // Answers with the encrypted field it received, so the client decrypts its own text.
        String[] sent = new String[1];
        Headers[] headers = new Headers[1];
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the default.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/echo", exchange -> {
            headers[0] = exchange.getRequestHeaders();
            sent[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Sends back as the whole body the encrypted string found in "data", so the client has
            // to decrypt its own ciphertext.
            byte[] answer = JsonParser.parseString(sent[0]).getAsJsonObject().get("data").getAsString()
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        echo.start();
        System.setProperty("findphone.server", "http://127.0.0.1:" + echo.getAddress().getPort());
        try {
            Map<String, Object> field = new HashMap<>();
            field.put("secret", "1234");
            Map<String, Object> body = new HashMap<>();
            body.put("data", field);
            // The answer comes back as a map holding "secret", so decrypting the echoed text
            // rebuilt the original field.
            Map<String, Object> answer = ServiceCreator.create(Keyed.class).echo(body).execute().body();
            assertEquals("1234", answer.get("secret"));
            // The field name never crosses the wire in plain text.
            assertFalse(sent[0].contains("secret"));
            assertEquals(context.getPackageName(), headers[0].getFirst("pkg"));
            assertTrue(headers[0].containsKey("cosv"));
            assertFalse(headers[0].getFirst("duid").isEmpty());
            // This keyed request carries no digital envelope header.
            assertFalse(headers[0].containsKey("OCLOUD-DIGITAL-ENVELOPE"));
        } finally {
            echo.stop(0);
        }
    }
}
