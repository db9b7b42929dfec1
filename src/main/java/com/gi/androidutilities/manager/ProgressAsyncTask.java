package com.gi.androidutilities.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask that lays a progress overlay over its content view while it runs. The content view
 * should be a FrameLayout or RelativeLayout, so that the overlay and the no-content message lie
 * over its children; the message hides them while it shows.
 */
public abstract class ProgressAsyncTask<P, Pr, R> extends AsyncTask<P, Pr, R> {

	private static final String EMPTY_TAG = "progress_async_task_empty";

	private final Context context;
	private final ViewGroup contentView;
	private final boolean showProgress;
	private final boolean clearEmpty;
	private final boolean locked;
	private View progressView;

	/**
	 * Same as (context, contentView, true, true, false).
	 */
	public ProgressAsyncTask(Context context, ViewGroup contentView) {
		this(context, contentView, true, true, false);
	}

	/**
	 * @param showProgress lays the progress overlay while the task runs
	 * @param clearEmpty a new run removes the no-content message an earlier run left
	 * @param locked the overlay takes the touches, so the content can't be used meanwhile
	 */
	public ProgressAsyncTask(Context context, ViewGroup contentView, boolean showProgress, boolean clearEmpty,
			boolean locked) {
		this.context = context;
		this.contentView = contentView;
		this.showProgress = showProgress;
		this.clearEmpty = clearEmpty;
		this.locked = locked;
	}

	public ViewGroup getContentView() {
		return contentView;
	}

	@Override
	protected void onPreExecute() {
		if (clearEmpty)
			hideEmpty();
		if (showProgress) {
			progressView = LayoutInflater.from(context).inflate(
					locked ? com.gi.androidutilities.R.layout.progress_async_task_locked
							: com.gi.androidutilities.R.layout.progress_async_task, contentView, false);
			contentView.addView(progressView);
		}
	}

	@Override
	protected void onPostExecute(R result) {
		if (progressView != null) {
			contentView.removeView(progressView);
			progressView = null;
		}
	}

	/**
	 * Shows the message strRes in place of the content view's children, in place of an earlier one.
	 */
	protected void showEmpty(int strRes) {
		EmptyView empty = (EmptyView) contentView.findViewWithTag(EMPTY_TAG);
		if (empty == null) {
			empty = new EmptyView(context);
			for (int i = 0; i < contentView.getChildCount(); i++) {
				View child = contentView.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					child.setVisibility(View.INVISIBLE);
					empty.hidden.add(child);
				}
			}
			contentView.addView(empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		empty.setText(strRes);
	}

	/**
	 * Removes the message of showEmpty, also one that another task showed on this content view,
	 * and shows the children it hid again.
	 */
	protected void hideEmpty() {
		EmptyView empty = (EmptyView) contentView.findViewWithTag(EMPTY_TAG);
		if (empty != null) {
			for (View child : empty.hidden)
				child.setVisibility(View.VISIBLE);
			contentView.removeView(empty);
		}
	}

	/** The no-content message, with the children it hid. */
	private static class EmptyView extends TextView {

		private final List<View> hidden = new ArrayList<View>();

		EmptyView(Context context) {
			super(context);
			setTag(EMPTY_TAG);
			setGravity(Gravity.CENTER);
		}
	}
}
