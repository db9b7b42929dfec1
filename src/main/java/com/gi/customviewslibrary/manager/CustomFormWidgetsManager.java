/*
 * A single enum instance that stores the chosen font size in private SharedPreferences and resizes
 * the registered TextViewTypefaceResizable views when it changes. Views add themselves through
 * addResizableTextView; switchTamFont reads the stored size, saves the next one in the cycle and
 * pushes it to each view still alive. Weak references keep the list from holding views in memory.
 */
package com.gi.customviewslibrary.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.gi.customviewslibrary.formwidgets.TextViewTypefaceResizable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum CustomFormWidgetsManager {
	INSTANCE;
	
	private static final String SHARED_PREFERENCES_NAME = "custom_form_widgets";
	private static final String SHARED_KEY_FAV_FONT_SIZE = "font_size";
	
	/**
	 * References to views that have been collected are dropped when a new view is added.
	 */
	private List<WeakReference<TextViewTypefaceResizable>> resizableTextViews;
	
	public void addResizableTextView(TextViewTypefaceResizable textView) {
		if(resizableTextViews == null)
			resizableTextViews = new ArrayList<WeakReference<TextViewTypefaceResizable>>();
		
		// Removal goes through the iterator so the list can be changed while it is walked.
		for (Iterator<WeakReference<TextViewTypefaceResizable>> it = resizableTextViews.iterator(); it.hasNext();)
			if (it.next().get() == null)
				it.remove();
		
		resizableTextViews.add(new WeakReference<TextViewTypefaceResizable>(textView));
	}
	
	public TextViewTypefaceResizable.FontSize getCurrentTamFont(Context context)
	{
		TextViewTypefaceResizable.FontSize result = TextViewTypefaceResizable.FontSize.def;
		
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		
		String tamFontName = prefs.getString(SHARED_KEY_FAV_FONT_SIZE, null);
		if(tamFontName != null)
		{
			try {
				// An unknown stored name makes valueOf throw; the exception is swallowed and the
				// result stays def.
				result = TextViewTypefaceResizable.FontSize.valueOf(tamFontName);
			} catch (Exception e) {	}
		}
		
		return result;
	}
	
	private void setCurrentTamFont(Context context, TextViewTypefaceResizable.FontSize tamFont)
	{
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The enum name is stored so getCurrentTamFont can map it back with valueOf; commit writes
        // synchronously.
        editor.putString(SHARED_KEY_FAV_FONT_SIZE, tamFont.name());
        editor.commit();
	}
	
	public void switchTamFont(Context context)
	{
		TextViewTypefaceResizable.FontSize currentTamFont = getCurrentTamFont(context);
		TextViewTypefaceResizable.FontSize nextTamFont;
		
		// Cycles def to first_size to second_size and back to def; for example, second_size
		// becomes def.
		switch (currentTamFont) {
		case def:
			nextTamFont = TextViewTypefaceResizable.FontSize.first_size;
			break;
		case first_size:
			nextTamFont = TextViewTypefaceResizable.FontSize.second_size;
			break;
		default:
			nextTamFont = TextViewTypefaceResizable.FontSize.def;
			break;
		}
		
		setCurrentTamFont(context, nextTamFont);
		
		// With no views registered, the new size is only saved.
		if(resizableTextViews == null)
			return;
		
		for(WeakReference<TextViewTypefaceResizable> text : resizableTextViews) {
			// Entries whose view has been collected are skipped.
			if(text != null && text.get() != null)
				text.get().changeSize(nextTamFont);
		}
	}
}
