/*
 * Checks the names that NetStateManager reports to a StateCallback as the active network changes.
 * Before each test, reflection clears the static instance field, so initWithListener builds a new
 * manager for this application. change() sets the shadow ConnectivityManager's active NetworkInfo,
 * calls onAvailable or onLost on every callback registered with it, and idles the main looper. The
 * states list collects the reported names in order.
 */
package com.ixvoro.android.netstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixvoro.android.netstate.listener.StateCallback;

import host.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Network state changes reported to the listeners (BPushManager's logs them) by name. */
@RunWith(AppTestRunner.class)
public class NetStateManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's ConnectivityManager; it sets the active network and exposes the
     * callbacks the manager registered.
     */
    private final ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
    private final List<String> states = new ArrayList<>();
    /**
     * Each reported name is appended to states.
     */
    private final StateCallback listener = states::add;

    @Before
    public void freshProcess() throws Exception {
        // The manager is a singleton that outlives a test here: back to a process's first state.
        Field instance = NetStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulled so that initWithListener in this test starts from no instance instead of one
        // built by an earlier test.
        instance.set(null, null);
    }

    @Test
    public void wifiMobileAndNoNetworkReachTheListener() {
        NetStateManager.initWithListener(app, listener);

        change(network(ConnectivityManager.TYPE_WIFI, 0, "", true));
        change(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE", true));
        change(null);

        // Wi-Fi is reported as WIFI, an LTE mobile network as 4G, and a null active network as
        // NONE.
        assertEquals(Arrays.asList("WIFI", "4G", "NONE"), states);
    }

    @Test
    public void mobileSubtypesAndUnavailableNetworksAreNamed() {
        NetStateManager.initWithListener(app, listener);

        change(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "EDGE", true));
        change(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, "HSPA", true));
        // The subtype number is UNKNOWN, but the assertion below expects 3G for this network named
        // TD-SCDMA, so the subtype name counts alongside the number.
        change(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, "TD-SCDMA", true));
        // NR is expected to be reported as MOBILE rather than as a generation name.
        change(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "NR", true));
        // A Wi-Fi info marked unavailable is expected as NONE even though its state is CONNECTED.
        change(network(ConnectivityManager.TYPE_WIFI, 0, "", false));

        assertEquals(Arrays.asList("2G", "3G", "3G", "MOBILE", "NONE"), states);
    }

    private static NetworkInfo network(int type, int subtype, String subtypeName, boolean available) {
        // A CONNECTED NetworkInfo with the given type, subtype number and availability.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, available, NetworkInfo.State.CONNECTED);
        // NetworkInfo offers no setter for the subtype name, so its private mSubtypeName field is
        // written directly.
        ReflectionHelpers.setField(info, "mSubtypeName", subtypeName);
        return info;
    }

    /** The system's network callback, as a change arrives. */
    private void change(NetworkInfo active) {
        connectivity.setActiveNetworkInfo(active);
        // Every call passes a Network with id 1, so the differing names asserted in the tests can
        // only come from the active NetworkInfo set just above.
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) {
            if (active == null) {
                callback.onLost(ShadowNetwork.newInstance(1));
            } else {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
        }
        // Drains the main looper so that work posted there by a callback has reached the listener
        // before the next change.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
