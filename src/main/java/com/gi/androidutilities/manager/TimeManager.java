package com.gi.androidutilities.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Periodic events on the main thread, each registered under its id and its period in ms.
 */
public enum TimeManager {
	INSTANCE;

	private final Map<String, Event> events = new HashMap<String, Event>();

	/**
	 * Calls the handler every period ms from now on; a registration under the same id and
	 * period is replaced.
	 */
	public synchronized void registerEvent(int id, long period, OnTimeElapsedHandler handler) {
		unregisterEvent(id, period);
		Event event = new Event(period, handler);
		events.put(id + "/" + period, event);
		event.mainHandler.postDelayed(event, period);
	}

	public synchronized void unregisterEvent(int id, long period) {
		Event event = events.remove(id + "/" + period);
		if (event != null)
			event.mainHandler.removeCallbacks(event);
	}

	/**
	 * Calls the handlers registered under id now (next on the main thread), whatever their
	 * period, and counts their periods again from then: a screen forcing another screen's event
	 * doesn't know the period that one registered with.
	 */
	public synchronized void forceEvent(int id, long period) {
		for (Map.Entry<String, Event> entry : events.entrySet()) {
			if (entry.getKey().startsWith(id + "/")) {
				Event event = entry.getValue();
				event.mainHandler.removeCallbacks(event);
				event.mainHandler.post(event);
			}
		}
	}

	/**
	 * Receives the elapsed events; subclasses override onTimeElapsed.
	 */
	public static class OnTimeElapsedHandler {
		public void onTimeElapsed(Long period) {
		}
	}

	private static class Event implements Runnable {
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private final long period;
		private final OnTimeElapsedHandler handler;

		Event(long period, OnTimeElapsedHandler handler) {
			this.period = period;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Scheduled before the call, so a handler that unregisters its event stops it
			mainHandler.postDelayed(this, period);
			handler.onTimeElapsed(period);
		}
	}
}
