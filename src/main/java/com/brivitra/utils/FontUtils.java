package com.brivitra.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Applies the app font (assets/fonts/epic_regular.ttf) to every TextView of a view tree.
 */
public final class FontUtils {

	/**
	 * Relative to the assets folder, so the file is looked up as assets/fonts/epic_regular.ttf.
	 */
	private static final String FONT_PATH = "fonts/epic_regular.ttf";

	/** The font loaded last, and the assets it came from; null font = the load failed. */
	private static Typeface cachedTypeface;
	private static AssetManager cachedAssets;

	private FontUtils() {
	}

	/**
	 * Sets the font on root (when it is a TextView) and on every TextView below it. Does
	 * nothing for a null root or when the font cannot be loaded.
	 */
	public static void setCustomFont(View root, AssetManager assets) {
		if (root == null || assets == null) {
			return;
		}
		Typeface typeface = getTypeface(assets);
		if (typeface == null) {
			return;
		}
		apply(root, typeface);
	}

	/**
	 * Loads the font once per AssetManager; a failed load is remembered as null.
	 */
	private static synchronized Typeface getTypeface(AssetManager assets) {
		// Compared by identity: each new AssetManager instance costs one load, and once a load has
		// failed it is not retried for that same instance.
		if (assets != cachedAssets) {
			cachedAssets = assets;
			try {
				cachedTypeface = Typeface.createFromAsset(assets, FONT_PATH);
			} catch (Exception e) {
				cachedTypeface = null;
			}
		}
		return cachedTypeface;
	}

	private static void apply(View view, Typeface typeface) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Keep a bold/italic style the layout asked for.
			Typeface current = textView.getTypeface();
			// A TextView with no typeface set yet gets the plain style.
			int style = current != null ? current.getStyle() : Typeface.NORMAL;
			textView.setTypeface(typeface, style);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Only ViewGroups are walked, so a TextView's own children, if any, are never visited.
			for (int i = 0; i < group.getChildCount(); i++) {
				apply(group.getChildAt(i), typeface);
			}
		}
	}
}
