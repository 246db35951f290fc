/*
 * Keeps one Typeface per asset path in a process-wide static map, so each path is read from the
 * assets only on its first request.
 */
package com.example.root.readyassistcustomerapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a font from the assets once per path and hands out the same Typeface afterwards.
 */
public class FontManager {
    private static Map<String, Typeface> fonts = new HashMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String path) {
        Typeface typeface = fonts.get(path);
        // A path not yet in the map is loaded and stored; entries are never removed.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            fonts.put(path, typeface);
        }
        return typeface;
    }
}
