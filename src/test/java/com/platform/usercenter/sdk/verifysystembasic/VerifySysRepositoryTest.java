/*
 * Builds the verify view model by hand from the generated Dagger factories (network module,
 * Retrofit, data source, repository, protocol helper), all pointed at a VerifyServerStandIn
 * started for each test. The tests then check the LiveData resources of the verify-config,
 * complete and country-list calls. Request bodies recorded by the server show what the client
 * sent, including headers. await observes a LiveData and pumps the main looper until a value that
 * is not LOADING arrives. tearDown stops the server and re-initialises OpenSdkClient with a
 * default config, because that singleton otherwise keeps one test's region and brand for the next.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.core.mvvm.Resource;
import com.platform.usercenter.network.NetworkModule;
import com.platform.usercenter.sdk.verifysystembasic.biometric.AuthenticateUtil;
import com.platform.usercenter.sdk.verifysystembasic.data.CountryGroup;
import com.platform.usercenter.sdk.verifysystembasic.data.SupportCountriesResult;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyClientConfig;
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyCompleteBean;
import com.platform.usercenter.sdk.verifysystembasic.data.request.VerifyConfigBean;
import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkClient;
import com.platform.usercenter.sdk.verifysystembasic.open.OpenSdkConfig;
import com.platform.usercenter.sdk.verifysystembasic.di.module.HelperModule;
import com.platform.usercenter.sdk.verifysystembasic.di.module.HelperModule_ProvideProtocolHelperFactory;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule_ProvideNetworkModuleFactory;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule_ProvideNormalRetrofitFactory;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysRepositoryModule;
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory;
import com.platform.usercenter.sdk.verifysystembasic.repository.VerifySysBasicRepository_Factory;
import com.platform.usercenter.sdk.verifysystembasic.ui.country.CountriesSupportLoadAndSortLoader;
import com.platform.usercenter.sdk.verifysystembasic.utils.VerifySysSpHelper;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel;
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel_Factory;
import com.platform.usercenter.standin.VerifyServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * The verify calls through the component's factories (network module, data source, repository,
 * view model) against the verify server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifySysRepositoryTest {
    /**
     * delete_device answers with a verify page URL, erase demands a captcha with the given HTML,
     * and unbind needs neither; the countries form groups C and F, with Fiji marked unsupported.
     */
    private final VerifyServerStandIn server = new VerifyServerStandIn()
            .addBusiness("delete_device", "https://h5.example/verify", null)
            .addBusiness("unbind", null, null)
            .addBusiness("erase", null, "<html>captcha</html>")
            .addCountry("C", "CN", "+86", "China", true)
            .addCountry("F", "FR", "+33", "France", true)
            .addCountry("F", "FJ", "+679", "Fiji", false);
    private VerifySysBasicViewModel viewModel;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // BaseApp gets the application context before any part of the graph is built.
        BaseApp.init(context);
        // The returned URL serves as both the NetworkModule base URL and the client config's
        // server URL.
        String url = server.start();
        VerifySysNetworkModule module = new VerifySysNetworkModule(new NetworkModule.Builder(url),
                new VerifyClientConfig.Builder(context).serverUrl(url).isDebug(true).create());
        // DoubleCheck.provider memoises, so Retrofit, the data source and the repository are each
        // created once and shared by every view-model call in a test.
        Provider<Retrofit> retrofit = DoubleCheck.provider(VerifySysNetworkModule_ProvideNormalRetrofitFactory.create(
                module, VerifySysNetworkModule_ProvideNetworkModuleFactory.create(module,
                        VerifySysNetworkConfigModule_ProvideLogInterceptorFactory.create(new VerifySysNetworkConfigModule()))));
        Provider dataSource = DoubleCheck.provider(VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory.create(
                new VerifySysRepositoryModule(), retrofit));
        // get() creates one view model per test; the protocol helper provider is not wrapped in
        // DoubleCheck.
        viewModel = VerifySysBasicViewModel_Factory.create(
                DoubleCheck.provider((Provider) VerifySysBasicRepository_Factory.create(dataSource)),
                HelperModule_ProvideProtocolHelperFactory.create(new HelperModule())).get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the open-SDK settings so the open flag, region and brand set in one test don't
        // reach another.
        OpenSdkClient.get().init(new OpenSdkConfig.Builder().create());
    }

    @Test
    public void verifyConfigGivesThePageAndSendsTheDeviceState() throws Exception {
        // The region FR and brand OP set here reappear in the request headers asserted below.
        OpenSdkClient.get().init(new OpenSdkConfig.Builder().isOpen(true).isExp(true).curRegion("FR").curBrand("OP").create());
        // These AuthenticateUtil statics are read while the request is built:
        // isNotChangedBiometric false is sent as isBiometricClear true, and supportLockScreen true
        // as isLockScreenClear false.
        AuthenticateUtil.isNotChangedBiometric = false;
        AuthenticateUtil.supportLockScreen = true;
        Resource<VerifyConfigBean.Result> resource = await(viewModel.queryVerifyClientConfig("mk", "ms", "app",
                "delete_device", "device-1", "sso-1", "token", null, null, "{}"));
        assertEquals(Resource.Status.SUCCESS, resource.status);
        assertEquals("https://h5.example/verify", resource.data.getVerifyUrl());
        // The server records each request as JSON, with its headers under "headers"; index 0 is
        // the first call of this test.
        JSONObject sent = server.requests().get(0);
        assertEquals("sso-1", sent.getString("ssoId"));
        assertEquals("delete_device", sent.getString("businessId"));
        assertEquals("1.0.6", sent.getString("validateSdkVersion"));
        assertTrue(sent.getBoolean("isBiometricClear"));
        assertEquals(false, sent.getBoolean("isLockScreenClear"));
        // An open-SDK caller's brand and region go in the headers.
        JSONObject headers = sent.getJSONObject("headers");
        assertEquals("FR", headers.getString("x-client-country"));
        assertEquals("///0/FR", headers.getString("ext-mobile"));
        assertEquals("OP", headers.getString("x-businesssystem"));
        // An answer of the server marks the biometric change as handled.
        assertTrue(AuthenticateUtil.isNotChangedBiometric);
    }

    @Test
    public void captchaErrorCarriesThePageUntilTheCodeComes() throws Exception {
        // With an empty captcha code the erase business returns ERROR with code CAPTCHA_REQUIRED,
        // yet the resource still carries data whose errorData holds the captcha as a JSON string
        // with an "html" field.
        Resource<VerifyConfigBean.Result> first = await(viewModel.queryVerifyClientConfig(null, null, "app",
                "erase", "device-1", "sso-1", "token", null, "", "{}"));
        assertEquals(Resource.Status.ERROR, first.status);
        assertEquals(VerifyServerStandIn.CAPTCHA_REQUIRED, first.code);
        assertTrue(new JSONObject(first.data.getErrorData().getCaptchaHtml()).getString("html").contains("captcha"));
        // Repeating the identical call with CAPTCHA_CODE turns the same request into a success
        // with a ticket.
        Resource<VerifyConfigBean.Result> second = await(viewModel.queryVerifyClientConfig(null, null, "app",
                "erase", "device-1", "sso-1", "token", null, VerifyServerStandIn.CAPTCHA_CODE, "{}"));
        assertEquals(Resource.Status.SUCCESS, second.status);
        assertNotNull(second.data.getTicket());
    }

    @Test
    public void completeGivesATicketAndAnUnknownBusinessAnErrorWithoutData() throws Exception {
        // The complete call returns a ticket whose prefix names the business, here
        // "ticket-unbind".
        Resource<VerifyCompleteBean.Result> done = await(viewModel.completeVerifyInfo(null, null, "app", "unbind",
                "device-1", "token", null, null, "{}"));
        assertEquals(Resource.Status.SUCCESS, done.status);
        assertTrue(done.data.getTicket().startsWith("ticket-unbind"));
        // Unlike the captcha error, an unknown business gives ERROR with code UNKNOWN_BUSINESS and
        // null data.
        Resource<VerifyCompleteBean.Result> unknown = await(viewModel.completeVerifyInfo(null, null, "app", "nope",
                "device-1", "token", null, null, "{}"));
        assertEquals(Resource.Status.ERROR, unknown.status);
        assertEquals(VerifyServerStandIn.UNKNOWN_BUSINESS, unknown.code);
        assertNull(unknown.data);
    }

    @Test
    public void countryListKeepsSupportedCountriesWithTheRecentOnesFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resource<SupportCountriesResult> support = await(viewModel.querySupportCountriesList());
        // The fetched list is saved as JSON through VerifySysSpHelper, and FR is marked as a
        // favoured country, before the loader runs.
        VerifySysSpHelper.getInstance(context).setSupportCountriesList(SupportCountriesResult.toJSON(support.data));
        SupportCountriesResult.setFavorCountries(context, "FR");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<CountryGroup> groups = new ArrayList<>();
        // The loader reports through a callback some time later, so the loop below polls for up to
        // 200 rounds.
        CountriesSupportLoadAndSortLoader.loadAndSortList(activity, viewModel, groups::add);
        for (int i = 0; i < 200 && groups.isEmpty(); i++) {
            idle();
        }
        CountryGroup group = groups.get(0);
        // Recent section, then C and F; Fiji is not supported.
        assertEquals(Integer.valueOf(0), group.indexMap.get(context.getString(R.string.select_country_code_group_favor)));
        assertEquals(Integer.valueOf(2), group.indexMap.get("C"));
        assertEquals(6, group.countries.size());
        assertEquals("FR", group.countries.get(1).language);
        assertEquals("+86", group.countries.get(3).mobilePrefix);
        assertTrue(group.countries.get(4).isHeader);
    }

    /**
     * Observes forever without removing the observer, and returns the latest value once it is not
     * LOADING; after 200 rounds (about 4 s of sleeps) it fails.
     */
    private static <T> Resource<T> await(LiveData<Resource<T>> liveData) throws InterruptedException {
        List<Resource<T>> values = new ArrayList<>();
        liveData.observeForever(values::add);
        for (int i = 0; i < 200; i++) {
            if (!values.isEmpty() && values.get(values.size() - 1).status != Resource.Status.LOADING) {
                return values.get(values.size() - 1);
            }
            idle();
        }
        throw new AssertionError("no answer from the verify server stand-in");
    }

    /**
     * The real sleep gives network threads time to answer; idling then runs whatever they posted
     * to the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
