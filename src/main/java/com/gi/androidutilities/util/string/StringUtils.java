package com.gi.androidutilities.util.string;

import android.text.Spannable;

import com.gi.customviewslibrary.formwidgets.TextViewTypeface;

public class StringUtils {

	/**
	 * HTML as text with its own links kept and the links of linkifyMask (Linkify) added.
	 */
	public static Spannable linkifyHtml(String html, int linkifyMask) {
		return TextViewTypeface.linkifyHtml(html, linkifyMask);
	}
}
