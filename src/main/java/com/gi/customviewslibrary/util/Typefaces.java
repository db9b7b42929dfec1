package com.gi.customviewslibrary.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the assets, each file loaded once.
 */
public class Typefaces {

	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	/**
	 * @param assetPath path under the assets, e.g. "fonts/SlateStd.otf"
	 */
	public static synchronized Typeface get(Context context, String assetPath) {
		Typeface typeface = cache.get(assetPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			cache.put(assetPath, typeface);
		}
		return typeface;
	}
}
