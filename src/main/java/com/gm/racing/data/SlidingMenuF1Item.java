package com.gm.racing.data;

/**
 * Entrada del menu lateral: nombres del drawable y del string, y clave de la entrada.
 */
public class SlidingMenuF1Item {

	private String icon;

	private String text;

	private String name;

	public SlidingMenuF1Item(String icon, String text, String name) {
		this.icon = icon;
		this.text = text;
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	public String getName() {
		return name;
	}
}
