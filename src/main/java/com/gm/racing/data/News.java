/*
 * Gson entity for a news item. Gson itself converts created into a Date, so a date it cannot parse
 * makes the whole conversion fail.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import java.util.Date;

public class News extends AbstractEntity {

	private int id;

	private String title;

	private String content;

	private String image;

	private Date created;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public Date getCreated() {
		return created;
	}
}
