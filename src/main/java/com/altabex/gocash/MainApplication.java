/*
 * The application entry point. It builds the React Native host with the app's native packages and
 * prepares process-wide state when the process starts. onCreate publishes the instance through a
 * static field, initialises the channel and device-id managers, and gives DeviceInfoModule the
 * context its emulator and virtual checks read. On Android 8.0 and later it also creates the
 * notification channel named by PushFirebaseMessagingService.FCM_CHANNEL_ID.
 */
package com.altabex.gocash;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.altabex.gocash.device.ChannelManager;
import com.altabex.gocash.device.DeviceIdManager;
import com.altabex.gocash.device.DeviceInfoModule;
import com.altabex.gocash.device.DeviceReactPackage;
import com.altabex.gocash.szlm.SZLMPackage;
import com.brivono.LocationPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

	public static MainApplication instance;

	private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
		@Override
		protected List<ReactPackage> getPackages() {
			List<ReactPackage> packages = new ArrayList<>();
			// DeviceReactPackage is a Kotlin object, so its single shared instance is added
			// instead of a new one.
			packages.add(DeviceReactPackage.INSTANCE);
			packages.add(new SZLMPackage());
			packages.add(new LocationPackage());
			packages.add(new CommunicationPackage());
			packages.add(new WebViewPackage());
			packages.add(new com.altabex.gocash.dn.DnPackage());
			return packages;
		}
	};

	@Override
	public ReactNativeHost getReactNativeHost() {
		return mReactNativeHost;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ChannelManager.INSTANCE.init(this);
		DeviceIdManager.INSTANCE.init(this);
		DeviceInfoModule.INSTANCE.setContext(this);
		// Notification channels exist only from API 26 (O). Older versions skip this block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
					PushFirebaseMessagingService.FCM_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}
}
