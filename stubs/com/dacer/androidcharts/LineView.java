/*
 * Setters store their value and call invalidate; the two list setters also call requestLayout,
 * because the column count drives the measured width. onMeasure asks for 48dp per column, where a
 * column is counted for each label or point, whichever list is longer, and for a fixed height of
 * 200dp. onDraw scales every point against the largest value of all lines, which is at least 1. It
 * draws the column guides and labels first, then each line with its dots and popups.
 */
package com.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for Dacer's LineView (AndroidCharts, served by no registry): draws each data list
 * as a line over the bottom labels, one column per label, with optional dotted column guides
 * and a popup value over each point. It grows as wide as its columns need.
 */
public class LineView extends View {

	/** setShowPopup value that shows the popups of all points; any other shows none. */
	public static final int SHOW_POPUPS_ALL = 1;

	private static final int[] LINE_COLORS = { 0xFFE53935, 0xFF1E88E5, 0xFF43A047 };

	private final float dp = getResources().getDisplayMetrics().density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<String> bottomTextList = new ArrayList<String>();
	private ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<String>> popupValues;
	private boolean drawDotLine;
	private boolean showBgPopup = true;
	private int showPopup;
	private int textColor = Color.DKGRAY;

	public LineView(Context context) {
		super(context);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawDotLine(boolean drawDotLine) {
		this.drawDotLine = drawDotLine;
		invalidate();
	}

	/** Popups on a filled box in the line's colour, or as plain text in the text colour. */
	public void setShowBgPopup(boolean showBgPopup) {
		this.showBgPopup = showBgPopup;
		invalidate();
	}

	public void setShowPopup(int showPopup) {
		this.showPopup = showPopup;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	public void setBottomTextList(ArrayList<String> bottomTextList) {
		this.bottomTextList = bottomTextList;
		requestLayout();
		invalidate();
	}

	public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
		this.dataLists = dataLists;
		requestLayout();
		invalidate();
	}

	/** Texts shown in the popups instead of the data values, by line and point. */
	public void setPopupValues(ArrayList<ArrayList<String>> popupValues) {
		this.popupValues = popupValues;
		invalidate();
	}

	private int columns() {
		int columns = bottomTextList.size();
		for (ArrayList<Integer> data : dataLists)
			columns = Math.max(columns, data.size());
		return columns;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + (int) (columns() * 48 * dp);
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize((int) (200 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int columns = columns();
		if (columns == 0)
			return;
		float textSize = 12 * dp;
		float step = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) columns;
		float top = getPaddingTop() + textSize * 2.5f;
		float bottom = getHeight() - getPaddingBottom() - textSize * 2;
		int max = 1;
		for (ArrayList<Integer> data : dataLists)
			for (Integer value : data)
				max = Math.max(max, value);

		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < columns; i++) {
			float x = getPaddingLeft() + step * (i + 0.5f);
			if (drawDotLine) {
				paint.setColor(Color.LTGRAY);
				paint.setStrokeWidth(dp);
				paint.setPathEffect(new DashPathEffect(new float[] { 2 * dp, 3 * dp }, 0));
				canvas.drawLine(x, top, x, bottom, paint);
				paint.setPathEffect(null);
			}
			if (i < bottomTextList.size()) {
				paint.setColor(textColor);
				canvas.drawText(bottomTextList.get(i), x, getHeight() - getPaddingBottom() - textSize * 0.6f, paint);
			}
		}

		for (int line = 0; line < dataLists.size(); line++) {
			ArrayList<Integer> data = dataLists.get(line);
			int color = LINE_COLORS[line % LINE_COLORS.length];
			float prevX = 0, prevY = 0;
			for (int i = 0; i < data.size(); i++) {
				float x = getPaddingLeft() + step * (i + 0.5f);
				float y = bottom - (bottom - top) * data.get(i) / max;
				paint.setColor(color);
				paint.setStrokeWidth(2 * dp);
				if (i > 0)
					canvas.drawLine(prevX, prevY, x, y, paint);
				canvas.drawCircle(x, y, 4 * dp, paint);
				if (showPopup == SHOW_POPUPS_ALL)
					drawPopup(canvas, popupText(line, i, data.get(i)), x, y - 8 * dp, color);
				prevX = x;
				prevY = y;
			}
		}
	}

	private String popupText(int line, int i, int value) {
		if (popupValues != null && line < popupValues.size() && i < popupValues.get(line).size())
			return popupValues.get(line).get(i);
		return String.valueOf(value);
	}

	private void drawPopup(Canvas canvas, String text, float x, float baseline, int color) {
		if (showBgPopup) {
			float half = paint.measureText(text) / 2 + 4 * dp;
			paint.setColor(color);
			canvas.drawRoundRect(new RectF(x - half, baseline - paint.getTextSize() - 2 * dp, x + half, baseline + 4 * dp),
					3 * dp, 3 * dp, paint);
			paint.setColor(Color.WHITE);
		} else {
			paint.setColor(textColor);
		}
		canvas.drawText(text, x, baseline, paint);
	}
}
