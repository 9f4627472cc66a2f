/*
 * Checks that the location provider falls back to the system provider and gets its address from
 * the server, end to end. A replacement server is started once for the class, and each test
 * prepares the device with both location permissions and an enabled network provider. The test
 * subscribes to LocationSnapshot events first and waits until the app registers a listener with
 * the shadow LocationManager. It then asks for a location under a request id and feeds the system
 * provider one fix. Finally it picks out the snapshot whose timestamp equals that id and checks
 * the city, district and latitude.
 */
package com.duowan.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.duowan.baseapi.location.LocationCache;
import com.duowan.baseapi.location.LocationProvider;
import com.duowan.baseapi.location.LocationSnapshot;
import com.duowan.basesdk.EventCenter;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.replacement.ReplacementServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.duowan.minivideo.AppDriver.app;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The current location: the map SDK gets no fix (its stand-in has none), so the app falls back to
 * the system provider, and the address of the fix comes from the server's reverse geocoding.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationCoreImplTest {

    /**
     * Holds the one server started for the whole class from the sample stub data.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        // The stub path is resolved against the working directory of the test process, so the
        // tests must run from the module root.
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void device() throws Exception {
        AppDriver.device();
        // The app needs both location permissions before it asks, and the network provider is the
        // only system provider this test enables, feeds and waits on.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void withoutAMapFixTheSystemFixIsAddressedByTheServer() throws Exception {
        // A copy-on-write list lets the subscriber add answers from the app's threads while the
        // test thread iterates it in answerTo.
        List<LocationSnapshot> answers = new CopyOnWriteArrayList<>();
        EventCenter.getInstance().observe(LocationSnapshot.class).subscribe(answers::add);
        // the device has been on a while (the app takes a start within 3 s of the last, at 0 for none,
        // as a repeat)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        LocationProvider provider = ServiceLocator.getService(LocationProvider.class);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // the app's own attempt a second after the provider starts: AMap and its retry get no fix
        waitUntil("the system provider is asked", 500, () -> !shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

        // The snapshot carries this id back as its timestamp, which is how answerTo picks this
        // answer out from any others on the event bus.
        long request = 4242;
        // No fix exists yet, so the call returns null; the answer comes later as a
        // LocationSnapshot event.
        assertNull(provider.getLocationWithin(request, 3));

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.32);
        // The fix carries the current wall-clock time, as a fresh reading would.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to the listener that was awaited above.
        shadowOf(manager).simulateLocation(fix);

        // No step here: the wait only idles the main looper while the server's answer travels over
        // the app's threads.
        waitUntil("the answer arrives", () -> answerTo(answers, request) != null);
        LocationCache place = answerTo(answers, request).location;
        assertEquals("广州市", place.city);
        assertEquals("天河区", place.district);
        assertEquals(23.13, place.latitude, 1e-6);
        // The provider keeps the resolved place, so getLocation returns the same city afterwards.
        assertEquals("广州市", provider.getLocation().city);
    }

    /**
     * Returns the first snapshot whose timestamp equals the request id, or null if none has
     * arrived yet; answers to other requests are ignored.
     */
    private static LocationSnapshot answerTo(List<LocationSnapshot> answers, long request) {
        for (LocationSnapshot s : answers) {
            if (s.timestamp == request) {
                return s;
            }
        }
        return null;
    }
}
