/*
 * Binds twitter4j Status items to rows. getView inflates the row layout when no recycled view is
 * given and keeps the holder from getWrapperInstance in the row's tag. It fills in the text, name,
 * @screen name and a localized date, and leaves the author's picture to the subclass's
 * setImageDrawable.
 */
package com.gi.twitterlibrary.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.gi.twitterlibrary.wrapper.TwitterWrapperBase;

import java.util.List;

import twitter4j.Status;
import twitter4j.User;

/**
 * Shows tweets in rows of the given layout: text, author, @username, date and the author's picture.
 */
public abstract class TwitterAdapter extends ArrayAdapter<Status> {

	private final Activity activity;
	private final int rowLayout;

	public TwitterAdapter(Activity activity, List<Status> objects, int rowLayout) {
		super(activity, rowLayout, objects);
		this.activity = activity;
		this.rowLayout = rowLayout;
	}

	public abstract TwitterWrapperBase getWrapperInstance(View base);

	protected abstract void setImageDrawable(TwitterWrapperBase wrapper, User user, String urlValue);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		TwitterWrapperBase wrapper;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
			wrapper = getWrapperInstance(row);
			// Keeping the holder in the tag lets a recycled row skip looking up its views again,
			// so convertView must come from this adapter.
			row.setTag(wrapper);
		} else {
			wrapper = (TwitterWrapperBase) row.getTag();
		}
		Status status = getItem(position);
		User user = status.getUser();
		wrapper.getText().setText(status.getText());
		wrapper.getAuthor().setText(user.getName());
		wrapper.getUsername().setText("@" + user.getScreenName());
		// Date and time use the device's locale formats, joined by a space.
		wrapper.getDate().setText(DateFormat.getDateFormat(activity).format(status.getCreatedAt()) + " "
				+ DateFormat.getTimeFormat(activity).format(status.getCreatedAt()));
		setImageDrawable(wrapper, user, user.getProfileImageURL());
		return row;
	}
}
