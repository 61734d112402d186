/*
 * Carries the settings that TelemetryCore.start checks with isValid and then passes, mostly
 * through String.valueOf, to the native initializer. Values are gathered on the nested builder,
 * whose build copies them into a fresh instance. The getters return the fields as stored, except
 * getEnvironment, which substitutes a default.
 */
package aai.telemetry;

import android.text.TextUtils;

import types.EnvironmentType;

import java.util.Map;

/**
 * Settings for start. The constructor is private, so instances come only from
 * TelemetryConfigBuilder.
 */
public class TelemetryConfig {
	EnvironmentType environment;
	String appId;
	String appKey;
	String signature;
	String packageName;
	String deviceId;
	String sdkVersion;
	/**
	 * Not checked by isValid. Because start passes it through String.valueOf, an unset channel
	 * reaches the native initializer as the text "null".
	 */
	String channel;
	String userId;
	/**
	 * Defaults to false when setDebugEnabled is never called; start forwards it unchanged.
	 */
	boolean debugEnabled;
	Map headers;
	Map extras;
	String osVersion;
	String model;
	private TelemetryConfig() {
	}
	// only validate
	public boolean isValid() {
		// Any of these eight fields being null or "" makes start return null without starting
		// anything. Channel, environment, headers, extras and osVersion are not checked and may be
		// left unset.
		return !(
				TextUtils.isEmpty(appId) ||
				TextUtils.isEmpty(appKey) ||
				TextUtils.isEmpty(deviceId) ||
				TextUtils.isEmpty(sdkVersion) ||
				TextUtils.isEmpty(userId) ||
				TextUtils.isEmpty(packageName) ||
				TextUtils.isEmpty(model) ||
				TextUtils.isEmpty(signature)
		);
	}
	public String getDeviceId() {
		return deviceId;
	}
	
	public String getAppId() {
		return appId;
	}
	
	public String getAppKey() {
		return appKey;
	}
	
	public String getSignature() {
		return signature;
	}
	
	public String getSdkVersion() {
		return sdkVersion;
	}
	
	/**
	 * start sends this value to the native initializer in addition to the package name taken from
	 * the application context, so both go out even when they differ.
	 */
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * Returned as stored; start serialises it with JsonUtils.toJson.
	 */
	public Map getExtras() {
		return extras;
	}
	
	/**
	 * A null environment falls back to Standard, so getEnvironment().name() in start never sees
	 * null.
	 */
	public EnvironmentType getEnvironment() {
		if(environment == null)
			return EnvironmentType.Standard;
		else
			return environment;
	}
	
	public String getChannel() {
		return channel;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public Map getHeaders() {
		return headers;
	}
	
	public boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	public String getModel() {
		return model;
	}
	
	/**
	 * Collects values for build. Each setter stores its argument as given, null or empty included,
	 * and returns this for chaining; nothing is checked until start calls isValid.
	 */
	public static final class TelemetryConfigBuilder {
		private EnvironmentType environment;
		private String appId;
		private String appKey;
		private String signature;
		private String packageName;
		private String deviceId;
		private String sdkVersion;
		private String channel;
		private String userId;
		private boolean debugEnabled;
		private Map headers;
		private Map extras;
		private String osVersion;
		private String model;
		
		public TelemetryConfigBuilder setDeviceId(String deviceId) {
			this.deviceId = deviceId;
			return this;
		}
		public TelemetryConfigBuilder setAppId(String appId) {
			this.appId = appId;
			return this;
		}
		
		public TelemetryConfigBuilder setAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}
		public TelemetryConfigBuilder setSignature(String signature) {
			this.signature = signature;
			return this;
		}
		public TelemetryConfigBuilder setSdkVersion(String sdkVer) {
			sdkVersion = sdkVer;
			return this;
		}
		
		public TelemetryConfigBuilder setPackageName(String packageName) {
			this.packageName = packageName;
			return this;
		}
		public TelemetryConfigBuilder setModel(String model) {
			this.model = model;
			return this;
		}

		public TelemetryConfigBuilder setEnvironment(EnvironmentType environment) {
			this.environment = environment;
			return this;
		}
		
		public TelemetryConfigBuilder setDebugEnabled(boolean debugEnabled) {
			this.debugEnabled = debugEnabled;
			return this;
		}
		
		public TelemetryConfigBuilder setChannel(String channel) {
			this.channel = channel;
			return this;
		}
		
		public TelemetryConfigBuilder setUserId(String userId) {
			this.userId = userId;
			return this;
		}
		
		/**
		 * Creates a new TelemetryConfig on every call and copies the builder's current values into
		 * it, so later setter calls leave configs already built unchanged; the Map fields are
		 * copied by reference, not duplicated.
		 */
		public TelemetryConfig build() {
			TelemetryConfig config = new TelemetryConfig();
			config.packageName = packageName;
			config.deviceId = deviceId;
			config.sdkVersion = sdkVersion;
			config.appId = appId;
			config.signature = signature;
			config.userId = userId;
			config.channel = channel;
			config.appKey = appKey;
			config.environment = environment;
			config.model = model;
			config.debugEnabled = debugEnabled;
			config.extras = extras;
			config.headers = headers;
			config.osVersion = osVersion;
			
			return config;
		}
	}

}
