/*
 * A TextView that reads a font name, an HTML flag and a link color from its XML attributes, then
 * loads the font from the path fonts/ plus that name through Typefaces. When the flag is set,
 * every text it receives is parsed as HTML before display. The attributes are read in the
 * constructor before init() applies the font, so the font name is in place when the font is
 * loaded. The static linkifyHtml builds linked text from HTML for callers elsewhere.
 */
package com.gi.customviewslibrary.formwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.gi.customviewslibrary.R;
import com.gi.customviewslibrary.util.Typefaces;

public class TextViewTypeface extends TextView {
	
	private static final String TAG = TextViewTypeface.class.getSimpleName();
	
	private boolean isTextHtml;
	private int colorLink;
	private String typeface;
	
	public TextViewTypeface(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.TextViewTypeface,
				0,0);
		
		try
		{			
			typeface = a.getString(R.styleable.TextViewTypeface_typeface);
			isTextHtml = a.getBoolean(R.styleable.TextViewTypeface_isTextHtml, false);
			colorLink = a.getColor(R.styleable.TextViewTypeface_colorLink, Color.BLUE);
		}
		finally
		{
			// The TypedArray is recycled in finally so it is returned even if a read throws.
			a.recycle();
		}
		
		init();
	}
	
	private void init() {
		if (!isInEditMode())
			setTypeFace();
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// With HTML on, the markup is parsed and the link color set before the text reaches
		// TextView; null text, or HTML off, passes through unchanged.
		if(isTextHtml && text != null) {
			Spanned span =  Html.fromHtml(text.toString());
			Spannable sp = new SpannableString(span);
			
			setLinkTextColor(colorLink);
			
			super.setText(sp, type);
		}
		else
			super.setText(text, type);
	}
	
	/**
	 * Este método asigna al TextView la fuente indicada
	 */
	public void setTypeFace() {
		try {
			// A null or empty font name keeps the default typeface, and any exception while
			// loading is logged rather than thrown, so a font that fails to load does not stop the
			// view from being built.
			if(typeface != null && !typeface.equals("")) {
				Typeface t = Typefaces.get(getContext(), "fonts/"+typeface);
				setTypeface(t);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Error desconocido al cargar la fuente");
		}
	}
	
	/**
	 * Only stores the name; the font is applied when setTypeFace() is next called.
	 */
	public void setTypeface(String typeface) {
		this.typeface = typeface;
	}
	
	public static Spannable linkifyHtml(String html, int linkifyMask)
	{
		SpannableString buffer = null;

		// Null input returns null.
		if (html != null) {
			Spanned text = Html.fromHtml(html);
			URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);

			buffer = new SpannableString(text);
			Linkify.addLinks(buffer, linkifyMask);

			// Linkify drops the links already present in the HTML, so put them back
			if (currentSpans != null && currentSpans.length > 0) {
				for (URLSpan span : currentSpans) {
					int end = text.getSpanEnd(span);
					int start = text.getSpanStart(span);
					// Offsets taken from the parsed text fit the buffer because the buffer holds
					// the same characters.
					buffer.setSpan(span, start, end, 0);
				}
			}
		}

		return buffer;
	}
}
