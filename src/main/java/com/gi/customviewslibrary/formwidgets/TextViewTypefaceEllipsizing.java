/*
 * Gives EllipsizingTextView the same font, HTML and link-color handling as TextViewTypeface, plus
 * a maxLines attribute that overrides the line limit getMaxLines reports. The attributes come from
 * the TextViewTypeface styleable, so both views accept the same XML attributes.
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
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.gi.customviewslibrary.R;
import com.gi.customviewslibrary.util.Typefaces;

public class TextViewTypefaceEllipsizing extends EllipsizingTextView {
	
	private static final String TAG = TextViewTypefaceEllipsizing.class.getSimpleName();
	
	private boolean isTextHtml;
	private int colorLink;
	/**
	 * -1 means no override, and it is also the value used when the attribute is absent.
	 */
	private int customMaxLines = -1;
	private String typeface;
	
	public TextViewTypefaceEllipsizing(Context context, AttributeSet attrs) {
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
			customMaxLines = a.getInteger(R.styleable.TextViewTypeface_maxLines, -1);
		}
		finally
		{
			a.recycle();
		}
		
		init();
	}
	
	private void init() {
		if (!isInEditMode())
			setTypeFace();
	}
	
	@Override
	public int getMaxLines() {		
		int maxLines = super.getMaxLines();
		
		// Example: maxLines set to 3 in XML returns 3 whatever the superclass holds; without the
		// attribute the superclass value is returned.
		if (customMaxLines != -1)
			maxLines = customMaxLines;
		
		return maxLines;
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		if(isTextHtml && text != null) {
			Spanned span =  Html.fromHtml(text.toString());
			Spannable sp = new SpannableString(span);
			
			// The link color is set before the parsed text is passed up.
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
			// A null or empty name keeps the default typeface; a failure is logged, not thrown.
			if(typeface != null && !typeface.equals("")) {
				Typeface t = Typefaces.get(getContext(), "fonts/"+typeface);
				setTypeface(t);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Error desconocido al cargar la fuente");
		}
	}
}
