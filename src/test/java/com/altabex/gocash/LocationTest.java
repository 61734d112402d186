/*
 * Tests location in two ways: the Location module's startLocation called as JS would call it, and
 * LocationInfo's listener, settings and EXIF helpers called directly. ShadowLocationManager
 * supplies fixes and provider state, and each test grants its permissions on the application's
 * shadow. Promises and Play services callbacks settle only while the main looper runs, which
 * startLocation keeps idling in a loop.
 */
package com.altabex.gocash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;

import ai.advance.event.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) MainApplication.instance.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Sets only provider, position and time; accuracy and speed keep Location's default of 0,
     * which is why the fused test expects speed "0.0".
     */
    private static Location fix(String provider, double latitude, double longitude, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }

    /** Calls startLocation as JS would; the Play services tasks answer on the main thread, kept running here. */
    private static PromiseImpl startLocation() throws Exception {
        PromiseImpl promise = JsBridge.call("Location", "startLocation", true);
        // Up to 2000 rounds of idling plus 10 ms of sleep, about 20 s, before isSettled is
        // asserted.
        for (int i = 0; i < 2000 && !promise.isSettled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(promise.isSettled());
        return promise;
    }

    @Test
    public void startLocationIsRejectedWithoutCoarsePermission() throws Exception {
        JsBridge.start();
        PromiseImpl promise = startLocation();
        // No permission has been granted in this test, so the promise must reject with exactly
        // this message.
        assertTrue(promise.isRejected());
        assertEquals("Permission of Location error", promise.getMessage());
    }

    @Test
    public void startLocationResolvesTheFusedFixWithGeohashes() throws Exception {
        JsBridge.start();
        shadowOf(MainApplication.instance).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // LocationManager would answer with GPS's fix; the fused client, asked first, has the newer one.
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 2, 1000));
        // Its later time (2000 against 1000) and accuracy of 20 set this fix apart from the GPS
        // one in the result.
        Location network = fix(LocationManager.NETWORK_PROVIDER, 57.64911, 10.40744, 2000);
        network.setAccuracy(20);
        locationManager().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        JavaOnlyMap result = (JavaOnlyMap) startLocation().getValue();
        // Every value comes back as a string; the geohashes of length 5, 6 and 7 are prefixes of
        // one another for the same point.
        assertEquals("57.64911", result.getString("latitude"));
        assertEquals("10.40744", result.getString("longitude"));
        assertEquals("20.0", result.getString("accuracy"));
        assertEquals("0.0", result.getString("speed"));
        assertTrue(Long.parseLong(result.getString("timestamp")) > 0);
        assertEquals("u4pru", result.getString("geoHash5"));
        assertEquals("u4pruy", result.getString("geoHash6"));
        assertEquals("u4pruyd", result.getString("geoHash7"));
    }

    @Test
    public void startLocationWithoutAnyFixResolvesMinusOnes() throws Exception {
        JsBridge.start();
        shadowOf(MainApplication.instance).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With no fix at all, every numeric field is expected as the string -1 and no geohash keys
        // are added.
        JavaOnlyMap result = (JavaOnlyMap) startLocation().getValue();
        for (String key : new String[]{"accuracy", "speed", "timestamp", "direction", "altitude", "latitude", "longitude"}) {
            assertEquals(key, "-1", result.getString(key));
        }
        assertFalse(result.hasKey("geoHash5"));
    }

    /**
     * Records each callback as one string; the address prints as "null" when the listener gets
     * none.
     */
    private static final class Recorder implements LocationInfo.OnGetLocationListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onGetLocation(String provider, Location location, Address address) {
            calls.add(provider + " " + location.getLatitude() + " " + address);
        }

        @Override
        public void onLocationServiceDisable() {
            calls.add("disabled");
        }
    }

    @Test
    public void getLocationReportsEachProviderFixElseServiceDisabled() {
        MainActivity activity = JsBridge.start().get();
        Recorder recorder = new Recorder();
        // The first call comes before any permission is granted and the second has fine permission
        // with location off; both are expected to report disabled.
        LocationInfo.getLocation(activity, recorder);
        shadowOf(MainApplication.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager().setLocationEnabled(false);
        LocationInfo.getLocation(activity, recorder);
        assertEquals(List.of("disabled", "disabled"), recorder.calls);
        // Expected to start the system location settings screen from the activity.
        LocationInfo.startLocationSettingsActivity(activity);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        recorder.calls.clear();
        locationManager().setLocationEnabled(true);
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationInfo.getLocation(activity, recorder);
        // The fix reaches the listeners through the main looper, so idle must run before the
        // assertion.
        locationManager().simulateLocation(fix(LocationManager.GPS_PROVIDER, 37.7749, -122.4194, 1000));
        shadowOf(Looper.getMainLooper()).idle();
        // The passive provider hears of every fix too.
        assertEquals(List.of("gps 37.7749 null", "passive 37.7749 null"), recorder.calls);
    }

    @Test
    public void writeLocationInfoToFileSetsExifGpsTags() throws Exception {
        JsBridge.start();
        File jpeg = new File(MainApplication.instance.getCacheDir(), "face.jpg");
        // A 4×4 RGB image written by ImageIO gives a real JPEG that ExifInterface can rewrite.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        LocationInfo.writeLocationInfoToFile(jpeg.getPath(), 37.7749, -122.4194);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // Degrees, minutes and whole seconds: 37.7749 gives 0.7749 × 60 = 46.494 minutes and 0.494
        // × 60 = 29.64 seconds, written as 29, so the seconds are truncated.
        assertEquals("37/1,46/1,29/1", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
        assertEquals("N", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        // 122.4194 gives 0.4194 × 60 = 25.164 and 0.164 × 60 = 9.84, stored as 9; the negative
        // longitude is written as its absolute value with ref W.
        assertEquals("122/1,25/1,9/1", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
        assertEquals("W", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));

        File missing = new File(MainApplication.instance.getCacheDir(), "missing.jpg");
        // For a path with no file the call returns without throwing and creates no file.
        LocationInfo.writeLocationInfoToFile(missing.getPath(), 1, 1);
        assertFalse(missing.exists());
    }
}
