/*
 * Tests of the DeviceInfo and ReactNativeSzlm modules called through JsBridge: channel from
 * manifest metadata, a persisted device id, and the emulator, root and virtual checks driven by
 * ShadowBuild and Robolectric's data directory.
 */
package com.altabex.gocash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.altabex.gocash.device.ChannelManager;
import com.altabex.gocash.device.DeviceIdManager;
import com.facebook.react.bridge.PromiseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * Each method must settle its promise within await(10), or the test fails before reading the
     * value.
     */
    private static Object call(String module, String method) throws Exception {
        PromiseImpl promise = JsBridge.call(module, method);
        assertTrue(promise.await(10));
        return promise.getValue();
    }

    /** A new process: the managers forget what they read, and the application is created again. */
    private static void restart() {
        // Clearing the cached fields makes the managers read metadata and preferences again when
        // onCreate runs.
        ReflectionHelpers.setField(ChannelManager.INSTANCE, "channel", null);
        ReflectionHelpers.setField(DeviceIdManager.INSTANCE, "deviceId", null);
        MainApplication.instance.onCreate();
    }

    @Test
    public void channelComesFromMetaDataElseGooglePlay() throws Exception {
        JsBridge.start();
        // The package info Robolectric keeps for the app is edited in place, so the changed
        // metadata is what the next read finds.
        Bundle metaData = shadowOf(MainApplication.instance.getPackageManager())
                .getInternalMutablePackageInfo(MainApplication.instance.getPackageName()).applicationInfo.metaData;
        metaData.putString("CHANNEL", "Huawei");
        restart();
        assertEquals("Huawei", call("DeviceInfo", "getChannel"));
        metaData.remove("CHANNEL");
        restart();
        // With CHANNEL removed the default channel is returned.
        assertEquals("GooglePlay", call("DeviceInfo", "getChannel"));
    }

    @Test
    public void deviceIdIsStableAndReadBackAfterRestart() throws Exception {
        JsBridge.start();
        restart();
        String id = (String) call("DeviceInfo", "getDeviceId");
        // 32 lowercase hex characters, kept in the device_id.xml preferences so a restart reads
        // the same value.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, call("DeviceInfo", "getDeviceId"));
        assertEquals(id, MainApplication.instance.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE)
                .getString("device_id", null));
        restart();
        assertEquals(id, call("DeviceInfo", "getDeviceId"));
    }

    @Test
    public void emulatorCheckFollowsBuild() throws Exception {
        JsBridge.start();
        // A release fingerprint reads as a device and a generic engineering one as an emulator;
        // only the fingerprint changes between the two calls.
        ShadowBuild.setFingerprint("google/oriole/oriole:14/UQ1A.240105.004/11206848:user/release-keys");
        assertEquals(false, call("DeviceInfo", "isEmulator"));
        ShadowBuild.setFingerprint("generic/sdk/generic:4.4/KK/123:eng/test-keys");
        assertEquals(true, call("DeviceInfo", "isEmulator"));
    }

    @Test
    public void rootCheckSeesTestKeys() throws Exception {
        JsBridge.start();
        // Build tags alone flip the root check.
        ShadowBuild.setTags("release-keys");
        assertEquals(false, call("DeviceInfo", "isRooted"));
        ShadowBuild.setTags("test-keys");
        assertEquals(true, call("DeviceInfo", "isRooted"));
    }

    @Test
    public void virtualCheckFlagsDataOutsideUserZero() throws Exception {
        // The host lists the new cache file, but Robolectric's data dir is not under /data/user/0/.
        JsBridge.start();
        assertEquals(true, call("DeviceInfo", "isVirtual"));
    }

    @Test
    public void getDidResolvesWithTheSameDeviceId() throws Exception {
        JsBridge.start();
        String did = (String) call("ReactNativeSzlm", "getDid");
        // Non-empty and the same on a second call.
        assertNotEquals("", did);
        assertEquals(did, call("ReactNativeSzlm", "getDid"));
    }
}
