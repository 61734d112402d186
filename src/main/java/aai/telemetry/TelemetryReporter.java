/*
 * Adds the reporting calls on top of TelemetryCore: events, logs, raw messages and exceptions are
 * built, saved to their store files and then handed to flushQueue for upload. Records marked
 * immediate flush as soon as one file waits, others only at a full batch. Failures while building
 * or saving events and logs become warning records through reportException, which itself swallows
 * any exception.
 */
package aai.telemetry;

import android.content.Context;

import storage.CrashStore;
import storage.EventStore;
import storage.LogStore;
import model.EventData;
import model.EventFactory;
import model.LogRequest;
import model.LogSink;
import types.EventType;

import java.io.PrintWriter;
import java.io.StringWriter;

import util.Messages;

public abstract class TelemetryReporter extends TelemetryCore {

	public TelemetryReporter(Context context) {
		super(context);
	}
	public abstract boolean isLogEnabled();
	public abstract boolean isEventEnabled();
	@Override
	public abstract boolean isEnabled();
	public Long getSessionValue(final String key, LogSink session) {
		return session.getValue(key);
	}
	
	public void sendEvent(final EventFactory eventEntity, LogSink session) {
		if(isEventEnabled()) {
			try {
				// A factory returning another type throws ClassCastException, which is caught
				// below and stored as a warning.
				EventData data = (EventData) eventEntity.create();
				if(data == null) {
					Messages.log("eventData is null，不存储本次神策埋点");
					return;
				}
				EventStore.getInstance().save(data, session, getContext());
				// Immediate events flush once one file exists; others wait for a full batch.
				flushQueue(EventType.EVENT, !data.isImmediate());
			}
			catch(Exception e) {
				reportException(e, session);
			}
		}
	}
	public void sendLog(final EventFactory eventEntity, LogSink session) {
		if(isLogEnabled()) {
			try {
				LogRequest logData = (LogRequest) eventEntity.create();
				if(logData == null) {
					Messages.log("logData is null，不存储本次日志");
					return;
				}
				// The index numbers the logs within a session. start resets the counter to 0, so
				// the first log of a session gets 1.
				logData.getProperties().put("index", requestCounter.incrementAndGet());
				LogStore.getInstance().save(logData, session, getContext());
				flushQueue(EventType.LOG, !logData.isImmediate());
			}
			catch(Exception e) {
				reportException(e, session);
			}
		}
		
	}
	
	// stores the raw text as an event and/or a log entry, depending on what is enabled
	public void recordMessage(String message, LogSink session) {
		if(isEventEnabled()) {
			EventStore.getInstance().saveMessage(message, session, getContext());
			// The event copy flushes only at a full batch, while the log copy is left for the
			// scheduled flush.
			flushQueue(EventType.EVENT, true);
		}
		if(isLogEnabled()) {
			LogStore.getInstance().saveMessage(message, session, getContext());
		}
	}
	
	public void trackEvent(final String eventName, LogSink session) {
		sendEvent(new EventFactory() {
			@Override
			public EventData create() {
				return new EventData.Builder(eventName).build();
			}
		}, session);
	}
	
	public void logMessage(final String message, LogSink session) {
		sendLog(new EventFactory(){
				@Override
				public LogRequest create() {
					return new LogRequest.EventBuilder(message).build();
				}
			}, session);
	}
	
	/**
	 * Uses the session from the last start, which is null before start has run.
	 */
	public void reportException(Throwable throwable) {
		reportException(throwable, getSession());
	}
	
	// stores the stack trace as a warning and flushes the crash queue
	public void reportException(Throwable throwable, LogSink session) {
		try {
			if(isEnabled()) {
				String data = stackTraceOf(throwable);
				CrashStore.getInstance().save(data, "Warning", session, getContext());
				flushQueue(EventType.CRASH, true);
			}
		}
		catch(Exception e) {
			//
		}
	}
	
	/**
	 * Returns null if printing fails; a null throwable, for example, throws inside the try and
	 * yields null.
	 */
	public static String stackTraceOf(final Throwable exception) {
		StringWriter stringWriter = new StringWriter();
		
		try(PrintWriter printWriter = new PrintWriter(stringWriter)) {
			exception.printStackTrace(printWriter);
			
			return stringWriter.toString();
		}
		catch(Exception e2) {
			return null;
		}
	}
}
