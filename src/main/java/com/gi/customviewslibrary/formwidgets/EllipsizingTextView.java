/*
 * Keeps the text given to setText and, at draw time, shows a copy cut to getMaxLines() lines with
 * a trailing ellipsis. The copy is measured with StaticLayouts that use the view's paint and line
 * spacing, and is redone only after new text or a width change.
 */
package com.gi.customviewslibrary.formwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that cuts its text to getMaxLines() lines, ending the last one with an ellipsis.
 */
public class EllipsizingTextView extends TextView {

	private static final String ELLIPSIS = "\u2026";

	private CharSequence fullText;
	private boolean stale;
	private int laidOutWidth;

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// fullText holds the uncut text, so every later width is measured from it rather than from
		// an earlier cut.
		fullText = text;
		stale = true;
		super.setText(text, type);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if ((stale || width != laidOutWidth) && width > 0 && fullText != null) {
			stale = false;
			laidOutWidth = width;
			CharSequence shown = ellipsize(width);
			// super.setText bypasses this class's override, so fullText and stale keep the uncut
			// state; the equals check skips resetting text already shown.
			if (!shown.equals(getText()))
				super.setText(shown, BufferType.SPANNABLE);
		}
		super.onDraw(canvas);
	}

	/**
	 * The full text when it fits in getMaxLines() lines, else its longest start that fits with
	 * the ellipsis.
	 */
	private CharSequence ellipsize(int width) {
		int maxLines = getMaxLines();
		Layout layout = layout(fullText, width);
		if (maxLines <= 0 || layout.getLineCount() <= maxLines)
			return fullText;
		// Starts at the end of the last allowed line and drops one character per pass until the
		// text plus ellipsis fits; e.g. maxLines 2 ending at 80 tries 80, 79 and so on.
		int end = layout.getLineEnd(maxLines - 1);
		SpannableStringBuilder cut;
		do {
			cut = new SpannableStringBuilder(fullText, 0, end).append(ELLIPSIS);
			end--;
		} while (end > 0 && layout(cut, width).getLineCount() > maxLines);
		return cut;
	}

	private Layout layout(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
	}
}
