/*
 * Base holder for a tweet row. Each getter looks up a TextView inside the row view using the id a
 * subclass returns, and searches again on every call.
 */
package com.gi.twitterlibrary.wrapper;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a tweet row's views; the subclass gives their ids.
 */
public abstract class TwitterWrapperBase {

	protected View base;

	public TwitterWrapperBase(View base) {
		this.base = base;
	}

	/**
	 * findViewById returns null when no view in base carries the id, and the cast throws if that
	 * view is not a TextView.
	 */
	public TextView getText() {
		return (TextView) base.findViewById(getTextViewId());
	}

	public TextView getAuthor() {
		return (TextView) base.findViewById(getAuthorViewId());
	}

	public TextView getUsername() {
		return (TextView) base.findViewById(getUsernameViewId());
	}

	public TextView getDate() {
		return (TextView) base.findViewById(getDateViewId());
	}

	protected abstract Integer getThumbnailViewId();

	protected abstract Integer getTextViewId();

	protected abstract Integer getAuthorViewId();

	protected abstract Integer getUsernameViewId();

	protected abstract Integer getDateViewId();
}
