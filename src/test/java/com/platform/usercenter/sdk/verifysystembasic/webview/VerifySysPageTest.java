/*
 * setUp starts a VerifyServerStandIn and points VerifySystemAppInject at its URL. Each test then
 * opens the page, takes the WebView inside the top fragment, and calls the bridge object
 * registered as HeytapJsApi by reflection, with the callback name cb. The answer is read back from
 * the last script the shadow WebView evaluated, which passes the JSON to window.cb. Bridge work,
 * fragment transactions and country loading are posted, so the main looper is idled, or polled,
 * before each check.
 */
package com.platform.usercenter.sdk.verifysystembasic.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.heytap.nearx.uikit.widget.NearSearchView;
import com.heytap.webview.extension.activity.DefaultStyleFragment;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.sdk.verifysystembasic.R;
import com.platform.usercenter.sdk.verifysystembasic.biometric.AuthenticateUtil;
import com.platform.usercenter.sdk.verifysystembasic.data.CountryHeader;
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject;
import com.platform.usercenter.sdk.verifysystembasic.ui.country.SelectSupportCountryAreaCodeActivity;
import com.platform.usercenter.sdk.verifysystembasic.ui.webview.VerifySysWebExtActivity;
import com.platform.usercenter.sdk.verifysystembasic.utils.VerifySysSpHelper;
import com.platform.usercenter.standin.VerifyServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The "verify_sys" JS APIs of the SDK's H5 page, driven through the web container's bridge from
 * Java (Robolectric's WebView runs no JavaScript), and the country picker they open.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifySysPageTest {
    /**
     * The last argument marks both countries supported; the third test passes false to support
     * none. JUnit makes a new test instance per method, so each test gets a fresh server.
     */
    private final VerifyServerStandIn server = new VerifyServerStandIn()
            .addCountry("C", "CN", "+86", "China", true)
            .addCountry("F", "FR", "+33", "France", true);

    @Before
    public void setUp() throws Exception {
        BaseApp.init(RuntimeEnvironment.getApplication());
        // The URL is known only once the server runs, so init follows start; it serves as both
        // addresses given to VerifySystemAppInject.
        String url = server.start();
        VerifySystemAppInject.init(RuntimeEnvironment.getApplication(), url, url, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void biometricTaskAnswersAndOpenStacksANewPage() throws Exception {
        FragmentActivity page = openPage();
        WebView webView = webView(page);
        AuthenticateUtil.deviceId = "device-9";
        // The verify request computes the device state the page then reads.
        AuthenticateUtil.isBiometricClear();
        AuthenticateUtil.isLockScreenClear();
        // Code 0 marks a handled call; the same API answers code 1 on a plain web page in the last
        // test.
        JSONObject info = call(webView, "verify_sys.call_biometric_task", "{\"type\":\"biometric_info\"}");
        assertEquals(0, info.getInt("code"));
        assertEquals("device-9", info.getJSONObject("data").getString("deviceId"));
        assertEquals("1.0.6", info.getJSONObject("data").getString("validateSdkVersion"));
        call(webView, "verify_sys.call_biometric_task", "{\"type\":\"hide_webview\"}");
        assertEquals(View.INVISIBLE, page.getWindow().getDecorView().getVisibility());
        call(webView, "verify_sys.call_biometric_task", "{\"type\":\"show_webview\"}");
        assertEquals(View.VISIBLE, page.getWindow().getDecorView().getVisibility());

        // The first page is already one back stack entry, so a second page makes 2; the new
        // fragment gets its URL under key_web_url, the key openPage uses too.
        assertEquals(0, call(webView, "verify_sys.open", "{\"content\":\"https://h5.example/next\"}").getInt("code"));
        assertEquals(2, page.getSupportFragmentManager().getBackStackEntryCount());
        Fragment next = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        assertEquals("https://h5.example/next", next.requireArguments().getString("key_web_url"));
        // Back from the second page cancels it and returns to the first.
        page.getOnBackPressedDispatcher().onBackPressed();
        // The pop runs as a posted transaction, so the looper must run before the count drops to
        // 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(145, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getStringExtra("key_verifyResult").contains("VERIFY_RESULT_CODE_CANCEL"));
    }

    @Test
    public void countryCallingCodeComesFromThePicker() throws Exception {
        FragmentActivity page = openPage();
        WebView webView = webView(page);
        // invoke rather than call: this API answers only after the picker returns, and meanwhile
        // it starts the picker from the page.
        invoke(webView, "verify_sys.getCountryCallingCode", "{}");
        Intent pickerIntent = shadowOf(page).getNextStartedActivity();
        SelectSupportCountryAreaCodeActivity picker =
                Robolectric.buildActivity(SelectSupportCountryAreaCodeActivity.class, pickerIntent).setup().get();
        ListView list = picker.findViewById(R.id.list);
        // The country list fills asynchronously; this polls up to 300 times 20 ms, about 6 s,
        // idling the looper so the adapter update runs, and stops once rows appear; a list still
        // empty fails the check below with 0.
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rows: header C, China, header F, France.
        assertEquals(4, list.getAdapter().getCount());
        // A query keeps the matching countries only; back restores the whole list.
        NearSearchView search = picker.findViewById(R.id.search_header);
        // With submit false the query only filters; mixed-case fRa still matches France and the
        // letter headers drop out, leaving 1 row.
        search.getSearchView().setQuery("fRa", false);
        assertEquals(1, list.getAdapter().getCount());
        // Back returns true because the picker spends it on leaving the search, restoring the full
        // list and the hint rather than finishing.
        assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(picker.getString(R.string.select_country_code_search_tips),
                ((TextView) picker.findViewById(R.id.animated_hint)).getText().toString());
        // A finger tap on a row, beside the index bar: the header picks nothing, China is picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(picker, list.getChildAt(0));
        assertTrue(!picker.isFinishing());
        tap(picker, list.getChildAt(1));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // mobilePrefix holds the calling code and language holds the code given second to
        // addCountry.
        CountryHeader country = result.getParcelableExtra(SelectSupportCountryAreaCodeActivity.KEY_EXTRA_SELECT_COUNTRYCODE);
        assertEquals("+86", country.mobilePrefix);
        assertEquals("CN", country.language);

        // The picker's result goes back to the page against the original request intent, which
        // makes the bridge send the pending answer to cb.
        shadowOf(page).receiveResult(pickerIntent, Activity.RESULT_OK, result);
        JSONObject answer = lastAnswer(webView);
        assertEquals("+86", answer.getJSONObject("data").getString("countryCallingCode"));
        assertEquals("China", answer.getJSONObject("data").getString("countryName"));

        invoke(webView, "verify_sys.getCountryCallingCode", "{}");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(1, lastAnswer(webView).getInt("code"));
    }

    @Test
    public void pickerListsTheBundledCountriesWhenTheServerSupportsNone() throws Exception {
        // Its own server, with both countries marked unsupported; calling init again with its URL
        // replaces the one from setUp.
        VerifyServerStandIn none = new VerifyServerStandIn()
                .addCountry("C", "CN", "+86", "China", false)
                .addCountry("C", "CX", "+61", "Christmas Island", false);
        String url = none.start();
        VerifySystemAppInject.init(RuntimeEnvironment.getApplication(), url, url, false);
        VerifySysSpHelper.getInstance(BaseApp.mContext).setSupportCountriesList("");
        SelectSupportCountryAreaCodeActivity picker =
                Robolectric.buildActivity(SelectSupportCountryAreaCodeActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.list);
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // tearDown stops only the field's server, so this one is stopped here after the list has
        // loaded.
        none.stop();
        // Rows: header C and China, which the bundled list has; it has no CX.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("China", ((CountryHeader) list.getAdapter().getItem(1)).name);
    }

    @Test
    public void verifyApisAnswerOnlyOnTheVerifyPage() throws Exception {
        // A plain FragmentActivity hosting the container's DefaultStyleFragment instead of the
        // verify fragment, so verify_sys calls must be refused.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DefaultStyleFragment plain = new DefaultStyleFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plain).commitNow();
        WebView webView = (WebView) ((ViewGroup) plain.requireView()).getChildAt(0);
        assertEquals(1, call(webView, "verify_sys.call_biometric_task", "{\"type\":\"biometric_info\"}").getInt("code"));
    }

    /**
     * key_open_sdk is false; idling lets the fragment attach before callers look it up.
     */
    private static FragmentActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifySysWebExtActivity.class)
                .putExtra("key_web_url", "https://h5.example/verify").putExtra("key_open_sdk", false);
        FragmentActivity page = Robolectric.buildActivity(VerifySysWebExtActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Taps the row's centre through the decor view, the path a finger takes, so views over the
     * list can intercept; a row at (0, 200) in the window, 1080 by 120, is tapped at (540, 260).
     */
    private static void tap(Activity activity, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Released 50 ms after the press, a short tap; the 500 ms idle runs the click work the
        // list posts after release.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The fragment in fragment_container_view is the top page, so after verify_sys.open this gives
     * the new page's WebView.
     */
    private static WebView webView(FragmentActivity page) {
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
        return (WebView) ((ViewGroup) fragment.requireView()).getChildAt(0);
    }

    private static JSONObject call(WebView webView, String name, String arguments) throws Exception {
        invoke(webView, name, arguments);
        return lastAnswer(webView);
    }

    /**
     * getDeclaredMethod plus setAccessible reaches invoke whatever its visibility; cb is the
     * callback name lastAnswer looks for.
     */
    private static void invoke(WebView webView, String name, String arguments) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("HeytapJsApi");
        Method invoke = bridge.getClass().getDeclaredMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, name, arguments, "cb");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the latest evaluated script is read, so an answer followed by another script is lost.
     * For javascript:window.cb&&window.cb({"code":0}) the prefix and the closing parenthesis are
     * cut, leaving {"code":0}; any other shape fails with the script as the message.
     */
    private static JSONObject lastAnswer(WebView webView) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:window.cb&&window.cb(";
        assertTrue(script, script.startsWith(prefix));
        return new JSONObject(script.substring(prefix.length(), script.length() - 1));
    }
}
