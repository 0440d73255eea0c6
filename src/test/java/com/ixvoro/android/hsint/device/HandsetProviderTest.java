/*
 * Checks that the handset scanner starts and hands each scanned code to ScanManager's listener.
 * Before each test, reflection resets ScanManager's static state: the BroadcastScanner's receiver
 * is unregistered from this application and the started flag is cleared, so a start inside the
 * test registers anew. A scan is simulated by broadcasting the scan action with a data extra and
 * idling the main looper. The scans list then shows which codes reached the listener and how many
 * times.
 */
package com.ixvoro.android.hsint.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.ixvoro.android.hsint.device.scan.ScanManager;
import com.ixvoro.android.hsint.device.scan.scanner.BroadcastScanner;

import host.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Device start-up through the manifest's HandsetProvider, and the scanner's broadcast. */
@RunWith(AppTestRunner.class)
public class HandsetProviderTest {
    /**
     * The Robolectric application; it sends the scan broadcasts and is the context the receiver is
     * unregistered from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each code the listener receives, in arrival order; a doubled delivery shows up as a repeated
     * entry.
     */
    private final List<String> scans = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        // The managers are singletons that outlive a test here: back to a process's first state,
        // with no scanner receiver registered and none started.
        Object scanner = field(ScanManager.class, "scanner").get(null);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver never registered
            // with this application, and the catch below absorbs that case.
            app.unregisterReceiver((BroadcastReceiver) field(BroadcastScanner.class, "receiver").get(scanner));
        } catch (IllegalArgumentException notRegisteredHere) {
            // an earlier test's start registered it with its own application
        }
        // Cleared so that an init in this test starts as a first start, not with the flag an
        // earlier test left set.
        field(ScanManager.class, "started").setBoolean(null, false);
    }

    @After
    public void stopListening() {
        // The listener lives on the singleton, so it is cleared here; otherwise a later test's
        // broadcast would still append to this test's list.
        ScanManager.INSTANCE.setListener(null);
    }

    @Test
    public void startedFromTheManifestTheScannerBroadcastReachesTheListenerOnce() throws Exception {
        // A null result means no provider with the authority package name plus .HandsetProvider is
        // declared; the next assertion reports that case.
        ProviderInfo declared = app.getPackageManager().resolveContentProvider(
                app.getPackageName() + ".HandsetProvider", PackageManager.GET_META_DATA);
        assertNotNull("HandsetProvider is not in the manifest", declared);
        // Instantiates the declared class and calls create with its ProviderInfo, running the
        // provider's start-up as the system would at process launch; the test makes no init call
        // of its own.
        Robolectric.buildContentProvider(Class.forName(declared.name).asSubclass(ContentProvider.class)).create(declared);

        ScanManager.INSTANCE.setListener((scanner, data) -> scans.add(data));
        scan("6901234567892");

        assertEquals(Collections.singletonList("6901234567892"), scans);
    }

    @Test
    public void aSecondStartDeliversEachScanOnceAndWithoutListenerNothing() {
        // Two inits in a row: the single A1 expected below shows a second start does not add a
        // second delivery per scan.
        ScanManager.INSTANCE.init(app);
        ScanManager.INSTANCE.init(app);
        ScanManager.INSTANCE.setListener((scanner, data) -> scans.add(data));
        scan("A1");
        // With the listener cleared, A2 is still broadcast but must not be added to the list.
        ScanManager.INSTANCE.setListener(null);
        scan("A2");

        assertEquals(Collections.singletonList("A1"), scans);
    }

    /**
     * Makes a private declared field accessible; static fields are then read or written with a
     * null target, as freshProcess does.
     */
    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private void scan(String data) {
        // Sends the scanner's action with the code under the data extra, then drains the main
        // looper so the registered receiver has run before the caller asserts.
        app.sendBroadcast(new Intent("com.ixvoro.android.receivescanaction").putExtra("data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
