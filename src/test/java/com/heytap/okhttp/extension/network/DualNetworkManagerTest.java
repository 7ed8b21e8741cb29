/*
 * Checks that the dual-network manager binds a socket to a network whose capabilities qualify, and
 * otherwise leaves it on the default network while telling the registered listener of that type.
 * Robolectric's shadow ConnectivityManager supplies capabilities for fake Network handles, and the
 * manager is handed those handles through its setters. The test then reads which type bindSocket
 * returns and asks the shadow network whether the socket was bound. The manager is created once
 * through init, and the test checks that it is also the shared instance.
 */
package com.heytap.okhttp.extension.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.heytap.common.HttpLogger;
import com.heytap.common.bean.NetworkType;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class DualNetworkManagerTest {

    /**
     * Clearing first makes the set exactly the one transport plus the listed capabilities, so
     * nothing left out of the arguments can count toward the manager's checks.
     */
    private static NetworkCapabilities capabilities(int transport, int... caps) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).clearCapabilities();
        shadowOf(capabilities).addTransportType(transport);
        for (int cap : caps) {
            shadowOf(capabilities).addCapability(cap);
        }
        return capabilities;
    }

    @Test
    public void bindsToAnAvailableNetworkAndReportsALostOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<NetworkType> lost = new ArrayList<>();
        // The listener records each type it is told about, so the list's size shows how many loss
        // events reached the cellular side.
        NetworkListener cellularListener = new NetworkListener() {
            @NotNull @Override public NetworkType getNetworkType() { return NetworkType.CELLULAR; }
            @Override public void onNetworkEvent(Network network, @NotNull NetworkType type) { lost.add(type); }
        };
        // The manager that init returns must be the one getInstance hands out, as the next line
        // asserts.
        DualNetworkManager manager = DualNetworkManager.init(context, new HttpLogger(), Collections.singletonList(cellularListener));
        assertSame(manager, DualNetworkManager.getInstance());

        // The ids 11 and 12 only tell the two fake networks apart.
        Network wifi = ShadowNetwork.newInstance(11);
        shadowOf(cm).setNetworkCapabilities(wifi,
                capabilities(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.NET_CAPABILITY_INTERNET));
        manager.setWifiNetwork(wifi);
        Socket socket = new Socket();
        // bindSocket returns the type the socket ended up on, and the shadow confirms the socket
        // was really bound to the Wi-Fi handle.
        assertEquals(NetworkType.WIFI, manager.bindSocket(socket, NetworkType.WIFI));
        assertTrue(shadowOf(wifi).isSocketBound(socket));

        // a roaming cellular network is not used: the socket stays on the default network and the
        // cellular listener hears that it is lost
        Network cellular = ShadowNetwork.newInstance(12);
        // Only INTERNET is added, so NOT_ROAMING is absent. The Wi-Fi network above carried the
        // same single capability and was still used, so the refusal here applies to cellular.
        shadowOf(cm).setNetworkCapabilities(cellular,
                capabilities(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.NET_CAPABILITY_INTERNET));
        manager.setCellularNetwork(cellular);
        assertEquals(NetworkType.DEFAULT, manager.bindSocket(new Socket(), NetworkType.CELLULAR));
        assertEquals(Collections.singletonList(NetworkType.CELLULAR), lost);
        // A second refused bind still falls back to DEFAULT, but the list stays at one entry, so
        // the loss is reported once rather than on every bind.
        assertEquals(NetworkType.DEFAULT, manager.bindSocket(new Socket(), NetworkType.CELLULAR));
        assertEquals(1, lost.size());
    }
}
