/*
 * Runs the shared lifecycle: start checks a config, installs a crash listener, initialises the
 * native layer, schedules a flush of all three queues every three seconds and returns a new
 * session. Records wait as files per category. flushQueue lists them and, once enough are waiting,
 * submits FileStore.uploadAll to the cached pool under that category's busy flag. Subclasses
 * supply the enable switches, extras and SDK name. shutdown flushes each queue once, stops the
 * scheduler and calls cancelCrashHook, after which start may run again.
 */
package aai.telemetry;

import android.content.Context;
import android.os.Looper;

import storage.CrashStore;
import storage.FileStore;
import model.LogSink;
import types.EventType;
import util.JsonUtils;
import device.DeviceInfo;
import monitor.DetectionFrame;
import monitor.SdkInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

// 对外暴露方法，以及存储相关
abstract class TelemetryCore {
	/**
	 * threadPool runs the uploads off the caller's thread. scheduler drives the periodic flush and
	 * is recreated by start after shutdown.
	 */
	ExecutorService threadPool = Executors.newCachedThreadPool();
	ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private Context appContext;
	private LogSink session;
	private DetectionFrame listener;
	
	/**
	 * Static, so only the first crash seen by any instance in the process is reported; nothing
	 * resets it.
	 */
	private static boolean crashReported;
	/**
	 * Each flag is true while an upload task for its category runs; only up-to-limit flushes
	 * consult it.
	 */
	final AtomicBoolean logBusy;
	final AtomicBoolean eventBusy;
	final AtomicBoolean crashBusy;
	/**
	 * Reset to 0 by start and incremented once per log by sendLog.
	 */
	AtomicInteger requestCounter;
	
	public int getLimit(EventType category) {
		return category.batchSize;
	}
	
	private void reportCrashFile(File file) {
		uploadFile(file, EventType.CRASH);
	}
	
	/**
	 * Saves the crash text through CrashStore first and uploads the returned file. On the main
	 * thread the upload runs on a new thread, and any exception is swallowed so the crash listener
	 * never throws from here.
	 */
	private void reportCrash(String text, LogSink session) {
		try {
			if(isEnabled()) {
				File crashFile = CrashStore.getInstance().save(text, "Crash", session, getContext());
				
				if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
					new Thread(() -> reportCrashFile(crashFile)).start();
				}
				else {
					// 本来就是子线程,可直接调用
					uploadFile(crashFile, EventType.CRASH);
				}
			}
		}
		catch(Exception e) {
			//
		}
	}
	
	/**
	 * Any category other than EVENT and LOG uses the crash flag. With upToLimit and a batch size
	 * of 10, nine waiting files return without uploading and ten submit one uploadAll; without it
	 * a single file is enough, and an empty or null listing returns.
	 */
	void flushQueue(EventType category, final boolean upToLimit) {
		AtomicBoolean semaphore;
		
		switch(category) {
			case EVENT:{
				semaphore = eventBusy;
				break;
			}
			case LOG:{
				semaphore = logBusy;
				break;
			}
			default:{
				semaphore = crashBusy;
				break;
			}
		}
		// don't allow dup upToLimit flush
		if(upToLimit && semaphore.get())
			return;
		final AtomicBoolean flag = semaphore;
		int waterLevel = 1;
		final File[] items = FileStore.listFiles(category, appContext);
		// an up-to-limit flush waits for a full batch, otherwise a single file is enough
		if(upToLimit) {
			waterLevel = getLimit(category);
		}
		if(items == null || items.length < waterLevel) {
			return;
		}
		threadPool.submit(new Runnable() {
			public void run() {
				flag.set(true);
				FileStore.uploadAll(category, getExtras(), isUploadEnabled(), getSdkName(), appContext);
				flag.set(false);
			}
		});
	}
	
	void uploadFile(final File file, EventType category) {
		FileStore.upload(file, category, getExtras(), isUploadEnabled(), getSdkName());
	}
	
	public Context getContext() {
		return appContext;
	}
	
	public abstract boolean isUploadEnabled();
	
	public TelemetryCore(Context context) {
		if(context != null)
			appContext = context.getApplicationContext();
		logBusy = new AtomicBoolean(false);
		eventBusy = new AtomicBoolean(false);
		crashBusy = new AtomicBoolean(false);
		requestCounter = new AtomicInteger(0);
	}
	
	private void registerCrashHook() {
		cancelCrashHook();
		if(isEnabled()) {
			listener = new DetectionFrame() {
				@Override
				public void onCrash(final String info) {
					try {
						if(!crashReported) {
							crashReported = true;
							reportCrash(info, getSession());
						}
					}
					catch(Exception e) {
						//
					}
				}
			};
			listener.start();
		}
	}
	
	private void cancelCrashHook() {
		if(isEnabled() && listener != null) {
			listener.stop();
			listener = null;
		}
	}
	
	public abstract String getSdkName();
	
	public void shutdown() {
		flushQueue(EventType.EVENT, false);
		flushQueue(EventType.LOG, false);
		flushQueue(EventType.CRASH, false);
		try {
			scheduler.shutdown();
		}
		catch(Exception e) {
			//
		}
		cancelCrashHook();
	}
	
	public abstract Map getExtras();
	
	public abstract boolean isEnabled();
	
	public LogSink getSession() {
		return session;
	}
	
	public LogSink start(TelemetryConfig config) {
		// A null or invalid config returns null before any listener, scheduler or session is
		// touched.
		if(config == null)
			return null;
		if(!config.isValid())
			return null;
		registerCrashHook();
		try {
			// A shut-down executor rejects new tasks, so a start after shutdown needs a fresh one.
			if(scheduler.isShutdown()) {
				scheduler = Executors.newScheduledThreadPool(1);
			}
			
			// SDK 初始化
			DeviceInfo deviceInfo = new DeviceInfo(appContext);
			aai.telemetry.AAITelemetryJNI.ooooooooo(
					String.valueOf(config.getAppId()),
					config.getEnvironment().name(),
					String.valueOf(config.getAppKey()),
					String.valueOf(appContext.getPackageName()),
					String.valueOf(config.getSdkVersion()),
					String.valueOf(config.getChannel()),
					String.valueOf(config.getDeviceId()),
					deviceInfo.getScreenWidth(),
					deviceInfo.getDensity(),
					deviceInfo.getScreenHeight(),
					config.isDebugEnabled(),
					String.valueOf(config.getPackageName()),
					String.valueOf(config.getModel()),
					String.valueOf(config.getSignature()),
					"",
					JsonUtils.toJson(config.getExtras()),
					JsonUtils.toJson(config.getHeaders()),
					deviceInfo.getDeviceSummary(),
					String.valueOf(deviceInfo.getDeviceCode()),
					SdkInfo.current().toString());
			
			// The first run is immediate; each later run begins three seconds after the previous
			// one ends.
			scheduler.scheduleWithFixedDelay(new Runnable() {
				public void run() {
					flushQueue(EventType.EVENT, false);
					flushQueue(EventType.LOG, false);
					flushQueue(EventType.CRASH, false);
				}
			}, 0, 3, TimeUnit.SECONDS);
		}
		catch(Exception | LinkageError e) {
			//
		}
		// Reached even when native setup failed, so a session is returned whenever the config is
		// valid.
		session = new LogSink(config.getUserId());
		requestCounter.set(0);
		return session;
	}

}
