/*
 * Declares the native entry points and tracks whether their library could be loaded. The static
 * initializer tries System.loadLibrary once, when the class is first initialized. On
 * UnsatisfiedLinkError it logs the message and leaves libraryLoaded false rather than failing
 * class initialization. TelemetryPayloads checks isLibraryLoaded before each native call, while
 * TelemetryCore.start calls ooooooooo directly and catches LinkageError instead.
 */
package aai.telemetry;

import util.Messages;

public class AAITelemetryJNI {
	/**
	 * Written only by the static initializer below; defaults to false.
	 */
	private static boolean libraryLoaded;
	
	public static boolean isLibraryLoaded() {
		return libraryLoaded;
	}
	
	public static native byte[] O0o();
	public static native byte[] O0();
	
	public static native byte[] O0OO0oOo0o00000(String data, long time);
	public static native byte[] O0OO0oOo0o0o(byte[][] items);
	public static native void ooooooooo(String appId, String appKey, String appSecret,
			String packageName, String channel, String userId, String pushToken, int width, double density, int height,
			boolean isDebug, String build, String model, String brand, final String extra, String extra1, String extra2, String extra3, String extra4, String extra5);
	
	static native byte[] O0OO0oOo0o0oooo(String level, String area, String tag, long timestamp, String data);
	static native byte[] O0OO0oOo0o0ooooo(String code, String data, String time, String thread, String extra, String clientTime, long timestamp);
	static native byte[] O0OO0oOo0o0(String key, String value, byte[] session, byte[] counter, long timestamp);
	public static native String O0OO0oOo0o0o0(String token);
	
	public static native String oOo00oo0(String code, String uri);
	public static native String oOo00oo0o(String code, String uri);
	
	public static native void O0ooE(String uri);
	public static native void O00000(String code, String uri);
	
	static {
		try {
			System.loadLibrary("aai_core_v1.4.0");
			libraryLoaded = true;
		}
		catch(UnsatisfiedLinkError e) {
			// Invoking any native method after this branch throws UnsatisfiedLinkError.
			libraryLoaded = false;
			Messages.log("Liveness JNI library load failed:" + e.getMessage());
		}
	}
	
	public static native void O00000000(String code, String uri);
}
