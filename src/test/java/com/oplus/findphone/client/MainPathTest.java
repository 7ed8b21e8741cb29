/*
 * Drives LoginActivity through its first-run paths under Robolectric, with a local
 * FindDeviceServer answering the app's requests. setUp starts the server and points the app at it
 * through the findphone.server and findphone.token system properties. It also registers one device
 * for token t1, clears Utilities.sLoginToken and grants location and phone-state permissions.
 * tearDown stops the server, so each test starts with a new one. The tests follow four paths: the
 * statement screen and consent sheet through to MapActivity, the permission-denied dialog, the
 * once-per-account child statement, and the status bar flags.
 */
package com.oplus.findphone.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.coloros.findphone.client2.R;
import com.oplus.findphone.client.PrivacyPolicy.FullPageStatementActivity;
import com.oplus.findphone.client.map.MapActivity;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.Utilities;
import com.oplus.findphone.stub.FindDeviceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainPathTest {
    private FindDeviceServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new FindDeviceServer();
        // server.start() returns the address the app reads from findphone.server, so the property
        // is set before any activity is built.
        System.setProperty("findphone.server", server.start());
        System.setProperty("findphone.token", "t1");
        server.addDevice("t1", "dev-1", "My phone");
        // The field is static, so clearing it here means the later assertion on "t1" can only pass
        // if the flow itself filled in the token.
        Utilities.sLoginToken = "";
        app = RuntimeEnvironment.getApplication();
        // All three permissions start out granted; the denied-permission test revokes
        // READ_PHONE_STATE on top of this.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserTurnsOnAgreesAndReachesTheMap() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no statement checked yet, setting up LoginActivity starts FullPageStatementActivity
        // for a result.
        Intent statement = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(FullPageStatementActivity.class.getName(), statement.getComponent().getClassName());

        FullPageStatementActivity fullPage = Robolectric.buildActivity(FullPageStatementActivity.class, statement).setup().get();
        fullPage.findViewById(R.id.bt_turn_on).performClick();
        // The turn-on button finishes the statement screen with result code 1004, and passing that
        // code back through receiveResult lets LoginActivity carry on.
        assertEquals(1004, shadowOf(fullPage).getResultCode());
        shadowOf(login).receiveResult(statement, 1004, shadowOf(fullPage).getResultIntent());
        // Idling the main looper runs the posted work that shows the consent sheet.
        ShadowLooper.idleMainLooper();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        // btn_confirm comes from the user-center library's R class, not the app's.
        sheet.findViewById(com.platform.usercenter.uws.R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();

        // After confirming, the statement is recorded as checked, sLoginToken holds the value from
        // findphone.token, and MapActivity has been started.
        assertTrue(AppUtils.hasCheckedStatement(app));
        assertEquals("t1", Utilities.sLoginToken);
        Intent map = shadowOf(login).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void deniedPermissionShowsTheDialogWhoseCancelExits() {
        // Only phone state is denied, and marking the statement checked skips the statement
        // screen, so the launch goes straight to the permission panel.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        AppUtils.setStatementChecked(app);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Pressing btn_known on the explanation panel leads to the runtime permission request
        // checked below.
        panel.findViewById(R.id.btn_known).performClick();
        ShadowLooper.idleMainLooper();

        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Robolectric records the request but does not answer it, so the denial is delivered by
        // calling the callback directly.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        // The denial shows a nearx AlertDialog, and its negative button finishes LoginActivity.
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        ((com.heytap.nearx.uikit.widget.dialog.AlertDialog) denied).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void childStatementShowsOncePerAccount() throws Exception {
        // Marks t1 as a child account on the server, so a child statement sheet can appear after
        // login.
        server.setChild("t1", true);
        AppUtils.setStatementChecked(app);
        // Two launches against the same account: the first shows the sheet and confirms it, and
        // the second must reach the map with no dialog at all.
        for (int launch = 0; launch < 2; launch++) {
            // Clears the latest dialog so that the final check sees only dialogs from this launch.
            ShadowDialog.reset();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Intent map = null;
            // Login finishes off the main thread, so the loop polls up to 200 times with 25 ms
            // sleeps, about five seconds. It idles the looper each time and confirms the sheet
            // only on the first launch.
            for (int i = 0; i < 200 && map == null; i++) {
                ShadowLooper.idleMainLooper();
                Dialog sheet = ShadowDialog.getLatestDialog();
                if (launch == 0 && sheet != null && sheet.isShowing()) {
                    sheet.findViewById(com.platform.usercenter.uws.R.id.btn_confirm).performClick();
                }
                map = shadowOf(login).getNextStartedActivity();
                Thread.sleep(25);
            }
            assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
            // True on launch 0, when a sheet was shown, and false on launch 1, when no dialog
            // appeared.
            assertEquals(launch == 0, ShadowDialog.getLatestDialog() != null);
        }
    }

    @Test
    public void loginStatusBarKeepsItsFullLayoutWhenTheLightBarIsAdded() {
        // Built without setup, so only the flags set on the decor view after creation are checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).get();
        AppUtils.setLightStatusBar(login, true);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Masking with all three flags checks that each one is set, whatever other flags the decor
        // view carries.
        assertEquals(flags, login.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }
}
