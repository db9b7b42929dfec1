package com.gm.racing.fragment.data;

import com.gm.racing.data.News;

public class NewsItem {

	private int defPosition;

	private News news;

	public NewsItem(int defPosition, News news) {
		this.defPosition = defPosition;
		this.news = news;
	}

	public int getDefPosition() {
		return defPosition;
	}

	public News getNews() {
		return news;
	}

	/** El filtro de la lista busca en el titulo */
	@Override
	public String toString() {
		return news.getTitle();
	}
}
