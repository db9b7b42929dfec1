/*
 * Holder of a language's iso code, which is set only by the constructor.
 */
package com.gm.racing.data;

public class Language {

	private String isoCode;

	public Language(String isoCode) {
		this.isoCode = isoCode;
	}

	public String getIsoCode() {
		return isoCode;
	}
}
