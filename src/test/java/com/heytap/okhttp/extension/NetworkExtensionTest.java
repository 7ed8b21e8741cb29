package com.heytap.okhttp.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.heytap.common.api.DnsService;
import com.heytap.common.bean.BoolConfig;
import com.heytap.common.bean.RequestExtConfig;
import com.heytap.common.model.DnsType;
import com.heytap.httpdns.HttpDnsListenerHub;
import com.heytap.httpdns.HttpDnsManager;
import com.heytap.httpdns.env.HttpDnsConfig;
import com.heytap.ipswitcher.IpSwitcher;
import com.heytap.nearx.core.container.ServiceContainer;
import com.heytap.nearx.statistics.HttpStatConfig;
import com.heytap.okhttp.extension.config.CloudSwitchConfig;
import com.heytap.okhttp.trace.TraceInterceptor;
import com.heytap.trace.TraceConfig;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.Version;
import okhttp3.internal.connection.RouteSelector;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The extension's jobs, each through a client built on CloudConfigInitializer.init against a local server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkExtensionTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /** Runs init's background tasks at once, so the container is complete when init returns. */
    static final class DirectExecutor extends AbstractExecutorService {
        @Override public void execute(Runnable command) { command.run(); }
        @Override public void shutdown() { }
        @Override public List<Runnable> shutdownNow() { return Collections.emptyList(); }
        @Override public boolean isShutdown() { return false; }
        @Override public boolean isTerminated() { return false; }
        @Override public boolean awaitTermination(long timeout, TimeUnit unit) { return false; }
    }

    static ExtensionConfig config() {
        ExtensionConfig config = new ExtensionConfig(RuntimeEnvironment.getApplication());
        config.setCloudProductId("net-test");
        config.setCloudSwitch(new CloudSwitchConfig(true));
        config.setExecutor(new DirectExecutor());
        return config;
    }

    private Request request(String path) {
        return new Request.Builder().url(server.url(path)).build();
    }

    /** The README's example: a client built through init, its interceptors taking the container. */
    @Test
    public void interceptorsAddConfigHeadersAndReportEachHostResult() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503).addHeader("TAP-APP-CONF-VER", "net-test:7"));
        server.enqueue(new MockResponse().setBody("ok"));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ServiceContainer container = CloudConfigInitializer.INSTANCE.init(builder, config());
        OkHttpClient client = builder.addInterceptor(new SpecialCallInterceptor(container))
                .addInterceptor(new ConnectFailureInterceptor(container)).build();
        String host = server.url("/").host();

        client.newCall(request("/first")).execute().close();
        RecordedRequest first = server.takeRequest();
        assertEquals("net-test:0", first.getHeader("TAP-APP-CONF-VER"));
        assertEquals(Version.userAgent(), first.getHeader("GSLB-OKHTTP"));
        assertTrue(IpSwitcher.instance().failureCount(host) > 0);

        // the 503's config version reaches the next request; the 200 clears the host's failures
        try (Response response = client.newCall(request("/second")).execute()) {
            assertEquals("ok", response.body().string());
        }
        assertEquals("net-test:7", server.takeRequest().getHeader("TAP-APP-CONF-VER"));
        assertEquals(0, IpSwitcher.instance().failureCount(host));
    }

    @Test
    public void initAgainOnTheSameBuilderKeepsOneTraceInterceptor() throws Exception {
        ExtensionConfig config = config();
        config.setTraceConfig(new TraceConfig(true, "trace-url"));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        CloudConfigInitializer.INSTANCE.init(builder, config);
        CloudConfigInitializer.INSTANCE.init(builder, config);
        int traces = 0;
        for (Interceptor interceptor : builder.interceptors()) {
            if (interceptor instanceof TraceInterceptor) traces++;
        }
        assertEquals(1, traces);
        server.enqueue(new MockResponse().setBody("traced"));
        try (Response response = builder.build().newCall(request("/t")).execute()) {
            assertEquals("traced", response.body().string());
        }
    }

    @Test
    public void refusedConnectionIsReportedAndRethrown() throws Exception {
        MockWebServer closed = new MockWebServer();
        closed.start();
        String url = closed.url("/").toString();
        String host = closed.url("/").host();
        closed.shutdown();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(false);
        ServiceContainer container = CloudConfigInitializer.INSTANCE.init(builder, config());
        OkHttpClient client = builder.addInterceptor(new ConnectFailureInterceptor(container)).build();
        int before = IpSwitcher.instance().failureCount(host);
        try {
            client.newCall(new Request.Builder().url(url).build()).execute();
            fail("connected to a closed port");
        } catch (IOException expected) {
            assertEquals(before + 1, IpSwitcher.instance().failureCount(host));
        }
    }

    @Test
    public void heyDnsResolvesWhiteListedHostThroughHttpDnsServer() throws Exception {
        MockWebServer dnsServer = new MockWebServer();
        dnsServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v1/list")) {
                    return new MockResponse().setBody("api.net.test\n");
                }
                if (request.getPath().equals("/v1/d?dn=api.net.test")) {
                    return new MockResponse().setBody("{\"set\":\"s1\",\"ips\":[{\"ip\":\"127.0.0.1\",\"ttl\":60}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        dnsServer.start();
        try {
            ExtensionConfig config = config();
            config.setHttpDnsConfig(new HttpDnsConfig(true, dnsServer.url("/").toString()));
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            ServiceContainer container = CloudConfigInitializer.INSTANCE.init(builder, config);
            HeyDns dns = (HeyDns) HeyDns.wrap(Dns.SYSTEM, container);
            OkHttpClient client = builder.dns(dns).addInterceptor(new SpecialCallInterceptor(container)).build();
            String url = "http://api.net.test:" + server.getPort() + "/x";
            server.enqueue(new MockResponse().setBody("one"));
            server.enqueue(new MockResponse().setBody("two"));

            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals("one", response.body().string());
            }
            assertEquals(DnsType.TYPE_HTTP.value(), dns.getDns());
            client.newCall(new Request.Builder().url(url).build()).execute().close();
            server.takeRequest();
            // the record's unit set goes out on later requests to the host
            assertEquals("s1", server.takeRequest().getHeader("TAP-SET"));
        } finally {
            dnsServer.shutdown();
        }
    }

    @Test
    public void gslbReplyForcesLocalDnsAndSendsItsKeyBack() throws Exception {
        ExtensionConfig config = config();
        config.setHttpDnsConfig(new HttpDnsConfig(true, ""));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ServiceContainer container = CloudConfigInitializer.INSTANCE.init(builder, config);
        OkHttpClient client = builder.addInterceptor(new SpecialCallInterceptor(container)).build();
        HttpDnsManager manager = (HttpDnsManager) container.get(DnsService.class);
        String host = server.url("/").host();
        manager.cacheDnsRecord(host, "s2", System.currentTimeMillis() + 60_000, "", true);
        server.enqueue(new MockResponse().addHeader("TAP-GSLB", "force_local_dns=true,key=k1"));
        server.enqueue(new MockResponse());

        client.newCall(request("/one")).execute().close();
        RecordedRequest first = server.takeRequest();
        assertEquals("s2", first.getHeader("TAP-SET"));
        assertTrue(new String(Base64.decode(first.getHeader("Route-Data"), Base64.NO_WRAP)).startsWith("1\u0001"));
        client.newCall(request("/two")).execute().close();
        RecordedRequest second = server.takeRequest();
        assertNull(second.getHeader("TAP-SET"));
        assertEquals("k1", second.getHeader("TAP-GSLB-KEY"));
    }

    @Test
    public void dnsChangeEvictsTheHostsPooledConnections() throws Exception {
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setBody("b"));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        CloudConfigInitializer.INSTANCE.init(builder, config());
        OkHttpClient client = builder.build();
        HostEvictionListener listener = new HostEvictionListener(client);
        client.newCall(request("/a")).execute().body().string();
        assertEquals(1, client.connectionPool().connectionCount());

        HttpDnsListenerHub.INSTANCE.notifyIpsUpdated(server.url("/").host(), Collections.singletonList("127.0.0.1"));
        assertEquals(0, client.connectionPool().connectionCount());
        client.newCall(request("/b")).execute().body().string();
        server.takeRequest();
        assertEquals(0, server.takeRequest().getSequenceNumber());
        assertNotNull(listener);
    }

    @Test
    public void metricsRecordEachCallAndItsFailure() throws Exception {
        List<Map<String, String>> records = new ArrayList<>();
        ExtensionConfig config = config();
        config.setStatConfig(new HttpStatConfig(true, (context, type, tag, eventName, map) -> {
            if (eventName.equals("net_record")) records.add(map);
        }));
        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(false);
        ServiceContainer container = CloudConfigInitializer.INSTANCE.init(builder, config);
        OkHttpClient client = builder
                .eventListenerFactory(EventListenerFactoryWrapper.wrap(call -> EventListener.NONE, container))
                .build();
        server.enqueue(new MockResponse().setBody("ok"));
        client.newCall(request("/metrics")).execute().body().string();

        assertEquals(1, records.size());
        Map<String, String> record = records.get(0);
        assertEquals("true", record.get("success"));
        assertEquals("200", record.get("code"));
        assertEquals("/metrics", record.get("path"));
        assertEquals("HTTP_1_1", record.get("protocols"));
        assertEquals(String.valueOf(DnsType.TYPE_LOCAL.value()), record.get("dns_type"));
        assertEquals(1, record.get("connect_times").split(",").length);

        MockWebServer closed = new MockWebServer();
        closed.start();
        String url = closed.url("/gone").toString();
        closed.shutdown();
        try {
            client.newCall(new Request.Builder().url(url).build()).execute();
            fail("connected to a closed server");
        } catch (IOException expected) {
            Map<String, String> failed = records.get(1);
            assertEquals("false", failed.get("success"));
            assertNotNull(failed.get("connect_error"));
            assertNotNull(failed.get("error"));
        }
    }

    @Test
    public void retryCodesGiveOneFollowUpAnd399SwitchesToTheGivenIp() throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ServiceContainer container = CloudConfigInitializer.INSTANCE.init(builder, config());
        List<Route> routes = new ArrayList<>();
        OkHttpClient client = builder.addNetworkInterceptor(chain -> {
            routes.add(chain.connection().route());
            return chain.proceed(chain.request());
        }).build();
        String host = server.url("/").host();
        OkHttpClient noSslRedirects = new OkHttpClient.Builder().followSslRedirects(false).build();
        assertFalse(RetryHelper.shouldFollowSslRedirects(request("/"), noSslRedirects));
        assertTrue(RetryHelper.shouldRetryOnConnectionFailure(request("/"), noSslRedirects));

        server.enqueue(new MockResponse().setResponseCode(389));
        Request first = new Request.Builder().url(server.url("/389")).tag(RequestExtConfig.class, new RequestExtConfig()).build();
        Response response389 = client.newCall(first).execute();
        response389.close();
        int codes = IpSwitcher.instance().retryCodeCount(host);
        assertSame(first, RetryHelper.buildRetryRequest(container, null, routes.get(0), response389));
        assertNull(RetryHelper.buildRetryRequest(container, null, routes.get(0), response389));
        assertEquals(codes + 2, IpSwitcher.instance().retryCodeCount(host));

        server.enqueue(new MockResponse().setResponseCode(399).addHeader("TAP-RETRY-IP", "127.0.0.1"));
        Request second = new Request.Builder().url(server.url("/399"))
                .tag(RequestExtConfig.class, new RequestExtConfig(BoolConfig.NONE, BoolConfig.NONE, BoolConfig.NONE, 399)).build();
        Response response399 = client.newCall(second).execute();
        response399.close();
        Route route = routes.get(1);
        Request retry = RetryHelper.buildRetryRequest(container, null, route, response399);
        assertEquals("127.0.0.1", retry.header("TAP-RETRY-IP"));
        assertEquals("127.0.0.1", retry.header("Last-Ip"));
        assertEquals("TRUE", retry.header("MAX-RETRY"));

        RouteSelector.Selection selection = RetryHelper.RetryLogic.selectRouteForIp(retry, null, route);
        Route switched = selection.next();
        assertEquals("127.0.0.1", switched.socketAddress().getAddress().getHostAddress());
        assertEquals(route.socketAddress().getPort(), switched.socketAddress().getPort());
        try {
            RetryHelper.RetryLogic.selectRouteForIp(retry, null, route);
            fail("a second IP switch for one request");
        } catch (IOException expected) {
            // one switch per request
            assertTrue(expected instanceof InterruptedIOException);
        }
    }
}
