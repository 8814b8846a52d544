package com.teldenia.android.mycalendar.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each asset font once and hands the same Typeface out after.
 */
public class TypefaceCache {

	private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

	public static synchronized Typeface get(AssetManager assets, String path) {
		Typeface typeface = CACHE.get(path);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(assets, path);
			CACHE.put(path, typeface);
		}
		return typeface;
	}
}
