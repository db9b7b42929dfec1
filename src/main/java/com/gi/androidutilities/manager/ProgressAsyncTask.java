package com.gi.androidutilities.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * AsyncTask that lays a progress overlay over its content view while it runs. The content view
 * should be a FrameLayout or RelativeLayout, so that the overlay and the no-content message lie
 * over its children.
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
	 * Shows the message strRes over the content view, in place of an earlier one.
	 */
	protected void showEmpty(int strRes) {
		TextView empty = (TextView) contentView.findViewWithTag(EMPTY_TAG);
		if (empty == null) {
			empty = new TextView(context);
			empty.setTag(EMPTY_TAG);
			empty.setGravity(Gravity.CENTER);
			contentView.addView(empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		empty.setText(strRes);
	}

	/**
	 * Removes the message of showEmpty, also one that another task showed on this content view.
	 */
	protected void hideEmpty() {
		contentView.removeView(contentView.findViewWithTag(EMPTY_TAG));
	}
}
