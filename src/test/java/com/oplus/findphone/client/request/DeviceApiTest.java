/*
 * Calls each device request class directly against a local FindDeviceServer and checks the
 * ResultType or value the class maps the reply to. setUp registers an online Phone dev-1 and an
 * offline Tablet dev-2 under token-1 and sets the server and token properties; tearDown stops the
 * server and clears both properties. The helper command sends an instruction type for a device and
 * returns only its ResultType, and the helper detail fetches one device by id. The tests cover
 * locating, listing, history, the effect of commands on detail, erase revocation, online
 * reminders, child accounts, deletion, token failures and the send limit.
 */
package com.oplus.findphone.client.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.oplus.findphone.client.device.BaseResult.ResultType;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.device.DeviceResult;
import com.oplus.findphone.client.device.HistoryLocationBean;
import com.oplus.findphone.client.util.AccountVerifyManager;
import com.oplus.findphone.client.util.ChildrenAccountInfo;
import com.oplus.findphone.client.util.Utilities;
import com.oplus.findphone.stub.FindDeviceServer;
import com.valradex.findphone.dto.DeviceWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each DeviceService call through its request class, the interceptors and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {
    private static final String TOKEN = "token-1";
    private FindDeviceServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new FindDeviceServer();
        System.setProperty("findphone.server", server.start());
        System.setProperty("findphone.token", TOKEN);
        Utilities.sLoginToken = "";
        server.addDevice(TOKEN, "dev-1", "Phone");
        // The offline tablet is what gives a null realTimeCoordinate and the server's offline
        // reply to commands.
        server.addDevice(TOKEN, "dev-2", "Tablet").online = false;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("findphone.server");
        System.clearProperty("findphone.token");
    }

    private ResultType command(String deviceId, int type) {
        Map<String, Object> map = new HashMap<>();
        // Falls back to TOKEN while sLoginToken is still empty; tokenFailures sets the field to
        // make commands send a different token.
        map.put("token", Utilities.sLoginToken.isEmpty() ? TOKEN : Utilities.sLoginToken);
        map.put("deviceId", deviceId);
        map.put("instructionType", type);
        return new DeviceCommandRequest().sendDeviceCommand(context, map).resultType;
    }

    private DeviceWrapper detail(String deviceId) {
        DeviceInfoNew info = new DeviceInfoNew();
        // The device id travels in the imei field of DeviceInfoNew.
        info.imei = deviceId;
        return new DeviceDetailRequest().getDeviceDetail(context, info);
    }

    @Test
    public void locateAllThenListAndHistory() {
        DeviceResult located = new DeviceLocationRequest().queryAllDeviceLocation(context);
        assertEquals(ResultType.SUCCESS, located.resultType);
        assertEquals(2, located.devices.size());
        assertEquals("22.5431,114.0579", located.devices.get(0).realTimeCoordinate);
        assertNull(located.devices.get(1).realTimeCoordinate);
        // After a location query, sFirstCall is false.
        assertFalse(Utilities.sFirstCall);

        DeviceResult listed = new DeviceListRequest().getDeviceList(context);
        assertEquals("Tablet", listed.devices.get(1).deviceName);

        List<HistoryLocationBean> history = new DeviceLocationHistoryRequest().getLocationHistory(context, "dev-1");
        // The server returns a single history point for dev-1, with Shenzhen as its poi.
        assertEquals(1, history.size());
        assertEquals("Shenzhen", history.get(0).poi);
    }

    @Test
    public void commandsChangeTheDetail() {
        assertEquals(ResultType.SUCCESS, command("dev-1", 48));
        // Offline: the server answers 314, still a success for commands.
        assertEquals(ResultType.SUCCESS, command("dev-2", 15));

        DeviceWrapper locked = detail("dev-1");
        assertEquals(ResultType.SUCCESS, locked.resultType);
        // After instruction 48, the detail reports deviceStatus 9 and lists 48 as the first
        // instruction.
        assertEquals(9, locked.deviceInfo.getDeviceStatus());
        assertEquals(48, locked.deviceInfo.getInstructionList().get(0).getInstructionType());
        // The instruction sent to the offline device is listed with status 0.
        assertEquals(0, detail("dev-2").deviceInfo.getInstructionList().get(0).getInstructionStatus());
    }

    @Test
    public void eraseIsRevokedOnce() {
        assertEquals(ResultType.SUCCESS, command("dev-1", 51));
        // After instruction 51, the first revoke returns true and the second returns false, and
        // the status then reads 1.
        assertTrue(new DeviceRevokeEraseRequest().revokeDeviceErase(context, "dev-1"));
        assertFalse(new DeviceRevokeEraseRequest().revokeDeviceErase(context, "dev-1"));
        assertEquals(1, detail("dev-1").deviceInfo.getDeviceStatus());
    }

    @Test
    public void onlineRemindAndAccountInfo() {
        // Opening the reminder returns "1", and the detail then reports onlineRemindStatus 1.
        assertEquals("1", new DeviceOnlineRemindRequest().fetchRemindInfo(context, "dev-1", "open"));
        assertEquals(1, detail("dev-1").deviceInfo.getOnlineRemindStatus());

        server.setChild(TOKEN, true);
        // An activity that has not been set up is enough for checkChildAccount here; the returned
        // ssoid equals the token.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ChildrenAccountInfo info = AccountVerifyManager.checkChildAccount(activity);
        assertTrue(info.isLogin());
        assertTrue(info.isChildren());
        assertEquals(TOKEN, info.getSsoid());
    }

    @Test
    public void deletedDeviceIsNotFound() {
        assertEquals(ResultType.SUCCESS, new DeviceDeleteRequest().deleteDevice(context, "dev-1", "").resultType);
        // A second delete gives NOT_FOUND, and so do the detail and any command for the removed
        // device.
        assertEquals(ResultType.NOT_FOUND, new DeviceDeleteRequest().deleteDevice(context, "dev-1", "").resultType);
        assertEquals(ResultType.NOT_FOUND, detail("dev-1").resultType);
        assertEquals(ResultType.NOT_FOUND, command("dev-1", 15));
    }

    @Test
    public void tokenFailures() {
        Utilities.sLoginToken = "unknown";
        // A token the server does not know gives TOKEN_FAIL.
        assertEquals(ResultType.TOKEN_FAIL, command("dev-1", 15));
        Utilities.sLoginToken = TOKEN;
        // endSession makes the server reject TOKEN with the given code, and commands count 8010 as
        // a token failure.
        server.endSession(TOKEN, 8010);
        assertEquals(ResultType.TOKEN_FAIL, command("dev-1", 15));
        // The detail request does not list 8010 among its token codes.
        assertEquals(ResultType.SERVER_ERROR, detail("dev-1").resultType);
        server.endSession(TOKEN, 8012);
        // Location queries count 8012 as a token failure.
        assertEquals(ResultType.TOKEN_FAIL, new DeviceLocationRequest().queryAllDeviceLocation(context).resultType);

        // Signed out: no token, so nothing is sent.
        Utilities.sLoginToken = "";
        // Both the static token and the property are emptied, so the requests have no token to
        // send.
        System.setProperty("findphone.token", "");
        assertEquals(ResultType.TOKEN_FAIL, new DeviceListRequest().getDeviceList(context).resultType);
        // With no token, the user info request returns null instead of a result.
        assertNull(new UserBaseInfoRequest().getUserBaseInfo(context));
    }

    @Test
    public void sendLimit() {
        // A limit of 1 lets one send through; the next location query and the command both get
        // SEND_LIMIT.
        server.setSendLimit(1);
        assertEquals(ResultType.SUCCESS, new DeviceLocationRequest().queryAllDeviceLocation(context).resultType);
        assertEquals(ResultType.SEND_LIMIT, new DeviceLocationRequest().queryAllDeviceLocation(context).resultType);
        assertEquals(ResultType.SEND_LIMIT, command("dev-1", 15));
        // The list request is not counted against the limit and still returns devices.
        assertNotNull(new DeviceListRequest().getDeviceList(context).devices.get(0));
    }
}
