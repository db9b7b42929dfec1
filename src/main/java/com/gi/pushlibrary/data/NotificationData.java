package com.gi.pushlibrary.data;

import android.content.Context;

/**
 * What a push message shows and opens, and which app classes take part: the configuration given to
 * C2DMManager.init, overwritten in place by the extras of each message.
 */
public class NotificationData {

	/**
	 * Kind of message: one to show, or a check that only asks the device to report it is alive.
	 */
	public enum TypeNotification {
		Notification, Check
	}

	/**
	 * What a tap on the notification opens: the app's main class, or the message's link.
	 */
	public enum TypeIntentNotification {
		Start_class, View_link
	}

	private TypeNotification typeNotification = TypeNotification.Notification;
	private TypeIntentNotification typeIntentNotification = TypeIntentNotification.Start_class;
	private String icon;
	private String mainClassQualifiedName;
	private String serviceClassQualifiedName;
	private String title;
	private String message;
	private boolean checkAlive;
	private String idCheck;
	private String section;
	private String defaultNotification;
	private String urlNotification;

	/**
	 * The title defaults to the app's label.
	 */
	public NotificationData(Context context) {
		title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Returns the constant named value, ignoring case, or null if there is none.
	 */
	private static <E extends Enum<E>> E find(E[] values, String value) {
		for (E e : values) {
			if (e.name().equalsIgnoreCase(value)) {
				return e;
			}
		}
		return null;
	}

	public TypeNotification getTypeNotification() {
		return typeNotification;
	}

	public void setTypeNotification(TypeNotification typeNotification) {
		this.typeNotification = typeNotification;
	}

	/**
	 * From a message's extra; an unknown kind gives null, which no receiver handles.
	 */
	public void setTypeNotification(String typeNotification) {
		this.typeNotification = find(TypeNotification.values(), typeNotification);
	}

	public TypeIntentNotification getTypeIntentNotification() {
		return typeIntentNotification;
	}

	public void setTypeIntentNotification(TypeIntentNotification typeIntentNotification) {
		this.typeIntentNotification = typeIntentNotification;
	}

	/**
	 * From a message's extra; a missing or unknown value opens the main class.
	 */
	public void setTypeIntentNotification(String typeIntentNotification) {
		TypeIntentNotification type = find(TypeIntentNotification.values(), typeIntentNotification);
		this.typeIntentNotification = type != null ? type : TypeIntentNotification.Start_class;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMainClassQualifiedName() {
		return mainClassQualifiedName;
	}

	public void setMainClassQualifiedName(String mainClassQualifiedName) {
		this.mainClassQualifiedName = mainClassQualifiedName;
	}

	public String getServiceClassQualifiedName() {
		return serviceClassQualifiedName;
	}

	public void setServiceClassQualifiedName(String serviceClassQualifiedName) {
		this.serviceClassQualifiedName = serviceClassQualifiedName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getCheckAlive() {
		return checkAlive;
	}

	/**
	 * From a message's extra: "true" or "1" asks for an alive report.
	 */
	public void setCheckAlive(String checkAlive) {
		this.checkAlive = "true".equalsIgnoreCase(checkAlive) || "1".equals(checkAlive);
	}

	public String getIdCheck() {
		return idCheck;
	}

	public void setIdCheck(String idCheck) {
		this.idCheck = idCheck;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getDefaultNotification() {
		return defaultNotification;
	}

	public void setDefaultNotification(String defaultNotification) {
		this.defaultNotification = defaultNotification;
	}

	public String getUrlNotification() {
		return urlNotification;
	}

	public void setUrlNotification(String urlNotification) {
		this.urlNotification = urlNotification;
	}
}
