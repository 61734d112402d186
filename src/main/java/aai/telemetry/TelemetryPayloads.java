/*
 * Wraps three native encoders, each given the current time in milliseconds. When the library
 * failed to load, each returns null without calling native code, so callers must handle null.
 */
package aai.telemetry;

import model.LogSink;

public abstract class TelemetryPayloads extends AAITelemetryJNI {
	/**
	 * session must be non-null when the library is loaded; its token and counter are passed as
	 * stored.
	 */
	public static byte[] buildPayload(String summary, String headers, LogSink session) {
		byte[] result = null;
		if(AAITelemetryJNI.isLibraryLoaded()) {
			result = O0OO0oOo0o0(
					summary,
					headers,
					session.token,
					session.counter,
					System.currentTimeMillis());
		}
		return result;
	}
	
	public static byte[] buildLogRecord(String level, String tag, String area, String data) {
		byte[] result = null;
		if(AAITelemetryJNI.isLibraryLoaded()) {
			result = O0OO0oOo0o0oooo(level, tag, area, System.currentTimeMillis(), data);
		}
		return result;
	}
	
	public static byte[] buildCrashRecord(String type, String name, String stack, String trace, String extra, String data) {
		byte[] result = null;
		if(AAITelemetryJNI.isLibraryLoaded()) {
			result = O0OO0oOo0o0ooooo(type, name, stack, trace, extra, data, System.currentTimeMillis());
		}
		return result;
	}
}
