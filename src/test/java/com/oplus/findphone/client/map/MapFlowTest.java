/*
 * Exercises MapActivity and MoreSettingActivity against a local FindDeviceServer holding two
 * devices for token t1: a phone and an offline pad with its own coordinate. Server replies arrive
 * off the main thread, so tests poll with waitFor, which idles the main looper until a condition
 * holds or about five seconds pass. openPanelOfFirstDevice is the shared entry point: it waits for
 * both markers and both list rows, taps the first marker, and waits for DeviceOperationFragment
 * with its location filled in. Tests that press tap-throttled buttons call allowTap first. setUp
 * and tearDown start and stop a fresh server for each test.
 */
package com.oplus.findphone.client.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.widget.PopupListWindow;
import com.oplus.findphone.client.LoginActivity;
import com.oplus.findphone.client.MoreSettingActivity;
import com.oplus.findphone.client.lockmode.LockModeOpenActivity;
import com.oplus.findphone.client.statistics.StatisticsEventUtils;
import com.oplus.findphone.client.util.Utilities;
import com.oplus.findphone.stub.FindDeviceServer;
import com.platform.usercenter.ac.biometric.KeyStoreStandIn;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity;
import com.platform.usercenter.standin.VerifyServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MapFlowTest {
    private FindDeviceServer server;
    private FindDeviceServer.Device phone;

    @Before
    public void setUp() throws Exception {
        server = new FindDeviceServer();
        System.setProperty("findphone.server", server.start());
        System.setProperty("findphone.token", "t1");
        // The returned Device is kept so tests can read its deviceStatus after commands reach the
        // server.
        phone = server.addDevice("t1", "dev-1", "My phone");
        FindDeviceServer.Device pad = server.addDevice("t1", "dev-2", "My pad");
        // The pad gets its own coordinate and is offline, giving the second marker and the offline
        // state text.
        pad.coordinate = "22.6,114.1";
        pad.online = false;
        Utilities.sLoginToken = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, then asserts once more, so a timeout fails with
        // the condition still false.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Counts allowTap calls across the whole class; because it is static, the advance grows from
     * test to test.
     */
    private static int taps;

    /**
     * Taps within 600 ms of the last accepted one are ignored, and that time outlives a test while
     * the clock starts again: each tap moves the clock past every earlier one.
     */
    private static void allowTap() {
        // Example: the third call moves the clock three hours ahead, one hour more than the second
        // call did.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(++taps));
    }

    private static Fragment panel(MapActivity map) {
        // The panels are destinations of the navigation host, so the visible one is the host's
        // primary navigation fragment, not a fragment of the activity's own manager.
        NavHostFragment host = (NavHostFragment) map.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private MapActivity openPanelOfFirstDevice() throws InterruptedException {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // Markers and list rows are awaited separately, two of each, one per device.
        waitFor(() -> baiduMap.getOverlays().size() == 2);
        android.widget.ListView list = map.findViewById(R.id.device_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // getView builds a fresh row for position 0, so its name can be read without the list
        // being laid out.
        TextView firstRow = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.device_name);
        assertEquals("My phone", firstRow.getText().toString());
        Overlay first = baiduMap.getOverlays().get(0);
        assertTrue(map.onMarkerClick((Marker) first));
        // The location text starts with the place name, followed by two spaces and more text; only
        // the part before the first double space is compared, so the wait ends once the location
        // is filled in.
        waitFor(() -> panel(map) instanceof DeviceOperationFragment
                && "Shenzhen".equals(((TextView) map.findViewById(R.id.operation_device_location)).getText().toString().split("  ")[0]));
        return map;
    }

    @Test
    public void mapShowsAMarkerPerDeviceAndATapOpensItsPanelAndBackListsThemAgain() throws Exception {
        MapActivity map = openPanelOfFirstDevice();
        assertEquals("My phone", ((TextView) map.findViewById(R.id.operation_device_name)).getText().toString());
        // Only the selected device keeps its marker while its panel is open.
        assertEquals(1, ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        // The online colour is kept so that the offline device's state text can be shown to use a
        // different one.
        int onlineColor = ((TextView) map.findViewById(R.id.operation_device_state)).getCurrentTextColor();
        map.onBackPressed();
        waitFor(() -> panel(map) instanceof DeviceListFragment);
        android.widget.ListView list = map.findViewById(R.id.device_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the offline pad, so its panel shows the offline string.
        list.performItemClick(null, 1, 1);
        waitFor(() -> panel(map) instanceof DeviceOperationFragment && map.getString(R.string.device_offline)
                .contentEquals(((TextView) map.findViewById(R.id.operation_device_state)).getText()));
        TextView offline = map.findViewById(R.id.operation_device_state);
        assertTrue(offline.getCurrentTextColor() != onlineColor);
    }

    @Test
    public void mapModeSheetSwitchesToSatellite() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // The map-mode button ignores quick repeat taps, so the clock is moved forward first.
        allowTap();
        map.findViewById(R.id.img_map_mode).performClick();
        // Idling lets the mode sheet show before its satellite option is clicked.
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.satellite_mode).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapType());
        assertTrue(map.findViewById(R.id.satellite_mode).isSelected());
    }

    @Test
    public void onlyAnUnfoldedScreenClipsTheMapRound() {
        android.content.res.Configuration phoneSize = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        android.content.res.Configuration unfolded = new android.content.res.Configuration(phoneSize);
        // The phone configuration is copied so that only the smallest width differs, set to 700 dp
        // for the unfolded case.
        unfolded.smallestScreenWidthDp = 700;
        com.heytap.nearx.uikit.b.a.ResponsiveLayoutState layout =
                com.heytap.nearx.uikit.b.a.ResponsiveLayoutState.getInstance(RuntimeEnvironment.getApplication());
        // ResponsiveLayoutState is a shared instance, so the finally block restores the phone
        // configuration before the second activity is built.
        layout.onConfigurationChanged(unfolded);
        try {
            MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
            // The coordinator clips to its outline in the unfolded layout; at phone size the same
            // view does not.
            assertTrue(map.findViewById(androidx.navigation.ui.R.id.coordinator).getClipToOutline());
        } finally {
            layout.onConfigurationChanged(phoneSize);
        }
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertFalse(map.findViewById(androidx.navigation.ui.R.id.coordinator).getClipToOutline());
    }

    @Test
    public void eraseFromThePanelReachesTheServer() throws Exception {
        MapActivity map = openPanelOfFirstDevice();
        map.findViewById(R.id.operation_erase).performClick();
        waitFor(() -> "Sent".contentEquals(((TextView) map.findViewById(R.id.operation_result)).getText()));
        // The erase reaches the server, which then reports the phone's deviceStatus as 2.
        assertEquals(2, phone.deviceStatus);
    }

    @Test
    public void lockInfoFromTheLockScreensIsSentWhenThePanelResumes() throws Exception {
        MapActivity map = openPanelOfFirstDevice();
        map.findViewById(R.id.operation_lock).performClick();
        Intent lock = shadowOf(map).getNextStartedActivity();
        assertEquals(LockModeOpenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("need_show_pwd", -1)); // the password step is due
        // The lock screens are not run here; the info they would leave is written directly and
        // marked pending, so the resumed panel sends it.
        DeviceOperationFragment.setLockInfo("10086#135790", true);
        panel(map).onResume();
        // The wait ends once the server reports deviceStatus 9 for the phone.
        waitFor(() -> phone.deviceStatus == 9);
    }

    @Test
    public void tokenRefusedByTheServerSendsTheUserBackToSignIn() throws Exception {
        // With code 305 the server refuses t1; MapActivity then finishes and starts LoginActivity
        // with relogin set.
        server.endSession("t1", 305);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        waitFor(map::isFinishing);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("relogin", false));
    }

    @Test
    public void verifiedRemovalOfTheLastDeviceLeadsToTheEmptyAccountPage() throws Exception {
        // A separate token holding a single device, so removing that device leaves the account
        // empty.
        System.setProperty("findphone.token", "t2");
        server.addDevice("t2", "dev-3", "Old phone");
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        waitFor(() -> ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().size() == 1);
        map.onMarkerClick((Marker) ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().get(0));
        waitFor(() -> panel(map) instanceof DeviceOperationFragment);
        // The verification screens are pointed at a local VerifyServerStandIn that accepts the
        // delete_device business, and KeyStoreStandIn is installed before the verify activity
        // runs.
        VerifyServerStandIn verifyServer = new VerifyServerStandIn().addBusiness("delete_device", null, null);
        KeyStoreStandIn.install();
        AccountUrlProvider.sServerUrl = verifyServer.start();
        VerifySystemAppInject.init(RuntimeEnvironment.getApplication(), AccountUrlProvider.sServerUrl,
                AccountUrlProvider.sServerUrl, false);
        try {
            map.findViewById(R.id.operation_remove).performClick();
            Intent verify = shadowOf(map).getNextStartedActivity();
            // Running the verify activity from the intent the panel started lets the removal go
            // ahead, after which the map finishes.
            Robolectric.buildActivity(VerifySystemBasicMainActivity.class, verify).setup();
            waitFor(map::isFinishing);
        } finally {
            // The verify server is stopped even if the wait times out.
            verifyServer.stop();
        }
        Intent next = shadowOf(map).getNextStartedActivity();
        // The empty-account page is found in the text form of the extras; if it is missing, the
        // failure message shows the data and extras.
        assertTrue(next.getDataString() + next.getExtras(), String.valueOf(next.getExtras()).contains("findphoneemptypage.html"));
    }

    @Test
    public void withoutNetworkTheMapShowsRetryAndTheMorePopupOpensSettings() throws Exception {
        // Stopping the server before launch makes every request fail, which brings up the
        // no-network view.
        server.stop();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // tv_no_network may not exist yet, so the wait checks for null before isShown.
        waitFor(() -> map.findViewById(R.id.tv_no_network) != null && map.findViewById(R.id.tv_no_network).isShown());
        allowTap();
        map.findViewById(R.id.img_more).performClick();
        ShadowLooper.idleMainLooper();
        // The more button opens a nearx PopupListWindow, read back as the latest popup Robolectric
        // recorded; row 0 opens MoreSettingActivity.
        PopupListWindow popup = (PopupListWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getListView().performItemClick(null, 0, 0);
        assertEquals(MoreSettingActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsStatisticsSwitchIsKeptForTheNextStart() {
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.preference.PreferenceFragmentCompat fragment = (androidx.preference.PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.setting_container);
        // Clicking the preference turns the statistics switch on and stores it.
        fragment.findPreference("statistics_enabled").performClick();
        StatisticsEventUtils.sEnabled = false; // the process ends
        // Calling onCreate again acts as a new start, which must read the stored switch back into
        // sEnabled.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(StatisticsEventUtils.sEnabled);
        // Reset so the static flag does not carry over into later tests.
        StatisticsEventUtils.sEnabled = false;
    }

    @Test
    public void settingsSignOut() throws Exception {
        // A token is set first, so the check that sign-out clears it has something to clear.
        Utilities.sLoginToken = "t1";
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.preference.PreferenceFragmentCompat fragment = (androidx.preference.PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.setting_container);
        fragment.findPreference("logout").performClick();
        assertEquals("", Utilities.sLoginToken);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
