/*
 * Tests GPSUtils with Robolectric's location manager shadow. AtivarGPS asks for fine location
 * permission when it is denied, and once it is granted registers a single GPS listener.
 * ObterCoordenadas returns the listener's fix when there is one, otherwise the newer of the GPS
 * and network last known locations. Before every test, the static GPS_MOMENTO is set to 0 by
 * reflection and a fresh activity is built; its LocationManager shadow is what the tests drive.
 */
package br.com.bratavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import br.com.bratavex.ServidorDeTeste;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** Job 20: the device position, from the listener's fix or else the newest last known one. */
@RunWith(RobolectricTestRunner.class)
public class GPSUtilsTest {

    /**
     * Both fields are rebuilt before every test.
     */
    private Activity activity;
    private ShadowLocationManager gps;

    @BeforeClass
    public static void servidor() throws Exception {
        // The app's start sends its push token to the server.
        ServidorDeTeste.iniciar();
    }

    @Before
    public void semPosicao() throws Exception {
        // The listener's fix is process-wide: each test starts without one.
        Field momento = GPSUtils.class.getDeclaredField("GPS_MOMENTO");
        // setAccessible lets reflection write the field whatever its declared access.
        momento.setAccessible(true);
        // The target is null because the field is static; 0 gives the state with no fix.
        momento.setLong(null, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location local(String provedor, double lat, double lon, long momento) {
        Location l = new Location(provedor);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(momento);
        return l;
    }

    @Test
    public void listenerFixWinsOverNewerLastKnownOnes() {
        // With fine location denied, AtivarGPS requests it and registers no listener.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GPSUtils.AtivarGPS(activity);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(gps.getLocationUpdateListeners().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GPSUtils.AtivarGPS(activity);
        // Once granted, exactly one listener is on the GPS provider.
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // The fix has time 42, older than the last known times 500 and 600, and still wins. The
        // string gives latitude, longitude and a third value to six decimals, followed by the
        // time.
        gps.simulateLocation(local(LocationManager.GPS_PROVIDER, 1.5, 2.25, 42));
        shadowOf(Looper.getMainLooper()).idle();
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, local(LocationManager.GPS_PROVIDER, 9, 9, 500));
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, local(LocationManager.NETWORK_PROVIDER, 8, 8, 600));
        assertEquals("(1.500000,2.250000,0.000000,42)", GPSUtils.ObterCoordenadasStr(activity));

        // With a fix, no further listener is registered.
        GPSUtils.AtivarGPS(activity);
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void withoutFixTheNewerLastKnownIsUsedAndTiesGoToNetwork() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // With no fix and no last known location, the result is null and its string form is empty.
        assertNull(GPSUtils.ObterCoordenadas(activity));
        assertEquals("", GPSUtils.ObterCoordenadasStr(activity));

        // GPS at time 2000 is newer than network at 1000, so the GPS values come back.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, local(LocationManager.GPS_PROVIDER, -23.5, -46.6, 2000));
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, local(LocationManager.NETWORK_PROVIDER, -22.9, -43.2, 1000));
        GPSUtils.CoordenadasGPS c = GPSUtils.ObterCoordenadas(activity);
        assertEquals(-23.5, c.latitude, 0);
        assertEquals(-46.6, c.longitude, 0);
        assertEquals(2000, c.momento);

        // At equal times of 2000, the network location wins the tie.
        gps.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, local(LocationManager.NETWORK_PROVIDER, -22.9, -43.2, 2000));
        assertEquals(-22.9, GPSUtils.ObterCoordenadas(activity).latitude, 0);
    }
}
