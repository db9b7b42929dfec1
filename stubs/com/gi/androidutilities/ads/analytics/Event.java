package com.gi.androidutilities.ads.analytics;

/**
 * Stand-in for the analytics library's event (category, action, label); see AnalyticsManager.
 */
public class Event {

	final String category;
	final String action;
	final String label;

	public Event(String category, String action, String label) {
		this.category = category;
		this.action = action;
		this.label = label;
	}
}
