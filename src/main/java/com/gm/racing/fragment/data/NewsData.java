/*
 * Holds an ArrayList of News; getNews returns the reference stored by setNews, and null before it
 * is called.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.News;
import java.util.ArrayList;

public class NewsData {

	private ArrayList<News> news;

	public ArrayList<News> getNews() {
		return news;
	}

	public void setNews(ArrayList<News> news) {
		this.news = news;
	}
}
