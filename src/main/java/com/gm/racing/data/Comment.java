/*
 * Gson entity pairing a comment's text with its lap, both kept as strings.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;

public class Comment extends AbstractEntity {

	private String lap;

	private String text;

	public String getLap() {
		return lap;
	}

	public String getText() {
		return text;
	}
}
