/*
 * One gallery image: the id of the news it belongs to, its url and its footer text, all fixed at
 * construction.
 */
package com.gm.racing.fragment.data;

public class ImageData {

	private int newsId;

	private String url;

	private String footer;

	public ImageData(int newsId, String url, String footer) {
		this.newsId = newsId;
		this.url = url;
		this.footer = footer;
	}

	public int getNewsId() {
		return newsId;
	}

	public String getUrl() {
		return url;
	}

	public String getFooter() {
		return footer;
	}
}
